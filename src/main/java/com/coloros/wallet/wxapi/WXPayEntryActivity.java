/*
 * Adds no members, so every behaviour comes from WXPayEntryActivityBase.
 */
package com.coloros.wallet.wxapi;

import com.nearme.wallet.wxapi.WXPayEntryActivityBase;

public class WXPayEntryActivity extends WXPayEntryActivityBase {

}
