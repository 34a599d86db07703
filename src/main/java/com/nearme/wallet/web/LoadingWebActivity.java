package com.nearme.wallet.web;

import android.content.Intent;

import com.nearme.imagepicker.ImagePicker;
import com.nearme.webview.web.FragmentWebLoadingBase;
import com.nearme.webview.web.HybridWebActivity;

/**
 * The wallet's web page activity (intent extra "url"); it hands activity results to the image
 * picker that a page started.
 */
public class LoadingWebActivity extends HybridWebActivity {
    public ImagePicker resultHandler;

    @Override
    protected FragmentWebLoadingBase createWebFragment() {
        return new WalletWebFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null && resultHandler.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
