/*
 * Binds the eight views a ConversationsFragment needs from its inflated layout and later releases
 * them. bind runs one find-then-cast step per field and writes each result straight into the
 * fragment's package-visible field. unbind sets the same fields back to null. bind must run before
 * the fragment touches any of these views, and after unbind every one of them reads as null.
 */
package com.sysavik.mline.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.im.widget.conversations.ConversationListView;
import com.sysavik.mline.R;

public class ConversationsFragment$$ViewBinder<T extends ConversationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a missing view stops binding here instead of leaving a null field. castView then
    // casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.conversationList, "field 'conversationListView'");
    target.conversationListView = finder.castView(view, R.id.conversationList, "field 'conversationListView'");
    view = finder.findRequiredView(source, R.id.totalUnreads, "field 'tvTotalUnreads'");
    target.tvTotalUnreads = finder.castView(view, R.id.totalUnreads, "field 'tvTotalUnreads'");
    view = finder.findRequiredView(source, R.id.fragment_conversation_unread_container, "field 'vUnreadContainer'");
    target.vUnreadContainer = finder.castView(view, R.id.fragment_conversation_unread_container, "field 'vUnreadContainer'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.fragment_conversation_error, "field 'vError'");
    target.vError = finder.castView(view, R.id.fragment_conversation_error, "field 'vError'");
    view = finder.findRequiredView(source, R.id.fragment_conversation_progress, "field 'vProgressBar'");
    target.vProgressBar = finder.castView(view, R.id.fragment_conversation_progress, "field 'vProgressBar'");
    view = finder.findRequiredView(source, R.id.layoutSearch, "field 'layoutSearch'");
    target.layoutSearch = finder.castView(view, R.id.layoutSearch, "field 'layoutSearch'");
    view = finder.findRequiredView(source, R.id.layoutAdd, "field 'layoutAdd'");
    target.layoutAdd = finder.castView(view, R.id.layoutAdd, "field 'layoutAdd'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every reference drops the fragment's hold on the view tree once it has been torn
    // down.
    target.conversationListView = null;
    target.tvTotalUnreads = null;
    target.vUnreadContainer = null;
    target.tvMessage = null;
    target.vError = null;
    target.vProgressBar = null;
    target.layoutSearch = null;
    target.layoutAdd = null;
  }
}
