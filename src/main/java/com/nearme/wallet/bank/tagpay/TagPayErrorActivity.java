/*
 * Shows the tag-pay error screen, picking its content from the "type" intent extra, and retries
 * the pay-status query through the presenter when EventBus reports that the network is back, or on
 * resume for type 1. A positive status hands off to the pay page through TagPayNavigator, and a
 * negative one switches to the not-supported message. The overridden finish() may open the main
 * index when this is the only activity left and no hand-off has happened.
 */
package com.nearme.wallet.bank.tagpay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.common.animation.AnimationBean;
import com.nearme.common.lib.eventbus.TagPayEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.tagpay.presenter.TagPayContract;
import com.nearme.wallet.bank.tagpay.presenter.TagPayPresenterImpl;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagPayErrorActivity extends BaseActivityEx implements TagPayContract.View2 {

    private int payType;
    /**
     * Cleared just before handing off to the pay page, so the finish() that the hand-off triggers
     * does not also open the main index.
     */
    private boolean canGoHome = true;
    private TagPayContract.Presenter payController;

    private LinearLayout notSupportLayout;
    private TextView notSupportText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if a subscriber registers twice, so registration is guarded
        // here and unregistration is guarded in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_tag_pay_error);
        // A missing extra gives 0, which matches no case, so only initErrorView's state is shown.
        payType = getIntent().getIntExtra("type", 0);
        notSupportLayout = (LinearLayout) Views.findViewById(this, R.id.ll_tag_not_support);
        notSupportText = (TextView) Views.findViewById(this, R.id.tv_not_support);
        showErrorByType(payType);
    }

    private void showErrorByType(int type) {
        initErrorView();
        // Codes 1 and 4 both show the network-failure result with the text panel hidden, 2 shows
        // the not-supported text and 3 shows the parse-error text; only code 1 is re-queried in
        // onResume.
        switch (type) {
            case 1:
                notSupportLayout.setVisibility(View.GONE);
                showLoadingResult(3, getResources().getString(R.string.common_network_fail));
                break;
            case 2:
                notSupportText.setText(getResources().getString(R.string.not_support_tag_pay));
                notSupportLayout.setVisibility(View.VISIBLE);
                finishLoading();
                break;
            case 3:
                notSupportText.setText(R.string.parse_error_and_retry);
                notSupportLayout.setVisibility(View.VISIBLE);
                finishLoading();
                break;
            case 4:
                notSupportLayout.setVisibility(View.GONE);
                showLoadingResult(3, getResources().getString(R.string.common_network_fail));
                break;
            default:
                break;
        }
    }

    /**
     * The presenter is created lazily on the first check, reused by later checks, and detached in
     * onDestroy.
     */
    private void startPayCheck() {
        if (null == payController) {
            payController = TagPayPresenterImpl.create(this);
        }
        payController.queryStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        initErrorView();
        // A null event is handled the same way as a no-network event.
        if (null != event && !event.isNoneNet()) {
            finishLoading();
            startPayCheck();
        } else {
            notSupportLayout.setVisibility(View.GONE);
            showLoadingResult(3, getResources().getString(R.string.common_network_fail));
        }
    }

    @Override
    public final void showResult(boolean hasPay, String url) {
        if (hasPay) {
            // goTagPayPage calls activity.finish(); with canGoHome false, that call takes the else
            // branch and closes without opening the main index.
            canGoHome = false;
            TagPayNavigator.goTagPayPage(this, url);
        } else {
            // A negative status from a retry reuses the not-supported layout of code 2.
            showErrorByType(2);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagPaySuccess(TagPayEvent event) {
        // Calls super.finish() directly, bypassing the override, so a success event never opens
        // the main index.
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the user arrives with code 1, turns the network on in settings and returns, and
        // the status is queried again here.
        if (NetworkHelper.isNetworkAvailable(this)) {
            if (payType == 1) {
                startPayCheck();
            }
        }
    }

    /**
     * Shows a toast only; the screen stays as it is.
     */
    @Override
    public final void showError(String error) {
        ToastUtils.showToast(error);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Goes to the main index only when this is the task's single activity and no pay page was
        // opened.
        if (ActivityUtil.isSingleActivityTop(this) && canGoHome) {
            LogUtil.w(TAG, "judgeIndex");
            Navigator.navigate(this, "/main/index", null, -99999999, 0, new AnimationBean(0, 0));
            super.finish();
        } else {
            super.finish();
            // The zero transition removes the exit animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != payController) {
            payController.detach();
        }
        super.onDestroy();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Left empty on purpose, so nothing extra happens for the base class hook.
     */
    @Override
    public void baseJudgeIndex() {
    }

}
