/*
 * Base for entrance screens with a layout-driven lifecycle. onCreate applies an optional theme and
 * layout, reads the "from" extra, then calls the subclass hooks in a fixed order and registers on
 * the event bus. onDestroy unregisters from the bus. Any FinishEntranceEvent closes the screen.
 * The class also gates NFC actions behind a device-feature and NFC-readiness check that can show a
 * setup dialog. Its tracking helpers send statistics events that carry the same "from" value when
 * the intent has one.
 */
package com.nearme.wallet.entrance;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.entrance.utils.event.FinishEntranceEvent;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EntranceBaseActivity extends BaseActivityEx implements View.OnClickListener {
    /**
     * Result code passed to the NFC listener when the device feature is off.
     */
    protected final int defaultResult = -4;
    public String from;
    private int layoutResId;
    protected boolean resumed;
    private SecurityAlertDialog dialog;

    /**
     * A layout id of 0 means onCreate sets no content view, leaving the subclass to build its own.
     */
    public EntranceBaseActivity(int layoutId) {
        this.layoutResId = layoutId;
    }

    /**
     * Returning 0 keeps the manifest theme; any other value is applied before super.onCreate.
     */
    public int getThemeResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView, or the window is inflated
        // with the old theme.
        if (getThemeResId() != 0) {
            setTheme(getThemeResId());
        }
        super.onCreate(savedInstanceState);
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        initErrorView();
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX", getClass().getSimpleName() + " onCreate");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        // Hook order: views exist before initData and the listeners use them, and loadContent runs
        // last, once everything is wired.
        initViews();
        initData();
        initActionBar();
        initClickListeners();
        initListeners();
        loadContent();
        registerEventBus();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected void loadContent() {
    }

    protected void initActionBar() {
    }

    protected void initClickListeners() {
    }

    /**
     * Debounced clicks are routed to this activity's onClick; a null view is ignored.
     */
    protected final void bindClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public final void onSafeClick(View view) {
                    EntranceBaseActivity.this.onClick(view);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is true from onResume until onStop, not until onPause.
        resumed = true;
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX", getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX", getClass().getSimpleName() + " onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w("EVENT_ENTRANCE_CARD_INDEX", getClass().getSimpleName() + " onDestroy");
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEntranceActivity(FinishEntranceEvent event) {
        finish();
    }

    /**
     * Returns true only if this activity is alive, the device feature is enabled and NFC payment
     * is ready; each failing check returns false.
     */
    public final boolean checkNfcAndShowDialog(Context context, SecurityAlertDialog.OnSelectedListener listener) {
        boolean isActivityAlive = ActivityUtil.isContextAlive(this);
        if (!isActivityAlive) {
            return false;
        }

        if (!DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            if (listener != null) {
                // Feature off: the listener is told at once with defaultResult (-4), and no dialog
                // is shown.
                listener.onSelected(null, defaultResult, false);
            }
            return false;
        }

        if (!NfcSettingHelper.isNfcPaymentReady(context)) {
            // The dialog is built once with the first listener passed and then reused, so
            // listeners passed on later calls are never attached.
            if (dialog == null) {
                dialog = NfcSettingHelper.showNfcSetupDialog(this, listener);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * All tracking helpers share the first event code and differ in the second; this static one
     * sends no "from" value.
     */
    protected static void trackStaticEvent(String page, String event) {
        EntranceStatistics.getInstance().onEvent(
                "906000",
                "7001",
                page,
                event);
    }

    /**
     * Adds "from" into the caller's own map, so the passed map is changed, and refreshes the from
     * field.
     */
    protected final void trackEventWithMap(String page, Map<String, String> args) {
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            args.put("from", from);
        }
        EntranceStatistics.getInstance().onEvent(
                "906000",
                "7002",
                page,
                args);
    }

    public final void trackPage(String page) {
        Map<String, String> map = new HashMap<>();
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            map.put("from", from);
        }
        EntranceStatistics.getInstance().onEvent(
                "906000",
                "7002",
                page,
                map);
    }

    public final void trackEventWithValue(String page, String event) {
        Map<String, String> map = new HashMap<>();
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            map.put("from", from);
        }
        EntranceStatistics.getInstance().onEvent(
                "906000",
                "7201",
                page,
                event,
                map);
    }

    /**
     * Same as trackEventWithValue, but with a caller map, which gains the "from" entry.
     */
    protected final void trackEventWithValueAndMap(String tag, String page, Map<String, String> map) {
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            map.put("from", from);
        }
        EntranceStatistics.getInstance().onEvent(
                "906000",
                "7201",
                tag,
                page,
                map);
    }
}
