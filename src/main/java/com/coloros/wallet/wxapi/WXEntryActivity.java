/*
 * Adds no members, so every behaviour comes from WXShareEntryActivityBase.
 */
package com.coloros.wallet.wxapi;

import com.nearme.wallet.wxapi.WXShareEntryActivityBase;

public class WXEntryActivity extends WXShareEntryActivityBase {

}
