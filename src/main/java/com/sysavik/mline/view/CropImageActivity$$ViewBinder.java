/*
 * Connects the crop view and the rotate, cancel and ok image buttons of CropImageActivity to their
 * layout ids on bind, and nulls all four on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.sysavik.mline.R;

public class CropImageActivity$$ViewBinder<T extends CropImageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id fails with the quoted field name. Each view is cast
   * to its field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropView'");
    target.cropView = finder.castView(view, R.id.cropImageView, "field 'cropView'");
    view = finder.findRequiredView(source, R.id.activity_crop_rotation, "field 'rotation'");
    target.rotation = finder.castView(view, R.id.activity_crop_rotation, "field 'rotation'");
    view = finder.findRequiredView(source, R.id.activity_crop_cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.activity_crop_cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.activity_crop_ok, "field 'ok'");
    target.ok = finder.castView(view, R.id.activity_crop_ok, "field 'ok'");
  }

  /**
   * After unbind these fields are null, and the activity's onClick returns early when cropView is
   * null.
   */
  @Override public void unbind(T target) {
    target.cropView = null;
    target.rotation = null;
    target.cancel = null;
    target.ok = null;
  }
}
