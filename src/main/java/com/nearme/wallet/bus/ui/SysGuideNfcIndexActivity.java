/*
 * Entry page of the system guide. It records a page-view statistic, registers for events and, if
 * WalletPrefs says the privacy agreement is still needed, shows the statement window first.
 * Agreeing opens the open-card list and declining closes the page. The page stays underneath the
 * screens it starts and cannot be left with back. It ends only when a ValueEvent arrives,
 * returning that event's value as its result code; the event registration made in onCreate is
 * released in onDestroy.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.os.Bundle;

import com.nearme.bus.R;
import com.nearme.common.CTAControlUtils;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.event.ValueEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysGuideNfcIndexActivity extends BaseActivityEx {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysguide_nfc_category, false);
        BusStatistics.getInstance().onEvent("905000", "7002", "BootWelcomePage");
        // Registered before the privacy window or card list can appear, so a result event from the
        // later guide screens is not missed.
        registerEventBus();
        if (WalletPrefs.needsPrivacyAgreement()) {
            CTAControlUtils.showMixStatementWindow(this, new CTAControlUtils.PrivacyAgreementListener() {
                @Override
                public final void onAgree() {
                    SysGuideNfcIndexActivity.this.openCardList();
                    BusStatistics.getInstance().onEvent("905000", "7201", "BootWelcomePage", "agreeProtocolButton");
                }

                @Override
                public final void onExit() {
                    SysGuideNfcIndexActivity.this.finish();
                    BusStatistics.getInstance().onEvent("905000", "7201", "BootWelcomePage", "backButton");
                }
            });
        } else {
            openCardList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this guide page.
    }

    /**
     * Starts the card list without finishing this page, tagging the "from" extra with this page's
     * name.
     */
    final void openCardList() {
        Intent openIntent = new Intent(this, SysGuideNfcOpenCardListActivity.class);
        openIntent.putExtra("from", "BootWelcomePage");
        startActivity(openIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysGuideOpenMigrateResult(ValueEvent valueEvent) {
        // The event's value becomes the result code, with an empty data intent, before the page
        // closes.
        if (valueEvent != null) {
            Intent data = new Intent();
            setResult(valueEvent.value, data);
            finish();
        }
    }
}
