/*
 * Reads area.json from the assets into AreaResult rows, sorts them, and shows them in a list with
 * a letter side bar. Touching a letter scrolls so that the first row of that section sits at the
 * top. Tapping a row returns its area code and its getCountryCN value and closes the screen. The
 * adapter and the click handler share one sorted list, so a row's position picks the same
 * AreaResult in both.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.model.AreaResult;
import com.sysavik.mline.view.adapter.ChooseAreaAdapter;
import com.sysavik.mline.view.widget.SideBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import timber.log.Timber;

/**
 * Country / area code picker, started for a result by the login, register and forgot-password
 * screens. A tapped row answers result code 300 with the extras "code" (digits, no plus) and
 * "country". The list is the asset area.json.
 */
public class ChooseAreaActivity extends BaseToolBarActivity {

    /**
     * This is used as the result code itself, so it differs from RESULT_OK (-1).
     */
    private static final int RESULT_AREA = 300;

    private List<AreaResult> mAreas;

    @NonNull
    @Override
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_choose_area;
    }

    @Override
    protected void initView(View contentView) {
        // Loaded on the main thread inside initView; a failed read gives an empty list and so an
        // empty screen.
        mAreas = loadAreas();
        final ChooseAreaAdapter adapter = new ChooseAreaAdapter(mAreas);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                AreaResult area = mAreas.get(position);
                setResult(RESULT_AREA, new Intent().putExtra("code", area.getAreaCode())
                        .putExtra("country", area.getCountryCN()));
                finish();
            }
        });

        SideBar sideBar = contentView.findViewById(R.id.sb_address);
        sideBar.setTextView((TextView) contentView.findViewById(R.id.tv_dialog));
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // -1 means there is no position for that letter, and the list then stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                // An offset of 0 puts that row at the very top, not just somewhere on screen.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("选择国家和地区");
        toolBarView.setBackPressed(this);
    }

    private List<AreaResult> loadAreas() {
        try (InputStream in = getAssets().open("area.json")) {
            // The \\A delimiter makes next() return the whole stream as one token, which fastjson
            // then parses into a list.
            List<AreaResult> areas = JSON.parseArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), AreaResult.class);
            // Sorts by AreaResult's natural order before the adapter sees the list.
            Collections.sort(areas);
            return areas;
        } catch (IOException e) {
            Timber.e(e, "area.json");
            // Returning an empty list rather than null keeps the adapter and the click handler
            // working with zero rows.
            return new ArrayList<>();
        }
    }
}
