/*
 * Collects entry points into the bank and payment module on one screen. Each public method that
 * takes a View uses the signature Android expects for layout click handlers, and each one opens a
 * screen or route with fixed sample data, sends a request, or logs the result of a device query.
 * Two requests first obtain a CPLC string through GetCplcTask and build the request only inside
 * onCplcResult. Results come back on UiTransactionListener UI callbacks that log or toast them.
 * NFC dispatch is switched on before super.onCreate so that tag intents can reach onNewIntent,
 * which logs the tag id as hex.
 */
package com.nearme.wallet.test;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.domain.rsp.IndexRspVo;
import com.nearme.instant.router.Instant;
import com.nearme.livingauth.IdCardLauncher;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.GetDefaultAidJob;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.attachnfcpay.DemoCupToolsActivity;
import com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity;
import com.nearme.wallet.bank.balance.activity.WalletChargeActivity;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.bank.net.KeyRequest;
import com.nearme.wallet.bank.openaccount.BankAccountOpenResultActivity;
import com.nearme.wallet.bank.openaccount.SecondLevelListActivity;
import com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity;
import com.nearme.wallet.bank.openaccount.uploadidcard.UploadIdCardActivity;
import com.nearme.wallet.bank.payment.BalanceAttachPayChooseActivity;
import com.nearme.wallet.bank.payment.BankCardListActivity;
import com.nearme.wallet.bank.payment.CodePayResultActivity;
import com.nearme.wallet.bank.payment.QrcodeConsumeCompleteActivity;
import com.nearme.wallet.bank.payment.QrcodePayActivity;
import com.nearme.wallet.bank.payment.ScanResultActivity;
import com.nearme.wallet.bank.payment.SettingSecretActivity;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.bank.payment.WalletTSMActivity;
import com.nearme.wallet.bank.payment.carddetail.BankCardDetailActivity;
import com.nearme.wallet.bank.payment.carddetail.NfcCardTransRecordActivity;
import com.nearme.wallet.bank.payment.carddetail.NfcCardTransRecordDetailActivity;
import com.nearme.wallet.bank.payment.net.IndexRequest;
import com.nearme.wallet.bank.tagpay.TagPayNavigator;
import com.nearme.wallet.bank.test.NfcPayStatusTestActivity;
import com.nearme.wallet.bank.test.TestPayFreeActivity;
import com.nearme.wallet.db.TransRecord;
import com.nearme.wallet.domain.req.KeyReqVo;
import com.nearme.wallet.domain.rsp.KeyRspVo;
import com.nearme.wallet.domain.rsp.flow.AccountOpenFlowRsp;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.keyguard.KeyGuardAuthCallback;
import com.nearme.wallet.nfc.utils.NfcUtils;
import com.nearme.wallet.open.quickstart.QuickStartHelper;
import com.nearme.wallet.photo.albumselect.PhotoSelector;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;
import com.nearme.wallet.ui.QuickStartGuideAnimation;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * TAG, setOpenNfcDispatch and hideLoading are not declared here, so they are inherited from
 * BaseActivity. The only state of its own is the two listener fields below.
 */
public class BankModuleTestActivity extends BaseActivity {

    /**
     * Shared listener for the index request sent by goWalletWithPay. Only the success callback is
     * overridden, so a failure gets UiTransactionListener's default handling, and a success is
     * only logged.
     */
    private UiTransactionListener<IndexRspVo> indexConfigCallback = new UiTransactionListener<IndexRspVo>() {

        @Override
        public void onTransactionSuccessUI(int tranId, int tranType, Object requestObj, IndexRspVo indexRspVo) {
            LogUtil.i("index=" + "configResult" + "-----" + indexRspVo);
        }
    };
    
    /**
     * Shared listener for the key request in testTagPayAPI. The failure override only delegates to
     * super, so failures are handled exactly as the base listener would handle them.
     */
    private UiTransactionListener<KeyRspVo> keyResultCallback = new UiTransactionListener<KeyRspVo>() {
        @Override
        public void onTransactionSuccessUI(int transactionID, int requestType, Object requestParams, KeyRspVo object) {
            LogUtil.d("testTagPayAPI", "result :" + object);
        }

        @Override
        public void onTransactionFailedUI(int transactionID, int requestType, Object requestParams, Object errorResult) {
            super.onTransactionFailedUI(transactionID, requestType, requestParams, errorResult);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so the flag is already set while BaseActivity's onCreate
        // runs.
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_module_test);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This string is the value of NfcAdapter.ACTION_TAG_DISCOVERED. Intents with any other
        // action pass through with only the super call, and the extra read below is
        // NfcAdapter.EXTRA_TAG.
        if ("android.nfc.action.TAG_DISCOVERED".equals(intent.getAction())) {
            byte[] tagId = ((Tag) intent.getParcelableExtra("android.nfc.extra.TAG")).getId();
            String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
            // tag id as an upper-case hex string
            String cardNumber = "";
            // Each byte becomes two hex digits, high nibble first. For example, the id bytes
            // {0x04, (byte) 0xA2} give "04A2".
            for (int i = 0; i < tagId.length; i++) {
                // The mask turns Java's signed byte into 0..255. Without it, a byte such as -1
                // would shift to a negative number and index outside hexDigits. With it, -1
                // becomes 255, and both nibbles are 15, giving "FF".
                int value = tagId[i] & 0xff;
                cardNumber = cardNumber + hexDigits[value >> 4 & 0xf];
                cardNumber = cardNumber + hexDigits[value & 0xf];
            }
            LogUtil.w("BankModuleTestActivity", "bankCardNumber: " + cardNumber);
        }
    }

    public void testConsumeComplete(View v) {
    }

    public void getRecords(View view) {
    }

    public void showNfcCardList(View view) {
    }

    /**
     * The diagnose flag and app version are read on the calling thread and captured as finals. The
     * IndexRequest is built only once GetCplcTask reports the CPLC, so the request always carries
     * the CPLC value delivered to onCplcResult.
     */
    public void goWalletWithPay(View view) {
        final boolean isDiagnose = DeviceFeatures.Holder.INSTANCE.isFeatureEnabled();
        final String appVersion = Instant.getVersion(this);
        new GetCplcTask() {
            @Override
            public void onCplcResult(String cplc) {
                IndexRequest index = new IndexRequest(isDiagnose, appVersion, cplc);
                // getInstance is called with this activity for its effect before the static
                // execute call. Its return value is not used.
                RequestDispatcher.getInstance(BankModuleTestActivity.this);
                RequestDispatcher.execute(index, indexConfigCallback);
            }
        }.start();
    }

    /**
     * Times two steps. cost1 covers loadDefaultAid only until submitJob returns, not the later
     * handleResult callback, which logs its own elapsed time. cost2 covers queryActivatedCards.
     */
    public void getDefaultCardInfo(View view) {
        long start = System.currentTimeMillis();
        loadDefaultAid(1);
        long end = System.currentTimeMillis();
        NfcUtils.queryActivatedCards();
        long end1 = System.currentTimeMillis();
        LogUtil.i("cost1=" + (end - start) + " cost2="+ (end1 - end));
    }

    /**
     * Reads the default AID count times in a chain. Each new job is submitted only from the
     * previous job's handleResult, so the reads never overlap. For count 3, calls run with 3, then
     * 2, then 1, and 1 stops because 1 - 1 is not above 0. A count of 0 or less still submits one
     * job.
     */
    private void loadDefaultAid(int count) {
        // Captured once per call, so each "cost time" log measures from the submission of that
        // call's own job.
        final long start  = System.currentTimeMillis();
        LogUtil.w(TAG, "oma cost time-->" + " get default aid");
        ApduManager.getInstance().submitJob(new GetDefaultAidJob(), new MainThreadCallback() {
            @Override
            public void handleResult(Object result) {
                // The job's result is taken to be a String holding the AID.
                String s = (String) result;
                LogUtil.w(TAG, "aid = " + s + ", count = " + count);
                LogUtil.w(TAG, "oma cost time-->" + " get default aid : " + (System.currentTimeMillis() - start));
                // The chain moves on only from this success path. Nothing in handleError submits
                // another job.
                if (count - 1 > 0) {
                    loadDefaultAid(count - 1);
                }
            }
            @Override
            public void handleError(Object error) {

            }
        });
    }

    /**
     * Queries the mobile-data and Wi-Fi network states for one package name and shows both raw
     * integers in a long toast, labelled as the mobile switch and the Wi-Fi switch.
     */
    public void testAppConnectionPriv(View view) {
        String tsmPkg = "com.unionpay.tsmservice";
        int appPolicy = NetworkControlUtil.queryAppDataState(tsmPkg);
        int appPolicy1 = NetworkControlUtil.queryWifiState(tsmPkg);
        ToastUtil.getInstance(AppUtil.getAppContext()).showToast("移动开关：" + appPolicy + " Wifi开关:" + appPolicy1, Toast.LENGTH_LONG);
    }

    public void testCharge(View view) {
        FourEleVerifyEncReqVO fourEleVerifyEncReqVO = new FourEleVerifyEncReqVO();
        // Opens the charge screen with fixed sample arguments.
        WalletChargeActivity.start(this, "156", "10000", "UPGRADE", "", "");
    }

    public void quickStart(View v) {
        QuickStartHelper.launchQuickStart(this);
    }

    /**
     * The guide layout is inflated with no parent, and its animations are set up in onShow, so
     * they start only once the dialog is actually on screen.
     */
    public void quickStartGuideDialogClick(View v){
        View view = LayoutInflater.from(this).inflate(R.layout.widget_dialog_guide_quick_start, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ImageView imageView = view.findViewById(R.id.double_click);

                ImageView imageView2 = view.findViewById(R.id.phone);

                ImageView imageView3 = view.findViewById(R.id.target);

                // The double-click icon fades in over 1000 ms after a 1000 ms delay. Its listener
                // also receives the phone and target views.
                ObjectAnimator showAnim = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
                showAnim.addListener(new QuickStartGuideAnimation.DoubleClickShowListener(imageView, imageView2, imageView3));
                showAnim.setDuration(1000);
                showAnim.setStartDelay(1000);

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 0.8f, 1);
                // A repeat count of 1 plays the 1 → 0.8 → 1 pulse twice. Because the AnimatorSet
                // below sets each child's duration to 1000 ms, the pulse lasts 2000 ms in total.
                scaleXAnimator.setRepeatCount(1);

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 0.8f, 1);
                scaleYAnimator.setRepeatCount(1);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(1000);
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

                ObjectAnimator phoneOut = ObjectAnimator.ofFloat(imageView2, "alpha", 1, 0);
                phoneOut.setDuration(1000);

                // The target image fades in over 1000 ms. phoneOut is not added to any set here;
                // it is only handed to TargetShowListener along with the phone view.
                ObjectAnimator textOut = ObjectAnimator.ofFloat(imageView3, "alpha", 0, 1);
                textOut.setDuration(1000);
                textOut.addListener(new QuickStartGuideAnimation.TargetShowListener(phoneOut, imageView2));

                AnimatorSet repeatAnim = new AnimatorSet();
                // The three stages run one after another: about 2000 ms for the delayed fade-in,
                // 2000 ms for the pulse and 1000 ms for the target fade. That makes roughly 5000
                // ms per pass. RepeatListener receives the set itself.
                repeatAnim.playSequentially(showAnim, animatorSet, textOut);
                repeatAnim.addListener(new QuickStartGuideAnimation.RepeatListener(repeatAnim));
                repeatAnim.start();
            }
        });

        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so the dialog is skipped in that case.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void testCardDetail(View view) {
        Intent intent = new Intent(this, BankCardDetailActivity.class);
        startActivity(intent);
    }

    public void testTransRecord(View view) {
        Intent intent = new Intent(this, NfcCardTransRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a transaction record in memory with sample values and passes it straight to the
     * detail screen. Nothing is read from or written to storage here.
     */
    public void testTransRecordDetail(View view) {
        TransRecord mockData = new TransRecord();
        mockData.setTransAmount(199d);
        mockData.setMerchantName("后海柠檬茶小吃");
        mockData.setOrderNo("123456789");
        mockData.setDisaccount("66.00");
        mockData.setDate(new Date());
        mockData.setTransId("9999999999999999999999999999999");
        NfcCardTransRecordDetailActivity.start(this, mockData);
    }

    public void testFingerprint(View view) {
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(this);
        boolean support = FingerprintHelper.hasEnrolledFingerprints();
        LogUtil.e("support = " + support);
        // Authentication starts only when enrolled fingerprints are reported. The callback cancels
        // authentication after logging its first result, so each click handles a single result.
        if(support){
            FingerprintHelper.getInstance(this).startAuthenticationWithCallback(new KeyGuardAuthCallback() {
                @Override
                public void onResult(KeyGuardAuthResult result) {
                    LogUtil.e("KeyGuardAuthResult = " + result);
                    FingerprintHelper.getInstance(BankModuleTestActivity.this).cancelAuthentication();
                }
            });
        }
    }

    public void startNFCTestActivity(View view) {
        Router.navigate(this, "/nfc/NFCTest");
    }

    public void testQrCodeConsumeComplete(View v) {
        QrcodeConsumeCompleteActivity.QrcodeResult result = new QrcodeConsumeCompleteActivity
                .QrcodeResult();
        result.success = true;
        result.amount = 199d;
        result.goodsName = "后海柠檬茶小吃";
        result.accountInfo = "6.00";
        // Started from the application context rather than this activity, with a fixed source
        // label as the last argument.
        QrcodeConsumeCompleteActivity.start(AppUtil.getAppContext(), result, "testActivity");
    }

    public void startNearMePay(View view) {
        Navigator.navigate(this, "/bank/pay?extraStage=10");
    }

    public void startNearMePayDialog(View view) {
    }

    public void startQrcode(View view) {
        startActivity(new Intent(this, QrcodePayActivity.class));
    }

    public void startTSM(View view) {
        startActivity(new Intent(this, WalletTSMActivity.class));
    }

    public void startCardBinActivity(View view) {
        // Opens the guide page through ARouter with navigation() and no context argument. It
        // passes the same guideType as startGuide, plus a flag asking the target to listen for a
        // finish event.
        ARouter.getInstance()
                .build("/bank/guidepage")
                .withBoolean("needListenFinishEvent", true)
                .withString("guideType", "guideAccount")
                .navigation();
    }

    /**
     * Opens the verify-code screen with a sample token, an entry value of "openAccount", and a
     * request object built around a four-element request that carries only a phone number.
     */
    public void startInput(View view) {
        Intent intent = new Intent(this, InputVerifyCodeActivity.class);
        String openAccToken = "ijijeoige9890gjijaisg";
        intent.putExtra("openAccToken", openAccToken);
        FourEleVerifyEncReqVO fourEleVerifyEncReqVO = new FourEleVerifyEncReqVO();
        fourEleVerifyEncReqVO.setPhoneNo("666");
        ExtraBankCardVerifyReqVo bankCardVerifyReqVo = new ExtraBankCardVerifyReqVo(fourEleVerifyEncReqVO);
        intent.putExtra("reqInfo", bankCardVerifyReqVo);
        intent.putExtra("entry", "openAccount");
        startActivity(intent);
    }

    public void startMyBankCard(View view) {
        startActivity(new Intent(this, BankCardListActivity.class));
    }

    /**
     * RouteBuilder collects the extras first, and start then opens the given route path with them.
     */
    public void startCUP(View view) {
        new Navigator.RouteBuilder()
                .putString("bankCardType", "2")
                .putString("virtualCardNo", "201902021150317250100000000")
                .start(this, "/bank/authbankcard");
    }

    public void startCupTools(View view) {
        startActivity(new Intent(this, DemoCupToolsActivity.class));
    }

    public void startGuide(View v) {
        new Navigator.RouteBuilder().putString("guideType", "guideAccount").start(this, "/bank/guidepage");
    }

    public void startQrcodeResult(View view) {
        startActivity(new Intent(this, CodePayResultActivity.class)
                .putExtra("tokenID", "44444444-4444-4444-4444-620431803048"));
    }

    public void startSetPsw(View view) {
    }

    /**
     * Opens the pay settings screen at stage 1 with needSettingSecret set. The four-element
     * request carries only a card number and card type.
     */
    public void startSetSecret(View view) {
        FourEleVerifyEncReqVO fourEleVerifyEncReqVO = new FourEleVerifyEncReqVO();
        fourEleVerifyEncReqVO.setBankCardNo("sjidjiae");
        fourEleVerifyEncReqVO.setBankCardType("1");
        Intent startWalletPaySettingActivity = new Intent(this, WalletPaySettingActivity.class);
        startWalletPaySettingActivity.putExtra("stage", 1);
        startWalletPaySettingActivity.putExtra("needSettingSecret", true);
        startWalletPaySettingActivity.putExtra("bankCardVerifyReqVo", fourEleVerifyEncReqVO);
        startActivity(startWalletPaySettingActivity);
    }

    public void startModifySecret(View view) {
        Intent intent = new Intent(this, SettingSecretActivity.class);
        int from_state = 2;
        intent.putExtra("from_state", from_state);
        String pinToken = "rtsiug90034u530";
        intent.putExtra("pinToken", pinToken);
        startActivity(intent);
        // Finishing right after startActivity closes this screen, so going back from the secret
        // screen skips it.
        finish();
    }

    public void startWriteCard(View view) {
        // The card verify request is built around an empty four-element request, and its fields
        // are then filled with sample values. The virtual card number is left empty.
        ExtraBankCardVerifyReqVo extraBankCardVerifyReqVo = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
        extraBankCardVerifyReqVo.setPhoneNo("13000000000");
        extraBankCardVerifyReqVo.setBankCardType("2");
        extraBankCardVerifyReqVo.setBankCardNo("625072192837492");
        extraBankCardVerifyReqVo.setVirtualCardNo("");
        new Navigator.RouteBuilder()
                .putString("psw", "")
                .putParcelable("bankCardVerifyReq", extraBankCardVerifyReqVo)
                .start(this, "/bank/writecard");
    }

    public void startNearMePayResult(View view) {
        // Opens the attach-pay result screen with a sample virtual card reference id and card type
        // "3".
        Intent openIntent = new Intent(this, PayAttachResultActivity.class);
        String refernce = "111";
        openIntent.putExtra("virtualCardRefId", refernce);
        String bankcardType="3";
        openIntent.putExtra("cardType", bankcardType);
        startActivity(openIntent);
    }
    public void startAccountOpenResult(View view){
        startActivity(new Intent(this, BankAccountOpenResultActivity.class));
    }

    public void judgeJumpAccountOpenResult(View view){
        // Gets the CPLC first, then sends a request built from it and from whether NFC is
        // supported. The outcome is only shown as a toast; no screen is opened.
        new GetCplcTask() {
            @Override
            public void onCplcResult(String cplc) {
                WalletPaySettingActivity.JudgeJumpToAccountOpenResultReq req=new WalletPaySettingActivity.JudgeJumpToAccountOpenResultReq(cplc, NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()));
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(req, new UiTransactionListener() {
                    @Override
                    public void onTransactionSuccessUI(int tranId, int tranType, Object requestObj, Object object) {
                        // The success payload is cast to AccountOpenFlowRsp before super is
                        // called.
                        AccountOpenFlowRsp result= (AccountOpenFlowRsp) object;
                        super.onTransactionSuccessUI(tranId, tranType, requestObj, object);
                        // hideLoading runs on both the success and the failure path, so any
                        // loading indicator is cleared however the request ends.
                        hideLoading();
                        // TextUtils.isEmpty is also true for null. Either way no toast is shown.
                        // Node "1" toasts a jump to the account-open result, "2" toasts a jump to
                        // the authentication flow, and any other non-empty value toasts that there
                        // is no jump.
                        if(!TextUtils.isEmpty(result.getNode())){
                            if("1".equals(result.getNode())){
                                ToastUtil.getInstance(AppUtil.getAppContext()).showToast("跳转开户结果页",Toast.LENGTH_SHORT);
                            }else if("2".equals(result.getNode())){
                                ToastUtil.getInstance(AppUtil.getAppContext()).showToast("跳转到认证流程",Toast.LENGTH_SHORT);
                            }else{
                                ToastUtil.getInstance(AppUtil.getAppContext()).showToast("无跳转",Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onTransactionFailedUI(int tranId, int tranType, Object requestObj, Object errorResult) {
                        super.onTransactionFailedUI(tranId, tranType, requestObj, errorResult);
                        hideLoading();
                        // A null error is ignored. Otherwise the error is logged and toasted,
                        // which assumes the error object is a String.
                        if(errorResult!=null){
                            LogUtil.i("Test",(String) errorResult);
                            AppUtil.getAppContext();
                            ToastUtils.showToast((String) errorResult);
                        }
                    }
                });
            }
        }.start();

    }

    public void goToNfcCheckCardBin(View view) {
        // Opens the card-bin open-check route at stage 2.
        Navigator.navigate(this, "/bank/opencheck?stage=2");
    }

    public void goToJobSelectActivity(View view) {
        request();

    }
    /**
     * Opens the second-level list with the stage value "gdb_job". It is reached through
     * goToJobSelectActivity.
     */
    private void request(){
        Intent intent = new Intent(this,SecondLevelListActivity.class);
        intent.putExtra("stage","gdb_job");
        startActivity(intent);
    }
    public void goToExceptionOpenPay(View view){
        // Asks the jump helper to route based on the card status "DOWNLOADING", with the other two
        // arguments left empty.
        PayAttachJumpHelper.getInstance().jumpByCardStatus(this,
                "","DOWNLOADING",
                "");
    }

    public void openScan(View v) {
        // Unlike most routes here, this path is prefixed with Router.baseUrl. It asks the scan
        // proxy for operate=scan and state=1.
        Navigator.navigate(this, Router.baseUrl + "/scan/proxy?operate=scan&state=1");
    }

    public void goToScan(View view) {
        startActivity(new Intent(this, ScanResultActivity.class));
    }

    public void goToOnlinePayVerify(View view) {
        // The route is a full URL built from Router.baseUrl with the pay_psw_verify stage. The AID
        // and order number travel in a Bundle rather than in the query string.
        String payPswUrl = Router.baseUrl + "/bank/pswOnly?stage=" + "pay_psw_verify";
        Bundle mBundle = new Bundle();
        mBundle.putString("aid","A0000003330101020003060000001001");
        mBundle.putString("orderNo", "2222222222222222222222321");
        ARouter.getInstance()
                .build(Uri.parse(payPswUrl))
                .with(mBundle)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(AppUtil.getAppContext());
    }

    public void goToTestNfcPayStatus(View view) {
        startActivity(new Intent(this, NfcPayStatusTestActivity.class));
    }

    public void startScanPay(View v) {
        // Hands the proxy route a start_online_pay action together with a sample order number in
        // the query string.
        Navigator.navigate(this, "/bank/proxy?action=start_online_pay&orderNo=472354485264144077604");
    }

    public void uploadRecords(View v) {

    }

    public void startCardList(View v) {
        Navigator.navigate(this, "/main/cardPackageList");
    }

    public void testUI(View v) {
        // Sends the write-card route a request whose card type, card status and virtual card
        // reference id are all empty strings, and an empty psw.
        ExtraBankCardVerifyReqVo data = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
        data.setBankCardType("");
        data.setCardStatus("");
        data.setVirtualCardRefId("");
        new Navigator.RouteBuilder().putParcelable("bankCardVerifyReq", data)
                .putString("psw", "")
                .start(this, "/bank/writecard");
    }

    public void jumpToNoNfcBalanceAttach(View v) {
        startActivity(new Intent(this, BalanceAttachPayChooseActivity.class));
    }

    public void uploadIdCard(View v) {
        Intent intent = new Intent(this, UploadIdCardActivity.class);
        intent.putExtra("uniqueId", "11");
        intent.putExtra("pinToken", "22");
        intent.putExtra("openAccToken", "33");
        startActivity(intent);
    }

    public void testNoAuthWipeOut(View view) {
        // Routes the proxy to the delete_all_card action.
        Navigator.navigate(this, "/bank/proxy?action=delete_all_card");
    }

    public void testTagPayAPI(View view) {
        // Builds one key request that asks for three values, each described by a key type and a
        // single key: "tag.pay.status" of type config, "has.pay.pwd" of type pin, and
        // "has.bank.card" of type bankcard. The descriptor list starts with capacity 0 and grows
        // as each descriptor is added.
        KeyReqVo keyReqVo = new KeyReqVo();
        List<KeyReqVo.KeyDescriptor> keyDescriptors = new ArrayList<>(0);
        
        KeyReqVo.KeyDescriptor tagPayConfigKeyDescriptor = new KeyReqVo.KeyDescriptor();
        List<String> configKeys = new ArrayList<>();
        configKeys.add("tag.pay.status");
        tagPayConfigKeyDescriptor.setKeys(configKeys);
        tagPayConfigKeyDescriptor.setKeyType("config");
        keyDescriptors.add(tagPayConfigKeyDescriptor);
        
        KeyReqVo.KeyDescriptor pinKeyDescriptor = new KeyReqVo.KeyDescriptor();
        List<String> pinKeys = new ArrayList<>();
        pinKeys.add("has.pay.pwd");
        pinKeyDescriptor.setKeys(pinKeys);
        pinKeyDescriptor.setKeyType("pin");
        keyDescriptors.add(pinKeyDescriptor);

        KeyReqVo.KeyDescriptor bankCardKeyDescriptor = new KeyReqVo.KeyDescriptor();
        List<String> bankCardKeys = new ArrayList<>();
        bankCardKeys.add("has.bank.card");
        bankCardKeyDescriptor.setKeys(bankCardKeys);
        bankCardKeyDescriptor.setKeyType("bankcard");
        keyDescriptors.add(bankCardKeyDescriptor);

        keyReqVo.setKeyDescriptors(keyDescriptors);
        KeyRequest request = new KeyRequest(keyReqVo);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        // The response is only logged by keyResultCallback.
        RequestDispatcher.execute(request, keyResultCallback);
    }
    public void testTagPayUI(View view) {
        // Opens the tag-pay page with a fixed code.
        TagPayNavigator.goTagPayPage(BankModuleTestActivity.this, "110004");
    }
    public void testWalletBanlance(View v) {
        Navigator.navigate(this, "/bank/account");
    }
    public void testPayFree(View v) {
        startActivity(new Intent(this, TestPayFreeActivity.class));
    }
    /**
     * These four handlers cover every combination of card side 0 or 1 with portrait true or false.
     */
    public void pickIDCardPhoto1(View v) {
        pickIDCardPhoto(0, true);
    }
    public void pickIDCardPhoto2(View v) {
        pickIDCardPhoto(1, true);
    }
    public void pickIDCardPhoto3(View v) {
        pickIDCardPhoto(0, false);
    }
    public void pickIDCardPhoto4(View v) {
        pickIDCardPhoto(1, false);
    }
    /**
     * The callbacks read cardSide and isPortrait from the enclosing call, so every log line names
     * the side and orientation that produced it. Success, cancel and error are only logged; none
     * of them changes state.
     */
    private void pickIDCardPhoto(int cardSide, boolean isPortrait) {
        IdCardLauncher.scanIdCard(this, cardSide, isPortrait, new IdCardLauncher.IdCardCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.w(TAG, "pickIDCardPhoto:cardside" + cardSide + ":isPortrait" + isPortrait + ":onDetect:\n" + jsonObject);
            }

            @Override
            public void onCancel(JSONObject jsonObject) {
                LogUtil.w(TAG, "pickIDCardPhoto:cardside" + cardSide + ":isPortrait" + isPortrait + ":onCancel:\n" + jsonObject);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.w(TAG, "pickIDCardPhoto:cardside" + cardSide + ":isPortrait" + isPortrait + ":onError:\n" + e);
            }
        });
    }
    /**
     * Both automatic scans pass isDialog as false. This one selects from the album, and
     * autoScanIdCardSide2 does not.
     */
    public void autoScanIdCardSide1(View v) {
        autoScanIdCardSides(true, false);
    }
    public void autoScanIdCardSide2(View v) {
        autoScanIdCardSides(false, false);
    }
    public void selectFromAlbum(View view) {
        // Every option is set before the options object is attached to the selector and open() is
        // called.
        PhotoSelector.PhotoOptions options = new PhotoSelector.PhotoOptions();
        options.enableVideo = false; //是否拍摄视频
        options.enableCamera = true; //是否拍摄图片
        options.mediaType = 2; //多媒体选择类型
        options.showCount = false; //是否显示多选标识
        options.enableCrop = false; //是否启动裁剪功能
        PhotoSelector photoSelector = PhotoSelector.from(this);
        photoSelector.options = options;
        photoSelector.open();
    }

    /**
     * As with pickIDCardPhoto, the callbacks only log, each tagged with the album flag captured
     * from this call.
     */
    private void autoScanIdCardSides(boolean isSelectFromAlbum, boolean isDialog) {
        IdCardLauncher.scanIdCardAuto(this, isSelectFromAlbum, isDialog, new IdCardLauncher.AutoScanCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.w(TAG, "autoScanIDCardSides:isSelectFromAlbum"+isSelectFromAlbum+":onScanSuccess:\n" + jsonObject);
            }

            @Override
            public void onCancel(JSONObject jsonObject) {
                LogUtil.w(TAG, "autoScanIDCardSides:isSelectFromAlbum"+isSelectFromAlbum+":onScanCancel:\n" + jsonObject);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.w(TAG, "autoScanIDCardSides:isSelectFromAlbum"+isSelectFromAlbum+":onError:\n" + e);
            }
        });
    }

}
