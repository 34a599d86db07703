/*
 * Drives an NFC identity-card reading screen: the presenter sets up foreground dispatch and reader
 * mode, hands each discovered tag to an EidLinkSE reader, and handles the reader's progress as
 * Handler messages on a looper thread. After a successful read stores the returned value in id,
 * checkIdCardStatus queries the server, and the answer is held back until at least three seconds
 * after the query before handleQueryResult picks which view method to call. start is expected to
 * run first, since it creates the handler, adapter, pending intent, filters and reader; without it
 * onResume does nothing. When the server reports an eID with D3 "10", the recorded fields let
 * revokeOtherPlatform send an update for it, and release drops queued messages and frees the
 * reader.
 */
package com.nearme.eid.mvp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eidlink.idocr.sdk.EidLinkSE;
import com.eidlink.idocr.sdk.EidLinkSEFactory;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.EidIdCardRecognitionActivity;
import com.nearme.eid.R;
import com.nearme.utils.Base64Util;
import com.nearme.eid.common.ErrorCode;
import com.nearme.eid.core.BitmapLoader;
import com.nearme.eid.core.EidStatistics;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.core.IdcReaderHelper;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.eid.domain.ResultParams;
import com.nearme.eid.domain.rsp.QueryEidRspVO;
import com.nearme.eid.event.EidEventReporter;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the view callbacks and presenter operations of the ID card recognition screen with the
 * presenter that implements them.
 */
public interface IdCardRecognitionContract {

    /**
     * Screen-side callbacks, each called by the presenter below to show one outcome of reading the
     * card or querying the server.
     */
    interface IdCardRecognitionView extends LoadingView {
        @Override
        void finish2();

        void showHint(String msg);

        void showNfcClosed();

        void onCardReadSuccess();

        void showEidOpenable();

        void showCardReadFailed();

        void showOtherOrgHadEid(String orgName);

        void showErrorWithCode(String httpCode, String msg);

        void showHadOpenedEid(String eidTitle);
        void showEidNotOpened();
    }

    /**
     * Operations the screen calls; onResume, onPause and release follow the activity lifecycle,
     * and checkIdCardStatus needs the id stored by a successful card read.
     */
    interface IdCardRecognitionPresenter extends EidPresenter {
        void checkIdCardStatus();
        void startFaceRecognition(Context context);
        void enableReadMode();
        void revokeOtherPlatform();
        void onResume();
        void onPause();
        void release();
    }

    /**
     * Presenter that owns the NFC setup, the EidLinkSE reader, a timeout timer kept through
     * handler messages, and the last server answer about the user's eID.
     */
    final class IdCardRecognitionPresenterImpl extends BasePresenter<IdCardRecognitionView> implements IdCardRecognitionPresenter {
        /**
         * Used both as a Context and, by cast, as the Activity that NFC dispatch and reader mode
         * are bound to.
         */
        private Context context;
        private NfcAdapter nfcAdapter;
        /**
         * Value returned by a successful card read; null until then, and sent to the server by
         * checkIdCardStatus and to face recognition.
         */
        private String id;

        private PendingIntent pendingIntent;
        /**
         * Static, so shared by every presenter instance and replaced each time start finds NFC
         * enabled.
         */
        private static IntentFilter[] foregroundFilters;
        private static String[][] techLists;
        /**
         * Bitmask passed to enableReaderMode so that NFC-A, B, F, V and barcode tags are all
         * polled.
         */
        public static int readerFlags = NfcAdapter.FLAG_READER_NFC_A |
                NfcAdapter.FLAG_READER_NFC_B |
                NfcAdapter.FLAG_READER_NFC_F |
                NfcAdapter.FLAG_READER_NFC_V |
                NfcAdapter.FLAG_READER_NFC_BARCODE;

        /**
         * Null until start and after release; every use checks for null before posting.
         */
        private MessageHandler handler = null;
        private EidLinkSE eidLinkSE = null;
        /**
         * Empty until handleEidInfo finds D3 equal to the environment's code; then holds that
         * entry's D4 for the face recognition screen.
         */
        private String openedEidCplc = "";

        private EidTransactionApi eidService;
        /**
         * True between message 1 and the first of success, failure, timeout or onPause; only while
         * it is true does the timeout show a failure.
         */
        public boolean requestingCid = false;
        /**
         * Set on a successful read and cleared on read start or failure; while true,
         * enableReadMode does not restart the timeout.
         */
        public boolean cardRead = false;
        /**
         * Milliseconds after message 1 that timeout message 10 is delivered.
         */
        private int cidTimeout = 10000;

        private long startTime;
        /**
         * Minimum milliseconds between the query and showing its result, 3 * 1000 = 3000.
         */
        private int spendTimeThreshold = 3 * 1000;


        /**
         * The four revoke fields are reset by every handleEidInfo call and filled only on its D3
         * "10" path.
         */
        private String revokeCplc;
        private String revokeD5;
        private String revokeCode;
        private boolean revokeAvailable = false;

        /**
         * Creates the request service here, so server calls work even before start.
         */
        public IdCardRecognitionPresenterImpl(IdCardRecognitionView view, Context context) {
            super(view);
            this.context = context;
            eidService = new EidRequestServiceImpl();
        }

        @Override
        public void start() {
            view.finish2();
            // Prefers the calling thread's looper so reader messages come back on that thread;
            // handler stays null only when neither looper exists.
            if (Looper.myLooper() != null) {
                handler = new MessageHandler(this, Looper.myLooper());
            } else if (Looper.getMainLooper() != null) {
                handler = new MessageHandler(this, Looper.getMainLooper());
            } else {
                handler = null;
            }
            nfcAdapter = NfcAdapter.getDefaultAdapter(context);
            // With no adapter or NFC switched off only a hint is shown, and pendingIntent, filters
            // and techLists are left unset.
            if (nfcAdapter == null) {
                view.showHint(context.getString(R.string.hint_phone_not_support_nfc));
            } else if (!nfcAdapter.isEnabled()) {
                view.showHint(context.getString(R.string.hint_please_open_nfc));
            } else {
                // FLAG_ACTIVITY_SINGLE_TOP makes tag intents go to the running recognition
                // activity instead of starting a new one.
                pendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, EidIdCardRecognitionActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                foregroundFilters = new IntentFilter[]{
                        new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                        new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
                };
                // Each inner array holds one technology, so a tag matches when it supports any
                // single one of them.
                techLists = new String[][]{
                        new String[]{IsoDep.class.getName()},
                        new String[]{NfcA.class.getName()},
                        new String[]{NfcB.class.getName()},
                        new String[]{NfcF.class.getName()},
                        new String[]{NfcV.class.getName()}
                };
            }

            // The environment selects the org ID, host and port; the reader is created even when
            // NFC is missing or off.
            boolean isRelease = EnvConfig.isReleaseEnv();
            try {
                String orgId = isRelease ? "RELEASE_ORG_ID_PLACEHOLDER" : "TEST_ORG_ID_PLACEHOLDER";
                String ip = isRelease ? "cloudreader.m-eid.cn" : "testnidocr.eidlink.com";
                int posrt = isRelease ? 52302 : 26814;
                // The reader receives this handler, which is how its progress messages reach
                // processMessage.
                eidLinkSE = EidLinkSEFactory.getEidLinkSE(this.handler, this.context, orgId, ip, 9989, 1, posrt);
                if (eidLinkSE != null) {
                    Log.w("EidIdCardRecognitionPre", "eidLinkSE not null! init success");
                } else {
                    Log.w("EidIdCardRecognitionPre", "eidLinkSE is null! init fail");
                }
            } catch (Exception e) {
                // On an exception eidLinkSE stays null, so onResume never enables reading.
                Log.e("TAG", " Error  Message   " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onResume() {
            // Reading is enabled only when the adapter exists, is on and the reader was created; a
            // missing adapter does nothing here.
            try {
                Log.e("TAG", "onResume   nfcAdapter    " + nfcAdapter);
                if (nfcAdapter != null) {
                    if (nfcAdapter.isEnabled()) {
                        if (eidLinkSE != null) {
                            enableReadMode();
                        }
                    } else {
                        context.getString(R.string.title_nfc_is_closed);
                        view.showNfcClosed();
                    }
                }
            } catch (Exception e) {
                // Any exception is only printed, so a failed resume leaves the screen without
                // reading.
                e.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            if (nfcAdapter != null) {
                // Disabling is skipped once the activity is destroyed; both calls cast context, so
                // it must be an Activity.
                if (nfcAdapter != null && !((Activity) context).isDestroyed()) {
                    nfcAdapter.disableReaderMode((Activity) context);
                    nfcAdapter.disableForegroundDispatch((Activity) context);
                }
                LogUtil.d("EidIdCardRecognitionPre", "disableReaderMode");
                EidEventReporter.reportEvent(eventPrefix() + "502", "disable read mode");
            }
            // Clearing the flag makes a timeout message still queued from enableReadMode arrive as
            // a no-op instead of showing a failure.
            requestingCid = false;
        }

        @Override
        public void enableReadMode() {
            // Foreground dispatch and reader mode are both enabled; tags from reader mode go
            // straight to the reader callback below.
            nfcAdapter.enableForegroundDispatch((Activity) context, pendingIntent, foregroundFilters, techLists);
            Bundle options = new Bundle();
            // Presence check delay in milliseconds
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
            // Reader mode needs an Activity context and a created reader.
            if (context instanceof Activity && eidLinkSE != null) {
                // Enable ReaderMode for all types of card
                if (nfcAdapter != null) {
                    nfcAdapter.enableReaderMode((Activity) context,
                            new NfcAdapter.ReaderCallback() {
                                @Override
                                public void onTagDiscovered(Tag tag) {
                                    // Reads the field at the moment a tag arrives rather than the
                                    // value present when the callback was registered.
                                    EidLinkSE eidLinkSE = IdCardRecognitionPresenterImpl.this.eidLinkSE;
                                    eidLinkSE.readCard(tag);
                                }
                            }, readerFlags, options);
                }
            }

            LogUtil.d("EidIdCardRecognitionPre", "enableReaderMode");

            // Example: on resume at 0 ms message 1 sets requestingCid; if no success or failure
            // arrives by 10000 ms, message 10 finds the flag still set and shows a read failure.
            if (!requestingCid && !cardRead) {
                if (handler == null) {
                    return;
                }
                // Clears any earlier timeout and any delayed query result (message 11) before
                // starting a fresh timer.
                handler.removeCallbacksAndMessages(null);
                // 1: CID request begins, 10: CID request times out
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(10, cidTimeout);
            }
            EidEventReporter.reportEvent("Wallet_001004 002 501", "enable read mode");
        }

        /**
         * Maps the server's hasEid value to a view call; a null result is ignored and the view
         * gets no callback.
         */
        private void handleQueryResult(QueryEidRspVO result) {
            if (result == null) {
                return;
            }
            LogUtil.w("EidIdCardRecognitionPre", "checkEidListener---onSuccess:" + result.toString());
            Integer hasEid = result.getHasEid();
            EidEventReporter.reportEvent(eventPrefix() + "301", "end---hasEid =" + hasEid);
            // A null hasEid from the server is mapped to -1 so that it reaches
            // the default branch. Values 1 and 3 carry eID info to parse, 0 and 2 mean none is
            // open, and anything else is treated as a failed read.
            switch (hasEid == null ? -1 : hasEid) {
                case 0:
                    view.showEidNotOpened();
                    break;
                case 1:
                    handleEidInfo(result);
                    break;
                case 2:
                    view.showEidNotOpened();
                    break;
                case 3:
                    handleEidInfo(result);
                    break;
                default:
                    view.showCardReadFailed();
                    break;
            }
        }

        /**
         * Picks one eID entry from the JSON array in eidInfo and decides from its D3 which screen
         * to show.
         */
        private void handleEidInfo(QueryEidRspVO result) {
            // Reset first so a record from an earlier query can never be revoked after a later
            // one.
            revokeAvailable = false;
            revokeCode = null;
            revokeCplc = null;
            revokeD5 = null;

            String eidInfo = result.getEidInfo();
            JSONObject jsonObject = null;
            // Only reached for hasEid 1 or 3, so getHasEid is not null; for 3 at most the first
            // two entries are checked and the one with D5 "1" wins, the second if both match.
            if (3 == result.getHasEid().intValue()) {
                try {
                    JSONArray jsonArray = new JSONArray(eidInfo);
                    JSONObject firstEntry = null, secondEntry = null;
                    switch (jsonArray.length()) {
                        case 0:
                            break;
                        case 1:
                            firstEntry = jsonArray.getJSONObject(0);
                            break;
                        default:
                            firstEntry = jsonArray.getJSONObject(0);
                            secondEntry = jsonArray.getJSONObject(1);
                    }
                    if (null != firstEntry) {
                        if (TextUtils.equals(firstEntry.optString("D5"), "1")) {
                            jsonObject = firstEntry;
                        }
                    }
                    if (null != secondEntry) {
                        if (TextUtils.equals(secondEntry.optString("D5"), "1")) {
                            jsonObject = secondEntry;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(eidInfo);
                    // For hasEid 1 the first entry is used; an empty array or bad JSON leaves
                    // jsonObject null.
                    jsonObject = jsonArray.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Any parse failure or no entry with D5 "1" ends here as a failed read.
            if (null == jsonObject) {
                view.showCardReadFailed();
                return;
            }

            String d3 = jsonObject.optString("D3");
            String d5 = jsonObject.optString("D5");
            int nearMeCode;
            // The code compared with D3 is 31 in debug or test environments and 34 otherwise,
            // matched as text.
            if (EnvConfig.isDebugEnv() || EnvConfig.isTestEnv()) {
                nearMeCode = 31;
            } else {
                nearMeCode = 34;
            }
            LogUtil.d("EidIdCardRecognitionPre", "nearMeCode:" + nearMeCode);
            if (TextUtils.equals(d3, String.valueOf(nearMeCode))) {
                // D4 is kept for startFaceRecognition; an empty D4 ends with a CPLC_NOT_EXIST
                // error.
                openedEidCplc = jsonObject.optString("D4");
                if (!TextUtils.isEmpty(openedEidCplc)) {
                    view.showEidOpenable();
                } else {
                    view.showErrorWithCode(ErrorCode.CPLC_NOT_EXIST.getCode(), context.getString(R.string.msg_cplc_no_exist));
                }
            } else if (TextUtils.equals(d3, "10")) {
                String cplc = jsonObject.optString("D4");
                String cplcLast4;
                // Only the last four characters are shown, e.g. D4 "ABCDEF123456" gives "3456"; an
                // empty value or one of four or fewer characters gives "xxxx".
                if (TextUtils.isEmpty(cplc) || cplc.length() <= 4) {
                    cplcLast4 = "xxxx";
                } else {
                    cplcLast4 = cplc.substring(cplc.length() - 4, cplc.length());
                }
                // Records this entry so revokeOtherPlatform can send it later.
                revokeAvailable = true;
                revokeCode = d3;
                revokeCplc = cplc;
                revokeD5 = d5;
                String msg = context.getResources().getString(R.string.title_had_open_eid_in_icbc, cplcLast4);
                view.showHadOpenedEid(msg);
            } else {
                // Any other D3 is shown as another organisation's eID, using the server's org name
                // or a fallback string when empty.
                String orgName = TextUtils.isEmpty(result.getOrgName()) ? context.getString(R.string.title_ohter) : result.getOrgName();
                view.showOtherOrgHadEid(orgName);
            }
        }

        @Override
        public void revokeOtherPlatform() {
            EidEventReporter.reportEvent(eventPrefix() + "302", "start---revoke");
            if (!revokeAvailable || TextUtils.isEmpty(revokeCode) || TextUtils.isEmpty(revokeCplc) || TextUtils.isEmpty(revokeD5)) {
                LogUtil.d("---not revokeOtherPlatform");
                EidEventReporter.reportEvent(eventPrefix() + "302", "---not revoke");
                return;
            }

            eidService.updateRecord(revokeCode, revokeCplc, revokeD5, new UiTransactionListener() {
                @Override
                public void onTransactionSuccessUI(int requestCode, int resultCode, Object param, Object resultObject) {
                    super.onTransactionSuccessUI(requestCode, resultCode, param, resultObject);
                    LogUtil.w("EidIdCardRecognitionPre", "revokeOther---onTransactionSuccessUI:" + resultObject);
                    EidEventReporter.reportEvent(eventPrefix() + "302", "end---revoke suc");
                }

                @Override
                public void onTransactionFailedUI(int requestCode, int resultCode, Object param, Object resultObject) {
                    super.onTransactionFailedUI(requestCode, resultCode, param, resultObject);
                    LogUtil.w("EidIdCardRecognitionPre", "revokeOther---onTransactionFailedUI:" + resultObject);
                    EidEventReporter.reportEvent(eventPrefix() + "302", "end---revoke fail");
                }
            });
        }

        /**
         * Holds the presenter weakly so queued messages do not keep it alive; messages arriving
         * after it is collected are dropped.
         */
        static final class MessageHandler extends Handler {
            private WeakReference<IdCardRecognitionPresenterImpl> presenter;

            public MessageHandler(IdCardRecognitionPresenterImpl presenter, Looper looper) {
                super(looper);
                this.presenter = new WeakReference<>(presenter);
            }

            @Override
            public void handleMessage(Message msg) {
                IdCardRecognitionPresenterImpl presenter = this.presenter.get();
                if (null != presenter) {
                    presenter.processMessage(msg);
                }
                super.handleMessage(msg);
            }
        }

        /**
         * Messages 1, 10 and 11 come from this class; the other codes reach it through the handler
         * given to the EidLinkSE reader in start.
         */
        public final void processMessage(Message msg) {
            switch (msg.what) {
                // CID request begins
                case 1:
                    LogUtil.w("EidIdCardRecognitionPre", "MSG_REQ_CID_BEGIN:req CID...");
                    requestingCid = true;
                    break;
                // CID request ends or times out
                case 10:
                    LogUtil.w("EidIdCardRecognitionPre", "MSG_REQ_CID_END:req CID...");
                    // A success or failure that arrived first has already cleared the flag, so the
                    // timeout then does nothing.
                    if (requestingCid) {
                        view.showCardReadFailed();
                    }
                    requestingCid = false;
                    break;
                // reqID submission begins
                case 2:
                    LogUtil.w("EidIdCardRecognitionPre", "MSG_SUBMIT_REQID_BEGIN");
                    break;
                // reqID submission ends
                case 20:
                    // msg.obj is expected to be a ResultParams whose more field is JSON when isOK
                    // is true.
                    ResultParams resultParams = (ResultParams) msg.obj;
                    if (resultParams.isOK) {
                        JSONObject json;
                        try {
                            json = new JSONObject(resultParams.more);
                            LogUtil.d("EidIdCardRecognitionPre", "bizId = " + json.getString("biz_id"));
                            LogUtil.d("EidIdCardRecognitionPre", "reqTime = " + json.getString("req_time"));
                            LogUtil.d("EidIdCardRecognitionPre", "respTime = " + json.getString("resp_time"));

                            if (ResultParams.isSuccess(json.getString("result"))) {
                                // The picture field is Base64-decoded and passed to
                                // IdcReaderHelper; a non-empty returned string is loaded as a
                                // bitmap.
                                byte[] decodeInfo = Base64Util.decode(json.getString("picture"));
                                IdcReaderHelper idcReaderHelper = new IdcReaderHelper();
                                String initAndCapturePhoto = idcReaderHelper.initAndCapturePhoto(decodeInfo);
                                if (!TextUtils.isEmpty(initAndCapturePhoto)) {
                                    BitmapLoader bitmapLoader = new BitmapLoader();
                                    bitmapLoader.loadBitmap(initAndCapturePhoto);
                                }
                                LogUtil.d("EidIdCardRecognitionPre", "MSG_SUBMIT_REQID_END---user_info = " + json.getString("user_info"));
                                String dn = json.getString("dn");
                            } else {
                                LogUtil.d("EidIdCardRecognitionPre", "MSG_SUBMIT_REQID_END---resultDetails = " + json.getString("result_details"));
                                // This return and the one below skip the closing event report at
                                // the end of the method.
                                return;
                            }
                        } catch (JSONException e) {
                            LogUtil.d("EidIdCardRecognitionPre", e.toString());
                        }
                    } else {
                        LogUtil.w("EidIdCardRecognitionPre", "MSG_SUBMIT_REQID_END:msg--->" + resultParams.more);
                        return;
                    }
                    break;
                // card reading started
                case 10000001:
                    LogUtil.w("EidIdCardRecognitionPre", "READ_CARD_START:reading card");
                    cardRead = false;
                    break;
                // card read successfully
                case 30000003:
                    EidEventReporter.reportEvent(eventPrefix() + "301", "process---READ_CARD_SUCCESS");
                    LogUtil.w("EidIdCardRecognitionPre", "READ_CARD_SUCCESS");
                    requestingCid = false;
                    // cardRead is set before the empty check, so even an empty value stops
                    // enableReadMode from restarting the timeout.
                    cardRead = true;
                    String salt = (String) msg.obj;
                    // An empty value stores no id and gives the view no callback.
                    if (TextUtils.isEmpty(salt)) {
                        LogUtil.w("EidIdCardRecognitionPre", "READ_CARD_SUCCESS:get REQID\uff0cserver return empty");
                        return;
                    }
                    LogUtil.w("EidIdCardRecognitionPre", "READ_CARD_SUCCESS:salt--->" + salt);
                    // Stored for checkIdCardStatus and startFaceRecognition.
                    id = salt;
                    view.onCardReadSuccess();
                    EidEventReporter.reportEvent(eventPrefix() + "301", "end---READ_CARD_SUCCESS");
                    break;
                // card read failed
                case 90000009:
                    EidEventReporter.reportEvent(eventPrefix() + "301", "process---READ_CARD_FAILED");
                    LogUtil.w("EidIdCardRecognitionPre", "READ_CARD_FAILED---read card fail:   " + msg.arg1);
                    // Clearing both flags lets the next enableReadMode, such as on resume, start a
                    // new timeout.
                    cardRead = false;
                    requestingCid = false;
                    view.showCardReadFailed();
                    EidEventReporter.reportEvent(eventPrefix() + "301", "end---READ_CARD_FAILED");
                    break;
                // card read delay
                case 40000004:
                    LogUtil.w("EidIdCardRecognitionPre", "READ_CARD_DELAY:ss--->" + msg.arg1);
                    break;
                // delayed query result
                case 11:
                    // Result held back by checkListener until the minimum time had passed.
                    handleQueryResult((QueryEidRspVO) msg.obj);
                    break;
                default:
                    LogUtil.d("EidIdCardRecognitionPre", "processMsg --default:" + msg.what);
                    break;
            }
            EidEventReporter.reportEvent(eventPrefix() + "301", "end---msg what =" + msg.what);
        }


        @Override
        public void checkIdCardStatus() {
            LogUtil.d("EidIdCardRecognitionPre", "checkIdCardStatus:userId--->" + id);
            // Taken before the request so checkListener can measure how long the server took.
            startTime = System.currentTimeMillis();
            // Sends the id from the last successful read; it is still null if no read has
            // succeeded.
            eidService.unlockApplet(id, checkListener);
            EidStatistics.getInstance().recordEvent("9115");
            EidEventReporter.reportEvent(eventPrefix() + "301", "start---recognize suc begin check");
        }

        @Override
        public void startFaceRecognition(Context context) {
            // openedEidCplc is empty unless handleEidInfo matched the environment's code.
            Bundle bundle = new Bundle();
            bundle.putString("userId", id);
            bundle.putString("opened_eid_cplc", openedEidCplc);
            // 20004 is the request code the caller gets back with the result.
            Router.navigate(context, "/eid/facerecognition",
                    bundle,
                    20004,
                    0,
                    ModalEnterAnimationBean.getInstance());

            EidEventReporter.reportEvent(eventPrefix() + "503", "---go face recoginize");
        }

        /**
         * Receives the answer of checkIdCardStatus on the UI thread.
         */
        private UiTransactionListener checkListener = new UiTransactionListener() {
            @Override
            public void onTransactionFailedUI(int requestCode, int resultCode, Object param, Object resultObject) {
                // A failure without a message gives the view no callback.
                if(resultObject == null){
                    return;
                }
                String msg = (String) resultObject;
                LogUtil.d("EidIdCardRecognitionPre", "checkEidListener---onError:" + "code--->" + param + "---msg--->" + msg);
                // A matching ErrorCode supplies the shown message; otherwise the server's text is
                // shown, with param as the code.
                ErrorCode errorCode = ErrorCode.ROG_ID_NULL.get(msg);
                view.showErrorWithCode(String.valueOf(param), errorCode != null ? errorCode.getMsg() : msg);
            }

            @Override
            public void onTransactionSuccessUI(int requestCode, int resultCode, Object param, Object resultObject) {
                QueryEidRspVO result = (QueryEidRspVO) resultObject;
                super.onTransactionSuccessUI(requestCode, resultCode, param, result);
                // Example: an answer after 1200 ms is posted as message 11 with a 1800 ms delay,
                // so it appears 3000 ms after the query; one after 4000 ms is handled at once.
                long time = System.currentTimeMillis() - startTime;
                LogUtil.d("EidIdCardRecognitionPre", "spendTime:" + time);
                if (time >= spendTimeThreshold) {
                    handleQueryResult(result);
                    EidEventReporter.reportEvent(eventPrefix() + "301", "end---spendTime =" + time);
                } else {
                    // After release the handler is null, so a fast answer is dropped.
                    if (handler != null) {
                        Message obtain = handler.obtainMessage();
                        obtain.obj = result;
                        obtain.what = 11;
                        handler.sendMessageDelayed(obtain, spendTimeThreshold - time);
                    }
                }
            }
        };

        @Override
        public void release() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (this.eidLinkSE != null) {
                this.eidLinkSE.release();
                this.eidLinkSE = null;
            }
        }

        /**
         * Shared prefix of the reported event ids, e.g. "301" becomes "Wallet_001004 002 301".
         */
        protected static String eventPrefix() {
            return "Wallet_001004 002 ";
        }
    }
}
