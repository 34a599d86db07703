/*
 * Drives a manual NFC test screen. onCreate checks that NFC is on, opening the system settings
 * when it is off. It then registers a receiver for RF-field and card-transaction broadcasts, which
 * onDestroy unregisters. The receiver only logs, turning any AID and data extras into upper-case
 * hex. onClick dispatches on the clicked view's id: it sends APDU content through ApduManager to
 * read a CPLC or to activate and deactivate the aid field. It also asks TransitApi whether a new
 * card may be opened with the CPLC from NfcSettingHelper, and switches the NFC channel or the
 * default payment app.
 */
package com.nearme.wallet.nfc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.ListUtils;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.setting.CommandFactory;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bus.present.TransitApi;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDao;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.utils.SessionManager;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NFCTestActivity extends BaseActivityEx {
    static final String TAG = NFCTestActivity.class.getSimpleName();


    /**
     * Handles the three actions registered in onCreate. Every branch only logs or returns early;
     * no field of the activity is changed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtil.logf(TAG, "action:" + action);
            LogUtil.logIntent(TAG, intent);
            if (TextUtils.equals("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED", action)) {
                // The doubled negations reduce to "both sources are empty". The early return
                // happens only when NfcDbHelper reports no installed card and loadNfcCards also
                // returns an empty list. If either source has a card, the branch falls through
                // without logging.
                if (!(!Utilities.isNullOrEmpty(NfcDbHelper.queryInstalledNfcCard())) && !(!ListUtils.isNullOrEmpty(loadNfcCards()))) {
                    LogUtil.d(TAG, "has none installed nfc card");
                    return;
                }
            } else if (TextUtils.equals("com.nxp.action.TRANSACTION_DETECTED", action)
                    || TextUtils.equals("android.nfc.action.TRANSACTION_DETECTED", action)) {
                // From Android P on, the transaction is handled only when a non-empty secure
                // element name extra passes the contains check; otherwise the receiver returns at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String seName = intent.getStringExtra("android.nfc.extra.SECURE_ELEMENT_NAME");
                    if (!TextUtils.isEmpty(seName) && seName.contains("")) {
                        LogUtil.logf(TAG, " begin parse data from bottomLayer ");
                        byte[] aidBytes = null;
                        byte[] dataBytes = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            aidBytes = intent.getByteArrayExtra("android.nfc.extra.AID");
                            dataBytes = intent.getByteArrayExtra("android.nfc.extra.DATA");
                        } else {
                            aidBytes = intent.getByteArrayExtra("");
                            dataBytes = intent.getByteArrayExtra("com.nxp.extra.DATA");
                        }
                        // Hex conversion and logging need both the AID and data arrays; if either
                        // extra is absent, nothing is logged beyond the intent dump above.
                        if (!(aidBytes == null || dataBytes == null)) {
                            String aidHex = WalletStringUtils.bytesToHexUpper(aidBytes);
                            String dataHex = WalletStringUtils.bytesToHexUpper(dataBytes);
                            LogUtil.logf(TAG, " instanceId =  " + aidHex);
                            LogUtil.logf(TAG, "" + dataHex);
                        }
                    } else {
                        return;
                    }
                } else if (TextUtils.equals("", intent.getStringExtra("com.nxp.extra.SOURCE"))) {
                    LogUtil.logf(TAG, " begin parse data from bottomLayer ");
                    byte[] sourceAidBytes = null;
                    byte[] sourceDataBytes = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        sourceAidBytes = intent.getByteArrayExtra("android.nfc.extra.AID");
                        sourceDataBytes = intent.getByteArrayExtra("android.nfc.extra.DATA");
                    } else {
                        sourceAidBytes = intent.getByteArrayExtra("");
                        sourceDataBytes = intent.getByteArrayExtra("com.nxp.extra.DATA");
                    }
                    if (!(sourceAidBytes == null || sourceDataBytes == null)) {
                        String sourceAidHex = WalletStringUtils.bytesToHexUpper(sourceAidBytes);
                        String sourceDataHex = WalletStringUtils.bytesToHexUpper(sourceDataBytes);
                        LogUtil.logf(TAG, " instanceId =  " + sourceAidHex);
                        LogUtil.logf(TAG, "" + sourceDataHex);
                    }
                }
            }
        }
    };
    /**
     * Reads every stored NfcCard through the session's DAO, ordered by SetTime ascending.
     * Collections.sort then re-sorts by NfcCard's natural ordering, so that ordering, not SetTime,
     * decides the final order. Any Throwable from the session, query or sort yields a new empty
     * list instead of propagating.
     */
    private static List<NfcCard> loadNfcCards() {
        List<NfcCard> cards;
        try {
            cards = SessionManager.Holder.INSTANCE.getSession().getNfcCardDao().queryBuilder()
                            .orderAsc(NfcCardDao.Properties.SetTime).list();
            Collections.sort(cards);
        } catch (Throwable e) {
            cards = new ArrayList<NfcCard>();
        }
        return cards;
    }

    /**
     * Written by the CPLC read callback from onClick, on whatever thread ApduManager delivers
     * results; the last qualifying command result wins.
     */
    String cplc;
    /**
     * Target AID for the activate and deactivate buttons; both handlers read it at click time.
     */
    String aid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nfc_test_activity);
        activity = this;
        // The result is ignored here. When NFC is off, this call only opens the settings screens,
        // and the receiver is still registered below.
        checkNfcEnabled();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED");
        intentFilter.addAction("com.nxp.action.TRANSACTION_DETECTED");
        intentFilter.addAction("android.nfc.action.TRANSACTION_DETECTED");
        // This registration must be matched by the unregisterReceiver in onDestroy, or the
        // activity leaks the receiver.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(receiver);
        super.onDestroy();

    }

    /**
     * Returns true only when the NFC system service and its default adapter both exist and the
     * adapter is enabled; every other path returns false. With an adapter that is off on KitKat or
     * later, it starts the payment settings and then the NFC settings, so the NFC settings screen
     * ends up on top.
     */
    private boolean checkNfcEnabled() {
        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        if (null != nfcManager) {
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            if (nfcAdapter != null) {
                if (nfcAdapter.isEnabled()) {
                    return true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivity(new Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS));
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                } else {
                    LogUtil.d(TAG, "do not support NFC");
                }
            } else {
                LogUtil.d(TAG, "do not support NFC");
            }
        } else {
            LogUtil.d(TAG, "do not support NFC");
        }
        return false;
    }

    /**
     * Set to this activity in onCreate.
     */
    Activity activity;
    /**
     * Handles clicks by view id. getCplc and active_id/deactive_id submit APDU content,
     * checkCanOpenNew runs a network check, the two NFC setting buttons call NfcSettingHelper, and
     * the remaining listed ids do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.getCplc) {
            if (checkNfcEnabled()) {

                Content content = new Content();
                List<Command> commands = new ArrayList<>();
                commands.add(new Command(""));
                commands.add(new Command(""));
                content.setCommands(commands);

                // Start time for the elapsed-time log written when a CPLC is extracted.
                final long t = System.currentTimeMillis();

                ApduManager.getInstance().submitContent(content, new ApduCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The callback assumes the result is a TaskResult and walks every returned
                        // command in order.
                        TaskResult taskResult = (TaskResult) result;
                        Content contentReturn = taskResult.getContent();
                        for (int i = 0; i < contentReturn.getCommands().size(); i++) {
                            Command command = contentReturn.getCommands().get(i);
                            LogUtil.d(TAG, "result : " + command.getResult());
                            if (!TextUtils.isEmpty(command.getResult())) {
                                String cplcOld = command.getResult();
                                // Results longer than 6 characters are trimmed by 6 leading and 4
                                // trailing characters. Example: a 20-character result keeps
                                // characters 6 to 15, a 10-character cplc. A later qualifying
                                // command overwrites an earlier one.
                                if (cplcOld.length() > 6) {
                                    cplc = cplcOld.substring(6, cplcOld.length() - 4);
                                    LogUtil.d(TAG, "" + cplc);
                                    LogUtil.d(TAG, "get cplc time = " + (System.currentTimeMillis() - t));
                                }
                            }
                        }
                        Log.d("tester", "onCommandResult: " + taskResult.getResultMsg());
                    }

                    @Override
                    public void onError(Object e) {

                    }
                });
            }
        } else if (view.getId() == R.id.checkCanOpenNew) {
            // fetchCplc hands its result to judgeAddCard, which casts it to String and sends it
            // with the "newcard" label.
            NfcSettingHelper
                    .fetchCplc(new NfcSettingHelper.Callback2() {
                        @Override
                        public void onResult(Object object) {
                            TransitApi.judgeAddCard("newcard", (String) object, new AuthTransactionListener() {
                                @Override
                                public void onAuthResult(boolean auth) {

                                }


                                @Override
                                public void onSuccess(int what, Object obj) {
                                    NFCTestActivity.this.getApplicationContext();
                                    // Success shows a fixed "can continue opening a card" toast.
                                    // The failure callbacks below toast the error code or the
                                    // string form of the returned object, and onAuthResult shows
                                    // nothing.
                                    ToastUtils.showToast("可以继续开卡");
                                }

                                @Override
                                public void onFailure(int what, String errorCode) {
                                    NFCTestActivity.this.getApplicationContext();
                                    ToastUtils.showToast(errorCode);
                                }

                                @Override
                                public void onFailureUI(boolean isNet, int what, Object obj, String message) {
                                    NFCTestActivity.this.getApplicationContext();
                                    ToastUtils.showToast(String.valueOf(obj));
                                }


                                @Override
                                public void onFailureDispatch(int what, Object object) {
                                    NFCTestActivity.this.getApplicationContext();
                                    ToastUtils.showToast(String.valueOf(object));
                                }

                            });
                        }
                    });
        } else if (view.getId() == R.id.reqRefund || view.getId() == R.id.getGuideBanners
                || view.getId() == R.id.queryBalance || view.getId() == R.id.queryPayInfo) {
            // these test buttons have no action
        } else if (view.getId() == R.id.testChangeNFCChannel) {
            // Logs whether eSE mode is already active before switching, so the log shows the state
            // the switch started from.
            LogUtil.d("" + NfcSettingHelper.isEseModeActive(this));
            NfcSettingHelper.switchNfcToEseChannel(this);
        } else if (view.getId() == R.id.testChangeNFCDefaultApp) {
            // Logs the current default-payment-app status, then asks NfcSettingHelper to change
            // it.
            LogUtil.d("isNfcDefaultPaymentApp = " + NfcSettingHelper.isDefaultPaymentApp(this));

            NfcSettingHelper.changeDefaultPaymentApp(this);
        } else if (view.getId() == R.id.active_id) {
            // The local copy captures the aid field at click time, so the callback logs the AID
            // that was actually submitted even if the field changes before the result arrives.
            String aid = this.aid;
            Content content = CommandFactory.createContent("", aid);
            ApduManager.getInstance().submitContent(content, new ApduCallback() {
                @Override
                public void onSuccess(Object obj) {
                    TaskResult result = (TaskResult) obj;
                    // Only a result code of 9000 is logged as success; any other code and every
                    // onError call are dropped without a trace.
                    if (result.getResultCode() == 9000) {
                        Log.d(TAG, "success, activateTargetAid() called with: aid = [" + aid + "]");
                    }
                }

                @Override
                public void onError(Object o) {

                }
            });
        } else if (view.getId() == R.id.deactive_id) {
            // Same snapshot pattern as the activate branch: the copied AID is both submitted and
            // logged.
            String aid = this.aid;
            Content content = CommandFactory.createContent("", aid);
            ApduManager.getInstance().submitContent(content, new ApduCallback() {
                @Override
                public void onSuccess(Object obj) {
                    TaskResult result = (TaskResult) obj;
                    if (result.getResultCode() == 9000) {
                        Log.d(TAG, "success, unActivateCurAid() called with: aid = [" + aid + "]");
                    }
                }

                @Override
                public void onError(Object o) {

                }
            });
        }
    }
}
