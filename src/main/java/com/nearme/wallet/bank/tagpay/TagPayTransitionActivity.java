/*
 * Runs the tag-pay transition screen: it records enterTime, shows a brand-specific logo, then
 * either logs in, reports being offline or queries the pay status. Each outcome goes through the
 * TagPayNavigator delay helpers, so the screen stays up for at least 2 seconds. Code 1 is sent
 * when offline, code 2 when nothing can be paid and code 4 when the query fails.
 */
package com.nearme.wallet.bank.tagpay;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.nearme.common.animation.AnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.BrandUtils;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.tagpay.presenter.TagPayContract;
import com.nearme.wallet.bank.tagpay.presenter.TagPayPresenterImpl;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.utils.Navigator;

import java.util.Calendar;

public class TagPayTransitionActivity extends BaseActivityEx implements TagPayContract.View2 {

    private TagPayContract.Presenter payController;
    /**
     * Wall-clock milliseconds taken in onCreate; it is the reference point for every 2-second
     * delay.
     */
    private long enterTime;

    private ImageView logoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_pay_transititon);
        logoView = (ImageView) Views.findViewById(this, R.id.iv_tag_logo);
        // Picks one of three logo drawables from the brand checks, with the last one as the
        // fallback.
        if (BrandUtils.isOPBrand(this)) {
            logoView.setImageResource(R.drawable.icon_oneplus_pay);
        } else if (BrandUtils.isRMBrand()) {
            logoView.setImageResource(R.drawable.icon_realme_pay);
        } else {
            logoView.setImageResource(R.drawable.icon_oppo_pay);
        }
        enterTime = Calendar.getInstance().getTimeInMillis();
        if (!AccountUtils.checkLogin(this)) {
            // Not logged in: login starts after the delay, and a successful login continues with
            // startPayCheck.
            TagPayNavigator.goLoginAfterTransition(this, enterTime, createTransitionCallback());
        } else {
            if (!NetworkHelper.isNetworkAvailable(this)) {
                // Code 1 is the only code that TagPayErrorActivity re-checks in onResume.
                TagPayNavigator.goErrorPageWithDelay(this, 1, enterTime);
            } else {
                startPayCheck();
            }
        }
    }

    private TagPayNavigator.TransitionCallback createTransitionCallback() {
        TagPayNavigator.TransitionCallback callback = new TagPayNavigator.TransitionCallback() {
            @Override
            public final void onSuccess() {
                startPayCheck();
            }

            @Override
            public final void onFailure() {
                LogUtil.e(TAG, "method checkPayStatus login fail");
                LogUtil.w(TAG, "judgeIndex");
                // On login failure, goes to the main index only when this is the task's single
                // activity, then closes either way.
                if (ActivityUtil.isSingleActivityTop(TagPayTransitionActivity.this)) {
                    Navigator.navigate(TagPayTransitionActivity.this, "/main/index", null, -99999999, 0, new AnimationBean(0, 0));
                }
                finish();
            }
        };
        return callback;
    }

    /**
     * Package-private so the callback can use it; the presenter is created once and reused.
     */
    void startPayCheck() {
        if (null == payController) {
            payController = TagPayPresenterImpl.create(this);
        }
        payController.queryStatus();
    }

    @Override
    public final void showResult(boolean hasPay, String url) {
        if (hasPay) {
            TagPayNavigator.goTagPayPageDelay(this, url, enterTime);
        } else {
            TagPayNavigator.goErrorPageWithDelay(this, 2, enterTime);
        }
    }

    @Override
    public final void showError(String error) {
        // The error text is dropped; any query error becomes error page code 4.
        TagPayNavigator.goErrorPageWithDelay(this, 4, enterTime);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public void baseJudgeIndex() {
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter so that no result arrives after the activity is destroyed.
        if (null != payController) {
            payController.detach();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The zero transition removes the exit animation.
        overridePendingTransition(0, 0);
    }
}
