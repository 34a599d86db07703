package com.nearme.wallet.web;

/**
 * A LoadingWebActivity shown over the current screen (translucent theme in the manifest).
 */
public class TranslucentLoadingWebActivity extends LoadingWebActivity {
}
