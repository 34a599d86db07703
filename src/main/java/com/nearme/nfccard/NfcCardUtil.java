package com.nearme.nfccard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;

/**
 * Cards whose tag intent carries only an ATR (answer-to-reset) string instead of a readable tag.
 * Such a card gives no card number, so it is only recognised and logged; the card-number field
 * stays for manual input.
 */
public final class NfcCardUtil {

    public static final String EXTRA_ATR = "atr";
    private static final String TAG = "NfcCardUtil";
    private static final NfcCardUtil INSTANCE = new NfcCardUtil();

    private NfcCardUtil() {
    }

    public static NfcCardUtil getInstance() {
        return INSTANCE;
    }

    public boolean isAtrStringCard(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_ATR));
    }

    public void processAtrIntent(Activity activity, Intent intent) {
        LogUtil.w(TAG, "card with ATR only: " + intent.getStringExtra(EXTRA_ATR));
    }
}
