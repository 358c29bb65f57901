/*
 * Binds the seven view fields of PersonalInfoActivity to the views in the source, and clears them
 * again on unbind. Each field is first found with a required lookup by resource id and then cast
 * to the field's type. The quoted text names the target field for the lookup's messages. bind must
 * run before the activity reads these fields, and after unbind each of them is null.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalInfoActivity$$ViewBinder<T extends com.sysavik.mline.view.PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field takes two steps with the same id: find the view, then cast it. Both steps get
        // the same field description.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_mline, "field 'tvMline'");
        target.tvMline = finder.castView(view, R.id.tv_mline, "field 'tvMline'");
        view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
        target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
        view = finder.findRequiredView(source, R.id.re_avatar, "field 'reAvatar'");
        target.reAvatar = finder.castView(view, R.id.re_avatar, "field 'reAvatar'");
        view = finder.findRequiredView(source, R.id.re_name, "field 'reName'");
        target.reName = finder.castView(view, R.id.re_name, "field 'reName'");
        view = finder.findRequiredView(source, R.id.re_sex, "field 'reSex'");
        target.reSex = finder.castView(view, R.id.re_sex, "field 'reSex'");
    }

    /**
     * Nulls every field that bind set, so the activity keeps no view references after it is
     * unbound.
     */
    @Override public void unbind(T target) {
        target.ivAvatar = null;
        target.tvName = null;
        target.tvMline = null;
        target.tvSex = null;
        target.reAvatar = null;
        target.reName = null;
        target.reSex = null;
    }
}
