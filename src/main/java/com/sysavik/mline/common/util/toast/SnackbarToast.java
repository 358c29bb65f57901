package com.sysavik.mline.common.util.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A coloured bar at the top of the screen with a line of text, shown as a Toast so that any
 * Context, the Application's too, can show it, from any thread: it shows on the main thread.
 */
public class SnackbarToast {

    private final TextView textView;
    private final long duration;

    private SnackbarToast(Context context, String text, long duration) {
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        this.duration = duration;
    }

    /**
     * duration in milliseconds: up to 2 s gives a short toast, more a long one.
     */
    public static SnackbarToast make(Context context, String text, long duration) {
        return new SnackbarToast(context, text, duration);
    }

    public SnackbarToast setPromptThemeBackground(Prompt prompt) {
        textView.setBackgroundColor(prompt.backgroundColor);
        return this;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(textView.getContext());
                toast.setView(textView);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
