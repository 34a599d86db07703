/*
 * Wires the activity's openRightNow button so that a click, after statistics and log events, leads
 * to the card category screen. When no account is logged in, the click asks for a login first. A
 * successful login goes on to the same screen, and a failed one only logs "end2".
 */
package com.nearme.wallet.bus.present;

import android.os.Bundle;
import android.view.View;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.BaseActivity;
import com.nearme.router.Router;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.widget.DebouncedClickListener;

public final class OpenCardController {
    public String aid;
    BaseActivity activity;
    private NearButton openButton;

    /**
     * The activity's layout must contain openRightNow, since the view is cast and given its
     * listener straight away.
     */
    public OpenCardController(String str, BaseActivity baseActivity) {
        this.aid = str;
        this.activity = baseActivity;
        this.openButton = (NearButton) baseActivity.findViewById(R.id.openRightNow);
        this.openButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public final void onSafeClick(View view) {
                BusStatistics.getInstance().onEvent("906000", "7201", "8000", "ActivateButton");
                BusLogger.logEvent("Wallet_001002 001 201", "click openRightNow btn");
                final OpenCardController openCardController = OpenCardController.this;
                BusLogger.logEvent("Wallet_001002 001 502", "start");
                if (AccountManager.getInstance().isLoggedIn()) {
                    openCardController.openCategory();
                } else {
                    // The callback holds the controller, so the navigation after login runs
                    // against the same activity that asked for the token.
                    LoginHandler.ResultCallback loginCallback = new LoginHandler.ResultCallback() {
                        @Override
                        public final void onResult(boolean z) {
                            if (z) {
                                openCardController.openCategory();
                            } else {
                                BusLogger.logEvent("Wallet_001002 001 502", "end2");
                            }
                        }
                    };
                    LoginHandler loginHandler = LoginHandler.getInstance();
                    // The callback is added to the shared LoginHandler before the token request so
                    // that it can receive the login result; each logged-out click adds another
                    // callback.
                    loginHandler.addResultCallback(loginCallback);
                    AccountUtils.requestToken(openCardController.activity, loginHandler);
                }
            }
        });
    }

    /**
     * Logs "end1", closing the "Wallet_001002 001 502" event started at the click, then routes to
     * the category screen.
     */
    final void openCategory() {
        BusLogger.logEvent("Wallet_001002 001 502", "end1");
        Bundle bundle = new Bundle();
        // The same "8000" passed to BusStatistics on the click is sent as "from".
        bundle.putString("from", "8000");
        new Router.Builder(this.activity).path("/entrance/category").withBundle(bundle)
                .withAnimation(ModalEnterAnimationBean.getInstance()).build().navigate();
    }
}
