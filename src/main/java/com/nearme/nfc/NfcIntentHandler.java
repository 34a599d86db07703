package com.nearme.nfc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

import com.nearme.utils.HexUtil;
import com.nearme.wallet.bank.tagpay.TagPayTransitionActivity;

/**
 * Takes the taps of UnionPay pay tags: tags whose NDEF message links to the UnionPay tag-pay host.
 * The tag's id and tap counter (parameters of that link) and its UID go to SmartPayManager, and the
 * tag-pay transition screen opens.
 */
public final class NfcIntentHandler {

    private static final String TAG_PAY_HOST = "95516.com";
    private static final NfcIntentHandler INSTANCE = new NfcIntentHandler();

    private NfcIntentHandler() {
    }

    public static NfcIntentHandler getInstance() {
        return INSTANCE;
    }

    public static boolean canHandle(Intent intent) {
        return tagPayUri(intent) != null;
    }

    public void handle(Activity activity, Intent intent) {
        Uri uri = tagPayUri(intent);
        if (uri == null) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        SmartPayManager.getInstance().setTag(uri.getQueryParameter("nfcTagID"),
                uri.getQueryParameter("nfcTagCount"), tag == null ? "" : HexUtil.bytesToHex(tag.getId()));
        activity.startActivity(new Intent(activity, TagPayTransitionActivity.class));
    }

    private static Uri tagPayUri(Intent intent) {
        Parcelable[] messages = intent == null ? null : intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null) {
            return null;
        }
        for (Parcelable message : messages) {
            for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                Uri uri = record.toUri();
                if (uri != null && uri.getHost() != null && uri.getHost().endsWith(TAG_PAY_HOST)) {
                    return uri;
                }
            }
        }
        return null;
    }
}
