/*
 * Shows a web page on a loading-enabled base screen with its toolbar hidden, and makes the back
 * key walk back through the web view's history before closing the screen. The toolbar is still
 * installed as the support action bar so onCreateOptionsMenu can enable its up button, and its
 * navigation click just finishes.
 */
package com.nearme.wallet.qinlink.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.wallet.entrance.EntranceLoadingWebActivity;
import com.nearme.wallet.entrance.R;

public class KeyApplyPermissionActivity extends EntranceLoadingWebActivity {
    private NearToolbar toolbar;

    private View rootView;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_key_apply_permission;
    }

    @Override
    public final void onInitView(View loadingView) {
        // Keeps the view passed in. The inherited loadingView field, not the parameter, is the one
        // hidden, and only when that field is set.
        this.rootView = loadingView;
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        toolbar.setVisibility(View.GONE);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        WebView webView;
        // With no web holder, or no history to go back to, the back key closes the screen.
        if (webHolder != null) {
            webView = webHolder.webView;
        } else {
            webView = null;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
