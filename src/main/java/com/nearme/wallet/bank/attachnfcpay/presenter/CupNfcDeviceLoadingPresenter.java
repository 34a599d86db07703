/*
 * Adds a bank card to the device through the UnionPay TSM service once the base presenter has the
 * CUP tools ready. openNextPage queries exception cards, and WipeOutQueryListener or a
 * CardStatusEvent then leads either to the wipe-out prompt, whose retry wipes and waits for a
 * status result, or to checkCardBin. checkCardBin may check the BIN, prepareApplyCard encrypts
 * card data and enrolls through CardedEnrollTask, and requestSoftStoreAuth fetches the DOWNLOAD
 * command that executeCommand runs. TextPair status events close each phase, with operationType
 * telling wipe-out from download, and the shared timer animates progress until a handler or
 * onDestroy cancels it.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.attachnfcpay.FetchCommandTask;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.BankLogoPlaceholder;
import com.nearme.wallet.bank.event.PairHolder;
import com.nearme.wallet.bank.net.CUPCheckCardBinReq;
import com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.req.ChipheredCardInfo;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.ITsmProgressCallback;
import com.unionpay.tsmservice.request.CheckUserPhoneNumberRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;
import com.unionpay.tsmservice.request.GetSeIdRequestParams;
import com.unionpay.tsmservice.result.CheckPhoneNumberResult;
import com.unionpay.tsmservice.result.EncryptDataResult;
import com.unionpay.tsmservice.result.GetSeIdResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CupNfcDeviceLoadingPresenter extends CupToolsLoadingBasePresenter {

    /**
     * PIN from the intent extra "psw"; during enrollment it is copied into cardInfo for card types
     * "1" and "3".
     */
    private String pin = "";
    //设备位置信息：纬度/经度
    volatile String location = "";
    private String seId;
    private CardBinCheckListener cardBinCheckListener;
    CardEnrollListener cardEnrollListener;
    /**
     * Latest DOWNLOAD-command fetch task, replaced on every requestSoftStoreAuth call.
     */
    private FetchCommandTask commandTask;
    /**
     * Tells receiveDeviceStatusChange which phase a TextPair status result belongs to: "WIPE_OUT"
     * is the default and is set again by the wipe_out_again retry, while "DOWNLOAD" is set once
     * the TSM has executed the download command.
     */
    private String operationType = "WIPE_OUT";


    private FetchCommandTask.FetchCommandListener fetchCommandListener;
    /**
     * Set when the download status succeeds while the app is in the background; onNoData then
     * finishes the card write one second later and clears it.
     */
    private boolean pendingStatusRefresh = false;

    /**
     * Receives the TSM's write progress while executeCommand's command runs and repaints the
     * loading view with it, hiding the retry button each time.
     */
    private ITsmProgressCallback progressCallback = new ITsmProgressCallback.Stub() {
        @Override
        public void onProgress(int progress) throws RemoteException {
            if (view == null) {
                LogUtil.w("onProgress  view is null");
                return;
            }
            LogUtil.w("CupNfcDeviceLoadingImpl", "ITsmProgressCallback write card：" + progress);
            // 写卡进度映射到 50~100
            int displayProgress = progress / 2 + 50;
            view.showMessage(view.getContext().getString(R.string.adding_bank_card), displayProgress);
            view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
            view.setRetryButtonVisibility(View.INVISIBLE);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Card and account details from the launching intent; most steps read it, and the enroll step
     * stores the returned virtualCardRefId back into it for the command fetch.
     */
    ExtraBankCardVerifyReqVo bankCardVerifyReq;
    /**
     * Holds whichever progress timer was started last, wipe-out or write; status handlers,
     * finishCardWrite and onDestroy stop it through this field, and starting a new phase replaces
     * the reference.
     */
    private Timer timer;
    /**
     * Encrypted card data built in the TSM encrypt callbacks and handed to CardedEnrollTask.
     */
    private ChipheredCardInfo cardInfo;

    public CupNfcDeviceLoadingPresenter(CupLoadingContract.CupLoadingView view) {
        super(view);
    }

    /**
     * Reads the card request and PIN from the intent, registers for EventBus events and starts a
     * location fetch whose result LocationFetchListener stores in location. The isRegistered check
     * keeps a repeated call from registering twice, which EventBus rejects with an exception.
     * Without a view it returns before requesting location, so location stays empty.
     */
    @Override
    public void parseIntent(Intent intent) {
        bankCardVerifyReq = intent.getParcelableExtra("bankCardVerifyReq");
        pin = intent.getStringExtra("psw");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (view != null) {
            KeyGuardHelper.addShowWhenLockedFlag((Activity) view.getContext());
        } else {
            LogUtil.w("getLocation  view is null");
            return;
        }

        LocationHelper locationHelper = new LocationHelper();
        // The callback is attached before the request is made; LocationFetchListener stops the
        // helper after handling a result.
        LocationFetchListener fetchListener = new LocationFetchListener(this, locationHelper);
        locationHelper.callback = fetchListener;
        locationHelper.requestLocationWithCache(view.getContext());
    }

    /**
     * Runs once the CUP tools are downloaded and initialised: asks BankCardOperator for exception
     * cards and lets WipeOutQueryListener choose between the wipe-out prompt and querying other
     * users' cards. Weak references keep the query from holding the activity or the listener
     * alive.
     */
    @Override
    public void openNextPage() {
        LogUtil.w("CupNfcDeviceLoadingImpl", "download and init cup tools success.");
        if (view == null) {
            return;
        }
        BankCardOperator.getInstance().queryExceptionCards(new WeakReference<Context>(view.getContext()), new WeakReference<UiTransactionListener>(wipeOutQueryListener));
    }

    /**
     * Re-runs the step named by retryAction, which the failing step stored. Each branch clears
     * retryAction first so a later tap does not repeat it, resets the progress view and hides the
     * retry button; finishView and the retry statistic run after the chain whether or not a branch
     * matched.
     */
    @Override
    public void onRetry() {
        if (view == null) {
            return;
        }
        super.onRetry();/*call super method to handle the situation*/
        // Download and install failures both restart downloadCupTools from 0%.
        if ("download_try_again".equals(retryAction)) {
            setRetryAction("");
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 0);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            downloadCupTools();
        } else if ("install_try_again".equals(retryAction)) {
            setRetryAction("");
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 0);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            downloadCupTools();
        } else if ("check_nfc_try_again".equals(retryAction)) {
            setRetryAction("");
            view.showMessage(view.getContext().getString(R.string.adding_bank_card), 40);
            view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
            view.setRetryButtonVisibility(View.INVISIBLE);
            NfcSettingHelper.switchNfcToEseChannel(view.getContext());
            NfcSettingHelper.changeDefaultPaymentApp(view.getContext());
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(view.getContext(), true)) {
                        ToastUtils.showToast(view.getContext(), R.string.nfc_card_support_change_default_fail_retry);
                        NfcSettingHelper.openNfcSettings(view.getContext());
                        showOpenNfcError();
                    } else {
                        if (NfcSettingHelper.isEseModeActive(view.getContext()) && NfcSettingHelper.isDefaultPaymentApp(view.getContext())) {
                            checkNfc();
                        } else {
                            ToastUtils.showToast(view.getContext(), R.string.nfc_card_support_change_default_fail_retry);
                            NfcSettingHelper.openNfcPaymentSettings(view.getContext());
                            showOpenNfcError();
                        }
                    }
                }
            }, 2000);
        } else if ("write_try_again".equals(retryAction)) {
            setRetryAction("");
            view.showMessage(view.getContext().getString(R.string.adding_bank_card), 40);
            view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
            view.setRetryButtonVisibility(View.INVISIBLE);
            checkNfc();
        } else if ("wipe_out_again".equals(retryAction)) {
            setRetryAction("");
            view.showMessage(view.getContext().getString(R.string.adding_bank_card), 40);
            view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
            view.setRetryButtonVisibility(View.INVISIBLE);
            operationType = "WIPE_OUT";
            // The CPLC is read asynchronously and wipeCard runs inside its callback, while the
            // progress timer below starts at once; the view's context must be a BankBaseActivity
            // for the cast.
            new GetCplcTask() {
                @Override
                public void onCplcResult(String cplc) {
                    BankCardOperator.getInstance().wipeCard(new WeakReference<BankBaseActivity>((BankBaseActivity) view.getContext()), cplc);
                }
            }.start();
            timer = new Timer();
            timer.schedule(new WipeOutProgressTask(view), 0, 2000);
        } else if ("check_soft_store_again".equals(retryAction)) {
            setRetryAction("");
            view.showMessage(view.getContext().getString(R.string.downloading_cup_tools), 40);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            checkCupToolsInstalled();
        }
        view.finishView();
        BankStatisticManager.getInstance().onStateViewClick("902000", "10005", "view2", "重试");
    }

    @Override
    public void onBackClick() {
        BankStatisticManager.getInstance().onStateViewClick("902000", "10005", "view1", "返回");
    }

    @Override
    public String getTitle() {
        return view.getContext().getString(R.string.binding_cup_pay);
    }

    /**
     * Kept as a field so a strong reference outlives the WeakReference handed to
     * queryExceptionCards in openNextPage.
     */
    private UiTransactionListener<Boolean> wipeOutQueryListener = new WipeOutQueryListener(this);


    /**
     * Only a type "3" card that is not already DOWNLOADING needs a BIN check: the plain card
     * number is encrypted by the TSM, the CPLC is read, and a CUPCheckCardBinReq with channel "00"
     * is sent, after which CardBinCheckListener continues with prepareApplyCard on success. Every
     * other card goes straight to prepareApplyCard. An encrypt error, a null result or a thrown
     * call shows the write-card error.
     */
    private void checkCardBin() {
        if (view == null) {
            return;
        }
        if ("3".equalsIgnoreCase(bankCardVerifyReq.getBankCardType())
            //不是下载态
            && !"DOWNLOADING".equalsIgnoreCase(bankCardVerifyReq.getCardStatus())) {
            LogUtil.w("CupNfcDeviceLoadingImpl", "checkCardBin:current card is balance and its status is not DOWNLOADING，we need check card bin");
            List<String> list = new ArrayList<>();
            //把明文卡号加密成密文卡号
            list.add(bankCardVerifyReq.getBankCardNo());
            EncryptDataRequestParams params = new EncryptDataRequestParams();
            params.setData(list);
            try {
                // Results arrive through this callback: failures there are reported by onError,
                // while the catch below covers only exceptions thrown while making the call.
                tsmAddon.encryptData(params, new ITsmCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        LogUtil.w("CupNfcDeviceLoadingImpl", "encryptData onResult:" + bundle);
                        cardInfo = new ChipheredCardInfo();
                        final EncryptDataResult encryptResult = bundle.getParcelable("result");
                        if (null != encryptResult) {
                            LogUtil.w("CupNfcDeviceLoadingImpl", "null != encryptDataResult");
                            new GetCplcTask() {
                                @Override
                                public void onCplcResult(String cplc) {
                                    List<String> encryptedPans = encryptResult.getEncryptData();
                                    CardBinCheckReqVoV2 cardBinCheckReqVo = new CardBinCheckReqVoV2();
                                    // Only the first encrypted entry is sent, matching the single
                                    // card number put into the list.
                                    cardBinCheckReqVo.setCipheredPan(encryptedPans.get(0));
                                    cardBinCheckReqVo.setCplc(cplc);
                                    cardBinCheckReqVo.setChannelType("00");
                                    CUPCheckCardBinReq request = new CUPCheckCardBinReq(cardBinCheckReqVo);
                                    if (cardBinCheckListener == null) {
                                        cardBinCheckListener = new CardBinCheckListener();
                                    }
                                    LogUtil.w("CupNfcDeviceLoadingImpl", "checkCardBin success，start req");
                                    RequestDispatcher.getInstance(view.getContext()).execute(request, cardBinCheckListener);
                                }
                            }.start();
                        } else {
                            LogUtil.w("CupNfcDeviceLoadingImpl", "null == encryptDataResult");
                            showWriteCardError("checkCardBin fail :  null == encryptDataResult");
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorDesc) {
                        LogUtil.w("CupNfcDeviceLoadingImpl", "checkCardBin fail ::" + errorCode + " " + errorDesc);
                        showWriteCardError("checkCardBin fail:" + errorCode + " " + errorDesc);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            } catch (Exception e) {
                LogUtil.w("CupNfcDeviceLoadingImpl", "checkCardBin exception:" + e.toString());
                super.showWriteCardError("checkCardBin exception:" + e.toString());
            }
        } else {
            LogUtil.w("CupNfcDeviceLoadingImpl", "do not need to checkCardBin，we need prepareApplyCard directly");
            prepareApplyCard();
        }
    }

    /**
     * Result of the BIN check: success moves on to prepareApplyCard, failure toasts the server
     * message when one is given and shows the write-card error, and both stop early if the view is
     * gone.
     */
    public final class CardBinCheckListener extends UiTransactionListener {
        @Override
        public void onTransactionSuccessUI(int pid, int transid, Object attachObj, Object result) {
            CardBinCheckRspVoV2 cardBinCheckRspVo = (CardBinCheckRspVoV2) result;
            LogUtil.w("CupNfcDeviceLoadingImpl", "CUPCheckCardBinListener succcess:" + cardBinCheckRspVo.toString());
            if (view == null) {
                LogUtil.w("CUPCheckCardBinListener  onTransactionSuccessUI  view is null");
                return;
            }
            super.onTransactionSuccessUI(pid, transid, attachObj, cardBinCheckRspVo);
            prepareApplyCard();
        }

        @Override
        public void onTransactionFailedUI(int pid, int transid, Object attachObj, Object result) {
            super.onTransactionFailedUI(pid, transid, attachObj, result);
            if (view == null) {
                LogUtil.w("CUPCheckCardBinListener  onTransactionFailedUI  view is null");
                return;
            }
            if (result != null) {
                String s = (String) result;
                LogUtil.w("CupNfcDeviceLoadingImpl", "CUPCheckCardBinListener fail:" + s);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(s, Toast.LENGTH_SHORT);
                showWriteCardError("check card bin fail:" + s);
            } else {
                showWriteCardError("check card bin fail");
            }
        }
    }

    /**
     * Decides whether enrollment is needed. A card already DOWNLOADING or already holding a
     * virtualCardRefId goes straight to requestSoftStoreAuth. Otherwise the card fields are
     * encrypted by the TSM, the SE id is fetched, the phone number is optionally scored and only
     * then sendApplyCardReq runs; each TSM step is issued inside the previous step's callback,
     * which fixes that order.
     */
    private void prepareApplyCard() {
        if (view == null) {
            return;
        }
        if ("DOWNLOADING".equalsIgnoreCase(bankCardVerifyReq.getCardStatus())) {
            LogUtil.w("CupNfcDeviceLoadingImpl", "prepareApplyCard:card status is DOWNLOADING，so loop directly");
            requestSoftStoreAuth();
        } else if (!TextUtils.isEmpty(bankCardVerifyReq.getVirtualCardRefId())) {
            LogUtil.w("CupNfcDeviceLoadingImpl", "prepareApplyCard:virtualCardRefId，so loop directly");
            requestSoftStoreAuth();
        } else {
            LogUtil.w("CupNfcDeviceLoadingImpl", "prepareApplyCard:card status is not DOWNLOADING,need cardEnroll.");
            //请求申请
            try {
                // Types "1" and "3" encrypt "cardNo|phone", type "2" encrypts
                // "cardNo|expiry|phone", and any other type leaves the list empty.
                List<String> list = new ArrayList<>();
                if ("1".equals(bankCardVerifyReq.getBankCardType()) || "3".equals(bankCardVerifyReq.getBankCardType())) {
                    list.add(bankCardVerifyReq.getBankCardNo() + "|" + bankCardVerifyReq.getPhoneNo());
                } else if ("2".equals(bankCardVerifyReq.getBankCardType())) {
                    list.add(bankCardVerifyReq.getBankCardNo() + "|" + bankCardVerifyReq.getExpired() + "|" + bankCardVerifyReq.getPhoneNo());
                }
                EncryptDataRequestParams params = new EncryptDataRequestParams();
                params.setData(list);
                tsmAddon.encryptData(params, new ITsmCallback() {
                    @Override
                    public void onResult(Bundle bundle)
                        throws RemoteException {
                        LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll encrypt success.");
                        cardInfo = new ChipheredCardInfo();

                        EncryptDataResult encryptDataResult = bundle.getParcelable("result");
                        // A null result or a null SE id result shows the write-card error.
                        if (encryptDataResult != null) {
                            List<String> encryptedPans = encryptDataResult.getEncryptData();
                            // The first encrypted entry becomes the card info; types "1" and "3"
                            // pair it with the intent PIN and type "2" with the CVN2, which
                            // CardedEnrollTask then sends as PinOrCvn2.
                            if (encryptedPans != null && ("1".equals(bankCardVerifyReq.getBankCardType()) || "3".equals(bankCardVerifyReq.getBankCardType()))) {
                                cardInfo.setCardInfo(encryptedPans.get(0));
                                cardInfo.setPin(pin);
                            } else if (encryptedPans != null && "2".equals(bankCardVerifyReq.getBankCardType())) {
                                cardInfo.setCardInfo(encryptedPans.get(0));
                                cardInfo.setCvn2(bankCardVerifyReq.getCvnTwo());
                            }
                            tsmAddon.getSeId(new GetSeIdRequestParams(), new ITsmCallback() {
                                @Override
                                public void onResult(Bundle bundle) throws RemoteException {
                                    GetSeIdResult seIdResult = bundle.getParcelable("result");
                                    if (seIdResult != null) {
                                        seId = seIdResult.getSeId();
                                        LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll fetch seid success");
                                        // When phone checks are supported, the TSM verify status
                                        // is turned into a score by
                                        // BankUtils.getUnionPayPhoneScore; a null check result or
                                        // a check error still enrolls, with an empty score, as
                                        // does an unsupported device.
                                        if (BankCardOperator.isCheckPhoneNumSupported()) {
                                            CheckUserPhoneNumberRequestParams checkPhoneParams = new CheckUserPhoneNumberRequestParams();
                                            checkPhoneParams.setPhoneNumber(bankCardVerifyReq.getPhoneNo());
                                            tsmAddon.checkUserPhoneNumber(checkPhoneParams, new ITsmCallback() {
                                                @Override
                                                public void onResult(Bundle bundle)
                                                    throws RemoteException {
                                                    LogUtil.w("CupNfcDeviceLoadingImpl", "checkUserPhoneNumber  onResult");
                                                    CheckPhoneNumberResult checkPhoneNumberResult = bundle
                                                        .getParcelable("result");
                                                    String phoneNumberScore = "";
                                                    if (checkPhoneNumberResult != null) {
                                                        phoneNumberScore = BankUtils
                                                            .getUnionPayPhoneScore(checkPhoneNumberResult.getVerifyStatus());
                                                    }
                                                    LogUtil.w("CupNfcDeviceLoadingImpl", "union pay phoneNumbersScore : " + phoneNumberScore);
                                                    sendApplyCardReq(cardInfo, phoneNumberScore);
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorDesc)
                                                    throws RemoteException {
                                                    LogUtil.w("CupNfcDeviceLoadingImpl", "checkUserPhoneNumber  fail:" + errorCode + " " + errorDesc);
                                                    sendApplyCardReq(cardInfo, "");
                                                }

                                                @Override
                                                public IBinder asBinder() {
                                                    return null;
                                                }
                                            });
                                        } else {
                                            sendApplyCardReq(cardInfo, "");
                                        }
                                    } else {
                                        LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll fetch seid fail: null == seIdResult");
                                        showWriteCardError("cardEnroll fetch seid fail: null == seIdResult");
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorDesc) throws RemoteException {
                                    LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll fetch seid fail" + errorCode + " " + errorDesc);
                                    showWriteCardError("cardEnroll fetch seid fail" + errorCode + " " + errorDesc);
                                }

                                @Override
                                public IBinder asBinder() {
                                    return null;
                                }
                            });
                        } else {
                            LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll encrypt data fail: null == encryptDataResult");
                            showWriteCardError("cardEnroll encrypt data fail: null == encryptDataResult");
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorDesc) throws RemoteException {
                        LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll encrypt data fail:" + errorCode + " " + errorDesc);
                        showWriteCardError("cardEnroll encrypt data fail:" + errorCode + " " + errorDesc);
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
            } catch (Exception e) {
                LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll prepare data exception:" + e.toString());
                super.showWriteCardError("cardEnroll prepare data exception:" + e.toString());
            }

        }
    }

    /**
     * Starts CardedEnrollTask, which reads the CPLC and posts the enroll request; nothing is sent
     * once the view is gone, and an exception while starting shows the write-card error.
     */
    private void sendApplyCardReq(final ChipheredCardInfo cardInfo, final String phoneNumberScore) {
        if (view != null) {
            try {
                new CardedEnrollTask(this, cardInfo, phoneNumberScore).start();
            } catch (Exception e) {
                LogUtil.w("CupNfcDeviceLoadingImpl", e.toString());
                super.showWriteCardError("sendApplyCardReq prepare data fail:" + e.toString());
            }
        }
    }


    /**
     * The enroll response carries the virtualCardRefId; it is stored on bankCardVerifyReq before
     * requestSoftStoreAuth because the command fetch reads it from there. Failure toasts any
     * server message and shows the write-card error.
     */
    public final class CardEnrollListener extends UiTransactionListener {
        @Override
        public void onTransactionSuccessUI(int pid, int transid, Object attachObj, Object result) {
            String virtualCardRefId = (String) result;
            super.onTransactionSuccessUI(pid, transid, attachObj, virtualCardRefId);
            if (view == null) {
                LogUtil.w("CardEnrollListener  onTransactionSuccessUI  view is null");
                return;
            }
            LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll success，start loop to fetch DOWNLOAD command:" + virtualCardRefId);
            bankCardVerifyReq.setVirtualCardRefId(virtualCardRefId);
            requestSoftStoreAuth();
        }

        @Override
        public void onTransactionFailedUI(int pid, int transid, Object attachObj, Object result) {
            super.onTransactionFailedUI(pid, transid, attachObj, result);
            if (view == null) {
                LogUtil.w("CardEnrollListener  onTransactionFailedUI  view is null");
                return;
            }
            if (result != null) {
                String s = (String) result;
                LogUtil.w("CupNfcDeviceLoadingImpl", "cardEnroll fail：" + s);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(s, Toast.LENGTH_SHORT);
                showWriteCardError("cardEnroll fail：" + s);
            } else {
                showWriteCardError("cardEnroll fail：");
            }
        }
    }


    //请求软存储授权指令
    public void requestSoftStoreAuth() {
        // Fetches and runs the DOWNLOAD command for bankCardVerifyReq's virtualCardRefId. The
        // listener is created once and reused across retries; a ready command goes to
        // executeCommand, and a fetch failure shows the write-card error.
        if (fetchCommandListener == null) {
            fetchCommandListener = new FetchCommandTask.FetchCommandListener() {
                @Override
                public void onCommandReady(FetchCommandTask.TsmLibData eventData,
                    String cplc, WeakReference<Context> activity, String checksum, boolean doNotRequestLocation) {
                    LogUtil.w("CupNfcDeviceLoadingImpl", "fetch " + eventData.event + " command，start execute");
                    executeCommand(eventData);
                }

                @Override
                public void onCommandFail() {
                    LogUtil.w("CupNfcDeviceLoadingImpl", "fetch download command fail.");
                    showWriteCardError("fetch download command fail.");
                }
            };
        }

        //先获取cplc
        new GetCplcTask() {
            @Override
            public void onCplcResult(String cplc) {
                // The task is built only after the CPLC is read because it carries the CPLC, and
                // it is started on the main thread; the view's context must be a BankBaseActivity.
                commandTask = new FetchCommandTask((BankBaseActivity) view.getContext(), fetchCommandListener);
                commandTask.virtualCardRefId = bankCardVerifyReq.getVirtualCardRefId();
                commandTask.cplc = cplc;
                commandTask.event = "DOWNLOAD";
                LogUtil.w("CupNfcDeviceLoadingImpl", "start loop to fetch download command.");
                ThreadUtils.runOnMain(commandTask);
            }
        }.start();
    }

    /**
     * Has the TSM execute the fetched command with its ssid and sign, with write progress arriving
     * through progressCallback. On success operationType becomes "DOWNLOAD" and BankCardOperator
     * is asked for the card status, whose TextPair result reaches receiveDeviceStatusChange. An
     * error stops the timer, shows the write-card error and toasts the error text, or a generic
     * message when it is empty, followed by the code in brackets; an exception also shows the
     * error and stops any timer.
     */
    public void executeCommand(final FetchCommandTask.TsmLibData eventData) {
        if (null == view) {
            LogUtil.w("writeCard view is null");
            return;
        }
        ExecuteCmdRequestParams params = new ExecuteCmdRequestParams();
        params.setSsid(eventData.ssid);
        params.setSign(eventData.sign);
        try {
            tsmAddon.executeCmd(params, new ITsmCallback() {

                @Override
                public void onResult(Bundle b) throws RemoteException {
                    if (view == null) {
                        LogUtil.w("writeCard executeCmd view is null");
                        return;
                    }
                    LogUtil.w("CupNfcDeviceLoadingImpl", "writeCard::onResult:: download command execute success，start fetch card status.");
                    operationType = "DOWNLOAD";
                    BankCardOperator.getInstance().executeCommand(new WeakReference<Context>(view.getContext()), bankCardVerifyReq.getVirtualCardRefId(), "DOWNLOAD");
                }

                @Override
                public void onError(String ext1, String ext2) throws RemoteException {
                    LogUtil.w("CupNfcDeviceLoadingImpl", "writeCard::onError:: download command execute fail:" + ext1 + " " + ext2);
                    timer.cancel();
                    showWriteCardError("download command execute fail:" + ext1 + " " + ext2);
                    String errorString = TextUtils.isEmpty(ext2) ? AppUtil.getAppContext()
                        .getString(com.nearme.wallet.R.string.execute_cmd_fail) : ext2;
                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorString + "[" + ext1 + "]", Toast.LENGTH_SHORT);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            }, progressCallback);
            // The write progress timer starts right after the command is handed to the TSM and
            // runs alongside progressCallback, both painting the same progress bar.
            timer = new Timer();
            timer.schedule(new WriteCardProgressTask(view, view.getContext().getString(R.string.adding_bank_card)), 0, 3000);
        } catch (Exception e) {
            LogUtil.w("CupNfcDeviceLoadingImpl", "writeCard::exception::download command execute exception:" + e.toString());
            super.showWriteCardError("writeCard::exception::download command execute exception:" + e.toString());
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Advances elapsed by 8 per run and shows 50 + elapsed/2: runs 1 to 12 display 54, 58 up to
     * 98, and on run 13 elapsed is 104, progress 52, so the task cancels itself without touching
     * the view. cancel() stops only this task; the Timer thread keeps running until the presenter
     * cancels the Timer. The view is held weakly so a pending run does not keep it alive.
     */
    static final class WriteCardProgressTask extends TimerTask {

        private double progressLimit = 50D;
        private double progressScale = 100D;
        private WeakReference<CupLoadingContract.CupLoadingView> activity;
        private String title;
        private double elapsed = 0;

        public WriteCardProgressTask(CupLoadingContract.CupLoadingView view, String title) {
            super();
            this.activity = new WeakReference<>(view);
            this.title = title;
        }

        @Override
        public void run() {
            elapsed += 8D;
            int progress = (int) (elapsed * progressLimit / progressScale);
            if (progress >= 50) {
                cancel();
                return;
            }
            if (activity.get() != null) {
                activity.get().showMessage(title, 50 + progress);
                activity.get().setSubtitle(activity.get().getContext().getString(R.string.rest_time_one_minute));
                activity.get().setRetryButtonVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 主线程中handle各种情况，如wipeout need or not
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedWipeOutEventCome(BankCardOperator.CardStatusEvent needWipeOutEvent) {
        // Handles the CardStatusEvent on the main thread: an error state shows the write-card
        // error, enabled leads to the wipe-out prompt through initCupTools, and a false or null
        // event shows 50% and continues with checkCardBin.
        if (view == null) {
            LogUtil.w("onNeedWipeOutEventCome  view is null");
            return;
        }
        if (needWipeOutEvent != null) {
            if (needWipeOutEvent.errorState) {
                LogUtil.w("CupNfcDeviceLoadingImpl", "query interface weather need wipeout occurs exception/");
                super.showWriteCardError("query interface weather need wipeout occurs exception.");
            } else {
                if (needWipeOutEvent.enabled) {
                    LogUtil.w("CupNfcDeviceLoadingImpl", "we need wipe out.");
                    initCupTools();
                } else {
                    // Skipping the wipe shows 50%, the same point the wipe-out path reaches on
                    // success, before the BIN check.
                    view.showMessage(view.getContext().getString(R.string.adding_bank_card), 50);
                    view.setSubtitle("");
                    view.setRetryButtonVisibility(View.INVISIBLE);
                    //不需要擦除
                    LogUtil.w("CupNfcDeviceLoadingImpl", "we need not wipe out .we need check card bin.");
                    checkCardBin();
                }
            }
        } else {
            view.showMessage(view.getContext().getString(R.string.adding_bank_card), 50);
            view.setSubtitle("");
            view.setRetryButtonVisibility(View.INVISIBLE);
            LogUtil.w("CupNfcDeviceLoadingImpl", "needWipeOutEvent == null，we need check card bin.");
            checkCardBin();
        }
    }


    /*fetch card status*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceStatusChange(TextPair pair) {
        // Card-status results are read according to operationType. In the download phase, success
        // finishes the write at once if the app is in the foreground and otherwise defers it to
        // onNoData through pendingStatusRefresh; any other result shows the error, toasts with the
        // optional detail from pair.second and stops the timer. In the wipe-out phase, "success"
        // stops the timer and resumes with checkCardBin, "fail" stops it and re-shows the wipe-out
        // prompt, and anything else only stops the timer.
        if (null == view) {
            LogUtil.w("CupNfcDeviceLoadingImpl", "after fetch card status,null == mView");
            return;
        }
        if ("DOWNLOAD".equalsIgnoreCase(operationType)) {
            if (TextUtils.equals(pair.first, "success")) {
                if (AppUtil.isAppForeGround(AppUtil.getAppContext())) {
                    finishCardWrite();
                } else {
                    pendingStatusRefresh = true;
                }
            } else {
                super.showWriteCardError("fetch status fail");
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(R.string.query_card_status_fail) + (!TextUtils.isEmpty(pair.second) ? pair.second : ""), Toast.LENGTH_SHORT);
                timer.cancel();
            }
        } else if ("WIPE_OUT".equalsIgnoreCase(operationType)) {
            if ("success".equals(pair.first)) {
                view.showMessage(view.getContext().getString(R.string.adding_bank_card), 50);
                view.setSubtitle(view.getContext().getString(R.string.rest_time_one_minute));
                view.setRetryButtonVisibility(View.INVISIBLE);
                timer.cancel();
                //继续加卡
                checkCardBin();
                LogUtil.w("CupNfcDeviceLoadingImpl", "wipe out success ,and fetch card status success:threadName:" + Thread.currentThread().getName() + " object:" + this);
            } else if ("fail".equals(pair.first)) {
                timer.cancel();
                initCupTools();
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(R.string.query_card_status_fail) + (!TextUtils.isEmpty(pair.second) ? pair.second : ""), Toast.LENGTH_SHORT);
                LogUtil.w("CupNfcDeviceLoadingImpl", "wipe out success,but fetch card status fail.");
            } else {
                timer.cancel();
            }
        }
    }

    /**
     * Shows the card-removal prompt with a visible retry button labelled to clear and retry, and
     * sets retryAction to "wipe_out_again" so the next tap runs the wipe-out branch of onRetry. It
     * also records a retry-view exposure carrying the prompt text as failReason.
     */
    public void initCupTools() {
        if (view == null) {
            LogUtil.w("needWipeOutAgain  view is null");
            return;
        }
        view.setStatusText(view.getContext().getString(R.string.remove_bank_card_tips));
        view.setSubtitle("");
        view.setRetryButtonVisibility(View.VISIBLE);
        view.setButtonText(view.getContext().getString(R.string.clear_then_try_again));
        setRetryAction("wipe_out_again");
        view.updateState();


        String errorString;
        errorString = AppUtil.getAppContext().getString(R.string.remove_bank_card_tips);
        //打点：重试/本地错误引起的，说明
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("failReason", errorString);
        extraMap.put("pageName", "CupLoadingActivity");
        BankStatisticManager.getInstance().onBankViewExposure("902000", "10005", "view2", "重试", extraMap);
    }

    /**
     * Page-visit hooks for statistics: the page reports itself as "10005" and tags visits with
     * pageName "CupLoadingActivity", the same ids used in the click and exposure events.
     */
    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public void onPageVisit(Map<String, String> extra) {
        extra.put("pageName", "CupLoadingActivity");
    }

    @Override
    public String pageId() {
        return "10005";
    }

    /**
     * Drops the lazily created listeners, stops any progress timer and unregisters from EventBus,
     * so status events posted later no longer reach this presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != fetchCommandListener) {
            fetchCommandListener = null;
        }
        if (null != cardEnrollListener) {
            cardEnrollListener = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Public so WipeOutQueryListener, which lives outside this class, can report failures through
     * it; it only forwards to the base.
     */
    @Override
    public void showWriteCardError(String s) {
        super.showWriteCardError(s);
    }

    /**
     * Ticks like WriteCardProgressTask but spans ten points from 40: run 1 shows 40, run 2 shows
     * 41 and run 12 shows 49, and on run 13 (elapsed 104, progress 10) the task cancels itself; at
     * 2000 ms per run that is about 24 seconds.
     */
    static final class WipeOutProgressTask extends TimerTask {

        private double progressLimit = 10D;
        private double progressScale = 100D;
        private WeakReference<CupLoadingContract.CupLoadingView> activity;
        private double elapsed = 0;

        public WipeOutProgressTask(CupLoadingContract.CupLoadingView view) {
            super();
            this.activity = new WeakReference<>(view);
        }

        @Override
        public void run() {
            elapsed += 8D;
            int progress = (int) (elapsed * progressLimit / progressScale);
            if (progress >= 10) {
                cancel();
                return;
            }
            if (activity.get() != null) {
                activity.get().showMessage(AppUtil.getAppContext().getString(R.string.wiping_out_bank_card_data), 40 + progress);
                activity.get().setSubtitle("");
                activity.get().setRetryButtonVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Completes a download that succeeded while the app was in the background: if
     * pendingStatusRefresh is set, finishCardWrite runs on the main thread one second later,
     * clearing the flag inside that delayed run.
     */
    @Override
    public void onNoData() {
        if (pendingStatusRefresh) {
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingStatusRefresh = false;
                    finishCardWrite();
                }
            }, 1000L);
        }
    }

    /**
     * Ends a successful download. Type "3" cards store "QRCODE_HASVERIFY" through
     * WalletSPHelper.setNeedVerify, post BankLogoPlaceholder and a PairHolder with the
     * virtualCardRefId, and log analytics from "02"; every other type opens
     * InputVerifyCodeActivity with the request as "reqInfo" and entry "nfcPayVerify" and logs from
     * "01". Both paths stop the timer and post AttachState, and the loading view is then
     * dismissed; the non-"3" path needs a live view to start the activity.
     */
    private void finishCardWrite() {
        if ("3".equalsIgnoreCase(bankCardVerifyReq.getBankCardType())) {
            //change 变更，Balance
            LogUtil.w("CupNfcDeviceLoadingImpl", "write card success(change),and fetch card status success");
            WalletSPHelper.setNeedVerify("QRCODE_HASVERIFY");
            BankLogoPlaceholder event = new BankLogoPlaceholder();
            EventBus.getDefault().post(event);
            PairHolder pairHolder = new PairHolder(bankCardVerifyReq.getVirtualCardRefId());
            EventBus.getDefault().post(pairHolder);
            timer.cancel();
            Map<String, String> analyticsMap = new HashMap<>();
            analyticsMap.put("type", "1");
            analyticsMap.put("from", "02");
            StatisticsUtils.sendCustomEvent(analyticsMap);
        } else {
            //debit or credit or credit quasi
            LogUtil.w("CupNfcDeviceLoadingImpl", "write card success(debit or credit),and fetch card status success，then jump to OTP");
            Intent intent = new Intent(view.getContext(), InputVerifyCodeActivity.class);
            bankCardVerifyReq.setVirtualCardRefId(bankCardVerifyReq.getVirtualCardRefId());
            intent.putExtra("reqInfo", bankCardVerifyReq);
            intent.putExtra("entry", "nfcPayVerify");
            view.getContext().startActivity(intent);
            timer.cancel();
            Map<String, String> analyticsMap = new HashMap<>();
            analyticsMap.put("type", "1");
            analyticsMap.put("from", "01");
            StatisticsUtils.sendCustomEvent(analyticsMap);
        }
        EventBus.getDefault().post(new AttachState());
        if (view != null) {
            view.dismissLoading();
        }
    }


}
