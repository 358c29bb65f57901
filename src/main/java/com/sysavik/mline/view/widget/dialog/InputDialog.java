package com.sysavik.mline.view.widget.dialog;

import android.content.Context;

/**
 * The name DialogMaker's name editors give CenterInputDialog.
 */
public class InputDialog extends CenterInputDialog {

    public InputDialog(Context context) {
        super(context);
    }
}
