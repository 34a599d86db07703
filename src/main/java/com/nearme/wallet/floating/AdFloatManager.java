/*
 * Single controller for the "backAd" floating window: it shows or hides that window's layout on
 * each ToggleEvent and tears the window down in release(). AdFloatShowTask fills in the adView
 * field, building the view and attaching it through the same FloatWindowManager key. Show, hide
 * and release therefore act only once that layout exists. All window work is posted to the UI
 * thread, and construction loads a persisted list of strings into the static closedKeys.
 */
package com.nearme.wallet.floating;

import android.text.TextUtils;
import android.view.View;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.eventbus.ToggleEvent;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdFloatManager {

    FloatAdWindowView adView;

    public String pendingAdId = null;
    public String pendingAdUrl = null;

    private static AdFloatManager instance;

    /**
     * Creates the instance lazily with double-checked locking; the first call also runs
     * loadClosedKeys through the constructor.
     */
    public static AdFloatManager getInstance() {
        if (instance == null) {
            synchronized (AdFloatManager.class) {
                if (instance == null) {
                    instance = new AdFloatManager();
                }
            }
        }
        return instance;
    }

    private AdFloatManager() {
        loadClosedKeys();
    }

    /**
     * Runs on the main thread for each ToggleEvent posted to EventBus, but only while this
     * instance is registered there; release() unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppSwitch(final ToggleEvent event) {
        LogUtil.w("GlobalAdFloatManager", "foreground switch: " + event.isEnabled());
        if (event.isEnabled()) {
            showView();
        } else {
            hideView();
        }
    }

    /**
     * Only makes an existing layout visible and creates nothing, so before AdFloatShowTask has run
     * this does nothing.
     */
    public final void showView() {
        LogUtil.w("GlobalAdFloatManager", "showView");
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager floatWindowManager = FloatWindowManager.getInstance("backAd");
                if (floatWindowManager.floatLayout != null) {
                    floatWindowManager.floatLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void hideView() {
        LogUtil.w("GlobalAdFloatManager", "hideView");
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance("backAd").hide();
            }
        });
    }

    /**
     * Unregisters at once so no later toggle event reaches this instance. On the UI thread it then
     * detaches the layout from the window manager and nulls it along with adView, so the next
     * AdFloatShowTask builds and adds a fresh window.
     */
    final void release() {
        if (EventBus.getDefault().isRegistered(AdFloatManager.this)) {
            EventBus.getDefault().unregister(AdFloatManager.this);
        }
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.w("GlobalAdFloatManager", "clear flag");
                FloatWindowManager floatWindowManager = FloatWindowManager.getInstance("backAd");
                if (floatWindowManager.floatLayout != null) {
                    floatWindowManager.windowManager.removeView(floatWindowManager.floatLayout);
                    floatWindowManager.floatLayout.removeAllViews();
                    floatWindowManager.floatLayout = null;
                }
                pendingAdId = null;
                pendingAdUrl = null;
                adView = null;
            }
        });
    }

    static final List<String> closedKeys = new ArrayList<>();

    /**
     * Splits the stored value on the literal separator $|$ and skips empty pieces; for example,
     * "a$|$$|$b" adds "a" and "b". Entries are appended to the list, not replaced.
     */
    private static void loadClosedKeys() {
        String s = SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "common_k_d_o_b_l_0605", "");
        if (!TextUtils.isEmpty(s)) {
            String[] ss = s.split("\\$\\|\\$");
            if (ss != null && ss.length != 0) {
                for (String str : ss) {
                    if (!TextUtils.isEmpty(str)) {
                        closedKeys.add(str);
                    }
                }
            }
        }
    }
}
