/*
 * Translucent trampoline for an incoming tag: it always finishes in onCreate, and when
 * FragmentTagHelper reports no active tag card flow it first routes to "/tagcard/main" with the
 * tag and the extras TagcardActivity.onCreate reads.
 */
package com.nearme.wallet.tagcard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import com.nearme.bus.R;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.utils.Navigator;

public class TagcardProxyActivity extends BaseActivityEx {

    private NfcAdapter nfcAdapter;
    private boolean nfcSupported;
    private int cardType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        com.nearme.wallet.common.util.StatusBarUtil.apply(this);
        setContentView(R.layout.activity_tagcard_proxy);

        // NFC-A, NFC-B, NFC-F, NFC-V, barcode, skip NDEF check
        cardType = 159;
        nfcSupported = NfcSettingHelper.isNfcSupported(this);
        if (nfcSupported) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }

        // When a flow is already active, the tag is not passed on; the proxy only finishes.
        if (!FragmentTagHelper.isActive()) {
            try {
                int techType = 0;
                final Tag tag = TagCardManager.getTag(getIntent());
                // techType 0 and a null bean leave the choice of first fragment to TagCardManager,
                // and "ctp" is fixed to 1.
                Navigator.RouteBuilder builder = new Navigator.RouteBuilder()
                        .putInt("extra_tagcard_tech_type", techType)
                        .putParcelable("extra_bean_parcelable", (Parcelable) null)
                        .putParcelable("extra_tag", tag)
                        .putInt("ctp", 1);
                builder.startWithAnimation(getApplicationContext(),
                        "/tagcard/main",
                        -99999999, Intent.FLAG_ACTIVITY_NEW_TASK, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // finish runs on every path, so this activity never stays on screen.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (nfcSupported) {
            if (nfcAdapter != null) {
                nfcAdapter.enableReaderMode(this, readerCallback, cardType, null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (nfcSupported) {
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(this);
            }
        }
    }

    private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
        }
    };
}
