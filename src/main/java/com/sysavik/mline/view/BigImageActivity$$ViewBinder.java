/*
 * Binds the PhotoView to BigImageActivity.view and attaches two handlers: a debounced tap that
 * calls clickPhotoView and a long press that calls longClickPhoto. unbind nulls the field but
 * leaves both listeners on the view.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysavik.mline.R;

public class BigImageActivity$$ViewBinder<T extends BigImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'view', method 'clickPhotoView', and method 'longClickPhoto'");
    target.view = finder.castView(view, R.id.image_view, "field 'view'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickPhotoView();
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          // The boolean from longClickPhoto is returned to Android as whether the long press was
          // consumed.
          return target.longClickPhoto();
        }
      });
  }

  @Override public void unbind(T target) {
    target.view = null;
  }
}
