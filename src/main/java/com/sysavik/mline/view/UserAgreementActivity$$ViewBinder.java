/*
 * Binds the single WebView of the user agreement screen into the target's webView field and clears
 * it on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class UserAgreementActivity$$ViewBinder<T extends UserAgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
