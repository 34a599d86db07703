/*
 * Shows the user's eID card and lets them reveal its holder name and number, revoke the card, open
 * its QR page or pay with it. Card data and revoke outcomes come back from the presenter through
 * the MyCardView callbacks, such as showIdCard and onRevokeSucceeded. Revealing the info and
 * opening the QR page both first start a password-verification screen for a result, and
 * onActivityResult acts only when that result code is 300. The infoShown flag and the cached name
 * and number are shared by the click handlers and refreshCardInfo, which redraws the card from
 * them. The paused flag, kept by onResume and onPause, decides whether a successful revoke also
 * opens the open-card route.
 */
package com.nearme.eid;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.common.WalletUrlFactory;
import com.nearme.eid.core.EidStatistics;
import com.nearme.eid.event.EidEventReporter;
import com.nearme.eid.mvp.EidPresenter;
import com.nearme.eid.mvp.MyCardContract;
import com.nearme.router.Router;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.eventbus.ToggleStateEvent;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.ixlano.eidapi.SeIDIDCard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * eid信息展示；主要功能：显示、揭开Eid信息
 */
public class EidMyCardActivity extends EidBaseActivity implements MyCardContract.MyCardView {
    /**
     * Built on the first revoke menu tap and reused afterwards, so its buttons and show listener
     * are attached only once.
     */
    AlertDialog revokeDialog;
    /**
     * Whether name and number are visible; seeded from the intent extra "eid_info_show", set to
     * false by the switch, and toggled after a verified password under request 20006.
     */
    private boolean infoShown = false;
    /**
     * Filled by showIdCard; stays cached while the info is hidden and is written to the views only
     * by refreshCardInfo when infoShown is true.
     */
    private String cardName = "";
    private String cardNo = "";
    private String namePreText = "";
    private String numberPreText = "";
    /**
     * Appended to the "/bank/pay" route when the use-card row is tapped, giving
     * "/bank/pay?extraStage=12".
     */
    private String payUrlSuffix = "?extraStage=12";
    private ConstraintLayout cardLayout;
    private ConstraintLayout infoLayout;
    private TextView nameView;
    private TextView namePreView;
    private TextView numberView;
    private TextView numberPreView;
    private ImageView infoSwitch;
    /**
     * Starts true, so a revoke result that arrives before the first onResume does not navigate to
     * the open-card route.
     */
    private boolean paused = true;

    private NetStatusErrorView errorView;

    @Override
    public final EidPresenter createPresenter() {
        // Each call builds a new presenter instance rather than returning a shared one.
        return buildPresenter();
    }

    @Override
    public final void initData() {
        Bundle args = getIntent().getExtras();
        // getBoolean yields false when the key is absent, so the card opens with its info hidden
        // unless the caller asks otherwise.
        infoShown = args.getBoolean("eid_info_show");
        // Lets onNetworkChanged receive NetStateChangeEvent; onDestroy undoes this.
        registerEventBus();
        EidStatistics.getInstance().recordEvent("9201");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_eid_my_card;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads infoShown from the new intent, then starts a freshly built presenter whose
        // results come back through this activity's view callbacks.
        initData();
        buildPresenter().start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eid_my_card_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch ends in super.onOptionsItemSelected, whose return value this override
        // passes on.
        int id = item.getItemId();
        if (id == R.id.rly_support_server) {
            Bundle bundle = new Bundle();
            bundle.putString(Router.EXTRA_TITLE, getApplicationContext().
                    getString(R.string.h5_title_detail_support_server));
            bundle.putBoolean(Router.EXTRA_H5_OPTION, false);
            Router.navigate(BaseApplication.mContext, WalletH5Urls.eIdTipsUrl, bundle);
            EidEventReporter.reportEvent("Wallet_001004 005 201", "click rly_support_server btn");
        } else if (id == R.id.rly_user_agreement) {
            Bundle bundle = new Bundle();
            bundle.putString(Router.EXTRA_TITLE, getApplicationContext().
                    getString(R.string.h5_title_detail_user_agreement));
            bundle.putBoolean(Router.EXTRA_H5_OPTION, false);
            Router.navigate(BaseApplication.mContext, WalletUrlFactory.agreementUrl, bundle);
            EidEventReporter.reportEvent("Wallet_001004 005 201", "click rly_user_agreement btn");
        } else if (id == R.id.rly_eid_revoke) {
            if (revokeDialog == null) {
                revokeDialog = new AlertDialog.Builder(this).setTitle(
                        R.string.delete_eid).setMessage("").setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                EidStatistics.getInstance().recordEvent("9209");
                                EidEventReporter.reportEvent("Wallet_001004 005 201",
                                        "click EVENT_EID_REVOKE_CANCLE btn");
                            }
                        }).setPositiveButton(
                        R.string.button_revoke_eid,
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                ((MyCardContract.MyCardPresenter) presenter).revokeEid(false);
                                EidStatistics.getInstance().recordEvent("9210");
                                EidEventReporter.reportEvent("Wallet_001004 005 201",
                                        "click EVENT_EID_REVOKE_SUBMIT btn");
                            }
                        }).create();
                // The positive button can only be fetched once the dialog is showing, so its
                // colour is set in this listener rather than right after create().
                revokeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public final void onShow(DialogInterface dialogInterface) {
                        revokeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
                                (getResources().getColor(R.color.del_button_ok_color));
                    }
                });
                // Back and outside taps cannot dismiss it; only cancel or confirm closes the
                // dialog.
                revokeDialog.setCancelable(false);
            }
            revokeDialog.show();
            EidStatistics.getInstance().recordEvent("9208");
            EidEventReporter.reportEvent("Wallet_001004 005 201",
                    "click rly_eid_revoke btn");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void finish2() {
        // Binds the views that refreshCardInfo and updateNetworkState dereference, so it has to
        // run before either of them.
        cardLayout = findViewById(R.id.ctl_eid_card);
        infoLayout = findViewById(R.id.cly_info);
        nameView = findViewById(R.id.tv_eid_name);
        namePreView = findViewById(R.id.tv_eid_name_pre);
        numberView = findViewById(R.id.tv_eid_number);
        numberPreView = findViewById(R.id.tv_eid_number_pre);
        infoSwitch = findViewById(R.id.iv_info_switch);
        errorView = (NetStatusErrorView) findViewById(R.id.error_view);

        // 设置按钮监听
        infoSwitch.setOnClickListener(clickListener);
        findViewById(R.id.tv_item_eid_qr).setOnClickListener(clickListener);
        findViewById(R.id.rl_use_eid_card).setOnClickListener(clickListener);

        // Label prefixes are cached so that refreshCardInfo can set them again on each reveal.
        namePreText = getString(R.string.text_id_card_name);
        numberPreText = getString(R.string.text_id_number_title);

        checkNfcAvailable(this);
    }

    private MyCardContract.MyCardPresenter buildPresenter() {
        return new MyCardContract.MyCardPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // The network may have changed while the page was in the background, so the error view is
        // re-evaluated on every resume.
        updateNetworkState();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void showIdCard(SeIDIDCard card) {
        // Stores the name and number and then redraws; if the info is hidden, the values wait in
        // the fields until a reveal.
        LogUtil.d(TAG, "getSeIDIDCardSuccess---endDate:" + card.getEndDate());
        cardName = card.getName();
        cardNo = card.getCardNo();
        refreshCardInfo();
    }

    @Override
    public final void showError(String code, String msg) {
        ToastUtil.getInstance(this).showShort(msg);
        // Failures are recorded under "9202" together with the presenter's code and message.
        EidStatistics.getInstance().recordFailure("9202", code, msg);
    }

    @Override
    public final void onRevokeSucceeded(boolean brushed) {
        ToastUtil.getInstance(this).showShort(getString(R.string.msg_eid_revoke_success));

        // Only opens the open-card route while in the foreground; the activity finishes in either
        // case.
        if (!paused) {
            Router.navigate(AppUtil.getAppContext(), "/eid/opencard");
        }

        // Tells subscribers on the default bus that the eID toggle is now off.
        EventBus.getDefault().post(new ToggleStateEvent(false));
        // The brushed flag picks the success event code, "9204" when it is true and "9211" when it
        // is false.
        EidStatistics.getInstance().recordEvent(brushed ? "9204" : "9211");

        // for stat
        EidEventReporter.reportEvent("Wallet_001004 005 501", "revokeSuccess");
        finish();
    }

    @Override
    public final void onRevokeFailed(boolean brushed, String code, String failReason) {
        // The page stays open after a failure, so the user can try revoking again from the menu.
        ToastUtil.getInstance(this).showShort(getString(R.string.msg_eid_revoke_fail));
        EidStatistics.getInstance()
                .recordFailure(brushed ? "9205" : "9212", code, failReason);

        // for stat
        EidEventReporter.reportEvent("Wallet_001004 005 501", "revokeFail");
    }

    @Override
    public final void showUnopenedState() {
        // With no card opened there is nothing to show, so the user is routed to the open-card
        // flow and this page closes.
        Router.navigate(AppUtil.getAppContext(), "/eid/opencard");

        // for stat
        EidEventReporter.reportEvent("Wallet_001004 005 502", "notHasEid");
        finish();
    }

    @Override
    public final void showStatusUnsupported() {
        ToastUtil.getInstance(this).showShort(getString(R.string.msg_nfc_error));

        // for stat
        EidEventReporter.reportEvent("Wallet_001004 005 503", "nfcError");
    }

    /**
     * Shared by the QR item, the use-card row and the info switch, and dispatched on the clicked
     * view's id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public final void onSafeClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_item_eid_qr) {
                // 验证密码并显示二维码
                String route = Router.URI_PREFIX + "/bank/pswOnly?stage=payment_psw_verify";
                Bundle b = new Bundle();
                b.putString("from", "7005");
                // Request 20005 makes onActivityResult open "/eid/eidqr" once the password is
                // verified.
                Router.navigateForResult(EidMyCardActivity.this, route, b, 20005);
                // 埋点
                EidStatistics.getInstance().recordEvent("9206");
                EidEventReporter.reportEvent("Wallet_001004 005 201",
                        "click tv_item_eid_qr btn");
            } else if (id == R.id.rl_use_eid_card) {
                // 使用eid支付
                Router.navigate(AppUtil.getAppContext(), "/bank/pay" + payUrlSuffix);
                // 埋点
                EidStatistics.getInstance().recordEvent("9207");
                EidEventReporter.reportEvent("Wallet_001004 005 201",
                        "click tv_use_eid_card btn");
            } else if (id == R.id.iv_info_switch) {
                // 提示弹出验证密码框
                if (!infoShown) {
                    // Revealing needs password verification under request 20006; hiding, in the
                    // else branch, takes effect at once with no check.
                    String route = Router.URI_PREFIX + "/bank/pswOnly?stage=payment_psw_verify";
                    Bundle b = new Bundle();
                    b.putString("from", "7005");
                    Router.navigateForResult(EidMyCardActivity.this, route, b, 20006);
                } else {
                    infoShown = false;
                    refreshCardInfo();
                }
                EidEventReporter.reportEvent("Wallet_001004 005 201",
                        "click iv_info_switch btn");
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is swallowed unless the presenter reports that no revoke is in progress, so the
        // page cannot be left mid-revoke.
        if (((MyCardContract.MyCardPresenter) presenter).isRevokeIdle()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes act only when the result code is 300; a cancel or any other result
        // leaves the page unchanged.
        switch (requestCode) {
            case 20006:
                if (resultCode == 300) {
                    LogUtil.d("verify pin success");
                    // 显示信息
                    infoShown = !infoShown;
                    refreshCardInfo();
                }
                break;
            case 20005:
                if (resultCode == 300) {
                    LogUtil.d("verify pin success");
                    // 跳转到eid二维码界面
                    Router.navigate(EidMyCardActivity.this, "/eid/eidqr");
                }
                break;
            default:
                break;
        }
    }

    /**
     * When offline, shows the error view on a white background; otherwise hides it and makes its
     * background transparent.
     */
    private boolean updateNetworkState() {
        boolean isNetworkAvailable = true;
        if (!NetworkHelper.isNetworkAvailable(this)) {
            isNetworkAvailable = false;
            errorView.setVisibility(View.VISIBLE);
            errorView.showError(false, 3, getString(R.string.network_not));
            errorView.setBg(R.color.white);
        } else {
            errorView.setVisibility(View.GONE);
            errorView.setBg(R.color.transparent);
        }
        return isNetworkAvailable;
    }

    /**
     * 网络连接变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Delivered on the main thread; it re-checks connectivity itself rather than reading the
        // event.
        updateNetworkState();
    }

    /**
     * The switch icon and the card background both follow infoShown; hiding only collapses
     * infoLayout and leaves the old text in the views.
     */
    private void refreshCardInfo() {
        // 开关按钮状态
        infoSwitch.setBackgroundResource(infoShown ? R.drawable.btn_eid_info_open :
                R.drawable.btn_eid_info_close);
        // 信息区域
        if (infoShown) {
            cardLayout.setBackgroundResource(R.drawable.bg_id_card);
            infoLayout.setVisibility(View.VISIBLE);
            namePreView.setText(namePreText);
            // TextUtils.isEmpty also catches null, so a missing name shows as blank rather than
            // the text "null".
            nameView.setText(TextUtils.isEmpty(cardName) ? "" : cardName);
            numberPreView.setText(numberPreText);
            numberView.setText(TextUtils.isEmpty(cardNo) ? "" : cardNo);
        } else {
            cardLayout.setBackgroundResource(R.drawable.bg_id_card_hidden_info);
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final String getPageId() {
        // Page identifier prefix for this screen, matching the "Wallet_001004 005" event IDs used
        // above.
        return "Wallet_001004 005 ";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }
}
