/*
 * A test screen for door-card flows. Most handlers first request the CPLC string from
 * NfcSettingHelper.fetchCplc and do their real work inside that callback. There they build
 * requests from the cplc and fixed app codes and send them through AppletDeleter, DoorCardService
 * or EntranceCardManager. Results appear as short toasts or as warnings under the log tag
 * Wallet_001_test. The three share-request handlers run themselves again whenever their listener
 * reports a true auth result. The appletDeleter field is the only state kept between taps.
 */
package com.nearme.wallet.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.req.CardReq;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.nfc.domain.door.req.GetShareCodeReq;
import com.nearme.nfc.domain.door.rsp.AvailableDoorCardRsp;
import com.nearme.nfc.domain.door.rsp.ShareCardInfoRsp;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.nfc.domain.door.rsp.GetShareListRsp;
import com.nearme.nfc.domain.door.rsp.ListAvailableDoorCardRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.card.DoorCardService;
import com.nearme.wallet.entrance.card.EntranceCardManager;
import com.nearme.wallet.utils.Navigator;

import java.util.List;

public class EntranceModuleTestActivity extends BaseActivity {
    /**
     * Holds the most recent AppletDeleter built inside a cplc callback; each backup or recover tap
     * replaces it with a new instance.
     */
    AppletDeleter appletDeleter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_module_test);
    }

    public void testWeb(View view) {
        // Navigates without a bundle, so the target screen gets no extra arguments from here.
        Navigator.navigate(this, "/nfc/cardshow/phoneCodeVerify");
    }

    public void EntranceTest(View view) {
    }

    public void gotoH5EntranceCardTheme(View view) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
            }
        });
    }

    public void gotoClientEntranceCardTheme(View view) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
            }
        });
    }

    public void entranceCardBackUp(View view) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
                // The cplc exists only inside this callback, so the deleter is built here.
                // executeAction then runs the "backup" action for a fixed app code, with an empty
                // second argument and null as its last argument.
                appletDeleter = new AppletDeleter(EntranceModuleTestActivity.this, cplc);
                appletDeleter.executeAction("whitedoor1", "", "backup", new AppletDeleter.CardApiCallback() {
                    @Override
                    public void onAuthing() {

                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        // Failure and success both show only the message text as a short toast,
                        // built from the application context obtained through AppUtil.
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onAuthResult(boolean result) {

                    }
                }, null);
            }
        });
    }

    public void entranceCardRecover(View view) {
        // Recovery runs in two stages. It first fetches the available cards for a fixed code, then
        // fetches the cplc and runs "shiftin" for the first card's app code.
        EntranceCardManager entranceCardManager = new EntranceCardManager(this);
        entranceCardManager.fetchAvailableCards("oppodoor", new AuthTransactionListener<ListAvailableDoorCardRsp>() {
            @Override
            public void onSuccess(int responseTag, ListAvailableDoorCardRsp data) {

                // Nothing happens when data is null, when the list is null or empty, or when its
                // first entry is null; if there are several cards, only the first is used.
                if (data != null ) {
                    List<AvailableDoorCardRsp> cardList = data.getAvailableCardList();
                    if (cardList != null && cardList.size() > 0 && cardList.get(0) != null) {
                        String appCode = cardList.get(0).getAppCode();
                        // appCode and aid are effectively final locals, which Java requires for
                        // them to be read inside the anonymous callback below.
                        String aid = cardList.get(0).getAid();
                        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
                            @Override
                            public void onResult(String cplc) {
                                appletDeleter = new AppletDeleter(EntranceModuleTestActivity.this, cplc);
                                // Unlike the backup handler, the app code comes from the fetched
                                // card, and the second argument is a fixed value rather than
                                // empty.
                                appletDeleter.executeAction(appCode, "729795287611494400", "shiftin", new AppletDeleter.CardApiCallback() {
                                    @Override
                                    public void onAuthing() {

                                    }

                                    @Override
                                    public void onFailure(String errorCode, String msg) {
                                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onSuccess(String msg) {
                                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onAuthResult(boolean result) {

                                    }
                                }, null);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int responseTag, String error) {

            }

            @Override
            public void onAuthResult(boolean status) {

            }

            @Override
            public void onFailureUI(boolean isDefaultEleDialog, int responseTag, Object data, String error) {

            }

            @Override
            public void onFailureDispatch(int responseTag, Object response) {

            }

        });
    }

    public void carBrand(View view) {
        Router.route(this,"/entrance/carBrandList");
    }

    public void backupDoorCard(View view) {

        // Unlike entranceCardBackUp, this path goes through DoorCardService.startShareBackup with
        // the cplc and a fixed "123" argument, and reports only to the log.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
                LogUtil.w("Wallet_001_test", "backupDoorCard start");
                DoorCardService cardService = new DoorCardService();
                cardService.startShareBackup(EntranceModuleTestActivity.this, cplc, "123", new AppletDeleter.CardApiCallback() {
                    @Override
                    public void onAuthing() {

                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        // The labels end1 and end2 mark success and failure in the log, and the
                        // failure line also carries the error code and message.
                        LogUtil.w("Wallet_001_test", "backupDoorCard end2,code=" + errorCode + ",msg=" + msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        LogUtil.w("Wallet_001_test", "backupDoorCard end1");
                    }

                    @Override
                    public void onAuthResult(boolean result) {

                    }
                });
            }
        });
    }

    /**
     * The view is final so the auth callback can pass it back into this method when it starts
     * another attempt.
     */
    public void getShareCode(final View view) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
                // The request has two layers: a CardReq carrying the app code door1, wrapped in a
                // GetShareCodeReq along with the cplc.
                CardReq cardReq = new CardReq();
                cardReq.setAppCode("door1");
                GetShareCodeReq req = new GetShareCodeReq();
                req.setCplc(cplc);
                req.setCardReq(cardReq);

                // Each listener callback logs a distinct label: end1 for success, end2 for
                // dispatch failure, end3 for plain failure and end4 for UI failure. This shows
                // from the log alone which path fired.
                LogUtil.w("Wallet_001_test", "getShareCode start");
                AuthTransactionListener<GetShareCodeRsp> transactionListener =
                        new AuthTransactionListener<GetShareCodeRsp>() {

                    @Override
                    public void onSuccess(int responseTag, GetShareCodeRsp data) {
                        // The response object is serialised to JSON through JsonUtils so its full
                        // content appears in the log line.
                        LogUtil.w("Wallet_001_test", "getShareCode end1," + JsonUtils.getInstance().toJson(data));
                    }

                    @Override
                    public void onFailure(int responseTag, String error) {
                        LogUtil.w("Wallet_001_test", "getShareCode end3,code=" + responseTag + ",msg=" + error);
                    }

                    @Override
                    public void onFailureDispatch(int responseTag, Object response) {
                        LogUtil.w("Wallet_001_test", "getShareCode end2,code=" + responseTag + ",msg=" + response);
                    }

                    @Override
                    public void onAuthResult(boolean status) {
                        // A true auth result restarts the whole method from fetchCplc, building a
                        // fresh cplc and request; a false result ends the flow. No attempt limit
                        // appears here, so each true result starts one more full round.
                        if (status) getShareCode(view);
                    }

                    @Override
                    public void onFailureUI(boolean isDefaultEleDialog, int responseTag, Object data, String error) {
                        LogUtil.w("Wallet_001_test", "getShareCode end4,code=" + responseTag + ",msg=" + data);
                    }
                };
                DoorCardService cardService = new DoorCardService();
                // A new DoorCardService is created per tap, so no service state carries over
                // between attempts.
                cardService.requestShareCode(req, transactionListener);
            }
        });
    }

    public void getShareCardInfo(final View view) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
                // The request carries the cplc and the fixed voucher "test", and has no app code.
                GetShareCardInfoReq req = new GetShareCardInfoReq();
                req.setCplc(cplc);
                req.setVoucher("test");

                LogUtil.w("Wallet_001_test", "getShareCardInfo start");
                AuthTransactionListener<ShareCardInfoRsp> transactionListener =
                        new AuthTransactionListener<ShareCardInfoRsp>() {

                    @Override
                    public void onSuccess(int responseTag, ShareCardInfoRsp data) {
                        // Unlike the share-code and share-list handlers, success logs only its
                        // label and not the response body.
                        LogUtil.w("Wallet_001_test", "getShareCardInfo end1");
                    }

                    @Override
                    public void onFailure(int responseTag, String error) {
                        LogUtil.w("Wallet_001_test", "getShareCardInfo end3,code=" + responseTag + ",msg=" + error);
                    }

                    @Override
                    public void onFailureDispatch(int responseTag, Object response) {
                        LogUtil.w("Wallet_001_test", "getShareCardInfo end2,code=" + responseTag + ",msg=" + response);
                    }

                    @Override
                    public void onAuthResult(boolean status) {
                        // Same retry rule as getShareCode: a true auth result reruns this method
                        // from the cplc fetch onward.
                        if (status) getShareCardInfo(view);
                    }

                    @Override
                    public void onFailureUI(boolean isDefaultEleDialog, int responseTag, Object data, String error) {
                        LogUtil.w("Wallet_001_test", "getShareCardInfo end4,code=" + responseTag + ",msg=" + data);
                    }
                };

                DoorCardService cardService = new DoorCardService();
                cardService.requestShareCardInfo(req, transactionListener);
            }
        });
    }

    public void getShareList(final View view) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
                // A CheckConditionReq is used here as the share-list request, filled with the cplc
                // and a fixed app code.
                CheckConditionReq req = new CheckConditionReq();
                req.setCplc(cplc);
                req.setAppCode("oppodoor1");

                LogUtil.w("Wallet_001_test", "getShareList start");
                AuthTransactionListener<GetShareListRsp> transactionListener =
                        new AuthTransactionListener<GetShareListRsp>() {

                    @Override
                    public void onSuccess(int responseTag, GetShareListRsp data) {
                        // The whole share list is logged as JSON on success.
                        LogUtil.w("Wallet_001_test", "getShareList end1," + JsonUtils.getInstance().toJson(data));
                    }

                    @Override
                    public void onFailure(int responseTag, String error) {
                        LogUtil.w("Wallet_001_test", "getShareList end3,code=" + responseTag + ",msg=" + error);
                    }

                    @Override
                    public void onFailureDispatch(int responseTag, Object response) {
                        LogUtil.w("Wallet_001_test", "getShareList end2,code=" + responseTag + ",msg=" + response);
                    }

                    @Override
                    public void onAuthResult(boolean status) {
                        // Same retry rule as the other share handlers: a true auth result reruns
                        // this method from the cplc fetch onward.
                        if (status) getShareList(view);
                    }

                    @Override
                    public void onFailureUI(boolean isDefaultEleDialog, int responseTag, Object data, String error) {
                        LogUtil.w("Wallet_001_test", "getShareList end4,code=" + responseTag + ",msg=" + data);
                    }
                };

                DoorCardService cardService = new DoorCardService();
                cardService.requestShareList(req, transactionListener);
            }
        });
    }

    public void forwardWx(View view) {
        // Unlike the share handlers, this one needs no cplc and passes this activity straight to
        // the service.
        DoorCardService cardService = new DoorCardService();
        cardService.openWeChat(this);
    }

    public void goEntranceActivity(View view) {
    }



}
