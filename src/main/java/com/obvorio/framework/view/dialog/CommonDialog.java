/*
 * Confirmation dialog with a title, a message and two buttons, built on BaseDialog with a fixed
 * theme, animation, layout and dim, and acting as its own DialogViewListener. create stores the
 * four texts and an optional Serializable payload in the fragment arguments. onCreateView reads
 * them back through handleArgument and fills the views in bindView. On save the same keys go into
 * the saved bundle and are read again in restoreViewState, so the texts survive recreation. Both
 * buttons dismiss, and the right one also passes the payload to a SubmitViewListener.
 */
package com.obvorio.framework.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.obvorio.framework.R;

import java.io.Serializable;

import timber.log.Timber;

public class CommonDialog extends BaseDialog implements DialogViewListener {

    /**
     * Filled from arguments or saved state by getSaveBundle; null until then.
     */
    String title;
    String message;
    String leftActionViewTip;
    String rightActionViewTip;

    /**
     * Views cached from the current layout; setupView looks them up again when the layout has been
     * inflated anew.
     */
    TextView titleView;
    TextView messageView;
    TextView leftActionView;
    TextView rightActionView;

    /**
     * Not stored in any bundle, so a recreated dialog has it null until it is set again.
     */
    private SubmitViewListener submitViewListener;
    /**
     * Payload handed back on submit; when it is null, the right button only dismisses.
     */
    private Serializable object;

    /**
     * The texts go into arguments rather than fields because a fragment keeps its arguments across
     * recreation while its fields are lost.
     */
    public static CommonDialog create(FragmentManager manager,
                                      @NonNull String title, @NonNull String message,
                                      @NonNull String leftActionViewTip, @NonNull String rightActionViewTip,Serializable object) {
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(saveBundle(new Bundle(),title,message,leftActionViewTip,rightActionViewTip,object));
        dialog.setFragmentManager(manager);
        return dialog;
    }

    public CommonDialog setSubmitViewListener(SubmitViewListener submitViewListener) {
        this.submitViewListener = submitViewListener;
        return this;
    }

    /**
     * Always returns this, so BaseDialog's listener path runs even after recreation, when the
     * field set by setViewListener would be empty.
     */
    @Override
    public DialogViewListener getViewListener() {
        return this;
    }

    /**
     * Resource ids are non-zero, so BaseDialog.onCreate always applies STYLE_NO_TITLE with this
     * theme, and setThemeStyle has no effect here.
     */
    @Override
    public int getThemeStyle() {
        return R.style.BaseDialog;
    }

    @Override
    public int getAnimStyle() {
        return R.style.BaseDialogAnim;
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_base;
    }

    @Override
    public String getFragmentTag() {
        return super.getFragmentTag();
    }

    /**
     * Fixed at 0.5, so onStart ignores any value given to setDimAmount for this class.
     */
    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    /**
     * Called from onCreateView after handleArgument has loaded the fields.
     */
    @Override
    public void bindView(@NonNull View rootView, DialogFragment dialog) {
        Timber.d("bindView");
        setupView(rootView, title, message, leftActionViewTip, rightActionViewTip);
    }

    @Override
    public void saveViewState(@NonNull Bundle outState) {
        Timber.d("saveViewState");
        saveBundle(outState,title,message,leftActionViewTip,rightActionViewTip,object);
    }

    @Override
    public void restoreViewState(@NonNull View rootView, @NonNull Bundle savedViewState) {
        Timber.d("restoreViewState");
        getSaveBundle(savedViewState);
        setupView(rootView, title, message, leftActionViewTip, rightActionViewTip);
    }

    @Override
    public void handleArgument(Bundle bundle) {
        Timber.d("handleArgument");
        // Null when the dialog was built without create; the fields then keep their current
        // values.
        if(bundle != null){
            getSaveBundle(bundle);
        }
    }

    /**
     * Views are looked up and wired while any of them is uncached or belongs to an earlier view
     * (the dialog shown again). dialog_base must contain all four ids, or setting a click
     * listener fails on null.
     */
    private void setupView(View rootView, final String title, final String message, final String leftActionViewTip, final String rightActionViewTip) {
        Timber.d("setupView");
        if (rootView != null) {
            if (titleView == null ||
                    messageView == null ||
                    leftActionView == null ||
                    rightActionView == null ||
                    rightActionView != rootView.findViewById(R.id.dialog_right_view)) {
                titleView = rootView.findViewById(R.id.dialog_title);
                messageView = rootView.findViewById(R.id.dialog_message);
                leftActionView = rootView.findViewById(R.id.dialog_left_view);
                rightActionView = rootView.findViewById(R.id.dialog_right_view);

                leftActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                rightActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Dismiss runs first; the callback fires only when both a listener and a
                        // payload are present, so without a payload this is a plain close button.
                        if (submitViewListener != null && object != null) {
                            submitViewListener.onCommonDialogSubmit(object);
                        }
                    }
                });
            }
            if (titleView != null &&
                    messageView != null &&
                    leftActionView != null &&
                    rightActionView != null) {
                // A null text, such as one from a missing bundle key, shows as empty.
                titleView.setText(title);
                messageView.setText(message);
                leftActionView.setText(leftActionViewTip);
                rightActionView.setText(rightActionViewTip);
            }
        }
    }

    /**
     * Static so create can fill the arguments before the instance holds any state; saveViewState
     * reuses it, so arguments and saved state share the same five keys.
     */
    private static Bundle saveBundle(Bundle outState,@NonNull String title, @NonNull String message, @NonNull String leftActionViewTip, @NonNull String rightActionViewTip,Serializable object){
        Timber.d("saveBundle");
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("leftViewTip", leftActionViewTip);
        outState.putString("rightViewTip", rightActionViewTip);
        outState.putSerializable("Object",object);
        return outState;
    }

    /**
     * Missing keys read back as null, so a bundle without them clears the matching fields.
     */
    private void getSaveBundle(Bundle savedViewState){
        Timber.d("getSaveBundle");
        title = savedViewState.getString("title");
        message = savedViewState.getString("message");
        leftActionViewTip = savedViewState.getString("leftViewTip");
        rightActionViewTip = savedViewState.getString("rightViewTip");
        object = savedViewState.getSerializable("Object");
    }

    /**
     * Receives the payload after the right button has dismissed the dialog.
     */
    public interface SubmitViewListener {
        void onCommonDialogSubmit(Serializable object);
    }
}
