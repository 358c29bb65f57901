/*
 * Binds the five views PersonalFragment uses from its inflated layout and clears them again. bind
 * looks up each required id and casts the view into the matching field, failing on a missing view.
 * unbind nulls all five, so the fragment keeps no view references afterwards.
 */
package com.sysavik.mline.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_info, "field 'layoutInfo'");
    target.layoutInfo = finder.castView(view, R.id.layout_info, "field 'layoutInfo'");
    view = finder.findRequiredView(source, R.id.setting_layout, "field 'layoutSetting'");
    target.layoutSetting = finder.castView(view, R.id.setting_layout, "field 'layoutSetting'");
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tvNickName, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tvMline, "field 'tvMline'");
    target.tvMline = finder.castView(view, R.id.tvMline, "field 'tvMline'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
  }

  @Override
  public void unbind(T target) {
    // After this, the fragment's null checks on these fields skip their view updates.
    target.layoutInfo = null;
    target.layoutSetting = null;
    target.tvNickName = null;
    target.tvMline = null;
    target.ivAvatar = null;
  }
}
