/*
 * Shows a waiting screen while a transit card is either issued (operationType 1) or moved in
 * (operationType 2), then hands off to SysGuideNfcOperationResultActivity. onCplcReady reads the
 * intent extras and sets up a looping Lottie animation and a staged AutoSlideProgressView. If the
 * card status is "SHIFT_INING" it starts the card operation at once; otherwise it first places an
 * order through RechargePresenter and starts the operation on NfcTaskQueue once an order number
 * comes back. Progress text comes from three places, all posted on one static handler: a
 * dot-cycling tip runnable, an auto-slide runnable used when issuing, and onProgressUpdate
 * callbacks used when moving. Errors and completion both end in openResultPage, which reports the
 * elapsed seconds and finishes the activity.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.bus.present.RechargePresenter;
import com.nearme.wallet.bus.widget.AutoSlideProgressView;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.TrafficActiveOperate;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcTaskQueue;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.request.RechargeProtocol;
import com.nearme.wallet.utils.ToastUtils;
import com.platform.usercenter.utils.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements CardOperationCallback because requestCardOperation passes this activity to
 * CardOperator.operate, which then receives onProgressUpdate calls.
 */
public class SysGuideNfcOpenAndMigrateCardActivity extends BusBaseActivity implements CardOperator.CardOperationCallback {
    private SysGuideCardListDto cardListDto;
    private CardOperator cardManager;
    private int operationType;
    TextView subTitleView;
    private TextView titleView;
    private LottieAnimationView animationView = null;
    private AutoSlideProgressView progressView = null;
    private String orderNo;
    private String aid;
    private String appCode;
    private String phoneNum;
    /**
     * Holds "issuecard" for operationType 1 and "shiftin" for operationType 2; any other type
     * leaves it null.
     */
    private String operationTag;
    boolean dbSwitchNeeded = false;
    private boolean stopped = false;
    private int baseProgress = 0;
    private int extraProgress = 0;
    private int scaledProgress = 0;
    private int currentProgress = 0;
    /**
     * Starts at 0 and is raised in onCplcReady: to 90 when moving, or to 100 when issuing.
     */
    private int targetProgress = 0;
    private int rawProgress = 0;
    private int retryCount = 0;
    private long startTime = 0;
    private boolean tipStarted = false;
    String dotSuffix = "";
    /**
     * Each tick appends a dot until there are three, then clears them, so the tip cycles "", ".",
     * "..", "..." every 500 ms. It reposts itself until onDestroy removes it.
     */
    Runnable tipRunnable = new Runnable() {
        @Override
        public final void run() {
            if (dotSuffix.length() >= 3) {
                dotSuffix = "";
            } else {
                dotSuffix += ".";
            }
            String tipText = "";
            if (operationType == 2) {
                tipText = getString(R.string.migrate_in_tip) + dotSuffix;
            } else if (operationType == 1) {
                tipText = getString(R.string.card_issue_tip) + dotSuffix;
            }
            subTitleView.setText(tipText);
            subTitleView.setGravity(Gravity.LEFT);
            SysGuideNfcOpenAndMigrateCardActivity.handler.postDelayed(tipRunnable, 500);
        }
    };
    /**
     * Static, so it is shared by every instance of this activity; it is built with the no-argument
     * constructor on the thread that initializes the class.
     */
    static Handler handler = new Handler();
    /**
     * Only used when moving. It shows one less than the reported value, so a view progress of 51
     * gives a title of 50; a progress of 0 is skipped.
     */
    AutoSlideProgressView.ProgressListener progressListener = new AutoSlideProgressView.ProgressListener() {
        @Override
        public final void onProgress(int progress) {
            if (operationType != 1 && progress > 0) {
                showStatusText(progress - 1);
            }
        }
    };
    int autoSlideProgress = 1;
    /**
     * Cast to long when posting, so each auto-slide tick waits 585 ms.
     */
    float autoSlideDelay = 585.1064f;
    /**
     * Used only when issuing. It shows the current value, then steps it by one and clamps it to
     * 0..95. Climbing from 1 to 95 takes 94 ticks, about 55 seconds, and the title then stays at
     * 95 while the runnable keeps reposting.
     */
    Runnable autoSlideRunnable = new Runnable() {
        @Override
        public final void run() {
            if (stopped) {
                return;
            }
            showStatusText(autoSlideProgress);
            int nextProgress = autoSlideProgress + 1;
            autoSlideProgress = nextProgress;
            if (nextProgress < 0) {
                autoSlideProgress = 0;
            }
            int progress = autoSlideProgress;
            if (progress > 95) {
                autoSlideProgress = 95;
            }
            SysGuideNfcOpenAndMigrateCardActivity.handler.postDelayed(autoSlideRunnable, (long) SysGuideNfcOpenAndMigrateCardActivity.this.autoSlideDelay);
        }
    };

    /**
     * The extra keys used here must match the ones read in onCplcReady. The DTO travels as a
     * Serializable extra.
     */
    public static void launch(Context context, SysGuideCardListDto sysGuideCardListDto, int operationType, String phoneNum) {
        Intent intent = new Intent(context, SysGuideNfcOpenAndMigrateCardActivity.class);
        intent.putExtra("operationType", operationType);
        intent.putExtra("cardListDto", sysGuideCardListDto);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    /**
     * Left empty, so the back key cannot leave the screen while a card operation is running.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_sysguide_waitting_open_card;
    }

    @Override
    public final boolean checkNfcAndService(Context context) {
        // Returns true unconditionally, so the base class never stops on an NFC or service check.
        return true;
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    /**
     * This is the entry point of the flow. startTime is taken first so that openResultPage can
     * measure the whole run, including the failure case below.
     */
    @Override
    public final void onCplcReady() {
        this.startTime = System.currentTimeMillis();
        this.operationType = getIntent().getIntExtra("operationType", 1);
        this.phoneNum = getIntent().getStringExtra("phoneNum");
        SysGuideCardListDto sysGuideCardListDto = (SysGuideCardListDto) getIntent().getSerializableExtra("cardListDto");
        this.cardListDto = sysGuideCardListDto;
        // Without a DTO there is no aid, appCode or order number to work with, so the failure page
        // opens before any view is set up.
        if (sysGuideCardListDto == null) {
            openResultPage(false);
            return;
        } else {
            this.orderNo = sysGuideCardListDto.getOrderNo();
            this.appCode = this.cardListDto.getAppCode();
            this.aid = this.cardListDto.getAid();
            if (this.operationType == 1) {
                this.operationTag = "issuecard";
            } else if (this.operationType == 2) {
                this.operationTag = "shiftin";
            }
        }
        this.animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subTitleView = (TextView) findViewById(R.id.sub_title);
        this.animationView.setImageAssetsFolder("images");
        this.animationView.loop(true);
        this.cardManager = new CardOperator(this, this.cplc, (byte) 0);
        AutoSlideProgressView autoSlideProgressView = new AutoSlideProgressView();
        this.progressView = autoSlideProgressView;
        autoSlideProgressView.addStage();
        this.progressView.addMainStage();
        // The 10 and 80 match the order step (baseProgress 10) and the scaled card-operation share
        // (up to 80). Issuing adds another 10-point stage.
        this.targetProgress = this.targetProgress + 10 + 80;
        if (this.operationType == 1) {
            this.progressView.addStage();
            this.targetProgress += 10;
        }
        this.progressView.callback = new AutoSlideProgressView.ProgressCallbackWrapper(this.progressListener);
        // The guard keeps tipRunnable from being posted twice, since each copy would repost itself
        // forever.
        if (!this.tipStarted && !this.stopped) {
            this.tipStarted = true;
            handler.post(this.tipRunnable);
        }
        showStatusText(0);
        this.progressView.start(60000L);
        // A card already in "SHIFT_INING" state skips the order request and reuses the order
        // number taken from the DTO.
        if ("SHIFT_INING".equalsIgnoreCase(this.cardListDto.getStatus())) {
            startOperation();
            return;
        }
        RechargeProtocol.RechargeParam rechargeParam = new RechargeProtocol.RechargeParam();
        rechargeParam.setAid(this.aid);
        rechargeParam.setAppCode(this.appCode);
        rechargeParam.setCplc(this.cplc);
        // Issuing asks for transaction type 1 paid by "WECHAT". Moving asks for type 5 with
        // "UNPAY" and passes the shift-out order number.
        if (this.operationType == 1) {
            rechargeParam.setTransType(1);
            rechargeParam.setPayChannel("WECHAT");
        } else if (this.operationType == 2) {
            rechargeParam.setShiftOutOrderNo(this.orderNo);
            rechargeParam.setTransType(5);
            rechargeParam.setPayChannel("UNPAY");
        }
        RechargeAmount rechargeAmount = new RechargeAmount(rechargeParam);
        RechargePresenter.recharge(rechargeAmount, rechargeParam, true, new RechargeCallback() {
            @Override
            public final void onSelect(Object obj) {
            }

            @Override
            public final void onConfirm(Object obj, Object obj2) {
                String message = (String) obj2;
                SysGuideNfcOpenAndMigrateCardActivity.this.openResultPage(false);
                ToastUtils.showToast(String.valueOf(message));
            }

            @Override
            public final void onChoose(Object obj, Object obj2, Object obj3) {
                RechargeRsp rechargeRsp = (RechargeRsp) obj;
                // A missing response or an empty order number cannot drive the card operation, so
                // it is treated as a failure.
                if (rechargeRsp == null || TextUtils.isEmpty(rechargeRsp.getOrderNo())) {
                    SysGuideNfcOpenAndMigrateCardActivity.this.openResultPage(false);
                    return;
                }
                orderNo = rechargeRsp.getOrderNo();
                // Counts the order step as 10 points. When issuing, updateProgress instead starts
                // the auto-slide runnable.
                baseProgress = 10;
                updateProgress();
                // The card operation runs through NfcTaskQueue rather than directly inside this
                // callback.
                NfcTaskQueue.getInstance().post(new NfcTaskQueue.Task() {
                    @Override
                    public final void run2() {
                        SysGuideNfcOpenAndMigrateCardActivity.this.startOperation();
                    }
                });
            }
        });
    }

    /**
     * Sets the title to the percentage and picks a day or night animation for the operation type.
     * Any other type gets an empty title.
     */
    private void showStatusText(int percent) {
        String title;
        if (this.operationType == 2) {
            title = getString(R.string.migrate_in_progress, Integer.valueOf(percent));
            if (DarkModeUtil.isSystemDarkModeOn(this)) {
                playAnimation("nfc_traffic_shift_in_night.json");
            } else {
                playAnimation("nfc_traffic_shift_in.json");
            }
        } else {
            if (this.operationType == 1) {
                // Issuing re-applies these margins and layout rules on every call, so the
                // animation sits centred near the bottom of the screen.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.animationView.getLayoutParams();
                // The margins are 70, 210, 70 and 90 dp (left, top, right, bottom).
                layoutParams.setMargins(DensityUtil.dpToPx(this, 70), DensityUtil.dpToPx(this, 210), DensityUtil.dpToPx(this, 70), DensityUtil.dpToPx(this, 90));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                title = getString(R.string.card_issue_progress, Integer.valueOf(percent));
                if (DarkModeUtil.isSystemDarkModeOn(this)) {
                    playAnimation("open_card_night.json");
                } else {
                    playAnimation("open_card.json");
                }
            } else {
                title = "";
            }
        }
        this.titleView.setText(title);
    }

    private void playAnimation(String animationFile) {
        LottieAnimationView lottieAnimationView = this.animationView;
        // Nothing happens while an animation is already running. Because the animation loops, the
        // first file chosen keeps playing and later calls do not restart it.
        if (lottieAnimationView == null || lottieAnimationView.isAnimating()) {
            return;
        }
        this.animationView.setAnimation(animationFile);
        this.animationView.playAnimation();
    }

    final void startOperation() {
        System.currentTimeMillis();
        requestCardOperation(this.operationTag, this.phoneNum);
    }

    /**
     * Any error from CardOperator opens the failure page. On success, TrafficActiveOperate
     * activates the card for the aid, using the CPLC looked up for that aid.
     */
    private void requestCardOperation(String operationTag, String phoneNum) {
        this.cardManager.operate(this.appCode, this.orderNo, operationTag, phoneNum, new CardOperator.CardOperationListener() {
            @Override
            public final void onError(String code, String msg) {
                SysGuideNfcOpenAndMigrateCardActivity.this.openResultPage(false);
            }

            @Override
            public final void onSuccess(String result) {
                new TrafficActiveOperate().operate(aid, appCode, new OperateCallback() {
                    @Override
                    public final void onComplete(String completedAid, String xml) {
                        // Switches NfcDbHelper to this aid only while the activity is still alive,
                        // then opens the success page.
                        hideLoading();
                        dbSwitchNeeded = true;
                        if (ActivityUtil.isContextAlive(SysGuideNfcOpenAndMigrateCardActivity.this) && dbSwitchNeeded) {
                            NfcDbHelper.switchTo(aid);
                        }
                        openResultPage(true);
                    }

                    @Override
                    public final void onFailure(String failedAid) {
                        // Activation failure still opens the success page, because the card
                        // operation itself has already succeeded.
                        openResultPage(true);
                    }
                }, false, BusCardUtils.getCplcByAid(aid));
            }
        }, this);
    }

    /**
     * Ignored when issuing, since auto-slide drives progress there. A progress of 0 adds 10 to
     * rawProgress, capped at 95. Any other value replaces rawProgress directly.
     */
    @Override
    public final void onProgressUpdate(int progress, String step) {
        if (this.operationType == 1) {
            return;
        }
        if (progress == 0) {
            int nextRawProgress = this.rawProgress + 10;
            this.rawProgress = nextRawProgress;
            if (nextRawProgress > 95) {
                this.rawProgress = 95;
            }
        } else {
            this.rawProgress = progress;
        }
        // Integer scaling of 0..100 onto the 80-point stage. For example, raw 95 gives 76, and raw
        // 100 gives 80.
        this.scaledProgress = (this.rawProgress * 80) / 100;
        updateProgress();
    }

    final void updateProgress() {
        if (this.operationType == 1) {
            // Removing before posting keeps at most one auto-slide chain running.
            handler.removeCallbacks(this.autoSlideRunnable);
            handler.post(this.autoSlideRunnable);
            return;
        }
        // Worked example when moving: base 10 + scaled 40 = 50, which is below the target of 90,
        // so the view moves to 50. With raw 100, the total is 10 + 80 = 90, which reaches the
        // target, so the view stops and the title shows 100.
        this.currentProgress = this.baseProgress + this.scaledProgress + this.extraProgress;
        Log.d("AutoSliding", "mCurProgress:" + this.currentProgress);
        int progress = this.currentProgress;
        if (progress >= this.targetProgress) {
            this.progressView.stop();
            showStatusText(100);
        } else {
            this.progressView.setProgress(progress);
        }
    }

    private void openResultPage(boolean success) {
        long currentTimeMillis = System.currentTimeMillis();
        String pageName = this.operationType == 1 ? "WelcomeActivateCardProgressPage" : "WelcomeMoveCardProgressPage";
        // Float division followed by a cast truncates, so 12,700 ms is reported as 12 seconds.
        long spendSeconds = (long) ((currentTimeMillis - this.startTime) / 1000.0f);
        LogUtil.w("spendTime", "spendTime=" + spendSeconds);
        SysGuideNfcOperationResultActivity.start(this, success, this.operationType, this.aid, String.valueOf(spendSeconds), pageName);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the zoom/fade enter and push-down exit animations to every finish, including
        // those triggered by openResultPage.
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page name that matches the operation type, with the card aid attached.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("cardAid", this.aid);
        if (this.operationType == 1) {
            reportPageEvent("WelcomeActivateCardProgressPage", hashMap);
        } else {
            reportPageEvent("WelcomeMoveCardProgressPage", hashMap);
        }
    }

    @Override
    public void onDestroy() {
        AutoSlideProgressView autoSlideProgressView = this.progressView;
        if (autoSlideProgressView != null) {
            autoSlideProgressView.stop();
        }
        this.progressListener = null;
        CardOperator cardOperator = this.cardManager;
        if (cardOperator != null) {
            cardOperator.release();
        }
        // Resets the auto-slide counter to its starting value of 1.
        this.autoSlideProgress = 1;
        handler.removeCallbacks(this.tipRunnable);
        handler.removeCallbacks(this.autoSlideRunnable);
        // Clears everything on the shared static handler, not only the two runnables removed
        // above.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        LottieAnimationView lottieAnimationView = this.animationView;
        if (lottieAnimationView != null) {
            // Pauses and then cancels the animation after super.onDestroy, if it was ever created.
            lottieAnimationView.pauseAnimation();
            this.animationView.cancelAnimation();
        }
    }
}
