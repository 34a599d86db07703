/*
 * Hosts a looping Lottie loading screen whose actual work is done by a presenter chosen from the
 * injected stage. onCreate injects stage, builds the presenter, starts the animation, then has the
 * presenter parse the intent and check the tools. The presenter reports back through the
 * CupLoadingView methods, which post their UI changes to the main thread. updateState pauses the
 * animation and finishView resumes it, with needsResume recording an offline pause. Retry clicks,
 * lifecycle, back-press and page-visit events are forwarded to the presenter.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.presenter.BankCardVerifyPresenter;
import com.nearme.wallet.bank.attachnfcpay.presenter.CupLoadingContract;
import com.nearme.wallet.bank.attachnfcpay.presenter.CupNfcDeviceLoadingPresenter;
import com.nearme.wallet.bank.attachnfcpay.presenter.DownloadThenNextPagePresenter;
import com.nearme.wallet.bank.attachnfcpay.presenter.WipeOutLoadingImpl;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Map;

public class CupLoadingActivity extends BankBaseActivity implements CupLoadingContract.CupLoadingView {

    private static final String TAG = CupLoadingActivity.class.getSimpleName();
    public TextView statusText;
    public TextView remainTimeText;
    public NearButton tryAgainButton;
    private LottieAnimationView loadingView;
    public String stage = "";
    /**
     * Assigned only in onCreate; the null checks in onDestroy, onStop, autoVisit, pageId and
     * onPageVisit cover the case where no stage matched.
     */
    private CupLoadingContract.CupLoadingPresenter stageHandler;
    private String status = "0";
    /**
     * Becomes false only when updateState runs with no network. The next setStatusText or
     * showMessage that finds the network back and the animation stopped sets it to true again and
     * resumes playback through finishView.
     */
    private boolean needsResume = true;//改变了loading动画的状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_attach_loading_aty);
        statusText = (TextView) findViewById(R.id.tvCurrentStatus);
        remainTimeText = (TextView) findViewById(R.id.tvRemainTime);
        tryAgainButton = (NearButton) findViewById(R.id.tvTryAgain);
        loadingView = (LottieAnimationView) findViewById(R.id.lavLoading);
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // Injection must come before the stage checks below, because it is what copies the
        // intent's "stage" extra into the field.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // An empty stage picks the NFC or non-NFC handler. "downloadCupToolThenFinish" uses the
        // download handler, which finishes the page when no next page is given. Any unknown stage
        // leaves stageHandler null, and onClick, parseIntent and onResume then dereference it.
        if (TextUtils.isEmpty(stage)) {
            // A device with NFC gets CupNfcDeviceLoadingPresenter; a device without it gets
            // BankCardVerifyPresenter.
            if (NfcSettingHelper.isNfcSupported(this)) {
                stageHandler = new CupNfcDeviceLoadingPresenter(this);
            } else {
                stageHandler = new BankCardVerifyPresenter(this);
            }
        } else if (TextUtils.equals("downloadCupToolThenNextPage", stage)) {
            stageHandler = new DownloadThenNextPagePresenter(CupLoadingActivity.this);
        } else if (TextUtils.equals("downloadCupToolThenFinish", stage)) {
            stageHandler = new DownloadThenNextPagePresenter(CupLoadingActivity.this);
        } else if (TextUtils.equals("wipeoutInvalidBankCard", stage)) {
            stageHandler = new WipeOutLoadingImpl(CupLoadingActivity.this);
        }
        // The retry button has no logic of its own; what a retry does depends entirely on the
        // presenter.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stageHandler.onRetry();
            }
        });
        // Lottie loads image assets from the "images" assets folder, and the animation file is
        // picked by the system dark mode, as it is again in updateState and finishView.
        loadingView.setImageAssetsFolder("images");
        loadingView.setAnimation(
                DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext()) ? "cuploading_night.json"
                        : "cuploading.json");
        // Only frames 0 to 200 are played, repeated without end until updateState pauses or
        // onDestroy cancels them.
        loadingView.setMinAndMaxFrame(0, 200);
        loadingView.setRepeatCount(LottieDrawable.INFINITE);
        loadingView.setRenderMode(RenderMode.HARDWARE);
        if (!loadingView.isAnimating()) {
            loadingView.playAnimation();
        }
        // The presenter reads its intent data before checkCupTools starts the work that drives the
        // status callbacks.
        stageHandler.parseIntent(getIntent());
        stageHandler.checkCupTools();
        hideSoftInput(statusText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so the same stage-dependent exit
        // rules apply.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public final void setStatusText(final String title) {
        // Views may only be touched on the Android main thread, so every view-changing callback
        // here is posted through ThreadUtils.runOnMain.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // An offline pause is undone here: once the network is available again and the
                // animation is stopped, the flag resets and finishView restarts playback before
                // the new title is shown.
                if (!needsResume && !loadingView.isAnimating() && NetworkHelper
                        .isNetworkAvailable(AppUtil.getAppContext())) {
                    needsResume = true;
                    finishView();
                }
                statusText.setText(title);
            }
        });
    }


    @Override
    public final void showMessage(final String stage, final int progress) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!needsResume && !loadingView.isAnimating()
                        && NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {
                    needsResume = true;
                    finishView();
                }
                // The parameter shadows the stage field; for example, "Downloading" with progress
                // 45 shows "Downloading...(45%)".
                statusText.setText(stage + "...(" + progress + "%)");
            }
        });
    }

    @Override
    public final void clearStatus() {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public final void setSubtitle(final String subTitle) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                remainTimeText.setText(subTitle);
            }
        });
    }

    @Override
    public final void setRetryButtonVisibility(final int visibility) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                tryAgainButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public final void setButtonText(final String actionName) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                tryAgainButton.setText(actionName);
            }
        });
    }

    @Override
    public final void dismissLoading() {
        // Closes the whole activity rather than only stopping the animation.
        finish();
    }

    /**
     * 无网络时记下需要恢复动画，并重新设置 loading 动画
     */
    @Override
    public final void updateState() {
        // The animation file is reloaded for the current dark mode, then paused with its listeners
        // removed, so it stays still until finishView resumes it. needsResume becomes false only
        // when there is no network.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {
                    needsResume = false;
                }
                loadingView.setAnimation(
                        DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())
                                ? "cuploading_night.json"
                                : "cuploading.json");
                loadingView.pauseAnimation();
                loadingView.removeAllAnimatorListeners();
            }
        });
    }

    /**
     * loading 动画未在运行时，重新开始动画
     */
    @Override
    public final void finishView() {
        LogUtil.w(TAG, "resumeAnimation");
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Playback is resumed only when stopped, so repeated calls (for example from each
                // onResume) do not restart a running loop.
                if (!loadingView.isAnimating()) {
                    loadingView.setAnimation(
                            DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())
                                    ? "cuploading_night.json"
                                    : "cuploading.json");
                    loadingView.resumeAnimation();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stageHandler != null) {
            stageHandler.onDestroy();
        }
        // Cancelling and dropping the listeners happens only if the animation is still running.
        if (loadingView.isAnimating()) {
            loadingView.cancelAnimation();
            loadingView.removeAllAnimatorListeners();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stageHandler != null) {
            // Runs on every stop, including when the user just leaves the app, not only when the
            // page is closing.
            stageHandler.resetInstallFlag();
        }
    }

    @Override
    public void onBackPressed() {
        // Download stages always let the page close after telling the presenter about the back
        // press.
        if (TextUtils.equals(
                "downloadCupToolThenNextPage", stage)
                || TextUtils.equals("downloadCupToolThenFinish",
                stage)) {
            if (stageHandler != null) {
                stageHandler.onBackClick();
            }
            super.onBackPressed();
        } else {
            // For the other stages, an empty retry action keeps the page open with a "please don't
            // exit" toast and a presenter notice. A non-empty retry action closes the page.
            if (TextUtils.isEmpty(stageHandler.getRetryAction())) {
                ToastUtil.getInstance(this).showToast(getString(R.string.adding_bank_card_please_dont_exit), 0);
                if (stageHandler != null) {
                    stageHandler.onBackClick();
                }
            } else {
                finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the presenter's onNoData is called on first
        // display as well as on return; finishView then restarts the animation if it had stopped.
        stageHandler.onNoData();
        finishView();
    }

    @Override
    public boolean autoVisit() {
        // Page statistics values come from the presenter when there is one, otherwise from
        // BankBaseActivity.
        if (stageHandler != null) {
            return stageHandler.autoVisit();
        }
        return super.autoVisit();
    }

    @Override
    public String pageId() {
        if (stageHandler != null) {
            return stageHandler.pageId();
        }
        return super.pageId();
    }

    @Override
    public void onPageVisit(Map<String, String> map) {
        if (stageHandler != null) {
            stageHandler.onPageVisit(map);
            // The return keeps the base class from also recording the same page visit.
            return;
        }
        super.onPageVisit(map);
    }
}
