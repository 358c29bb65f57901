/*
 * Wraps AlertDialog.Builder: the constructor only stores the title and the items, and each init
 * call builds and shows a new dialog from them.
 */
package com.sysavik.mline.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A dialog listing choices; tapping one closes it and reports the tapped position.
 */
public class MLAlertDialog {

    private final Context context;
    private final String title;
    private final List<String> items;

    public MLAlertDialog(Context context, String title, List<String> items) {
        this.context = context;
        this.title = title;
        this.items = items;
    }

    /**
     * Shows the dialog.
     */
    public void init(final OnItemClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items; the listener must be non-null, because it
                        // is called without a check.
                        listener.onClick(which);
                    }
                })
                .show();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
