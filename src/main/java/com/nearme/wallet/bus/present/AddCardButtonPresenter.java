/*
 * Wires the activity's add-card button so that a tap opens the card chooser, going through sign-in
 * first when no account is logged in. The constructor does all the work. It looks up the button
 * and attaches a debounced click listener. It then reports one page event for each presenter it
 * builds.
 */
package com.nearme.wallet.bus.present;

import android.view.View;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.util.operator.BusCardLauncher;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

public final class AddCardButtonPresenter {

    private NearButton addCardButton;
    BaseActivity activity;

    public String cardTag;
    public AddCardButtonPresenter(String cardTag, BaseActivity baseActivity) {
        this.cardTag = cardTag;
        this.activity = baseActivity;
        // The activity's content view must already contain R.id.add_card. If it doesn't,
        // findViewById returns null and the setOnClickListener call below throws.
        addCardButton = (NearButton) activity.findViewById(R.id.add_card);
        addCardButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // When signed out, a result callback is registered on the shared LoginHandler
                // before the token request, so the chooser opens only after login reports success.
                // If login fails, the tap is dropped and nothing else happens.
                if (!AccountUtils.isLoggedIn()) {
                    LoginHandler.ResultCallback callback = new LoginHandler.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                BusLogger.logEvent("Wallet_001001 001 201", "click add card btn");
                                BusCardLauncher.openChooseCard(activity);
                                StatisticsUtils.sendViewDuration(StatisticsUtils.addCardEventId, "local_0007");
                            }
                        }
                    };
                    LoginHandler loginHandler = LoginHandler.getInstance();
                    loginHandler.addResultCallback(callback);
                    AccountUtils.requestToken(activity, loginHandler);
                    return;
                }
                BusLogger.logEvent("Wallet_001001 001 201", "click add card btn");
                BusCardLauncher.openChooseCard(activity);
                StatisticsUtils.sendViewDuration(StatisticsUtils.addCardEventId, "local_0007");
                // Only this signed-in path sends the BusStatistics event. The post-login callback
                // repeats the other three steps but not this one.
                BusStatistics.getInstance().onEvent("905000", "7201", "1008", "1001");
            }
        });
        StatisticsUtils.sendPageEvent(StatisticsUtils.addCardEventId);
    }

}
