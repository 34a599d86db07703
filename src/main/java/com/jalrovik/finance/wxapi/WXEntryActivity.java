/*
 * Empty subclass; all behaviour is inherited from WXShareEntryActivityBase.
 */
package com.jalrovik.finance.wxapi;

import com.nearme.wallet.wxapi.WXShareEntryActivityBase;

public class WXEntryActivity extends WXShareEntryActivityBase {

}
