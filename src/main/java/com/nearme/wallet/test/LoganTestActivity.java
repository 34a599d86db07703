/*
 * Builds a text field and a "write log" button in code. Each tap writes the field's current text
 * through LogUtil at warning level, under the tag LoganTest.
 */
package com.nearme.wallet.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nearme.common.lib.utils.LogUtil;

/**
 * Developer screen: writes the typed line to the app log.
 */
public class LoganTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText line = new EditText(this);
        Button write = new Button(this);
        write.setText("write log");
        // The text is read untrimmed at tap time, so an empty field logs an empty message.
        write.setOnClickListener(v -> LogUtil.w("LoganTest", line.getText().toString()));
        layout.addView(line);
        layout.addView(write);
        setContentView(layout);
    }
}
