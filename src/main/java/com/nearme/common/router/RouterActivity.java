package com.nearme.common.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.nearme.router.Router;

/**
 * The entry that outside links open: routes the intent's link (with its extras) to the page it
 * names, then finishes. StatisticPageVisitor counts its start as a launch of the app.
 */
public class RouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            Router.navigate(this, data.toString(), getIntent().getExtras());
        }
        finish();
    }
}
