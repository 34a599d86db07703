/*
 * Builds a settings list of three items: service management, user note and privacy agreement.
 * Service management is visible only when EncryptionSwitch is disabled and
 * ServiceManagementShowUtils reports a system app. The two protocol items bind red dots registered
 * under a page id from StatisticLoader. Each click navigates, logs a click under page "1015" and,
 * for the protocol items, posts a red-dot message with the same view id the item registered.
 * onDestroy unregisters the page id.
 */
package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.view.View;

import com.heytap.EncryptionSwitch;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ServiceManagementShowUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能项列表
 */
public class FunctionalItemActivity extends BaseActivityEx {

    private RelativeItemLayout itemServiceManagement;
    RelativeItemLayout userNoteItem;
    RelativeItemLayout privacyItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_function_item, true);

        itemServiceManagement = (RelativeItemLayout) Views.findViewById(this, R.id.item_service_management);
        userNoteItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_user_note);
        privacyItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_privacy_agreement);
        if (!EncryptionSwitch.isEnabled() && ServiceManagementShowUtils.isSystemApp()) {
            itemServiceManagement.setVisibility(View.VISIBLE);
        } else {
            itemServiceManagement.setVisibility(View.GONE);
        }
        // The page id comes from the simple class name of userNoteItem's context, while onDestroy
        // derives it from this activity's class. Unregistering matches this registration only when
        // both names yield the same id.
        final String pageId = StatisticLoader.getPageId(userNoteItem.getContext().getClass().getSimpleName());

        // Each node update rebinds the item's red-dot view, so the dot follows the node's state
        // for as long as the registration lasts.
        RedDotManager.getInstance().register(pageId, "viewId_user_note_001", new RedDotListener() {
            @Override
            public void update(RedDotNode node) {
                RedDotViewBinder.bind(userNoteItem.getRedDotView(), node);
            }
        });
        RedDotManager.getInstance().register(pageId, "viewId_privacy_001", new RedDotListener() {
            @Override
            public void update(RedDotNode node) {
                RedDotViewBinder.bind(privacyItem.getRedDotView(), node);
            }
        });

        itemServiceManagement.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Navigation uses the application context, and the click is logged as "view1" with
                // the service management label.
                Navigator.navigate(AppUtil.getAppContext(), "/main/serviceManagement");
                Map<String, String> state = new HashMap<>();
                state.put(StatisticManager.K_VIEW_NAME, getString(R.string.service_management));
                AppStatisticManager.getInstance().onStateViewClick("1015", "view1", state);
            }
        });
        userNoteItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The protocol URL is read from WalletSPHelper at click time, so a changed stored
                // URL applies without recreating the screen.
                Navigator.navigate(AppUtil.getAppContext(), WalletSPHelper.getUserNoteProtocolUrl());
                Map<String, String> state = new HashMap<>();
                state.put(StatisticManager.K_VIEW_NAME, getString(R.string.user_note));
                AppStatisticManager.getInstance().onStateViewClick("1015", "view5", state);
                // The message's view id must equal the id registered above for the listener bound
                // to this item to receive it.
                RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_user_note_001"));
            }
        });
        privacyItem.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                Navigator.navigate(AppUtil.getAppContext(), WalletSPHelper.getPrivacyAgreementProtocolUrl());
                Map<String, String> state = new HashMap<>();
                state.put(StatisticManager.K_VIEW_NAME, getString(R.string.privacy_agreement));
                AppStatisticManager.getInstance().onStateViewClick("1015", "view6", state);
                // Same pattern as the user note item, using the privacy URL, "view6" and the
                // privacy view id.
                RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_privacy_001"));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners registered in onCreate, keyed by the page id derived from this
        // class's simple name.
        RedDotManager.getInstance().unregister(StatisticLoader.getPageId(getClass().getSimpleName()));
    }
}
