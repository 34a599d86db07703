package com.nearme.wallet.web;

import android.content.Context;

import com.nearme.webview.support.BridgeHolder;
import com.nearme.webview.web.FragmentWebLoadingBase;

/**
 * The wallet's web fragment: a FragmentWebLoadingBase that uses the app's common JS bridge.
 */
public class WalletWebFragment extends FragmentWebLoadingBase {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setJsBridge(BridgeHolder.bridge);
    }
}
