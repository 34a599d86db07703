/*
 * Shows the details of a shared door card, identified by a share code from the launch intent, and
 * lets the user apply to add that card. Loading first checks a device feature. If the check fails,
 * it shows the error panel. Otherwise it fetches the CPLC through NfcSettingHelper with a
 * ShareInfoCplcCallback, which sends the request and passes the reply to ShareCardInfoListener.
 * That listener writes the response and panel visibility back into this activity's package-private
 * fields. The ack button runs a real-name check first, and if verification is needed, onResume
 * retries once the user returns.
 */
package com.nearme.wallet.entrance.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.door.rsp.ShareCardInfoRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.card.EntranceCardManager;
import com.nearme.wallet.entrance.navigation.EntranceApplyFlow;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntranceShareInfoActivity extends EntranceBaseActivity {

    /**
     * Created in initData and used only to run the real-name check before applying.
     */
    private EntranceCardManager cardShareHelper;
    /**
     * Set only when the ack-button path opens real-name verification; onResume clears it before
     * retrying, so each trip to verification causes at most one retry.
     */
    private boolean pendingRealNameCheck = false;

    /**
     * Null when there is no intent or no KEY_SHARE_CODE extra; it is sent as the request voucher
     * and forwarded to the add-card page.
     */
    protected String shareCode;

    /**
     * Left package-private so ShareCardInfoListener can switch the panels and set the error text
     * directly.
     */
    RelativeLayout shareInfoLayout;
    RelativeLayout shareInfoErrorLayout;
    private LottieAnimationView errorAnimView;

    TextView contentText;
    private NearButton ackButton;
    NearButton forwardButton;

    /**
     * Stays null until a successful response, so the ack button does nothing before then;
     * applyShareCard reads its app code and order number.
     */
    ShareCardInfoRsp shareCardInfo;

    public EntranceShareInfoActivity() {
        super(R.layout.activity_entrance_share_info);
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            shareCode = intent.getStringExtra("KEY_SHARE_CODE");
        }
        cardShareHelper = new EntranceCardManager(this);
    }

    @Override
    public final void initViews() {
        errorAnimView = findViewById(R.id.errorAnim);
        shareInfoLayout = findViewById(R.id.shareInfoLayout);
        shareInfoErrorLayout = findViewById(R.id.shareInfoErrorLayout);
        // The ack button lives inside the info panel, and the forward button and message text live
        // inside the error panel; queryShareCardInfo and the listener dereference these, so the
        // lookups must come first.
        ackButton = shareInfoLayout.findViewById(R.id.ackBtn);
        forwardButton = shareInfoErrorLayout.findViewById(R.id.forwardCardPackage);
        contentText = shareInfoErrorLayout.findViewById(R.id.content);
    }

    @Override
    public final void loadContent() {
        queryShareCardInfo();
    }

    @Override
    public final void initListeners() {
        bindClickListener(ackButton);
        bindClickListener(forwardButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ackBtn) {
            if (shareCardInfo != null) {
                applyShareCard(true);
            }
        } else if (v.getId() == R.id.forwardCardPackage) {
            Router.RouterBuilder builder = new Router.RouterBuilder(this);
            builder.path = EntranceNavigator.CARD_LIST_URL;
            // Single top, so an existing card list on top of the
            // stack is reused instead of opening a second one.
            builder.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP;
            builder.build().navigate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continue applying once the user is back from real-name verification
        if (pendingRealNameCheck) {
            // Cleared before the retry so a later onResume does not apply again.
            pendingRealNameCheck = false;
            // Passing false means that if verification is still required, the callback just
            // returns instead of reopening the verification page, so the user is not sent there in
            // a loop.
            applyShareCard(false);
        }
    }

    private void applyShareCard(final boolean fromAckButton) {
        trackEventWithValue("8013", "8013_btn_1");
        cardShareHelper.checkRealNameThen(new BusCallback() {
            @Override
            public final void onSuccess(Object data) {
                // True only when data equals "GOTO_REAL_NAME"; null or any other value falls
                // through and starts the add-card flow.
                if (!(data == null || !"GOTO_REAL_NAME".equals(data))) {
                    // Only a user tap opens the verification page and arms the onResume retry; a
                    // retry that still needs verification stops silently.
                    if (fromAckButton) {
                        Navigator.openUrl(AppUtil.getAppContext(), WalletH5Urls.realnameAuthEntryUrl);
                        pendingRealNameCheck = true;
                    }
                    return;
                }
                EntranceNavigator.getInstance().from = EntranceNavigator.CARD_LIST_URL;
                String appCode = shareCardInfo.getAppCode();
                String orderNo = shareCardInfo.getOrderNo();
                String code = shareCode;
                // The static step counter is reset before navigating so the add-card flow starts
                // from its first step.
                EntranceApplyFlow.step = 0;
                new Navigator.Builder().withString("appCode", appCode).withString("from", (String) null).withInt("CARD_TYPE", 3).withString("orderNO", orderNo)
                        .withString("KEY_SHARE_CODE", code).navigate((Context) EntranceShareInfoActivity.this, "/entrance/addWhiteCard");
            }

            @Override
            public final void onFailure(Object data, Object msg) {
                // Failures with no message are silent; the cast assumes the message is a String.
                if (msg != null) {
                    ToastUtils.showToast((String) msg);
                }
            }

            @Override
            public final void onError(Object subCode, Object msg) {
                if (msg != null) {
                    ToastUtils.showToast((String) msg);
                }
            }
        }, "8013");

    }

    final void queryShareCardInfo() {
        // When the feature check fails, the error panel appears at once and no network request is
        // made.
        if (!DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            shareInfoLayout.setVisibility(View.GONE);
            shareInfoErrorLayout.setVisibility(View.VISIBLE);
            contentText.setText(getResources().getString(R.string.entrance_apply_not_nfc));
            showExclamationAnimation();
        } else {
            // The callback keeps a reference to this activity and continues the query
            // asynchronously.
            NfcSettingHelper.fetchCplc(new ShareInfoCplcCallback(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(final NetStateChangeEvent netStateChangeEvent) {
        if (ActivityUtil.isContextAlive(this) && shareInfoLayout == null && shareInfoErrorLayout == null && netStateChangeEvent != null && !netStateChangeEvent.isNoneNet()) {
            retryShowContentLoading();
            queryShareCardInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        // Skips events that arrive after the activity is no longer alive, so finished views are
        // not touched.
        if (ActivityUtil.isContextAlive(this)) {
            retryShowContentLoading();
            queryShareCardInfo();
        }
    }

    final void showExclamationAnimation() {
        LottieAnimHelper.play(errorAnimView, "entrance_exclamation_mark.json", "images", 0, 24, false);
    }
}
