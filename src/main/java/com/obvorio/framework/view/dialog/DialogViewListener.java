/*
 * Callbacks through which BaseDialog hands its inflated view to a binder at creation, at state
 * save and at view-state restore.
 */
package com.obvorio.framework.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

public interface DialogViewListener {
    void bindView(@NonNull View rootView, DialogFragment dialog);

    void saveViewState(@NonNull Bundle outState);

    void restoreViewState(@NonNull View rootView, @NonNull Bundle savedViewState);
}
