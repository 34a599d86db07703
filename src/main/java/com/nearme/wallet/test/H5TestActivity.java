/*
 * Builds a text field and an "open" button in code. A tap passes the field's trimmed text to
 * Navigator, so anything Router.navigate accepts, a route path or a URL, can be tried here.
 */
package com.nearme.wallet.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nearme.wallet.utils.Navigator;

/**
 * Developer screen: opens the web page or route typed in.
 */
public class H5TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText urlInput = new EditText(this);
        urlInput.setHint("https://");
        Button open = new Button(this);
        open.setText("open");
        // The text is read at tap time and trimmed, so leading or trailing spaces never reach
        // Router; an empty field passes an empty string.
        open.setOnClickListener(v -> Navigator.navigate(this, urlInput.getText().toString().trim()));
        layout.addView(urlInput);
        layout.addView(open);
        setContentView(layout);
    }
}
