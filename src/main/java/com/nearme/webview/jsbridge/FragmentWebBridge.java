/*
 * Base type for bridge objects, each given the WebManager it works with.
 */
package com.nearme.webview.jsbridge;

public abstract class FragmentWebBridge {

    public WebManager fragmentWebManager;

    public abstract void setFragmentWebManager(WebManager fragmentWebManager);

}
