/*
 * Serves a card-migration screen: card and failure details come from the launching intent, a
 * dialog may block the page at creation, and a page-view statistic is logged on every resume.
 * Pressing the start button re-checks the failure reason and, if no dialog appears, logs a click
 * and then either continues the opening flow for a card already shifted out or opens the card.
 * Either path posts a CounterHolder event. The title-right button closes the screen, and finish()
 * always applies a custom transition.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.nfc.data.CounterHolder;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BusPreMoveOutActivity extends BusLoadingWebActivity {
    /**
     * These fields are set from intent extras in onCreate. They stay null if the intent is null,
     * and then showShiftFailDialog matches no reason and returns false.
     */
    private String shiftFailMsg;
    private String shiftFailEnum;
    private String appCode;
    private String aid;
    private String imgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            appCode = intent.getStringExtra("appCode");
            aid = intent.getStringExtra("aid");
            imgUrl = intent.getStringExtra("imgUrl");
            shiftFailEnum = intent.getStringExtra("shiftFailEnum");
            shiftFailMsg = intent.getStringExtra("shiftFailMsg");
        }
        // Passing true lets the SHIFT_LIMIT reason show its dialog here only; button presses pass
        // false and skip it.
        showShiftFailDialog(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_migrate_guid_with_webview;
    }

    @Override
    public final void onInitView(View rootView) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        View.OnClickListener onClickListener = new DebouncedClickListener() {
            @Override
            public final void onSafeClick(View v) {
                int id = v.getId();
                if (id == R.id.start_migrate) {
                    // When a dialog is shown, nothing else runs, so a card with a blocking reason
                    // never reaches statistics or navigation.
                    if (!showShiftFailDialog(false)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("cardAid", aid);
                        BusStatistics.getInstance().onEvent("905000", "7201", "MigrateCardPage",
                                "StartMigrateButton", map);
                        // A card already shifted out resumes the flow with a "shiftout"/"SUC"
                        // result; any other card starts opening from scratch.
                        if (BusCardUtils.isCardShiftedOut(aid)) {
                            BusNavigator.openContinueOpen(BusPreMoveOutActivity.this,
                                    "shiftout", "SUC", appCode);
                            EventBus.getDefault().post(new CounterHolder((byte) 0));
                        } else {
                            BusNavigator.openCard(BusPreMoveOutActivity.this,
                                    appCode);
                            EventBus.getDefault().post(new CounterHolder((byte) 0));
                        }
                        return;
                    }
                } else if (id == R.id.tv_title_right) {
                    BusPreMoveOutActivity.this.finish();
                }
            }
        };
        rootView.findViewById(R.id.start_migrate).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_title_right).setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        map.put("cardAid", aid);
        // The "from" key is added only when that extra exists, so otherwise the event map holds
        // just cardAid.
        if (getIntent().hasExtra("from")) {
            map.put("from", getIntent().getStringExtra("from"));
        }
        BusStatistics.getInstance().onEvent("905000", "7002", "MigrateCardPage", map);
    }

    // Shows a dialog when the card cannot be moved out; returns true if one was shown.
    private boolean showShiftFailDialog(boolean fromCreate) {
        // OVER_SHIFT_COUNT and MAINTAINING pass false as the dialog flag, while SHIFT_LIMIT passes
        // true. A null or unknown enum matches nothing and returns false. Example: SHIFT_LIMIT
        // returns true from onCreate but false from a click.
        if (TextUtils.equals("OVER_SHIFT_COUNT", shiftFailEnum)
                || TextUtils.equals("MAINTAINING", shiftFailEnum)) {
            UserAgreementDialogs.showMessageDialog(this, shiftFailMsg, false);
            return true;
        } else if (TextUtils.equals("ENTRY_NOT_FIT", shiftFailEnum)) {
            UserAgreementDialogs.showAccountNotFitDialog(this, shiftFailMsg);
            return true;
        } else if (fromCreate && TextUtils.equals("SHIFT_LIMIT", shiftFailEnum)) {
            UserAgreementDialogs.showMessageDialog(this, shiftFailMsg, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this pair of animations replaces the default exit transition.
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }
}
