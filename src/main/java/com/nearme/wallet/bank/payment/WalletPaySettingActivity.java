/*
 * Runs the payment-password screen for several flows chosen by an integer stage, acting once six
 * entries are typed. Stage 1 takes a new password and checks it against server rules, stage 2
 * takes it again, compares it and sets it, and stages 3 to 8 verify an existing password. Moving
 * between stages 1 and 2 relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP, so
 * onNewIntent re-reads the extras through initFromIntent and rebinds the input listener. The count
 * callback of a PasswordMaskWatcher sends each request, and the matching UiTransactionListener
 * opens the next page, sets a result or, after a set or verify, opens the payment account and
 * polls its status. Callers receive results 300, 301 and 302.
 */
package com.nearme.wallet.bank.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.constants.AppConstants;
import com.nearme.network.BaseNetTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletGetRequest;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.IRequest;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.attachnfcpay.KeyboardHelper;
import com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity;
import com.nearme.wallet.bank.balance.view.InfoDialogBuilder;
import com.nearme.wallet.bank.event.BankStatusPlaceholder;
import com.nearme.wallet.bank.event.RankHolder;
import com.nearme.wallet.bank.fingerpay.FingerPayHelper;
import com.nearme.wallet.bank.helper.AccountStatusHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.bank.net.BankCardGetRealReq;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.bank.net.CGBAccountStatusReq;
import com.nearme.wallet.bank.net.PinSetForNoNfcReq;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.bank.net.VerifyPswForNoNfcReq;
import com.nearme.wallet.bank.openaccount.BankAccountOpenFailActivity;
import com.nearme.wallet.bank.openaccount.BankAccountOpenResultActivity;
import com.nearme.wallet.bank.openaccount.FlagHolder;
import com.nearme.wallet.bank.payment.net.OpenAccountRequest;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.domain.PinRuleCheckReq;
import com.nearme.wallet.domain.PinRuleCheckRsp;
import com.nearme.wallet.domain.PinSetReqV2;
import com.nearme.wallet.domain.PinSetReqVO;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.AccountOpenInfoRspVo;
import com.nearme.wallet.domain.rsp.RealBindCardInfoRspVo;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;
import com.nearme.wallet.domain.rsp.flow.AccountOpenFlowRsp;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.qp.domain.req.PinVerifyReqVO;
import com.nearme.wallet.qp.domain.rsp.PinVerifyRspVO;
import com.nearme.wallet.soter.SoterBiometricManager;
import com.nearme.wallet.st.domain.req.FourEleReqVoInterface;
import com.nearme.wallet.st.domain.req.OpenAccountReqVO;
import com.nearme.wallet.st.domain.rsp.OpenAccountRspVO;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.ui.PasswordMaskWatcher;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletPaySettingActivity extends BaseActivityEx implements View.OnTouchListener {

    /**
     * Stage codes sent to the server in PinSetReqV2 from the stage-2 branch of the count listener:
     * "2" when a secret setting follows the password, "3" otherwise.
     */
    private static final String STAGE_SET_PSW = "3";
    private static final String STAGE_SET_PSW_WITH_SECRET = "2";

    /**
     * Screen mode: 1 enters a new password, 2 confirms it, and 3 to 8 verify an existing one, with
     * 6 going through the no-NFC request. -1 holds only until injection and initFromIntent assign
     * it, and initFromIntent turns a missing extra into 1.
     */
    protected int stage = -1;
    /**
     * Route opened after a correct verify in stages 7 and 8, passed through URLDecoder.decode
     * before use. In the shown code only the ARouter injector sets it, and it becomes null when
     * its extra is absent.
     */
    protected String nextPageUrl = "";
    /**
     * When true, a successful stage-2 set opens SettingSecretActivity instead of opening the
     * account, and so does a stage-4 verify that has no known source. The set request then carries
     * stage code "2".
     */
    protected boolean needSecretSetting;
    /**
     * Selects the no-NFC set request in stage 2, which needs the QR token of the card object.
     * bankCardVerifyReqVo must then be an ExtraBankCardVerifyReqVo, or the cast throws.
     */
    protected boolean specialPswSetting;
    private PassWordEditText passwordEditText;
    private TextView descriptionView;
    private NearToolbar toolbar;
    private TextView titleView;
    private TextView forgetPswView;
    /**
     * Byte lists of the first entry and the confirmation entry. Each stage runs from its own
     * intent, so the lists travel between the stage-1 and stage-2 runs inside LinkedListWrapper
     * extras, and also through saved state.
     */
    private LinkedList<Byte> firstPsw;
    private LinkedList<Byte> secondPsw;
    private PasswordMaskWatcher pswInputHelper;
    private Menu menu;
    /**
     * Counts PROCESSING status replies while the account opens. It is never reset in this class,
     * so it counts across the whole instance; polling stops at maxAccountQueryTimes.
     */
    int cgbAccountQueryTimes = 0;
    private final int maxAccountQueryTimes = 10;
    private TextView errorHintView;
    private PinSetListener setPswListener;
    private String pinSetToken;
    private VerifyPinListener verifyPinListener;
    /**
     * Card data carried through every stage and on to the fail and result pages. Stage 6, both
     * no-NFC listeners and RealBindCardListener cast it to ExtraBankCardVerifyReqVo.
     */
    FourEleReqVoInterface bankCardVerifyReqVo;
    private OpenAccountListener openAccountListener;
    String openAccToken;
    String uniqueId;
    /**
     * Token from a correct verify, stored by VerifyPinListener. It stays empty after a fresh set
     * and is sent with OpenAccountReqVO and to the fail page.
     */
    String pinToken = "";
    PinRuleCheckListener pinRuleCheckListener;
    JudgeJumpListener judgeJumpListener;
    private RealBindCardListener realBindCardListener;
    private KeyboardHelper payAttachHelper;

    /**
     * 从哪个页面发起的请求验密
     */
    private int verifyPswRequestFrom = 0;

    /**
     * Opens the verify stage 4 without a source code or needSettingSecret. After a correct
     * password the fingerprint step therefore runs, and the caller gets 300, 301 or 302 under
     * requestCode.
     */
    public static void startSettingForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WalletPaySettingActivity.class);
        intent.putExtra("stage", 4);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
    }

    /**
     * Stage-4 verify tagged 10011, so a correct password just returns 300 to the caller under
     * request code 200, and cancel or back returns 302.
     */
    public static void startVerifyForResult(Activity activity) {
        Intent intent = new Intent(activity, WalletPaySettingActivity.class);
        intent.putExtra("stage", 4);
        intent.putExtra("verifyPswRequestFrom", 10011);
        activity.startActivityForResult(intent, 200);
        activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_paysetting);

        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // Injection fills stage, the two flags and nextPageUrl. nextPageUrl is set only here,
        // while initFromIntent reads the other values again from the same extras.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);

        passwordEditText = findViewById(R.id.pwetSetting);
        descriptionView = findViewById(R.id.tvDescription);
        toolbar = findViewById(R.id.tbPaySetting);
        titleView = findViewById(R.id.tvSettingTitle);
        forgetPswView = findViewById(R.id.tvForgetPsw);
        errorHintView = findViewById(R.id.tvPsdErrorHint);
        // Must come before initFromIntent, whose updateToolbarForStage calls getSupportActionBar()
        // and would otherwise get no action bar.
        setSupportActionBar(toolbar);

        initFromIntent();

        passwordEditText.getEditText().setFocusable(true);
        passwordEditText.getEditText().setFocusableInTouchMode(true);
        passwordEditText.getEditText().requestFocus();

        // Subscribes this instance to BankCardResultEvent and BankStatusPlaceholder, which both
        // close the screen. onDestroy unregisters it.
        registerEventBus();
        // Exposure is reported only for the card-binding flows, as category 902000, or for stage 1
        // with an open-account token, as 909000. pageId and onPageVisit test the same two
        // conditions in the same order.
        if (needSecretSetting || specialPswSetting) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", "");
            map.put("bizType", "UnionPay");
            BankStatisticManager.getInstance().onPageExposure("902000", "10007", TAG, map);
        } else if (stage == 1 && !TextUtils.isEmpty(openAccToken)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", "");
            map.put("bizType", "Balance");
            BankStatisticManager.getInstance().onPageExposure("909000", "10007", TAG, map);
        }
        // FLAG_SECURE keeps the password screen out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Reads every extra and rebinds the entry-count listener. It runs from onCreate and again from
     * onNewIntent, so a stage change reuses this instance, its watcher and its keyboard helper.
     */
    private void initFromIntent() {
        verifyPswRequestFrom = getIntent().getIntExtra("verifyPswRequestFrom", 0);
        if (stage != 5) {// 阶段5时不重新赋值
            stage = getIntent().getIntExtra("stage", 1);
        }
        needSecretSetting = getIntent().getBooleanExtra("needSettingSecret", false);
        bankCardVerifyReqVo = getIntent().getParcelableExtra("bankCardVerifyReqVo");
        specialPswSetting = getIntent().getBooleanExtra("special_psw_setting", false);
        openAccToken = getIntent().getStringExtra("openAccToken");
        uniqueId = getIntent().getStringExtra("uniqueId");
        pinSetToken = getIntent().getStringExtra("pinSetToken");
        // The entry lists are present only on intents that carry them, such as the stage-2 intent
        // built by PinRuleCheckListener. When an extra is absent, the list already held is kept.
        final LinkedListWrapper linkedListWrapper = (LinkedListWrapper) getIntent().getSerializableExtra("firstPSW");
        if (linkedListWrapper != null) {
            firstPsw = linkedListWrapper.getLinkedList();
        }
        final LinkedListWrapper secondPSW = (LinkedListWrapper) getIntent().getSerializableExtra("secondPSW");
        if (secondPSW != null) {
            secondPsw = secondPSW.getLinkedList();
        }

        // The watcher is created and added once per instance. Later calls only swap its listener,
        // so repeated initFromIntent calls don't stack text watchers on the field.
        if (pswInputHelper == null) {
            pswInputHelper = new PasswordMaskWatcher(passwordEditText.getEditText(), (byte) 0);
            passwordEditText.addTextWatcher(pswInputHelper);
        }
        // Called whenever the number of typed entries changes. It ignores counts below 6, then
        // branches on the stage current at that moment; stages outside 1 to 8 send nothing.
        pswInputHelper.listener = new PasswordMaskWatcher.CountListener() {
            @Override
            public void onCountChanged(int count) {
                if (count < 6) {
                    return;
                }
                // Stage 1 keeps the entry as firstPsw and sends it for a server rule check.
                // PinRuleCheckListener moves on to stage 2 only when the rule passes.
                if (1 == stage) {
                    firstPsw = pswInputHelper.getByteList();
                    final String s = pswInputHelper.getContentJson();
                    final PinRuleCheckReq req = new PinRuleCheckReq(s);
                    final CheckPSWRuleRequest request = new CheckPSWRuleRequest(req);

                    pinRuleCheckListener = new PinRuleCheckListener();
                    showLoading();
                    RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                    RequestDispatcher.execute(new CheckPswRuleListener(request), pinRuleCheckListener);
                } else if (2 == stage) {
                    secondPsw = pswInputHelper.getByteList();
                    boolean isSame = isSamePsw(firstPsw, secondPsw);
                    if (isSame) {
                        final String s = pswInputHelper.getContentJson();
                        // The keyboard is hidden before the set request goes out.
                        releaseAttachHelper();
                        showLoading();
                        // With specialPswSetting, the no-NFC set request carries pinSetToken, the
                        // card's QR token and uniqueId, and pinSetNoNfcListener opens the attach
                        // result page. Otherwise PinSetReqV2 goes out with an empty set-pin token,
                        // and PinSetListener continues to the secret page or to account opening.
                        if (specialPswSetting) {
                            PinSetReqVO reqVO = new PinSetReqVO();
                            reqVO.setEncryptedPin(s);
                            reqVO.setPinSetToken(pinSetToken);
                            reqVO.setQrTokenId(((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getQrTokenId());
                            reqVO.setUniqueId(uniqueId);
                            PinSetForNoNfcReq req = new PinSetForNoNfcReq(reqVO);
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(req, pinSetNoNfcListener);
                        } else {
                            PinSetReqV2 pinSetReqV2 = new PinSetReqV2();
                            pinSetReqV2.setEncryptedPin(s);
                            pinSetReqV2.setStage(needSecretSetting ? STAGE_SET_PSW_WITH_SECRET : STAGE_SET_PSW);
                            pinSetReqV2.setSetPinToken("");
                            pinSetReqV2.setUniqueId(uniqueId);
                            SetPSWReq req = new SetPSWReq(pinSetReqV2);
                            setPswListener = new PinSetListener();
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(new SetPinListener(req), setPswListener);
                        }
                    } else {
                        // On a mismatch the field is cleared and the screen stays in stage 2, so
                        // the user retypes only the confirmation.
                        passwordEditText.clear();
                        ToastUtil.getInstance(AppUtil.getAppContext())
                                .showToast(getString(com.nearme.wallet.bank.R.string.password_diff_please_enter_agian), Toast.LENGTH_SHORT);
                    }
                } else if (7 == stage || 8 == stage || 3 == stage
                        || 4 == stage || 5 == stage || 6 == stage) {
                    //验密码
                    firstPsw = pswInputHelper.getByteList();
                    final String s = pswInputHelper.getContentJson();
                    showLoading();
                    // Stage 6 verifies through the no-NFC request using the card's QR token.
                    // Stages 3, 4, 5, 7 and 8 share VerifyPSWReq with source "1", and
                    // VerifyPinListener branches on the stage once the reply arrives.
                    if (stage == 6) {
                        PinVerifyReqVO pinVerifyReqVO = new PinVerifyReqVO();
                        pinVerifyReqVO.setEncryptedPin(s);
                        pinVerifyReqVO.setQrTokenId(((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getQrTokenId());
                        VerifyPswForNoNfcReq req = new VerifyPswForNoNfcReq(pinVerifyReqVO);
                        RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                        RequestDispatcher.execute(req, verifyPswNoNfcListener);
                    } else {
                        final PinVerifyReq pinVerifyReq = new PinVerifyReq();
                        pinVerifyReq.setEncryptedPin(s);
                        pinVerifyReq.setSource("1");
                        VerifyPSWReq verifyReq = new VerifyPSWReq(pinVerifyReq);
                        verifyPinListener = new VerifyPinListener();
                        RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                        RequestDispatcher.execute(new VerifyPswListener(verifyReq), verifyPinListener);
                    }
                } 
            }
        };
        // Each run of initFromIntent starts with an empty field, including when onNewIntent reuses
        // this instance for the next stage.
        passwordEditText.clear();
        updateToolbarForStage();
        // The forgot-password link appears only in the verify stages and opens the reset-password
        // H5 page; stages 1 and 2 hide it.
        if (8 == stage || 7 == stage || 3 == stage
                || 4 == stage || 5 == stage || 6 == stage) {
            forgetPswView.setVisibility(View.VISIBLE);
            forgetPswView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.start(WalletPaySettingActivity.this, WalletH5Urls.resetPaymentPwdUrl);
                }
            });
        } else {
            forgetPswView.setVisibility(View.GONE);
        }
        initAttachHelper();
    }

    /**
     * Creates the keyboard helper once per instance, bound to the password field and shown at
     * once. Later runs of initFromIntent reach this method but skip creation.
     */
    private void initAttachHelper() {
        if (payAttachHelper == null) {
            View root = findViewById(R.id.llPaySetting);
            View scrollView = findViewById(com.nearme.wallet.bank.R.id.ll_scroll_layout);
            LinearLayout placeKeyboard = (LinearLayout) findViewById(com.nearme.wallet.bank.R.id.keyboardPlace);
            payAttachHelper = new KeyboardHelper(getApplicationContext(), placeKeyboard, root, scrollView, 0);
            payAttachHelper.bindEditText(passwordEditText.getEditText());
            payAttachHelper.show();
            payAttachHelper.bindEditText(passwordEditText.getEditText());
        }
    }

    /**
     * Only hides the keyboard; the helper itself is released in onDestroy.
     */
    public final void releaseAttachHelper() {
        if (null != payAttachHelper) {
            payAttachHelper.hide();
        }
    }

    /**
     * Back is handled by stage. Stages 4 and 5 report 302 and close, and stage 2 relaunches stage
     * 1 on this instance. In the card-binding flows, stage 1 asks for confirmation and, on exit,
     * posts RankHolder(1) before finishing; with an open-account token it logs and closes, and
     * otherwise it ignores back. Every other stage simply closes.
     */
    @Override
    public void onBackPressed() {
        if (4 == stage || 5 == stage) {
            setResult(302);
        } else if (2 == stage) {
            // Stage 2 goes back to stage 1 instead of closing and carries the flow data again.
            // firstPSW is not put, so firstPsw keeps the old entry until stage 1 fills it anew.
            Intent intent = new Intent(this, WalletPaySettingActivity.class);
            intent.putExtra("stage", 1);
            intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReqVo);
            intent.putExtra("needSettingSecret", needSecretSetting);
            intent.putExtra("openAccToken", openAccToken);
            intent.putExtra("uniqueId", uniqueId);
            intent.putExtra("pinSetToken", pinSetToken);
            intent.putExtra("special_psw_setting", specialPswSetting);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        } else if (1 == stage) {
            if (needSecretSetting || specialPswSetting) {
                BankStatisticManager.getInstance().onStateViewClick("902000", "10007", "view1", "返回");
                Map<String, String> map = new HashMap<String, String>();
                map.put("bizType", "UnionPay");
                BankStatisticManager.getInstance().onDialogExposure("902000", "10007", "pop51",
                        getString(com.nearme.wallet.bank.R.string.open_pay_please_dont_exit), map);
                new AlertDialog.Builder(this).setTitle(com.nearme.wallet.bank.R.string.open_pay_please_dont_exit).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BankStatisticManager.getInstance().onDialogButtonClick("902000", "10007",
                                        "pop51", getString(com.nearme.wallet.bank.R.string.open_pay_please_dont_exit), "view2", getString(R.string.cancel));
                            }
                        }).setPositiveButton(com.nearme.wallet.bank.R.string.exit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BankStatisticManager.getInstance().onDialogButtonClick("902000", "10007",
                                "pop51", getString(com.nearme.wallet.bank.R.string.open_pay_please_dont_exit), "view1", getString(com.nearme.wallet.bank.R.string.exit_confirm));
                        EventBus.getDefault().post(new RankHolder(1));
                        finish();
                        }
                }).setCancelable(true).show();
                return;
            } else if (!TextUtils.isEmpty(openAccToken)) {
                BankStatisticManager.getInstance().onStateViewClick("909000", "10007", "view1", "返回");
            } else {
                // Plain stage 1 swallows back, so the screen stays open.
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        if (4 == stage || 5 == stage || 7 == stage) {
            overridePendingTransition(com.nearme.wallet.bank.R.anim.nx_zoom_fade_enter, com.nearme.wallet.bank.R.anim.nx_push_down_exit_activitydialog);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares entries pairwise with equals over firstPsw's length; secondPsw must be at least
     * that long, and entries beyond it are not checked. For [1,2,3,4,5,6] against [1,2,3,4,5,7]
     * the loop returns false at index 5. Null lists throw.
     */
    public static boolean isSamePsw(LinkedList<Byte> firstPsw, LinkedList<Byte> secondPsw) {
        int length = firstPsw.size();
        for (int i = 0; i < length; i++) {
            if (!firstPsw.get(i).equals(secondPsw.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the flow state for recreation. LinkedList<Byte> is stored through the Serializable
     * LinkedListWrapper, and a null list is stored as a wrapper holding null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStage", stage);
        outState.putSerializable("firstPSW", new LinkedListWrapper(firstPsw));
        outState.putSerializable("secondPSW", new LinkedListWrapper(secondPsw));
        outState.putParcelable("bankCardVerifyReqVo", bankCardVerifyReqVo);
        outState.putBoolean("needSettingSecret", needSecretSetting);
        outState.putString("openAccToken", openAccToken);
        outState.putString("uniqueId", uniqueId);
        outState.putString("pinSetToken", pinSetToken);
        outState.putBoolean("special_psw_setting", specialPswSetting);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so these values overwrite what initFromIntent read
        // from the intent. The cast requires the saved card object to be an
        // ExtraBankCardVerifyReqVo.
        super.onRestoreInstanceState(savedInstanceState);
        LinkedListWrapper linkedListWrapper = (LinkedListWrapper) savedInstanceState.getSerializable("firstPSW");
        if (linkedListWrapper != null) {
            firstPsw = linkedListWrapper.getLinkedList();
        }
        final LinkedListWrapper secondSerializable = (LinkedListWrapper) savedInstanceState.getSerializable("secondPSW");
        if (secondSerializable != null) {
            secondPsw = secondSerializable.getLinkedList();
        }
        bankCardVerifyReqVo = (ExtraBankCardVerifyReqVo) savedInstanceState.getParcelable("bankCardVerifyReqVo");
        needSecretSetting = savedInstanceState.getBoolean("needSettingSecret");
        specialPswSetting = savedInstanceState.getBoolean("special_psw_setting");
        pinSetToken = savedInstanceState.getString("pinSetToken");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(com.nearme.wallet.bank.R.menu.menu_cancel, this.menu);
        return super.onCreateOptionsMenu(this.menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateToolbarForStage();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the title, the description, the navigation click and the toolbar menu for the current
     * stage. Any value outside 1 to 8 leaves the views as they are.
     */
    private void updateToolbarForStage() {
        switch (stage) {
            case 1:
                descriptionView.setText(getString(com.nearme.wallet.bank.R.string.pay_setting_detail));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.getMenu().clear();
                toolbar.setTitle("");
                titleView.setText(com.nearme.wallet.bank.R.string.set_pay_password);
                // The stage-1 navigation icon goes through onBackPressed, so the same exit rules
                // apply, including the confirm dialog.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                break;
            case 2:
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setIsTitleCenterStyle(false);
                toolbar.setTitle("");
                titleView.setText(com.nearme.wallet.bank.R.string.check_pay_password);
                // The stage-2 navigation icon relaunches stage 1 with the same extras that
                // onBackPressed uses.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WalletPaySettingActivity.this, WalletPaySettingActivity.class);
                        intent.putExtra("stage", 1);
                        intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReqVo);
                        intent.putExtra("needSettingSecret", needSecretSetting);
                        intent.putExtra("openAccToken", openAccToken);
                        intent.putExtra("uniqueId", uniqueId);
                        intent.putExtra("pinSetToken", pinSetToken);
                        intent.putExtra("special_psw_setting", specialPswSetting);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                toolbar.getMenu().clear();
                descriptionView.setText(getString(com.nearme.wallet.bank.R.string.enter_pay_psw_again));
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // 认证密码
                if (3 == stage || 8 == stage
                        || 7 == stage || 4 == stage || 5 == stage || 6 == stage) {
                    descriptionView.setText(getString(R.string.please_enter_pay_psw_to_verify));
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setIsTitleCenterStyle(true);
                toolbar.setTitle("");
                titleView.setText(com.nearme.wallet.bank.R.string.safe_verify);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 验证阶段导航按钮不做处理
                    }
                });
                toolbar.getMenu().clear();
                toolbar.inflateMenu(com.nearme.wallet.bank.R.menu.menu_title_view);
                toolbar.getMenu().findItem(com.nearme.wallet.bank.R.id.action_cancel).setTitle(getString(R.string.cancel));
                // Cancel reports 302 only for stages 4 and 5; the other verify stages finish
                // without setting a result here. Returning false leaves the click open to further
                // handling.
                toolbar.getMenu().findItem(com.nearme.wallet.bank.R.id.action_cancel).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (4 == stage || 5 == stage) {
                            setResult(302);
                        }
                        finish();
                        return false;
                    }
                });
                break;
            default:
        }
    }

    /**
     * Closes on a card-result event from PayAttachJumpHelper and posts FlagHolder, the same event
     * this class posts whenever an opening flow ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveJumpEvent(PayAttachJumpHelper.BankCardResultEvent holder) {
        finish();
        EventBus.getDefault().post(new FlagHolder());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityFinish(BankStatusPlaceholder holder) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                setResult(300);
            } else if (resultCode == RESULT_CANCELED) {
                setResult(302);
            } else {
                setResult(301);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        if (null != payAttachHelper) {
            payAttachHelper.release();
        }
    }

    @Override
    public String pageId() {
        if (needSecretSetting || specialPswSetting) {
            return "10007";
        } else if (stage == 1 && !TextUtils.isEmpty(openAccToken)) {
            return "10007";
        } else {
            return super.pageId();
        }
    }

    @Override
    public void onPageVisit(Map<String, String> properties) {
        super.onPageVisit(properties);
        if (needSecretSetting || specialPswSetting) {
            properties.put("bizType", "UnionPay");
            properties.put("category", "902000");
            properties.put("pageName", TAG);
        } else if (stage == 1 && !TextUtils.isEmpty(openAccToken)) {
            properties.put("bizType", "Balance");
            properties.put("category", "909000");
            properties.put("pageName", TAG);
        }
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Serializable holder that lets the entry byte lists travel as intent extras and saved state.
     * It keeps the list it is given and allows null.
     */
    public static class LinkedListWrapper implements Serializable {
        private static final long serialVersionUID = 1L;

        private LinkedList<Byte> linkedList;

        public LinkedListWrapper(LinkedList<Byte> linkedList) {
            this.linkedList = linkedList;
        }

        public LinkedList<Byte> getLinkedList() {
            return linkedList;
        }
    }

    /**
     * Runs SetPSWReq as a high-priority network transaction. The request reaches the base class
     * only through getSecondaryCache, the one hook this class overrides.
     */
    public static final class SetPinListener extends BaseNetTransaction<String> {

        private SetPSWReq request;

        public SetPinListener(SetPSWReq request) {
            super(BaseTransaction.Priority.HIGH);
            this.request = request;
        }

        @Override
        public final IRequest getSecondaryCache() {
            return this.request;
        }
    }

    /**
     * POSTs PinSetReqV2 as a ProtoBody to api/pin/v2/set. The reply is read as a String, which
     * PinSetListener receives.
     */
    public static class SetPSWReq extends WalletPostRequest {

        private PinSetReqV2 pinSetReqV2;

        public SetPSWReq(PinSetReqV2 pinSetReqV2) {
            this.pinSetReqV2 = pinSetReqV2;
        }

        @Override
        public NetRequestBody getRequestBody() {
            return new ProtoBody(pinSetReqV2);
        }

        @Override
        public String getUrl() {
            return BankUrls.buildUrl("api/pin/v2/set");
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return String.class;
        }
    }

    /**
     * High-priority transaction for VerifyPSWReq, which is handed over through getSecondaryCache.
     * Its VerifyPinRsp reply goes to VerifyPinListener.
     */
    public static final class VerifyPswListener extends BaseNetTransaction<VerifyPinRsp> {

        VerifyPSWReq request;

        public VerifyPswListener(VerifyPSWReq request) {
            super(BaseTransaction.Priority.HIGH);
            this.request = request;
        }

        @Override
        public final IRequest getSecondaryCache() {
            return this.request;
        }
    }

    /**
     * High-priority transaction for CheckPSWRuleRequest, which is handed over through
     * getSecondaryCache. Its reply goes to PinRuleCheckListener.
     */
    public static final class CheckPswRuleListener extends BaseNetTransaction<PinRuleCheckRsp> {

        CheckPSWRuleRequest request;

        public CheckPswRuleListener(CheckPSWRuleRequest request) {
            super(BaseTransaction.Priority.HIGH);
            this.request = request;
        }

        @Override
        public final IRequest getSecondaryCache() {
            return this.request;
        }
    }

    /**
     * POSTs the stage-1 entry to api/pin/v1/check and reads the reply as PinRuleCheckRsp, whose
     * isAvailable decides whether stage 2 follows.
     */
    @ModuleBinding(value = PinRuleCheckRsp.class)
    public static class CheckPSWRuleRequest extends WalletPostRequest {

        private PinRuleCheckReq pinRuleCheckReq;

        public CheckPSWRuleRequest(PinRuleCheckReq pinRuleCheckReq) {
            this.pinRuleCheckReq = pinRuleCheckReq;
        }

        @Override
        public String getUrl() {
            return BankUrls.buildUrl("api/pin/v1/check");
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return PinRuleCheckRsp.class;
        }

        @Override
        public NetRequestBody getRequestBody() {
            return new ProtoBody(pinRuleCheckReq);
        }

    }

    /**
     * Handles the stage-1 rule check. An available password relaunches this activity in stage 2
     * with both entries and the flow extras; otherwise the server message is shown in a dialog and
     * the field is cleared for another try.
     */
    public final class PinRuleCheckListener extends UiTransactionListener<PinRuleCheckRsp> {

        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, PinRuleCheckRsp pinRuleCheckRsp) {
            hideLoading();
            if (pinRuleCheckRsp.isAvailable()) {
                // 下一步
                LogUtil.i(TAG, com.nearme.wallet.bank.R.string.password_rule_ok);
                Intent intent = new Intent(WalletPaySettingActivity.this, WalletPaySettingActivity.class);
                intent.putExtra("stage", 2);
                intent.putExtra("needSettingSecret", needSecretSetting);
                intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReqVo);
                intent.putExtra("secondPSW", new LinkedListWrapper(secondPsw));
                // Stage 2 reads firstPSW to compare against the confirmation entry.
                intent.putExtra("firstPSW", new LinkedListWrapper(firstPsw));
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                intent.putExtra("pinSetToken", pinSetToken);
                intent.putExtra("special_psw_setting", specialPswSetting);
                // With SINGLE_TOP, this instance is reused through onNewIntent rather than
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                // 请重新设置
                InfoDialogBuilder infoDialogBuilder = new InfoDialogBuilder(WalletPaySettingActivity.this);
                infoDialogBuilder.buildWithTitle(pinRuleCheckRsp.getMsg()).dialog.show();
                passwordEditText.setText("");
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            hideLoading();
            if (object != null) {
                String msg = ((String) object);
                LogUtil.i(TAG, msg);
                AppUtil.getAppContext();
                ToastUtils.showToast(msg);
                passwordEditText.setText("");
            }
        }
    }

    /**
     * Runs after the stage-2 set. With needSecretSetting it opens SettingSecretActivity with
     * from_state 1 and closes; otherwise it requests account opening with openAccToken, uniqueId
     * and pinToken.
     */
    public final class PinSetListener extends UiTransactionListener<String> {

        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, String uniqueId) {
            if (needSecretSetting) {
                hideLoading();
                Intent intent = new Intent(WalletPaySettingActivity.this, SettingSecretActivity.class);
                intent.putExtra("from_state", 1);
                intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReqVo);
                intent.putExtra("pinToken", "");
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                startActivity(intent);
                finish();
            } else {
                // 请求开通支付
                OpenAccountReqVO vo = new OpenAccountReqVO();
                vo.setOpenAccToken(openAccToken);
                // The callback's uniqueId parameter, which is the server reply, hides the field,
                // so the field is reached through WalletPaySettingActivity.this. The secret-page
                // intent above gets the reply instead.
                vo.setUniqueId(WalletPaySettingActivity.this.uniqueId);
                vo.setPinToken(pinToken);
                // bizType comes from AppConstants. With no defaultTitle it is 2 when defaultName
                // is set and 1 otherwise; a defaultTitle of "2" gives 3, "1" gives 2, and any
                // other value gives 1.
                if (TextUtils.isEmpty(AppConstants.defaultTitle)) {
                    if (!TextUtils.isEmpty(AppConstants.defaultName)) {
                        vo.setBizType(2);
                    } else {
                        vo.setBizType(1);
                    }
                } else {
                    if ("2".equals(AppConstants.defaultTitle)) {
                        vo.setBizType(3);
                    } else if ("1".equals(AppConstants.defaultTitle)) {
                        vo.setBizType(2);
                    } else {
                        vo.setBizType(1);
                    }
                }
                openAccountListener = new OpenAccountListener();
                showLoading();
                OpenAccountRequest request = new OpenAccountRequest(vo);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(request, openAccountListener);
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            hideLoading();
            if (object != null) {
                String msg = ((String) object);
                LogUtil.i(TAG, msg);
                InfoDialogBuilder infoDialogBuilder = new InfoDialogBuilder(WalletPaySettingActivity.this);
                infoDialogBuilder.buildWithTitle(msg).dialog.show();
                passwordEditText.setText("");
            }
        }
    }

    /**
     * Handles VerifyPSWReq replies for stages 3, 4, 5, 7 and 8. A correct reply stores the token
     * in pinToken and branches on the stage; a wrong one clears the field and shows the server
     * message in errorHintView.
     */
    public final class VerifyPinListener extends UiTransactionListener<VerifyPinRsp> {

        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, VerifyPinRsp verifyResult) {
            hideLoading();
            if (verifyResult != null) {
                // A null correct flag counts as a wrong password.
                if (verifyResult.getCorrect() != null && verifyResult.getCorrect()) {
                    releaseAttachHelper();
                    pinToken = verifyResult.getToken();
                    // Source-specific returns come first, and only a verify without a known source
                    // reaches the secret or fingerprint step.
                    if (stage == 4) {
                        if (verifyPswRequestFrom == 10008) {
                            releaseAttachHelper();
                            Intent intent = new Intent(WalletPaySettingActivity.this, QrcodePayActivity.class);
                            intent.putExtra("extraFromPageId", "10007");
                            startActivity(intent);
                            finish();
                            return;
                        }
                        else if (verifyPswRequestFrom == 10009) {
                            FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(AppUtil.getAppContext());
                            // Finger pay starts only when a fingerprint is enrolled; the result is
                            // 300 either way.
                            boolean isEnable = FingerprintHelper.isEnrolled();
                            if (isEnable) {
                                FingerPayHelper.startFingerPay();
                            }
                            setResult(300);
                            finish();
                            return;
                        } else if (verifyPswRequestFrom == 10011) {
                            setResult(300);
                            finish();
                            return;
                        }
                        if (needSecretSetting) {
                            Intent intent = new Intent(WalletPaySettingActivity.this, SettingSecretActivity.class);
                            intent.putExtra("from_state", 2);
                            intent.putExtra("pinToken", verifyResult.getToken());
                            startActivity(intent);
                            finish();
                        } else {
                            // The capability check answers through a callback. onFingerprintStep
                            // then either opens the fingerprint page for request 17 or returns
                            // 300.
                            SoterBiometricManager.Companion.getInstanceLazy();
                            Context ctx = getApplicationContext();
                            SoterBiometricManager.init(ctx, supported -> onFingerprintStep(verifyResult, supported));
                        }
                    } else if (stage == 5) {
                        // Stage 5 opens the change-pay proxy route and reports 300, but this
                        // screen stays open.
                        Navigator.start(WalletPaySettingActivity.this, "/bank/proxy?action=open_pay_for_change");
                        setResult(300);
                    } else if (stage == 7) {
                        // Stage 7 stays open after navigating to nextPageUrl, while stage 8 also
                        // closes. Both close with 300 when no URL is given.
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            setResult(300);
                            finish();
                        } else {
                            Navigator.start(WalletPaySettingActivity.this, URLDecoder.decode(nextPageUrl));
                            setResult(300);
                        }
                    } else if (stage == 8) {
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            setResult(300);
                            finish();
                        } else {
                            Navigator.start(WalletPaySettingActivity.this, URLDecoder.decode(nextPageUrl));
                            setResult(300);
                            finish();
                        }
                    } else {
                        // 请求开通支付
                        OpenAccountReqVO vo = new OpenAccountReqVO();
                        // Stage 3 is the remaining case. It opens the account with the verify
                        // token, using the same bizType rule as PinSetListener.
                        vo.setOpenAccToken(openAccToken);
                        vo.setUniqueId(uniqueId);
                        vo.setPinToken(pinToken);
                        if (TextUtils.isEmpty(AppConstants.defaultTitle)) {
                            if (!TextUtils.isEmpty(AppConstants.defaultName)) {
                                vo.setBizType(2);
                            } else {
                                vo.setBizType(1);
                            }
                        } else {
                            if ("2".equals(AppConstants.defaultTitle)) {
                                vo.setBizType(3);
                            } else if ("1".equals(AppConstants.defaultTitle)) {
                                vo.setBizType(2);
                            } else {
                                vo.setBizType(1);
                            }
                        }
                        openAccountListener = new OpenAccountListener();
                        showLoading();
                        OpenAccountRequest request = new OpenAccountRequest(vo);
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(request, openAccountListener);
                    }
                } else {
                    // Wrong password: the field is cleared and the server message appears under
                    // it, so the user can retry in the same stage.
                    passwordEditText.setText("");
                    errorHintView.setVisibility(View.VISIBLE);
                    errorHintView.setText(verifyResult.getMsg());
                }
            } else {
                // A null reply only clears the field.
                passwordEditText.setText("");
            }
        }

        /**
         * When supported, it opens /bank_new/verifyOpenFingerPrint with the verify token under
         * request code 17, whose result onActivityResult maps. When unsupported, it returns 300
         * and closes.
         */
        private void onFingerprintStep(VerifyPinRsp verifyResult, boolean supported) {
            if (supported) {
                Router.RouterBuilder builder = new Router.RouterBuilder(WalletPaySettingActivity.this);
                builder.path = "/bank_new/verifyOpenFingerPrint?token=" + verifyResult.getToken();
                builder.requestCode = 17;
                Router router = builder.build();
                router.navigate();
            } else {
                setResult(300);
                finish();
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            hideLoading();
            if (object != null) {
                String msg = ((String) object);
                LogUtil.w(TAG, msg);
                AppUtil.getAppContext();
                ToastUtils.showToast(msg);
                passwordEditText.setText("");
            }
            setResult(301);
        }
    }

    /**
     * 开通支付后跳转结果页接口监听
     */
    public final class JudgeJumpListener extends UiTransactionListener<AccountOpenFlowRsp> {

        /**
         * Branches on the flow node returned after opening. An empty node clears the field and
         * stays; "2" fetches the real card number through RealBindCardListener; "1" closes; any
         * other value, or a failed request, opens BankAccountOpenResultActivity. The paths that
         * close here post FlagHolder after finish().
         */
        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, AccountOpenFlowRsp response) {
            super.onTransactionSuccessUI(id, resultCode, param, response);
            if (TextUtils.isEmpty(response.getNode())) {
                hideLoading();
                LogUtil.w(TAG, "node is empty");
                passwordEditText.setText("");
                return;
            } else if ("2".equals(response.getNode())) {
                LogUtil.w(TAG, "jump to attah pay，start to fetch real card number");
                showLoading();
                BankCardGetRealReq request = new BankCardGetRealReq("", "3");
                realBindCardListener = new RealBindCardListener();
                RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                RequestDispatcher.execute(request, realBindCardListener);
            } else if ("1".equals(response.getNode())) {
                hideLoading();
                finish();
                EventBus.getDefault().post(new FlagHolder());
            } else if ("2".equals(response.getNode())) {
                LogUtil.w(TAG, "jump to attah pay，start to fetch real card number");
                showLoading();
                BankCardGetRealReq request = new BankCardGetRealReq("", "3");
                realBindCardListener = new RealBindCardListener();
                RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                RequestDispatcher.execute(request, realBindCardListener);
            } else {//未知的node,本地逻辑统一跳转结果页
                hideLoading();
                LogUtil.w(TAG, "unknown node");
                Intent intent = new Intent(WalletPaySettingActivity.this, BankAccountOpenResultActivity.class);
                WalletPaySettingActivity.this.startActivity(intent);
                finish();
                EventBus.getDefault().post(new FlagHolder());
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            super.onTransactionFailedUI(id, resultCode, param, object);
            hideLoading();
            //请求异常，本地打开结果页
            LogUtil.w(TAG, "JudgeJumpToAccountOpenResultListener exception，jump to result page");
            Intent intent = new Intent(WalletPaySettingActivity.this, BankAccountOpenResultActivity.class);
            WalletPaySettingActivity.this.startActivity(intent);
            finish();
            EventBus.getDefault().post(new FlagHolder());
        }
    }


    /**
     * GET to api/flow/v1/after-op-acc, answered with AccountOpenFlowRsp. It is built with the cplc
     * string and the NFC support flag once GetCplcTask returns.
     */
    @ModuleBinding(value = AccountOpenFlowRsp.class)
    public static class JudgeJumpToAccountOpenResultReq extends WalletGetRequest {
        private String cplc;
        private boolean nfcSupport;

        public JudgeJumpToAccountOpenResultReq(String cplc, boolean nfcSupport) {
            this.cplc = cplc;
            this.nfcSupport = nfcSupport;
        }

        @Override
        public String getUrl() {
            return BankUrls.buildUrl("api/flow/v1/after-op-acc");
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return AccountOpenFlowRsp.class;
        }
    }

    /**
     * Handles the account-open reply. SUCCESS saves the account status, sets the open_account flag
     * for the SSO hash and moves on; PROCESSING starts status polling through
     * accountStatusListener; any other status opens BankAccountOpenFailActivity with the reply's
     * message and code.
     */
    public final class OpenAccountListener extends UiTransactionListener<OpenAccountRspVO> {
        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, OpenAccountRspVO openAccountRspVO) {
            if ("SUCCESS".equals(openAccountRspVO.getStatus())) {
                if (!TextUtils.isEmpty(AppConstants.defaultName)) {//如果有路由则走路由跳转
                    hideLoading();
                    AccountStatusHelper.saveAccountStatus(true);
                    Navigator.start(WalletPaySettingActivity.this, AppConstants.defaultName);
                    EventBus.getDefault().post(new FlagHolder());
                    finish();
                } else {
                    // Without a route, GetCplcTask first obtains the cplc string, and its callback
                    // sends the after-open flow request. Loading stays shown until
                    // JudgeJumpListener hides it.
                    AccountStatusHelper.saveAccountStatus(true);
                    showLoading();
                    new GetCplcTask() {
                        @Override
                        public void onCplcResult(String cplc) {
                            JudgeJumpToAccountOpenResultReq request = new JudgeJumpToAccountOpenResultReq(cplc, NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()));
                            judgeJumpListener = new JudgeJumpListener();
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(request, judgeJumpListener);
                        }
                    }.start();
                }
                // This flag is written after both branches, including the one that has already
                // called finish(), since finish() doesn't stop the method.
                SPreferenceCommonHelper.setBoolean(AccountUtils.getSsoIdHash() + "open_account", true);
            } else if (TextUtils.equals(openAccountRspVO.getStatus(), "PROCESSING")) {
                //请求成功但是开户中
                final CGBAccountStatusReq accountStatusReq = new CGBAccountStatusReq(uniqueId);
                // Loading stays shown while polling. The first status query is sent at once, and
                // later ones come from accountStatusListener.
                RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                RequestDispatcher.execute(accountStatusReq, accountStatusListener);
            } else {//其他情况本地直接跳转到失败页
                hideLoading();
                // The fallback message is used unless the reply carries its own error text.
                String errorMsg = getResources().getString(com.nearme.wallet.bank.R.string.server_exception_msg);
                if (openAccountRspVO.getErrMsg() != null) {
                    errorMsg = openAccountRspVO.getErrMsg();
                    LogUtil.i(TAG, errorMsg);
                }
                LogUtil.w(TAG, "OpenAccountListener#onTransactionSuccessUI#else,jump to fail page，errorCode:" + openAccountRspVO.getFailCode() + ",errorMsg:" + errorMsg);
                BankAccountOpenFailActivity.start(WalletPaySettingActivity.this, bankCardVerifyReqVo, errorMsg, openAccToken, uniqueId, pinToken, openAccountRspVO.getFailCode());
                finish();
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object response) {
            hideLoading();
            String errorMsg = getResources().getString(com.nearme.wallet.bank.R.string.server_exception_msg);
            if (response != null) {
                errorMsg = (String) response;
                LogUtil.i(TAG, errorMsg);
            }
            LogUtil.w(TAG, "OpenAccountListener#onTransactionFailedUI,jump to fail page，errorCode:" + param + ",errorMsg:" + errorMsg);
            BankAccountOpenFailActivity.start(WalletPaySettingActivity.this, bankCardVerifyReqVo, errorMsg, openAccToken, uniqueId, pinToken, String.valueOf(param));
            finish();
        }
    }

    /**
     * Polls account status while it is PROCESSING. SUCCESS takes the same route or cplc path as
     * OpenAccountListener, and any other status or a failed request opens the fail page.
     */
    UiTransactionListener<AccountOpenInfoRspVo> accountStatusListener = new UiTransactionListener<AccountOpenInfoRspVo>() {
        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, AccountOpenInfoRspVo status) {
            super.onTransactionSuccessUI(id, resultCode, param, status);
            if (TextUtils.equals(status.getStatus(), "SUCCESS")) {
                if (!TextUtils.isEmpty(AppConstants.defaultName)) {//如果有路由则走路由跳转
                    hideLoading();
                    AccountStatusHelper.saveAccountStatus(true);
                    Navigator.start(WalletPaySettingActivity.this, AppConstants.defaultName);
                    EventBus.getDefault().post(new FlagHolder());
                    finish();
                } else {
                    AccountStatusHelper.saveAccountStatus(true);
                    showLoading();
                    new GetCplcTask() {
                        @Override
                        public void onCplcResult(String cplc) {
                            JudgeJumpToAccountOpenResultReq request = new JudgeJumpToAccountOpenResultReq(cplc, NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()));
                            judgeJumpListener = new JudgeJumpListener();
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(request, judgeJumpListener);
                        }
                    }.start();
                }
            } else if (TextUtils.equals(status.getStatus(), "PROCESSING")) {
                // The first PROCESSING reply makes the count 1 and schedules another query 2
                // seconds later. The tenth makes it 10, so 10 > 10 fails and the fail page opens;
                // ten status queries run in all.
                cgbAccountQueryTimes++;
                if (maxAccountQueryTimes > cgbAccountQueryTimes) {
                    ThreadUtils.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A finishing screen stops the polling chain instead of sending
                            // another query.
                            if (isFinishing()) {
                                return;
                            }
                            final CGBAccountStatusReq accountStatusReq = new CGBAccountStatusReq(uniqueId);
                            RequestDispatcher.getInstance(WalletPaySettingActivity.this);
                            RequestDispatcher.execute(accountStatusReq, accountStatusListener);
                        }
                    }, 2000L);
                } else {//超出最大查询次数
                    String errorMsg = getResources().getString(com.nearme.wallet.bank.R.string.server_exception_msg);
                    if (status.getErrMsg() != null) {
                        errorMsg = status.getErrMsg();
                        LogUtil.i(TAG, errorMsg);
                    }
                    hideLoading();
                    LogUtil.w(TAG, "accountStatusListener#onTransactionSuccessUI#CGB_ACCOUNT_QUERY_MAX_TIMES <= cgbAccountQueryTimes," +
                            "jump to fail page，errorCode:" + ",errorMsg:" + errorMsg);

                    // Timeout goes to the fail page with an empty fail code.
                    BankAccountOpenFailActivity.start(WalletPaySettingActivity.this, bankCardVerifyReqVo, errorMsg
                            , openAccToken, uniqueId, pinToken, "");
                    finish();
                }
            } else { // 其他情况直接跳转到失败页
                hideLoading();
                String errorMsg = getResources().getString(com.nearme.wallet.bank.R.string.server_exception_msg);
                if (status.getErrMsg() != null) {
                    errorMsg = status.getErrMsg();
                    LogUtil.i(TAG, errorMsg);
                }
                LogUtil.w(TAG, "accountStatusListener#onTransactionSuccessUI#else,jump to fail page，errorCode:" + status.getFailCode() + ",errorMsg:" + errorMsg);

                BankAccountOpenFailActivity.start(WalletPaySettingActivity.this, bankCardVerifyReqVo, errorMsg, openAccToken, uniqueId, pinToken, status.getFailCode());
                finish();
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            super.onTransactionFailedUI(id, resultCode, param, object);
            hideLoading();
            String errorMsg = getResources().getString(com.nearme.wallet.bank.R.string.server_exception_msg);
            if (object != null) {
                errorMsg = ((String) object);
                LogUtil.i(TAG, errorMsg);
            }
            // 请求失败直接跳转到失败页
            LogUtil.w(TAG, "accountStatusListener#onTransactionFailedUI,jump to fail page，errorCode:" + param + ",errorMsg:" + errorMsg);
            BankAccountOpenFailActivity.start(WalletPaySettingActivity.this, bankCardVerifyReqVo, errorMsg, openAccToken, uniqueId, pinToken, String.valueOf(param));
            finish();
        }
    };

    /**
     * Runs after node "2". It fills the card object with the real number and phone, sets type "3"
     * and clears the virtual number. It then opens card writing when NFC is supported, or
     * BalanceAttachPayChooseActivity otherwise; both paths close and post FlagHolder.
     */
    public final class RealBindCardListener extends UiTransactionListener<RealBindCardInfoRspVo> {

        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, RealBindCardInfoRspVo realBindCardInfo) {
            super.onTransactionSuccessUI(id, resultCode, param, realBindCardInfo);
            hideLoading();
            bankCardVerifyReqVo.setBankCardType("3");
            bankCardVerifyReqVo.setBankCardNo(realBindCardInfo.getCardNo());
            bankCardVerifyReqVo.setPhoneNo(realBindCardInfo.getMobileNo());
            ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).setVirtualCardNo("");
            releaseAttachHelper();
            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                new Navigator.RouteBuilder()
                        .putString("psw", "")
                        .putParcelable("bankCardVerifyReq", bankCardVerifyReqVo)
                        .start((Context) WalletPaySettingActivity.this, "/bank/writecard");
                Activity activity = (Activity) WalletPaySettingActivity.this;
                activity.finish();
                EventBus.getDefault().post(new FlagHolder());
            } else {
                Intent intent = new Intent(WalletPaySettingActivity.this, BalanceAttachPayChooseActivity.class);
                startActivity(intent);
                finish();
                EventBus.getDefault().post(new FlagHolder());
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            super.onTransactionFailedUI(id, resultCode, param, object);
            hideLoading();
            // A failure keeps the screen open; when a message comes back it is shown as a toast
            // and the field is cleared.
            if (object != null) {
                String msg = ((String) object);
                LogUtil.i(TAG, msg);
                AppUtil.getAppContext();
                ToastUtils.showToast(msg);
                passwordEditText.setText("");
            }
        }

    }

    /**
     * Stage-6 verify reply. A correct password opens PayAttachResultActivity with the card's
     * virtual reference, type and QR token; a wrong one shows the message and, when the reply
     * reports a lock, returns 301 and closes. A null reply only hides loading.
     */
    private UiTransactionListener<PinVerifyRspVO> verifyPswNoNfcListener = new UiTransactionListener<PinVerifyRspVO>() {
        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, PinVerifyRspVO pinVerifyRspVO) {
            super.onTransactionSuccessUI(id, resultCode, param, pinVerifyRspVO);
            hideLoading();
            if (pinVerifyRspVO != null) {
                if (pinVerifyRspVO.getCorrect() != null && pinVerifyRspVO.getCorrect()) {
                    releaseAttachHelper();
                    Intent intent = new Intent(WalletPaySettingActivity.this, PayAttachResultActivity.class);
                    intent.putExtra("virtualCardRefId", ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getVirtualCardRefId());
                    intent.putExtra("cardType", ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getBankCardType());
                    intent.putExtra("qrTokenId", ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getQrTokenId());
                    startActivity(intent);
                    finish();
                } else {
                    // 密码验证失败
                    passwordEditText.setText("");
                    if (pinVerifyRspVO != null) {
                        errorHintView.setVisibility(View.VISIBLE);
                        errorHintView.setText(pinVerifyRspVO.getMsg());
                        if (pinVerifyRspVO.getLock()) {
                            setResult(301);
                            finish();
                        }
                    }
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            super.onTransactionFailedUI(id, resultCode, param, object);
            hideLoading();
            if (object != null) {
                String msg = ((String) object);
                LogUtil.i(TAG, msg);
                AppUtil.getAppContext();
                ToastUtils.showToast(msg);
                passwordEditText.setText("");
            }
        }
    };

    /**
     * No-NFC set reply from stage 2. Success opens the same attach result page as the stage-6
     * verify; failure shows a toast, clears the field and leaves stage 2 open.
     */
    private UiTransactionListener<String> pinSetNoNfcListener = new UiTransactionListener<String>() {

        @Override
        public void onTransactionSuccessUI(int id, int resultCode, Object param, String uniqueId) {
            super.onTransactionSuccessUI(id, resultCode, param, uniqueId);
            hideLoading();
            Intent intent = new Intent(WalletPaySettingActivity.this, PayAttachResultActivity.class);
            intent.putExtra("virtualCardRefId", ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getVirtualCardRefId());
            intent.putExtra("cardType", ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getBankCardType());
            intent.putExtra("qrTokenId", ((ExtraBankCardVerifyReqVo) bankCardVerifyReqVo).getQrTokenId());
            startActivity(intent);
            finish();
        }

        @Override
        public void onTransactionFailedUI(int id, int resultCode, Object param, Object object) {
            hideLoading();
            super.onTransactionFailedUI(id, resultCode, param, object);
            if (object != null) {
                String msg = ((String) object);
                LogUtil.i(TAG, msg);
                AppUtil.getAppContext();
                ToastUtils.showToast(msg);
                passwordEditText.setText("");
            }
        }
    };

}
