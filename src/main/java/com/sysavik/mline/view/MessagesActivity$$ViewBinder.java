/*
 * Copies the views of an inflated MessagesActivity layout into the activity's fields, and clears
 * them again. bind resolves each of the seven ids through the finder and casts each view to its
 * field's declared type. unbind sets the same seven fields back to null, so the activity must not
 * touch them after unbinding.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sysavik.im.widget.messages.MessageListView;
import com.sysavik.mline.R;
import com.sysavik.mline.view.widget.NoScrollViewPager;
import com.sysavik.mline.view.widget.StateButton;

public class MessagesActivity$$ViewBinder<T extends MessagesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in source, and
    // castView fails the same way when the view is not of the field's class. So every id here must
    // exist in the layout with a matching view type.
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.emotion_button, "field 'emotionButton'");
    target.emotionButton = finder.castView(view, R.id.emotion_button, "field 'emotionButton'");
    view = finder.findRequiredView(source, R.id.emotion_add, "field 'emotionAdd'");
    target.emotionAdd = finder.castView(view, R.id.emotion_add, "field 'emotionAdd'");
    view = finder.findRequiredView(source, R.id.emotion_send, "field 'emotionSend'");
    target.emotionSend = finder.castView(view, R.id.emotion_send, "field 'emotionSend'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.emotion_layout, "field 'emotionLayout'");
    target.emotionLayout = finder.castView(view, R.id.emotion_layout, "field 'emotionLayout'");
    view = finder.findRequiredView(source, R.id.messagesList, "field 'messageListView'");
    target.messageListView = finder.castView(view, R.id.messagesList, "field 'messageListView'");
  }

  /**
   * Releases exactly the fields that bind assigned and leaves the rest of the activity untouched.
   */
  @Override
  public void unbind(T target) {
    target.editText = null;
    target.emotionButton = null;
    target.emotionAdd = null;
    target.emotionSend = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.messageListView = null;
  }
}
