/*
 * Shows the result screen after a card has been opened, loads the card's picture and offers to
 * turn on fingerprint payment. onCreate reads virtualCardRefId, qrTokenId and cardType from the
 * intent and requests card product info. It uses virtualCardRefId when NFC is supported and
 * qrTokenId otherwise, then starts a completion animation 300 ms later. onResume picks either the
 * fingerprint guide (enable button plus a next-time link) or the plain complete button. It wires
 * the guide button to the pay-setting screen for a result, or to the system fingerprint enrollment
 * screen. The static pendingFingerVerify flag survives the trip to system settings so the next
 * onResume can prompt, and onActivityResult stores the outcome in WalletPrefs. Both exit buttons
 * go through onBackPressed, which reports a statistic and posts events before finishing.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.annotation.ModuleBinding;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletGetRequest;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.BankHintPlaceholder;
import com.nearme.wallet.bank.event.BankLogoPlaceholder;
import com.nearme.wallet.bank.event.PairHolder;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.bank.payment.FingerPayHelper;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.qp.domain.rsp.CardProdInfoRspVo;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.nfc.setting.NfcSettingHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayAttachResultActivity extends BankBaseActivity {

    private TextView tipsText;
    private NearButton completeButton;
    private TextView descriptionText;

    private CircleNetworkImageView cardImageView;
    private NearButton fingerPayGuideButton;
    private TextView nextTalkText;

    /**
     * True while the guide layout is showing; onBackPressed uses it to pick the label reported in
     * statistics.
     */
    private boolean nextTimeShown = false;

    /**
     * Shared by startSettingForResult and showFingerEntryDialog; onActivityResult acts only on
     * results carrying this code.
     */
    private int requestCode = 0x29A;

    /**
     * Static, so it is shared by every instance and outlives a trip to system settings. It is set
     * when the user leaves to enroll a fingerprint or when a BankHintPlaceholder event arrives,
     * and read and cleared in onResume.
     */
    public static boolean pendingFingerVerify = false;
    private String virtualCardRefId;
    private String qrTokenId;
    private String cardType;
    private LottieAnimationView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_attach_result);
        cardImageView = (CircleNetworkImageView) findViewById(R.id.ivBankCardCover);
        completeButton = (NearButton) findViewById(R.id.btnComplete);
        tipsText = (TextView) findViewById(R.id.tvTips);
        descriptionText = (TextView) findViewById(com.nearme.wallet.R.id.tvDescription);
        fingerPayGuideButton = (NearButton) findViewById(R.id.btnFingerPayGuide);
        nextTalkText = (TextView) findViewById(R.id.tv_next_talk);
        virtualCardRefId = getIntent().getStringExtra("virtualCardRefId");
        qrTokenId = getIntent().getStringExtra("qrTokenId");
        cardType = getIntent().getStringExtra("cardType");
        loadingView = (LottieAnimationView) findViewById(R.id.lavLoading);
        // The id sent is virtualCardRefId on NFC devices and qrTokenId otherwise; the NFC flag and
        // cardType travel with it as fields.
        WalletPicRequest request = new WalletPicRequest(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())?virtualCardRefId:qrTokenId, NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()),cardType);
        // The returned dispatcher is discarded; the call is made only for its effect before the
        // static execute.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, cardInfoCallback);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextTalkText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackPressed();
            }
        });
        if(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            descriptionText.setText(R.string.pay_open_result);
        } else {
            descriptionText.setText(R.string.cup_qrcode_open_result);
        }
        // Reset on each creation so a value left by an earlier instance cannot trigger the
        // fingerprint prompt here.
        pendingFingerVerify = false;
        //已完成开卡
        WalletSPHelper.setNeedVerify("QRCODE_HASVERIFY");
        // Delayed 300 ms on the main thread; playCompleteAnimation cancels anything already
        // running before it starts.
        ThreadUtils.postToMainDelayed(()->playCompleteAnimation(), 300);
    }

    /**
     * The guide button and next-time link replace the complete button; hideFingerGuide reverses
     * both the views and nextTimeShown.
     */
    private void showFingerGuide() {
        nextTimeShown = true;
        fingerPayGuideButton.setVisibility(View.VISIBLE);
        nextTalkText.setVisibility(View.VISIBLE);
        completeButton.setVisibility(View.GONE);
    }

    private void hideFingerGuide() {
        nextTimeShown = false;
        fingerPayGuideButton.setVisibility(View.GONE);
        nextTalkText.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BankHintPlaceholder placeholder) {
        pendingFingerVerify = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide is offered only when fingerprint hardware is available and NFC is supported;
        // otherwise the complete button is shown.
        if (FingerprintHelper.getInstance(AppUtil.getAppContext()).isAvailable() && NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {

            // Nothing to offer when the feature is already on and a fingerprint is enrolled.
            if (WalletPrefs.isFingerFeatureEnabled() && FingerprintHelper.getInstance(AppUtil.getAppContext()).isEnrolled()) {
                hideFingerGuide();
            } else {
                //关闭指纹支付功能，检测是否录过指纹，引导用户验密打开功能
                WalletPrefs.setFingerFeatureEnabled(false);
                //录过指纹显示开启指纹支付
                if(FingerprintHelper.getInstance(AppUtil.getAppContext()).isEnrolled()) {
                    showFingerGuide();
                    // Listeners are replaced on every onResume, and the block further down can
                    // override this one, so the last assignment decides what the button does.
                    fingerPayGuideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletPaySettingActivity.startSettingForResult(PayAttachResultActivity.this, requestCode);
                            reportFingerPayStat();
                        }
                    });
                } else {
                    //没录过指纹显示前往设置
                    showFingerGuide();
                    fingerPayGuideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent settingsIntent = new Intent();
                            // Picks the enrollment intent action by brand.
                            if(BrandUtils.isOP(AppUtil.getAppContext())) {
                                settingsIntent.setAction("android.settings.FINGERPRINT_ENROLL");
                            } else {
                                settingsIntent.setAction(ThirdBrandContant.getDecodeConstant("b3Bwby5pbnRlbnQuYWN0aW9uLkZJTkdFUlBSSU5U"));
                            }
                            startActivity(settingsIntent);
                            // Set before leaving so the onResume that follows the return checks
                            // whether a fingerprint was enrolled.
                            pendingFingerVerify = true;
                            reportFingerPayStat();
                        }
                    });

                }
            }
        } else {
            hideFingerGuide();
        }

        // Runs after the branch above, so when it fires it overrides that branch's layout and
        // click listener and also opens the fingerprint entry dialog with requestCode.
        if (pendingFingerVerify && FingerprintHelper.getInstance(AppUtil.getAppContext()).hasEnrolledFingerprints()) {
            FingerPayHelper.getInstance().showFingerEntryDialog(PayAttachResultActivity.this, requestCode, 0);
            //从设置返回后已录入指纹，引导开启指纹支付
            showFingerGuide();
            fingerPayGuideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WalletPaySettingActivity.startSettingForResult(PayAttachResultActivity.this, requestCode);
                    reportFingerPayStat();
                }
            });

        }
        // Cleared unconditionally so the prompt fires at most once per return from settings.
        pendingFingerVerify = false;
    }

    @Override
    public void onBackPressed() {
        String text ;
        if(nextTimeShown) {
            text = getString(R.string.talk_next_time);
        } else {
            text = getString(R.string.complete);
        }

        // The page id 10010 for NFC and 10012 otherwise matches pageId().
        if(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10010", "view1", text);
        } else {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10012", "view1", text);
        }
        // Both events are posted before finish(), carrying the two card ids so subscribers can act
        // on the newly opened card.
        EventBus.getDefault().post(new PairHolder(virtualCardRefId, qrTokenId));
        EventBus.getDefault().post(new BankLogoPlaceholder());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == this.requestCode){
            // Only 300 counts as success. 301 and 302 are handled as failure, and any other code
            // leaves the settings untouched.
            switch (resultCode) {
                case 300:
                case 301:
                case 302:
                    if (resultCode == 300) {
                        LogUtil.w("PayAttachResultActivity", "verify pin success for finger feature");
                        // Success turns the feature on, clears the beyond-max-times flag, saves
                        // the current fingerprints and returns the screen to the complete button.
                        WalletPrefs.setFingerFeatureEnabled(true);
                        WalletPrefs.setFingerVerifyBeyondMaxTimes(false);
                        FingerPayHelper.getInstance().saveFingerprints();
                        hideFingerGuide();
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.open_finger_pay_success), Toast.LENGTH_SHORT);
                    } else {
                        LogUtil.w("PayAttachResultActivity", "verify pin failed for finger feature");
                        // Failure turns the feature off, sets the beyond-max-times flag and clears
                        // the saved fingerprints; the guide stays visible.
                        WalletPrefs.setFingerFeatureEnabled(false);
                        WalletPrefs.setFingerVerifyBeyondMaxTimes(true);
                        FingerPayHelper.getInstance().clearFingerprints();
                    }
                    break;
            }
        }
    }

    /**
     * Reports the enable-fingerprint click under the NFC or QR-code page id; the NFC case uses the
     * label view2 and the other case view1.
     */
    public final void reportFingerPayStat() {
        if(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10010", "view2", getString(R.string.open_fingerpay));
        } else {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10012", "view1", getString(R.string.open_fingerpay));
        }
    }

    @Override
    public String pageId() {
        if(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            return "10010";
        }
        return "10012";
    }

    @Override
    public void onPageVisit(Map<String, String> keyValue) {
        super.onPageVisit(keyValue);
        //send page name with statistics data
        keyValue.put("pageName", "PayAttachResultActivity");
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is cancelled only if it is still running when the activity is destroyed.
        if (loadingView.isAnimating()) {
            loadingView.cancelAnimation();
            loadingView.removeAllAnimatorListeners();
        }
    }

    @ModuleBinding(value = CardProdInfoRspVo.class)
    public class WalletPicRequest extends WalletGetRequest {
        String virtualCardRefId;
        Boolean isSupportNFC;
        String cardType;

        /**
         * Leaves isSupportNFC and cardType null.
         */
        public WalletPicRequest(String virtualCardRefId) {
            this.virtualCardRefId = virtualCardRefId;
        }

        public WalletPicRequest(String virtualCardRefId, Boolean isSupportNFC, String cardType) {
            this.virtualCardRefId = virtualCardRefId;
            this.isSupportNFC = isSupportNFC;
            this.cardType = cardType;
        }

        @Override
        public String getUrl() {
            return BankUrls.buildUrl("qp/nfc/v1/card-product-info");
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return CardProdInfoRspVo.class;
        }
    }

    private UiTransactionListener cardInfoCallback = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int tag, int requestId, Object request, Object result) {
            // Assumes the result is a CardProdInfoRspVo. The corner radius is 10.66 dp converted
            // to pixels for this screen before the picture URL is loaded.
            cardImageView.setImgType(576);
            cardImageView.setRoundPx(ScreenUtils.dpToPx(PayAttachResultActivity.this, 10.66f));
            cardImageView.setImageUrl(((CardProdInfoRspVo) result).getCardPictureUrl());
        }

        @Override
        public final void onTransactionFailedUI(int tag, int requestId, Object request, Object result) {
            // A null failure payload shows nothing; otherwise it is treated as a String message
            // and toasted.
            if (result != null) {
                String error = (String) result;
                ToastUtil.getInstance(PayAttachResultActivity.this).showToast(error, Toast.LENGTH_SHORT);
            }
        }
    };


    /** 播放开卡成功动画 */
    private void playCompleteAnimation() {
        // Any running animation is cancelled and its listeners removed first, so the completion
        // clip always starts from the beginning. It then loads status_complete.json with images
        // from the images assets folder and plays it once.
        if (loadingView.isAnimating()) {
            loadingView.cancelAnimation();
            loadingView.removeAllAnimatorListeners();
        }
        loadingView.setImageAssetsFolder("images");
        loadingView.setAnimation("status_complete.json");
        loadingView.loop(false);
        if (!loadingView.isAnimating()) {
            loadingView.playAnimation();
        }
    }

}
