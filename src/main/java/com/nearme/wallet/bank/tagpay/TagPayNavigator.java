/*
 * Static helpers that keep the tag-pay transition screen visible for at least 2 seconds, measured
 * from its enterTime, before moving on to login, the pay page or the error page. Each delay is
 * 2000 ms minus the time already elapsed and is posted to the main handler. The pay-page path
 * builds a web URL from SmartPayManager tag data, opens the web route, posts a TagPayEvent and
 * finishes the caller.
 */
package com.nearme.wallet.bank.tagpay;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.animation.AnimationBean;
import com.nearme.common.lib.eventbus.TagPayEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.SmartPayManager;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public final class TagPayNavigator {

    // Login is requested only once the transition screen has been shown for 2 seconds.
    public static void goLoginAfterTransition(final Activity activity, long enterTime,
                                              final TransitionCallback callback) {
        // Elapsed wall-clock milliseconds since the transition screen recorded enterTime.
        long durTime = Calendar.getInstance().getTimeInMillis() - enterTime;
        // Turns the login result into onSuccess or onFailure; a null callback means the result is
        // ignored.
        final LoginHandler.ResultCallback resultCallback = new LoginHandler.ResultCallback() {
            @Override
            public final void onResult(boolean isSuccess) {
                if (isSuccess) {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
            }
        };
        // Unlike the other two delay helpers, this one has no branch for an elapsed time of 2000
        // ms or more; Handler clamps a negative delay to 0, so the login then runs without
        // waiting.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                LoginHandler loginHandler = LoginHandler.getInstance();
                // The callback is added before requestToken so that the login result can reach it.
                loginHandler.addResultCallback(resultCallback);
                AccountUtils.requestToken(activity, loginHandler);
            }
        }, 2000L - durTime);
    }

    /**
     * Package-private; TagPayTransitionActivity implements it to continue or leave after login.
     */
    interface TransitionCallback {
        void onSuccess();

        void onFailure();
    }

    public static void goTagPayPage(Activity activity, String url) {
        LogUtil.w("TagPayTransitionHelper", "goTagPayPage start");
        // The formatted URL already carries a query string, so the extra flag is appended with
        // "&".
        String targetUrl = buildTagPayUrl(url) + "&returnToWalletIndex=true";
        LogUtil.w("TagPayTransitionHelper", "targetUrl:" + targetUrl);

        Bundle bundle = new Bundle();
        bundle.putString(Navigator.KEY_TITLE, "");
        bundle.putString("url", targetUrl);
        ARouter.getInstance().build("/bank/unionPayWeb").with(bundle).navigation();
        // TagPayErrorActivity subscribes to this event and closes itself, so a still-open error
        // screen goes away behind the pay page.
        EventBus.getDefault().post(new TagPayEvent(true));
        // Runs after a delayed post, so the caller may already be gone by the time it fires.
        if (ActivityUtil.isContextAlive(activity)) {
            activity.finish();
        }
    }

    private static String buildTagPayUrl(String url) {
        // Fills the four query placeholders with the tag id, tag count and tag data from
        // SmartPayManager, plus the url argument as the last value.
        String format = String.format("https://nfc.95516.com/qrcGtwWeb-web/frontJump/v2/nfctag/getNfcTagInfo?nfcTagID=%s&nfcTagCount=%s&nfcTag=%s&isOpen=%s",
                SmartPayManager.getInstance().getNfcTagId(),
                SmartPayManager.getInstance().getNfcTagCount(),
                SmartPayManager.getInstance().getNfcTag(),
                url);
        return format;
    }

    public static void goErrorPageWithDelay(final Activity activity, final int type, long enterTime) {
        final long durTime = Calendar.getInstance().getTimeInMillis() - enterTime;
        LogUtil.w("TagPayTransitionHelper", "enterTime:" + enterTime + "durTime:" + durTime);
        // Example: entered 500 ms ago gives a post with a 1500 ms delay; entered 2300 ms ago goes
        // to the error page at once.
        if (durTime >= 2000L) {
            LogUtil.w("TagPayTransitionHelper", "goErrorPageByType with no delay");
            goErrorPage(activity, type);
        } else {
            LogUtil.w("TagPayTransitionHelper", "goErrorPageByType with durtime:" + durTime);
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    goErrorPage(activity, type);
                }
            }, 2000L - durTime);
        }
    }

    public static void goTagPayPageDelay(final Activity activity, final String url, final long enterTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        final long durTime = currentTime - enterTime;
        // Same 2-second rule as goErrorPageWithDelay, leading to goTagPayPage.
        if (durTime >= 2000L) {
            LogUtil.w("TagPayTransitionHelper", "goTagPayPageDelay with no delay");
            goTagPayPage(activity, url);
        } else {
            LogUtil.w("TagPayTransitionHelper", "goTagPayPageDelay with delay :" + durTime);
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    goTagPayPage(activity, url);
                }
            }, 2000L - durTime);
        }
    }

    /**
     * Package-private. The type travels as the "type" extra that TagPayErrorActivity reads. The
     * route runs with no animation and the caller is finished so the error page replaces it;
     * unlike goTagPayPage, this path has no liveness check.
     */
    static void goErrorPage(Activity activity, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Router.RouterBuilder builder = new Router.RouterBuilder(activity).path("/bank/tagpay/error");
        builder.extras(bundle).anim(new AnimationBean(0, 0)).build().navigate();
        activity.finish();
    }

}
