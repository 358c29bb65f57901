/*
 * setData builds a PagerAdapter over the given view and model lists and installs it as the pager's
 * own adapter. The Adapter passed to setAdapter(Adapter) is only a fill callback, called as each
 * page is created. Each page gets click and long-click handlers that read the listener fields at
 * tap time, so listeners may be set before or after setData. allowUserScrollable gates both touch
 * hooks.
 */
package com.sysavik.mline.view.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of the given views, one model each. It neither plays by itself nor loops: its only user
 * turns both off. A negative setCurrentItem shows the first page.
 */
public class Banner extends ViewPager {

    private boolean allowUserScrollable = true;
    private Adapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
    }

    public void setRepeatScroll(boolean repeatScroll) {
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        this.allowUserScrollable = allowUserScrollable;
    }

    /**
     * Overloads ViewPager.setAdapter(PagerAdapter); this one only stores the fill callback and
     * does not change what the pager shows.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * tips (captions under the pages) are not shown.
     */
    public void setData(final List<View> views, final List<String> models, List<String> tips) {
        // The argument is a PagerAdapter, so this call resolves to ViewPager's own setAdapter, not
        // the overload above.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // models must have at least as many entries as views, or this throws
                // IndexOutOfBoundsException for the extra pages.
                final View view = views.get(position);
                final String model = models.get(position);
                // The caller's own view is added, so each view can sit on one page only;
                // destroyItem removes it so that it can be added again when the page comes back.
                container.addView(view);
                if (adapter != null) {
                    // Runs each time the page is created again, not once per view.
                    adapter.fillBannerItem(Banner.this, view, model, position);
                }
                view.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onBannerItemClick(Banner.this, view, model, position);
                    }
                });
                view.setOnLongClickListener(v -> {
                    // Without a listener the long press is not consumed, so the view's normal
                    // handling goes on.
                    if (onItemLongClickListener == null) return false;
                    onItemLongClickListener.onBannerItemLongClick(Banner.this, view, model, position);
                    return true;
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off, super is never called: the pager neither drags nor intercepts,
        // and taps on pages still reach the views.
        return allowUserScrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return allowUserScrollable && super.onTouchEvent(event);
    }

    public interface Adapter {
        void fillBannerItem(Banner banner, View view, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(Banner banner, View view, Object model, int position);
    }

    public interface OnItemLongClickListener {
        void onBannerItemLongClick(Banner banner, View view, Object model, int position);
    }
}
