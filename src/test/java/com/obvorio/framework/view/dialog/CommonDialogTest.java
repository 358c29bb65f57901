/*
 * Runs a CommonDialog in a Robolectric activity. The dialog is created with a title, a message,
 * two button texts and a payload, then shown, and the main looper is idled so that its fragment
 * transaction commits. Its title and right button are checked, once and again after a second show,
 * before a second dialog under the same tag replaces it.
 */
package com.obvorio.framework.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obvorio.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The framework's confirm dialog inflates dialog_base by its committed id and answers its right
 * button, also when shown again; a dialog of the same tag takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsTextsAndSubmitsItsObject() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final String[] submitted = new String[1];
        CommonDialog dialog = CommonDialog.create(activity.getSupportFragmentManager(),
                "Delete", "Delete this chat?", "No", "Yes", "chat-7");
        dialog.setSubmitViewListener(new CommonDialog.SubmitViewListener() {
            @Override
            public void onCommonDialogSubmit(java.io.Serializable object) {
                submitted[0] = (String) object;
            }
        });
        dialog.setTag("confirm");
        dialog.show(activity.getSupportFragmentManager());
        // Until the pending transaction runs, getView is null and the lookups below would throw.
        ShadowLooper.idleMainLooper();

        TextView title = dialog.getView().findViewById(R.id.dialog_title);
        assertEquals("Delete", title.getText().toString());
        // Proves the listener fires only on the click, not when the dialog is shown.
        assertNull(submitted[0]);
        dialog.getView().findViewById(R.id.dialog_right_view).performClick();
        assertEquals("chat-7", submitted[0]);

        // shown again, it fills and wires its new views
        submitted[0] = null;
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        title = dialog.getView().findViewById(R.id.dialog_title);
        assertEquals("Delete", title.getText().toString());
        dialog.getView().findViewById(R.id.dialog_right_view).performClick();
        assertEquals("chat-7", submitted[0]);

        // another of the same tag takes the shown one's place
        ShadowLooper.idleMainLooper();
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // A null payload is accepted at creation; this dialog is never clicked.
        CommonDialog other = CommonDialog.create(activity.getSupportFragmentManager(), "Leave", "Leave the group?", "No", "Yes", null);
        other.setTag("confirm");
        other.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // isAdded is false once the fragment manager has removed the first dialog.
        assertFalse(dialog.isAdded());
        assertTrue(other.isAdded());
    }
}
