/*
 * Base activity for bus card screens that logs lifecycle events, closes itself on a broadcast
 * finish event, and reports statistics. Each lifecycle log tag is built from the subclass's
 * requestCplc() followed by a fixed code, such as 101 for onCreate and 107 for onDestroy. onCreate
 * registers with the event bus and onDestroy unregisters, so finishBusActivity only receives
 * events in between. The instance report helpers copy the intent's "from" extra into fromSource
 * and into the event parameters before sending to BusStatistics.
 */
package com.nearme.wallet.bus.ui;

import android.os.Bundle;
import android.view.View;

import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.util.event.FinishBusActivityEvent;
import com.nearme.wallet.nfc.ui.NfcBaseActivity;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BusBaseActivity extends NfcBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and refreshed by each instance report helper; it stays null when the intent
     * has no "from" extra.
     */
    public String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass prefix and the code are joined directly. A prefix of "X " produces the tag
        // "X 101".
        BusLogger.logEvent(requestCplc() + "101", "onCreate");
        registerEventBus();
        //查询 from
        if (getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
        }
    }

    @Override
    public void onCplcReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        BusLogger.logEvent(requestCplc() + "104", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        BusLogger.logEvent(requestCplc() + "106", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        BusLogger.logEvent(requestCplc() + "107", "onDestroy");
    }

    protected abstract String requestCplc();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishBusActivity(FinishBusActivityEvent event) {
        BusLogger.logEvent(requestCplc() + "108", "finishBusActivity");
        // A finish event that arrives after the activity is no longer alive is ignored, apart from
        // the log line above.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Subclasses override canFinish to stay open when the shared finish event is posted.
        if (canFinish()) {
            finish();
        }
    }

    protected boolean canFinish() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    public final void reportPageEvent(String pageName, Map<String, String> params) {
        // A null map is replaced with a new one. A map passed in by the caller is changed in place
        // when "from" is added.
        if (null == params) {
            params = new HashMap<>();
        }
        if (getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
            params.put("from", fromSource);
        }
        // Page views are sent as 7002 and clicks as 7001, both under group 905000.
        BusStatistics.getInstance().onEvent("905000", "7002", pageName, params);
    }

    public final void reportClickEvent(String pageName, Map<String, String> params) {
        if (null == params) {
            params = new HashMap<>();
        }
        if (getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
            params.put("from", fromSource);
        }
        BusStatistics.getInstance().onEvent("905000", "7001", pageName, params);
    }

    public final void reportClickEvent(String pageName, String viewName) {
        Map<String, String> params = new HashMap<>();
        if (getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
            params.put("from", fromSource);
        }
        params.put(BusStatistics.K_VIEW_ID, viewName);
        BusStatistics.getInstance().onEvent("905000", "7001", pageName, params);
    }

    /**
     * The static variants do not add the "from" extra, since they have no intent to read it from.
     */
    public static void reportStaticEvent(String pageCode, String viewName) {
        BusStatistics.getInstance().onEvent("905000", "7201", pageCode, viewName);
    }

    public static void reportStaticEvent(String pageCode, String viewName, Map<String, String> params) {
        BusStatistics.getInstance().onEvent("905000", "7201", pageCode, viewName, params);
    }

    /**
     * Empty by default; subclasses override it to handle clicks, including the ones routed from
     * setOnclickListenerNonDouble.
     */
    @Override
    public void onClick(View view) {
    }

    public final void setOnclickListenerNonDouble(View view) {
        if (view != null) {
            // Repeated taps are filtered by DebouncedClickListener, and accepted ones go to this
            // activity's onClick.
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public final void onSafeClick(View v) {
                    BusBaseActivity.this.onClick(v);
                }
            });
        }
    }
}
