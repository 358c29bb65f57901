/*
 * Binds the activity's view fields from its layout and clears them again. bind looks up each
 * required view by id in source, casts it to the field's type and assigns it to target. unbind
 * sets the same eight fields back to null. bind has to run before the activity uses any of these
 * fields.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;
import com.sysavik.mline.view.widget.SideBar;

public class GroupAddMemberActivity$$ViewBinder<T extends com.sysavik.mline.view.GroupAddMemberActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_group_add_member_root, "field 'rootLayout'");
        target.rootLayout = view;
        view = finder.findRequiredView(source, R.id.horizonMenu, "field 'horizontalScrollView'");
        target.horizontalScrollView = finder.castView(view, R.id.horizonMenu, "field 'horizontalScrollView'");
        view = finder.findRequiredView(source, R.id.linearLayoutMenu, "field 'linearLayoutMenu'");
        target.linearLayoutMenu = finder.castView(view, R.id.linearLayoutMenu, "field 'linearLayoutMenu'");
        view = finder.findRequiredView(source, R.id.iv_search, "field 'searchImage'");
        target.searchImage = finder.castView(view, R.id.iv_search, "field 'searchImage'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
        target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tv_dialog, "field 'mTvDialog'");
        target.mTvDialog = finder.castView(view, R.id.tv_dialog, "field 'mTvDialog'");
        view = finder.findRequiredView(source, R.id.sb_address, "field 'mSideBar'");
        target.mSideBar = finder.castView(view, R.id.sb_address, "field 'mSideBar'");
    }

    @Override
    public void unbind(T target) {
        target.rootLayout = null;
        target.horizontalScrollView = null;
        target.linearLayoutMenu = null;
        target.searchImage = null;
        target.et_search = null;
        target.mRecyclerView = null;
        target.mTvDialog = null;
        target.mSideBar = null;
    }
}
