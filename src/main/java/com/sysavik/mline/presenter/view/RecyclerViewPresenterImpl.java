/*
 * Configures RecyclerViews with a vertical LinearLayoutManager, an optional one-pixel divider and
 * an adapter, and scrolls a list to its last item. Both setup methods are package-private, and the
 * no-divider variant delegates to the full one. The scroll helper only logs when the view is null
 * or its layout manager is not linear. Otherwise it stops any scroll in progress and posts the
 * jump to the view's handler.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvorio.framework.common.utils.CompatUtil;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.im.widget.HorizontalDividerItemDecoration;

import timber.log.Timber;

public class RecyclerViewPresenterImpl extends BaseViewPresenterImpl {
    public RecyclerViewPresenterImpl(Context context) {
        super(context);
    }

    void setUpLinearLayoutRecyclerViewWithNoDivider(RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                           final boolean isReverseOrder) {
        // -1 is passed as the color, but it is never resolved because hasDivider is false.
        setUpLinearLayoutRecyclerView(recyclerView, adapter, isReverseOrder, false, -1);
    }

    void setUpLinearLayoutRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                       final boolean isReverseOrder,
                                       boolean hasDivider, @ColorRes int colorRes) {
        Context context = recyclerView.getContext();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        // Declares that adapter changes do not alter the RecyclerView's own size, letting it avoid
        // requesting a full re-layout from its parent.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager.setSmoothScrollbarEnabled(false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        // When isReverseOrder is true, items fill from the bottom edge upward instead of from the
        // top.
        linearLayoutManager.setStackFromEnd(isReverseOrder);

        recyclerView.setLayoutManager(linearLayoutManager);

        // In reverse mode, focus is not restored after a layout pass, and children are kept rather
        // than recycled when the view detaches from its window.
        if (isReverseOrder) {
            recyclerView.setPreserveFocusAfterLayout(false);
            linearLayoutManager.setRecycleChildrenOnDetach(false);
        }

        // colorRes is only resolved inside this branch, so it must name a real color resource
        // whenever hasDivider is true.
        if (hasDivider) {
            Paint paint = new Paint();

            paint.setStrokeWidth(1);
            paint.setColor(CompatUtil.getColor(context, colorRes));

            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).paint(paint).build());
        }

        // The adapter is set last, after the layout manager and any divider decoration are in
        // place.
        recyclerView.setAdapter(adapter);
    }

    @UiThread
    public void recyclerViewScrollToLastPosition(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            Timber.d("RecyclerView is null. Please be sure it has been initialized");
        } else {
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                Timber.d("The LayoutManager that provided for RecyclerView is not LinearLayoutManager."
                        + "Please check up!");
            } else {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Any running nested or fling scroll is stopped first so it cannot carry the list
                // away from the target afterwards.
                recyclerView.stopNestedScroll();
                recyclerView.stopScroll();

                // The item count is read before posting, so items added later are not targeted;
                // with 10 items the runnable scrolls to position 9.
                final int position = layoutManager.getItemCount();

                // The scroll is posted through the view's own handler, so it runs after the
                // current work on that thread rather than inside it.
                recyclerView.getHandler().post(new Runnable() {
                    @Override public void run() {
                        // make sure that the last item would be shown
                        layoutManager.scrollToPosition(position - 1);
                        recyclerView.smoothScrollToPosition(position - 1);
                    }
                });
            }
        }
    }
}
