/*
 * Entrance home page: it records an open event and checks NFC after fetching the cplc. When NFC is
 * usable it syncs the installed cards into the local AidRegistry, and the activate button opens
 * the category list after making sure the user is logged in. onCreate turns on NFC intent dispatch
 * before the base class is created. initViews registers the event bus, which onDestroy
 * unregisters, and builds the card loader. queryInstalledCards is called only from the cplc
 * callback, so the cplc is already set when cards are loaded. Cards whose merged state differs
 * from the registry copy are written back.
 */
package com.nearme.wallet.entrance.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.dispatch.NfcIntentDispatcher;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.card.InstalledCardLoader;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.view.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home page of entrance
 *
 */
public class EntranceIndexActivity extends EntranceBaseActivity {

    /**
     * Self-reference set in initViews and handed to the card loader.
     */
    private EntranceIndexActivity activity;

    private NearToolbar toolbar;

    private NearButton activateButton;

    private InstalledCardLoader cardPresenter;

    /**
     * Null until the cplc callback in initListeners sets it; both calls to queryInstalledCards
     * happen after that assignment.
     */
    private String cplc;

    /**
     * Holds the "from" extra, and is set only when the intent carries it.
     */
    private String from2;

    /**
     * Re-read at the start of each query so default marking follows the latest stored value.
     */
    String defaultAid;

    public EntranceIndexActivity() {
        super(R.layout.layout_home_page_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
        // With no "from" extra, the open event is sent with an empty parameter map.
        Map<String, String> params = new HashMap<>();
        if (getIntent().hasExtra("from")) {
            from2 = getIntent().getStringExtra("from");
            params.put("from", from2);
        }
        EntranceStatistics.getInstance().onEvent("906000", "7002", "8000", params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents recognised as NFC intents are dispatched; any other intent is handled by
        // super alone.
        NfcIntentDispatcher.getInstance();
        if (NfcIntentDispatcher.isNfcIntent(intent)) {
            NfcIntentDispatcher.getInstance().dispatch(this, intent);
        }
    }





    /**
     * Every click statistic here shares the same event, source and page ids and differs only by
     * extraId.
     */
    private static void recordClick(String extraId) {
        EntranceStatistics.getInstance().onEvent("906000", "7201", "8000", extraId);
    }

    @Override
    public final void initViews() {
        activity = this;

        // Paired with unRegisterEventBus in onDestroy.
        registerEventBus();

        cardPresenter = new InstalledCardLoader(activity);


    }

    @Override
    public final void initData() {
        toolbar = findViewById(R.id.action_bar);
        activateButton = findViewById(R.id.openRightNow);
    }

    @Override
    public final void initListeners() {

        // The toolbar is installed as the action bar here; onCreateOptionsMenu relies on this when
        // it configures the home button.
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object cplcCode) {
                cplc = (String) cplcCode;
                // If the check passes at once, cards are queried directly; otherwise the dialog's
                // answer decides what happens next.
                if (checkNfcAndShowDialog(AppUtil.getAppContext(), new SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(DialogInterface dialog, int which, boolean checkboxSelect) {
                        // After the positive button, cards are queried only if NFC payment is
                        // actually ready; if not, nothing further happens.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (NfcSettingHelper.isNfcPaymentReady(AppUtil.getAppContext())) {
                                queryInstalledCards();
                            }
                        } else if (which == -4) {
                            // the device does not support NFC
                            DialogUtils.showDialog(EntranceIndexActivity.this, "", getResources().getString(R.string.hint_phone_not_support_nfc),
                                    "", getResources().getString(R.string.sure), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                        } else {
                            // Any other answer to the NFC dialog closes the home page.
                            finish();
                        }
                    }
                })) {
                    queryInstalledCards();
                }
            }
        });


    }

    @Override
    public final void loadContent() {

        // Routes taps on the activate button to this activity's onClick.
        bindClickListener(activateButton);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same statistic id as onBackPressed, so toolbar back and system back are
                // counted alike.
                recordClick("8000_btn_3");
                LogUtil.w("Wallet_001002 001 201", "click navBack btn");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.openRightNow) {
            recordClick("ActivateButton");
            LogUtil.w("Wallet_001002 001 201", "click openRightNow btn");
            LogUtil.w("Wallet_001002 001 502", "start");
            // A logged-in user goes straight to the category list; otherwise a token request runs
            // and the page opens only if it succeeds.
            if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
                openNextPage();
                return;
            }
            LoginHandler.ResultCallback callback = new LoginHandler.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        openNextPage();
                    } else {
                        LogUtil.w("Wallet_001002 001 502", "end2");
                    }
                }
            };
            LoginHandler loginHandler = LoginHandler.getInstance();
            // The callback is added before the token request starts, so it is registered when the
            // login result arrives.
            loginHandler.addResultCallback(callback);
            AccountUtils.requestToken(this, loginHandler);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only enables the up/home button; no menu is inflated, and returning true still reports
        // the menu as handled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        return true;
    }

    /**
     * query the installed cards and refresh the locally saved ones
     */
    final void queryInstalledCards() {
        defaultAid = NfcSpHelper.getDefaultAid();

        // If the user is logged out or the activity is gone, the method returns without loading or
        // logging anything.
        if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
            if (ActivityUtil.isContextAlive(this)) {
                String method = "Wallet_001002 001 302";
                LogUtil.w(method, "start");

                cardPresenter.loadInstalledCards(cplc, new BusCallback() {
                    @Override
                    public void onSuccess(Object resp) {
                        List<EntranceCard> installedCardList = null;
                        int cardCount = 0;


                        // A null response or a null list leaves cardCount at 0, which only logs
                        // "end1.2".
                        if (resp != null && ((ListInstalledCardRsp) resp).getInstalledCardList() != null) {
                            ListInstalledCardRsp rsp = (ListInstalledCardRsp) resp;
                            installedCardList = rsp.getInstalledCardList();
                            cardCount = rsp.getInstalledCardList().size();
                        }

                        if (cardCount > 0) {
                            for (EntranceCard card : installedCardList) {
                                // TextUtils.equals is null-safe, so a card is marked default when
                                // its aid matches the stored default, including when both are
                                // null.
                                card.setIsDefault(TextUtils.equals(defaultAid, card.getAid()));
                                // With no registry entry this stays "", which never equals the
                                // card's JSON, so cards not yet stored are always saved.
                                String originalCard = "";
                                EntranceCard cardFromRegistry = AidRegistry.getCardByAid(card.getAid());
                                if (cardFromRegistry != null) {
                                    originalCard = JSON.toJSONString(cardFromRegistry);
                                }
                                // The locally cached image paths from the registry are carried
                                // over only if the files still exist, so stale paths are dropped.
                                if (cardFromRegistry != null && !TextUtils.isEmpty(cardFromRegistry.getLocalImgPath())
                                        && MediaFileUtils.exists(cardFromRegistry.getLocalImgPath())) {
                                    card.setLocalImgPath(cardFromRegistry.getLocalImgPath());
                                }

                                if (cardFromRegistry != null && !TextUtils.isEmpty(cardFromRegistry.getLocalImgSelPath())
                                        && MediaFileUtils.exists(cardFromRegistry.getLocalImgSelPath())) {
                                    card.setLocalImgSelPath(cardFromRegistry.getLocalImgSelPath());
                                }
                                // The card is saved only when its JSON differs from the stored
                                // copy; for example, a change in only the default flag still
                                // triggers a save.
                                String newCard = JSON.toJSONString(card);
                                if (!TextUtils.equals(originalCard, newCard)) {
                                    AidRegistry.saveCard(card);
                                }
                            }
                            LogUtil.w(method, "end1.1");
                        } else {
                            LogUtil.w(method, "end1.2");
                        }
                    }

                    @Override
                    public void onFailure(Object requestCode, Object errMsg) {
                        // Failures and errors are only logged; the page shows no message for them.
                        String method = "Wallet_001002 001 302";
                        LogUtil.w(method, "end2,code=" + requestCode + ",msg=" + errMsg);
                    }

                    @Override
                    public void onError(Object requestCode, Object errMsg) {
                        String method = "Wallet_001002 001 302";
                        LogUtil.w(method, "end3,code=" + requestCode + ",msg=" + errMsg);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // The event bus is unregistered before the base class tears down the activity.
        unRegisterEventBus();
        super.onDestroy();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The statistic is recorded after super.onBackPressed.
        recordClick("8000_btn_3");
    }

    /**
     * go to CategoryList
     */
    final void openNextPage() {
        LogUtil.w("Wallet_001002 001 502", "end1");
        // Logs the end of the activate flow, then opens the category screen.
        EntranceLauncher.openCategory(this, null, "8000");
    }


}
