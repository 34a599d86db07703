/*
 * Hosts a web page that describes card migration and adds a button to start it. The list of cards
 * that can be migrated comes from the "migrateCardList" extra. onInitView joins their aids into a
 * comma-separated string, reports an exposure statistic with the aids and the card count, and
 * wires the start and back buttons through a debounced listener. Starting with cards opens
 * SysGuideNfcMigrateCardListActivity with both the list and the aid string. The page closes on its
 * back button or when a ValueEvent arrives on the main thread.
 */
package com.nearme.wallet.bus.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.event.ValueEvent;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysGuideMigrateDescribeActivity extends BusLoadingWebActivity {
    /**
     * Null or empty means there is nothing to migrate, which the start button reports with a
     * toast.
     */
    private List<SysGuideCardListDto> cardList;
    /**
     * Comma-joined aids, built by appending in onInitView and reused by the click statistics and
     * the next activity.
     */
    private String cardAids = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.cardList = (List) getIntent().getSerializableExtra("migrateCardList");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_migrate_guid_with_webview;
    }

    @Override
    public final void onInitView(View view) {
        if (this.headerView != null) {
            // Hidden, so the web page is shown without the base title bar.
            this.headerView.setVisibility(View.GONE);
        }
        // Card count for statistics: "0" for a null or empty list, otherwise the list size, which
        // also counts cards without an aid.
        String str = "0";
        if (!Utilities.isNullOrEmpty(this.cardList)) {
            str = String.valueOf(this.cardList.size());
            for (int i = 0; i < this.cardList.size(); i++) {
                SysGuideCardListDto sysGuideCardListDto = this.cardList.get(i);
                // Cards with an empty aid add neither an aid nor a comma, e.g. aids "A", "", "C"
                // give "A,C".
                if (!TextUtils.isEmpty(sysGuideCardListDto.getAid())) {
                    this.cardAids += sysGuideCardListDto.getAid();
                    if (i != this.cardList.size() - 1) {
                        this.cardAids += ",";
                    }
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("cardAid", this.cardAids);
        params.put("cardCount", str);
        params.put("from", "WelcomeSelectCardPage");
        BusStatistics.getInstance().onEvent("905000", "7002", "WelcomeMoveCardPage", params);
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view2) {
                if (view2.getId() == R.id.start_migrate) {
                    // The statistic below is recorded on every start-button click, whether the
                    // toast was shown or the list page opened.
                    if (Utilities.isNullOrEmpty(SysGuideMigrateDescribeActivity.this.cardList)) {
                        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.sysguide_no_card_to_migrate_hint);
                    } else {
                        SysGuideNfcMigrateCardListActivity.start(SysGuideMigrateDescribeActivity.this, SysGuideMigrateDescribeActivity.this.cardList, SysGuideMigrateDescribeActivity.this.cardAids);
                    }
                    SysGuideMigrateDescribeActivity.this.trackMigrateEvent("MoveButton", true);
                } else if (view2.getId() == R.id.tv_title_right) {
                    SysGuideMigrateDescribeActivity.this.finish();
                    SysGuideMigrateDescribeActivity.this.trackMigrateEvent("backButton", false);
                }
            }
        };
        view.findViewById(R.id.start_migrate).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_title_right).setOnClickListener(clickListener);
    }

    /**
     * Records a click statistic on this page, adding the joined aids only when withAid is true.
     */
    protected final void trackMigrateEvent(String eventId, boolean withAid) {
        Map<String, String> params = new HashMap<>();
        if (withAid) {
            params.put("cardAid", this.cardAids);
        }
        BusStatistics.getInstance().onEvent("905000", "7201", "WelcomeMoveCardPage", eventId, params);
    }

    @Override
    public void finish() {
        // The custom transition is applied after super.finish() so it replaces the default exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysGuideOpenMigrateResult(ValueEvent event) {
        // Any non-null event closes the page while it is still alive.
        if (event == null || !ActivityUtil.isContextAlive(this)) {
            return;
        }
        finish();
    }
}
