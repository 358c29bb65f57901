package com.sysavik.mline.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the text of the intent's "content" extra large on its own screen; a tap closes it.
 */
public class BigTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("content"));
        textView.setTextSize(30);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(48, 48, 48, 48);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(textView);
        textView.setOnClickListener(v -> finish());
        setContentView(scrollView);
    }
}
