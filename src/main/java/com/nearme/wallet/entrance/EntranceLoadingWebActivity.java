/*
 * Web-page counterpart of the entrance base screen, built on HybridWebActivity. It registers on
 * the event bus during onCreate and unregisters in onDestroy. It finishes when a
 * FinishEntranceEvent arrives, so launcher closes also dismiss these pages. Debounced clicks are
 * routed to onClick, which does nothing unless a subclass overrides it. Page tracking attaches the
 * intent's "from" value.
 */
package com.nearme.wallet.entrance;

import android.os.Bundle;
import android.view.View;

import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.entrance.utils.event.FinishEntranceEvent;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.webview.web.HybridWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EntranceLoadingWebActivity extends HybridWebActivity implements View.OnClickListener {
    protected String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so the bus is only joined once the base web setup
        // has completed.
        registerEventBus();
        initErrorView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEntranceActivity(FinishEntranceEvent event) {
        finish();
    }

    /**
     * Uses the second code 7201, unlike the base activity's static tracker, which uses 7001.
     */
    public static void trackStaticEvent(String page, String event) {
        EntranceStatistics.getInstance().onEvent(
                "906000",
                "7201",
                page,
                event);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Refreshes from from the intent and adds it to the event only when the extra exists.
     */
    protected final void trackPage(String page) {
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

    protected final void bindClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public final void onSafeClick(View view) {
                    EntranceLoadingWebActivity.this.onClick(view);
                }
            });
        }
    }
}
