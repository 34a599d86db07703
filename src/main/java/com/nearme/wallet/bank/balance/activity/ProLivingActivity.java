/*
 * Runs a liveness check as soon as this screen is created, asking the detector for one detection
 * type. On success it opens LogoutAcountIngActivity with the photo string from the result. On
 * error it shows the reason as a toast, and on cancel it does nothing extra. Every outcome
 * finishes this screen and then, after a 50 ms delay through ThreadUtils, posts a
 * LivingDetectionFinishEvent for subscribers.
 */
package com.nearme.wallet.bank.balance.activity;

import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.living.LivenessDetector;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.event.LivingDetectionFinishEvent;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ProLivingActivity extends BaseActivityEx {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is set before the base activity builds its
        // window.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarStyle(this);
        JSONObject option = new JSONObject();
        try {
            option.put("detectionTypeNum", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LivenessDetector.startLivenessDetection(this, option, new LivenessDetector.LivenessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("ProLivingActivity", "onDetect: " + data);
                try {
                    String base64 = data.getString("livePhoto1");
                    LogoutAcountIngActivity.start(ProLivingActivity.this, base64);
                } catch (JSONException e) {
                    LogoutAcountIngActivity.start(ProLivingActivity.this, "");
                }
                // Called after starting the next screen, so this screen leaves the back stack once
                // that screen is launched.
                finish();
                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new LivingDetectionFinishEvent());
                    }
                }, 50L);
            }

            @Override
            public void onError(String reason) {
                LogUtil.d("ProLivingActivity", "onDetectFailed: " + reason);
                AppUtil.getAppContext();
                ToastUtils.showToast(reason);
                finish();
                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new LivingDetectionFinishEvent());
                    }
                }, 50L);
            }

            @Override
            public void onCancel() {
                // Cancel shows nothing and opens no screen; it only closes this screen and sends
                // the finish event.
                finish();
                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new LivingDetectionFinishEvent());
                    }
                }, 50L);
            }

        });
    }
}
