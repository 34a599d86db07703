package com.heytap.webview.extension.jsapi;

import androidx.fragment.app.FragmentActivity;

/**
 * What a JS API sees of the page that called it.
 */
public interface IJsApiFragmentInterface {
    FragmentActivity getActivity();
}
