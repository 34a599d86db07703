/*
 * Entry activity for a deep link. A tsmclient URI with type BMAC or BMAC_MOT and action issue
 * starts either the splash route, when the privacy agreement is still needed, or
 * BusCityListActivity, both for a result. Any other intent makes it finish at once. While it is
 * open, it listens on EventBus for CardDetailEvent, and a successful event for one of two AIDs
 * records RESULT_OK. When the started screen returns, that stored code or the returned code is
 * passed back with setResult and the activity closes. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.nearme.wallet.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.nfc.ui.BusCityListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DispatcherActivity extends Activity {

    /**
     * Set to 1 only when the intent matched the BMAC types; the event handler requires this value
     * before accepting a card.
     */
    private int tsmType;
    /**
     * Stays RESULT_CANCELED unless a matching CardDetailEvent arrives while the flow is open.
     */
    private int resultCode = RESULT_CANCELED;
    /**
     * Set by the startActivityForResult overrides and read at the end of onCreate to decide
     * whether to stay open.
     */
    private boolean launchedForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("Dispatcher", "dipatcher on create.");
        // Registered before anything is launched so that events sent during the started flow reach
        // this activity; EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent data = getIntent();
        if (data != null) {
            String scheme = data.getScheme();
            Uri uri = data.getData();
            if (uri != null) {
                String type = uri.getQueryParameter("type");

                if (("tsmclient".equals(scheme) && ("BMAC".equals(type) || "BMAC_MOT".equals(type)))) {
                    tsmType = 1;
                    String action = uri.getQueryParameter("action");
                    if ("issue".equals(action)) {
                        int route = 0;
                        // The extras hand the splash route a flag and a path, and its result
                        // returns under request code 1002.
                        if (WalletPrefs.needsPrivacyAgreement()) {
                            route = 1;
                            Bundle extras = new Bundle();
                            extras.putBoolean("fromPush", true);
                            extras.putString("push_path", "/nfc/chooseCard");
                            // launchedForResult becomes true here only if Router starts the screen
                            // through this activity's startActivityForResult; otherwise onCreate
                            // finishes right away.
                            Router.navigateForResult(this, "/main/splash", extras, 1002);
                        }

                        if (route == 0) {
                            startActivityForResult(new Intent(this, BusCityListActivity.class), 1);
                        }
                    }
                }
            }
        }
        // Intents with another scheme, type or action, or without data, end here with the default
        // canceled result.
        if (!launchedForResult) {
            finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both overloads are overridden so that any launch from this activity marks it as waiting
        // for a result.
        launchedForResult = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        launchedForResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK set by an event wins over the child's code. Example: the event set OK and
        // the child returns CANCELED, so OK is sent back; with no event, the child's code is
        // forwarded unchanged.
        if (this.resultCode != RESULT_OK) {
            this.resultCode = resultCode;
        }
        LogUtil.i("Dispatcher", "activityResult:" + this.resultCode);
        // The request code is not checked, so results for 1 and 1002 are handled the same way.
        setResult(this.resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNfcOpen(CardDetailEvent cardHolderEvent) {
        LogUtil.i("Dispatcher", "onNfcOpen");
        // A null event, a null card or an empty AID is ignored and resultCode keeps its value.
        // Delivery on the main thread means this field is only written on the same thread as
        // onActivityResult.
        if (cardHolderEvent != null) {
            NfcCardDetail card = cardHolderEvent.card;
            if (card != null) {
                String aid = card.getAid();
                if (!TextUtils.isEmpty(aid)) {
                    // Either AID sets RESULT_OK only when the status is "SUC" and tsmType is 1.
                    if ("SUC".equals(card.getStatus()) &&
                            tsmType == 1 && ("A00000063201010510009156000014A1".equals(aid) ||
                            "A0000006320101050101100020080201".equals(aid))) {
                        resultCode = RESULT_OK;
                        LogUtil.i("Dispatcher", "RESULT_OK");
                    }
                }
            }
        }
    }
}
