/*
 * Base activity that adds logging and statistics to the lifecycle. onCreate marks the wallet as
 * initialized, and onResume stores the subclass's simple name in a static field shared by every
 * subclass. onStart and onStop each post a statistic event with the page name, and the stop event
 * also carries how long the page stayed visible. It also provides a soft-keyboard helper and a
 * lazily created network dialog helper.
 */
package com.nearme.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.network.TsmNetworkDialogHelper;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;
import java.util.Map;

public class BaseActivityEx extends BaseActivity {

    /**
     * Static, so it holds the simple name of whichever subclass resumed most recently; nothing
     * here clears it when that activity pauses or is destroyed.
     */
    protected static String mCurrentActivity;
    protected TsmNetworkDialogHelper mNetworkControlHelper;

    /**
     * Set in onStart and read in onStop to compute the time on the page in milliseconds.
     */
    private long timeOnPageStart = 0;
    /**
     * getClass() resolves to the runtime subclass, so each subclass logs under its own name.
     */
    public String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(getClass().getSimpleName() + " onCreate");
        WalletPrefs.markWalletInitialized();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(getClass().getSimpleName() + " onResume");
        mCurrentActivity = getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageName", BaseActivityEx.this.getClass()
                .getSimpleName());
        map.put("status", "start");//进入该页面加此字段

        // The start time is taken on every onStart, so each visible period is measured separately.
        timeOnPageStart = System.currentTimeMillis();
        new StatisticManager().onStat("901000", "7003", map);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(getClass().getSimpleName() + " onStop");
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageName", BaseActivityEx.this.getClass()
                .getSimpleName());
        long timeOnPageFinish = System.currentTimeMillis();

        // Example: started at 1000 ms and stopped at 4500 ms gives a timeOnPage of "3500".
        String timeOnPage = (timeOnPageFinish - timeOnPageStart) + "";
        map.put("timeOnPage", timeOnPage);//该页面滞留时间
        map.put("status", "stop");
        new StatisticManager().onStat("901000", "7003", map);
    }

    public void showSoftInput(View focusView) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Focus is requested first because the input method is shown for the focused view;
                // any exception is printed and swallowed.
                focusView.requestFocus();
                inputManager.showSoftInput(focusView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentActivity() {
        return mCurrentActivity;
    }

    public BaseActivityEx getActivity() {
        return BaseActivityEx.this;
    }

    /**
     * @return 获取各个activity都有的网络控制器
     */
    public TsmNetworkDialogHelper getNetWorkControlHelper() {
        // Created on the first request and then reused for the rest of the activity's life.
        if (null == mNetworkControlHelper) {
            mNetworkControlHelper = new TsmNetworkDialogHelper();
        }
        return mNetworkControlHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
