/*
 * Binds AboutActivity's version and user-agreement text views by id and routes taps on the
 * agreement view to clickUserAgreement. unbind nulls both fields so that the activity drops its
 * view references.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysavik.mline.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, which names
    // the field involved.
    view = finder.findRequiredView(source, R.id.activity_about_version, "field 'vVersion'");
    target.vVersion = finder.castView(view, R.id.activity_about_version, "field 'vVersion'");
    view = finder.findRequiredView(source, R.id.activity_about_useragreement, "field 'vUserAgreement' and method 'clickUserAgreement'");
    target.vUserAgreement = finder.castView(view, R.id.activity_about_useragreement, "field 'vUserAgreement'");
    // The debouncing listener drops taps that come too close together, so a fast double tap does
    // not open two agreement screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickUserAgreement();
        }
      });
  }

  @Override public void unbind(T target) {
    target.vVersion = null;
    target.vUserAgreement = null;
  }
}
