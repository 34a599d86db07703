/*
 * Drives the settings screen for automatic card switching. It first fetches the user's hashes if
 * none are stored, then restores the saved auto-card set and switch mode, builds the views, and
 * loads the card list from the server or, on failure, from the local card database. Loaded cards
 * are split into bus items (type "5") and door items (types "6" and "9"); each item is marked
 * selected when its AID is in autoCards, and autoCards loses entries no longer offered. Selection
 * changes arrive as AutoCardEntry events, including ones this class posts itself, and replace
 * autoCards, which saveState persists together with the switch mode. A scene-service toggle either
 * opens an address dialog or unsubscribes the current scenes.
 */
package com.nearme.wallet.autoswitch;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.coloros.sceneservice.dataprovider.api.DataAbilityApi;
import com.coloros.sceneservice.dataprovider.bean.UserProfileInfo;
import com.coloros.sceneservice.sceneprovider.api.CallResult;
import com.coloros.sceneservice.sceneprovider.api.SceneAbilityApi;
import com.coloros.sceneservice.sceneprovider.callback.SceneCallback;
import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.Lists;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.AutoCardEntry;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.autoswitch.engine.AiSwitchUtil;
import com.nearme.wallet.autoswitch.loop.AddSwitchBusCardFragment;
import com.nearme.wallet.autoswitch.loop.AddSwitchDoorCardFragment;
import com.nearme.wallet.autoswitch.loop.LoopCardAdapter;
import com.nearme.wallet.autoswitch.loop.LoopCardItem;
import com.nearme.wallet.autoswitch.model.SwitchInfo;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bank.payment.net.RealNameAuthenticationRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.domain.rsp.UserAuthStatusRspVo;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.nfc.event.SceneAuthEvent;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are bound only in initViews2, which is reached from onCplcReady; the event
 * handlers, which touch those views, are registered after it.
 */
public class AutoSwitchSettingActivityNew extends BusBaseActivity {
    static String TAG = AutoSwitchSettingActivityNew.class.getSimpleName();
    /**
     * Working set of cards chosen for auto switching. It is filled from the cached copy in
     * initCardState, pruned by updateCardItems, grown by the addMatched methods, and replaced
     * outright by the object carried in each AutoCardEntry event; saveState hands on a copy of it.
     */
    AutoCards autoCards;
    NearSwitch autoSwitchToggle;
    NearSwitch sceneToggle;
    private boolean initialized;
    /**
     * Switch mode: 1 marks the aiLayout option and keeps the AiSwitchUtil alarm scheduled, 2 marks
     * the loopLayout option and cancels it. A stored 0 is resolved in initCardState, so later code
     * sees only 1 or 2.
     */
    private int switchType;
    private LoopCardAdapter doorAdapter;
    private LoopCardAdapter busAdapter;
    private RelativeLayout sceneSwitchLayout;
    private String sceneIds;
    private LottieAnimationView animationView;
    private View autoSwitchItemLayout;
    private TextView cardSwitchList;
    private View loopLine;
    private View switchTypeLayout;
    private View aiLayout;
    private View loopLayout;
    private CircleNetworkImageView aiCheck;
    private CircleNetworkImageView loopCheck;
    private TextView notDoorText;
    private TextView notBusText;
    private RecyclerView doorCardList;
    private RecyclerView busCardList;
    private ConstraintLayout doorLayout;
    private ConstraintLayout busLayout;
    private AddSwitchDoorCardFragment doorCardFragment;
    private AddSwitchBusCardFragment busCardFragment;
    /**
     * All candidate bus items from the latest card load, rebuilt in place by updateCardItems and
     * shared with the bus picker fragment through updateCards.
     */
    private List<LoopCardItem> busCards = Lists.newArrayList();
    private List<LoopCardItem> doorCards = Lists.newArrayList();
    /**
     * Subsets of busCards and doorCards whose selected flag was set when the lists were rebuilt;
     * these, not the full lists, are what the two card strips display.
     */
    private List<LoopCardItem> selectedBusCards = new ArrayList<>();
    private List<LoopCardItem> selectedDoorCards = new ArrayList<>();
    SwitchInfo addressHelper = null;
    /**
     * Written from worker threads and scene callbacks and read inside the UI runnables they post;
     * it mirrors what AutoSwitchHelper.setSceneEnabled was last given.
     */
    boolean sceneSubscribed = false;
    /**
     * Set when the auth event arrives while the scene toggle is on, so the next
     * querySubscribedScenes run also unsubscribes; it is cleared before that unsubscribe call.
     */
    private boolean unsubscribeRequested = false;
    /**
     * Passed to the address dialog as selected_type; nothing in this class changes it from -1.
     */
    int selectedAddressType = -1;
    /**
     * One dialog instance is reused for every scene-auth event, so address results from
     * onActivityResult can be written into it while it is attached.
     */
    TransitSceneSetAddressDialogFragment addressDialog = new TransitSceneSetAddressDialogFragment();

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_autoswitch_card_list_new;
    }

    public final boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public final String requestCplc() {
        return null;
    }

    @Override
    public final void onCplcReady() {
        // When no SSO id hash is stored, the real-name status request fetches it and the user id
        // hash first, and the usual setup runs only from its success callback; any failure shows
        // the message and closes the screen.
        if (TextUtils.isEmpty(AccountUtils.getSsoIdHash())) {
            showContentLoading();
            final RealNameAuthenticationRequest mRealNameAuthenticationRequest = new RealNameAuthenticationRequest(new AsyncTransactionListener() {
                @Override
                public void onSuccess(int id, Object result) {
                    UserAuthStatusRspVo userAuthStatusRspVo = (UserAuthStatusRspVo) result;
                    // A null response hides the spinner and leaves the screen uninitialised: no
                    // views are bound and no card list is requested.
                    if (userAuthStatusRspVo != null) {
                        AccountUtils.setSsoIdHash(userAuthStatusRspVo.getSsoIdHash());
                        AccountUtils.setUserIdHash(userAuthStatusRspVo.getUserIdHash());
                        // Same order as the direct path. initViews2 reads switchType and
                        // autoCards, so state comes first, and the spinner shown above stays up
                        // until the card list callback hides it.
                        initCardState();
                        initViews2();
                        requestCardList();
                        registerEventBus2();
                        return;
                    }
                    hideContentLoading();
                }

                @Override
                public void onFailureDispatch(int id, Object result) {
                    hideContentLoading();
                    ToastUtils.showToast(String.valueOf(result));
                    finish();
                }

                @Override
                public void onFailure(int id, String code) {
                    hideContentLoading();
                    ToastUtils.showToast(String.valueOf(code));
                    finish();
                }

                @Override
                public void onFailureUI(boolean isServerError, int id, Object result, String code) {
                    hideContentLoading();
                    ToastUtils.showToast(String.valueOf(result));
                    finish();
                }
            });
            // getInstance is called with the app context before the static execute; its return
            // value is not used.
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(mRealNameAuthenticationRequest), mRealNameAuthenticationRequest.getRspCallBack());
            return;
        }
        // The hash is already known, so setup runs at once. initCardState must precede initViews2,
        // whose setSwitchVisibility call renders from switchType.
        initCardState();
        initViews2();
        showContentLoading();
        requestCardList();
        registerEventBus2();
    }

    /**
     * Restores autoCards from the cached set and settles switchType. With a stored hash, the cache
     * is used only when its uhash equals the SSO id hash; a missing or foreign cache leaves
     * autoCards empty and turns auto switching off. Without a stored hash the cache is copied as
     * it is.
     */
    private void initCardState() {

        // addressHelper is created only once, even if this runs again.
        if (addressHelper == null) {
            addressHelper = new SwitchInfo();
        }
        autoCards = new AutoCards();
        AutoCards cached = AutoSwitchHelper.getAutoCards();
        if (TextUtils.isEmpty(AccountUtils.getSsoIdHash())) {
            autoCards = AutoCards.copy(cached);
        } else {
            if (cached != null) {
                if (TextUtils.equals(AccountUtils.getSsoIdHash(), cached.getUhash())) {
                    autoCards = AutoCards.copy(cached);
                } else {
                    AutoSwitchHelper.setAutoEnabled(false);
                }
            } else {
                AutoSwitchHelper.setAutoEnabled(false);
            }
        }
        // A stored 0 is resolved from the restored cards: three cached cards give 2, an empty set
        // gives 1. The result is not written back here; saveState does that.
        switchType = AutoSwitchHelper.getSwitchType(0);
        if (switchType == 0) {
            if (autoCards != null && autoCards.getSize() > 0) {
                switchType = 2;
            } else {
                switchType = 1;
            }
        }
    }

    /**
     * manual call setup views ,for {@link #onCplcReady()}
     */
    private void initViews2() {
        this.animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        notDoorText = (TextView) findViewById(R.id.tv_not_door);
        notBusText = (TextView) findViewById(R.id.tv_not_bus);
        autoSwitchItemLayout = findViewById(R.id.auto_switch_item_layout);
        autoSwitchToggle = (NearSwitch) findViewById(R.id.auto_switch_bt);
        sceneSwitchLayout = (RelativeLayout) findViewById(R.id.rl_scene_switch);
        sceneToggle = (NearSwitch) findViewById(R.id.scene_csItem);
        cardSwitchList = (TextView) findViewById(R.id.tv_card_switch_list);
        loopLine = findViewById(R.id.loop_line);
        switchTypeLayout = findViewById(R.id.switch_type);
        aiLayout = findViewById(R.id.ai_layout);
        loopLayout = findViewById(R.id.loop_layout);
        aiCheck = (CircleNetworkImageView) findViewById(R.id.ai_check);
        loopCheck = (CircleNetworkImageView) findViewById(R.id.loop_check);
        doorLayout = (ConstraintLayout) findViewById(R.id.cl_door);
        busLayout = (ConstraintLayout) findViewById(R.id.cl_bus);
        doorCardList = (RecyclerView) findViewById(R.id.rv_door_card_list);
        busCardList = (RecyclerView) findViewById(R.id.rv_bus_card_list);
        // Reverse layout puts position 0 at the right end. The decoration gives that item no
        // offset and every other item a -24dp right offset, so the cards overlap like a stack; the
        // bus strip below uses the same decoration.
        doorCardList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        doorCardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                if (itemPosition == 0) {
                    outRect.right = ScreenUtils.dpToPx(AutoSwitchSettingActivityNew.this, 0.0F);
                } else {
                    outRect.right = ScreenUtils.dpToPx(AutoSwitchSettingActivityNew.this, -24.0F);
                }
            }
        });

        doorAdapter = new LoopCardAdapter(this);
        doorCardList.setAdapter(doorAdapter);
        doorLayout.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The event is reported before any branching, so it is logged even when
                        // there are no door cards.
                        reportStaticEvent("9000", "1002");
                        // With no door candidates, an offline device gets a network toast and an
                        // online one gets the offer in popDialog; otherwise the picker fragment
                        // opens.
                        if ((doorCards == null) || (doorCards.size() <= 0)) {
                            if (!NetworkUtil.isNetworkAvailable(AutoSwitchSettingActivityNew.this)) {
                                ToastUtils.showToast(AutoSwitchSettingActivityNew.this, R.string.repair_net_unable_title);
                            } else {
                                popDialog(AutoSwitchSettingActivityNew.this.getResources().getString(R.string.no_door_card_available), true);
                            }
                        } else {
                            // The fragment is created once, with the autoCards object current at
                            // that moment, and only has its items refreshed on later clicks; the
                            // isVisible/isAdded check keeps it from being added twice.
                            if (doorCardFragment == null) {
                                doorCardFragment = AddSwitchDoorCardFragment.newInstance(AutoSwitchSettingActivityNew.this.getResources().getString(R.string.addSwitchDoorCard), autoCards);
                            }
                            doorCardFragment.setCardItems(doorCards);
                            if (!doorCardFragment.isVisible() && !doorCardFragment.isAdded()) {
                                getSupportFragmentManager().beginTransaction()
                                        .add(doorCardFragment, "mDoorCardFragment")
                                        .commitAllowingStateLoss();
                            }
                        }

                    }
                }
        );


        busCardList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        busCardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                if (itemPosition == 0) {
                    outRect.right = ScreenUtils.dpToPx(AutoSwitchSettingActivityNew.this, 0.0F);
                } else {
                    outRect.right = ScreenUtils.dpToPx(AutoSwitchSettingActivityNew.this, -24.0F);
                }
            }
        });

        busAdapter = new LoopCardAdapter(this);
        busCardList.setAdapter(busAdapter);
        busLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Name is the display name of the first selected bus card, or an empty string when
                // none is selected.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("Name",
                        selectedBusCards != null && selectedBusCards.size() > 0 && selectedBusCards.get(0) != null && selectedBusCards.get(0).card != null ? selectedBusCards.get(0).card.getDisplayName() : "");
                reportStaticEvent("9000", "1004", paramMap);
                if ((busCards == null) || (busCards.size() <= 0)) {
                    if (!NetworkUtil.isNetworkAvailable(AutoSwitchSettingActivityNew.this)) {
                        ToastUtils.showToast(AutoSwitchSettingActivityNew.this, R.string.repair_net_unable_title);
                    } else {
                        popDialog(AutoSwitchSettingActivityNew.this.getResources().getString(R.string.no_bus_card_available), false);
                    }
                } else {
                    if (busCardFragment == null) {
                        busCardFragment = AddSwitchBusCardFragment.newInstance(AutoSwitchSettingActivityNew.this.getResources().getString(R.string.add_switch_bus_card), autoCards);
                    }
                    busCardFragment.updateCards(busCards);
                    if (!busCardFragment.isVisible() && !busCardFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .add(busCardFragment, "mBusCardFragment")
                                .commitAllowingStateLoss();
                    }
                }
            }
        });

        // Restores the toggle from the stored flag. setSwitchVisibility also runs
        // updateSelectionUi, which needs switchType from initCardState.
        if (AutoSwitchHelper.isAutoEnabled()) {
            autoSwitchToggle.setChecked(true);
            setSwitchVisibility(View.VISIBLE);
        } else {
            autoSwitchToggle.setChecked(false);
            setSwitchVisibility(View.GONE);
        }
        autoSwitchItemLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The toggle is not flipped here; enabled is the state the user is asking for, and
                // updateAutoSwitch applies it.
                final boolean enabled = !autoSwitchToggle.isChecked();
                LocationHelper locationHelper = new LocationHelper();
                // Turning on requires location permission, and if it is denied the switch is
                // applied as off, which also reports state 2. Turning off never asks.
                if (enabled && !LocationHelper.hasLocationPermission()) {
                    locationHelper.requestPermission(AutoSwitchSettingActivityNew.this, new PermissionUtils.RequestPermissionCallBack() {
                        @Override
                        public void onGranted() {
                            updateAutoSwitch(true);
                        }

                        @Override
                        public void onDenied(String[] needRequestPermissionList) {
                            updateAutoSwitch(false);
                        }
                    });
                } else {
                    updateAutoSwitch(enabled);
                }
            }
        });
        aiLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Tapping the current option again does nothing. Switching to 1 persists the mode
                // and schedules the alarm at once; loopLayout does the reverse with cancelAlarm.
                if (switchType != 1) {
                    switchType = 1;
                    AutoSwitchHelper.setSwitchType(switchType);
                    AiSwitchUtil.scheduleAlarm();
                    updateSelectionUi();
                }
            }
        });

        loopLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (switchType != 2) {
                    switchType = 2;
                    AutoSwitchHelper.setSwitchType(switchType);
                    AiSwitchUtil.cancelAlarm();
                    updateSelectionUi();
                }
            }
        });

        // The dark-mode choice is made once here; playAnimation ignores the request if something
        // is already playing.
        animationView.setImageAssetsFolder("images");
        animationView.loop(true);
        if (DarkModeUtil.isSystemDarkModeOn(this)) {
            playAnimation("auto_switch_night.json");
        } else {
            playAnimation("auto_switch.json");
        }
        // Marks the views as bound so LoginSuccess may reload the card list; before this point
        // that handler ignores logins.
        this.initialized = true;
    }

    /**
     * Applies the auto switch state, reports it and preselects cards when it is turned on without any.
     */
    private void updateAutoSwitch(final boolean enabled) {
        Map<String, String> paramMap = new HashMap<>();
        // state is 1 for on and 2 for off.
        paramMap.put("state", enabled ? "1" : "2");
        reportStaticEvent("9000", "1001", paramMap);
        autoSwitchToggle.setChecked(enabled);
        // The toggle changes immediately, and the option rows follow 200 ms later.
        autoSwitchToggle.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSwitchVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }, 200);
        AutoSwitchHelper.setAutoEnabled(enabled);
        // Preselection runs only when turning on with no auto cards at all. It matches database
        // cards against the loaded items, so it has no effect before the card list has filled
        // busCards and doorCards.
        if (enabled && (autoCards.getCards() == null || autoCards.getCards().size() <= 0)) {
            List<NfcCard> cards = NfcDbHelper.queryCardsByCardTypeCollection(BankCardTypeConfig.getBusCardTypes());
            if (cards != null && cards.size() > 0) {
                addMatchedBusCards(cards);
            }
            // These are the same door types, 6 and 9, that updateCardItems files under door cards.
            Set<String> items = new HashSet<>();
            items.add("6");
            items.add("9");
            List<NfcCard> doorCards = NfcDbHelper.queryCardsByCardTypeCollection(items);
            if (doorCards != null && doorCards.size() > 0) {
                addMatchedDoorCards(doorCards);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Saving here and in onBackPressed persists the auto cards and switch mode when the user
        // leaves through the menu or back.
        saveState();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        saveState();

        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address picks are written into the reused dialog, whose texts, radio state and confirm
        // button are then refreshed. A result that arrives while the dialog is not attached is
        // dropped.
        if (resultCode == RESULT_OK && data != null && addressDialog != null) {
            String result = data.getStringExtra("address");

            // 101: home address picked, 102: company address picked
            if (requestCode == 101) {
                if (addressDialog.isAdded()) {
                    addressDialog.homeAddress = result;
                    addressDialog.updateAddressTexts();
                    addressDialog.updateRadioState();
                    addressDialog.updateSureButtonColor();
                }
            } else if (requestCode == 102) {
                if (addressDialog.isAdded()) {
                    addressDialog.companyAddress = result;
                    addressDialog.updateAddressTexts();
                    addressDialog.updateRadioState();
                    addressDialog.updateSureButtonColor();
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        // The check is needed because registration happens only at the end of setup; a screen that
        // finished early was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllAnimatorListeners();
        }
        super.onDestroy();
    }

    /**
     * 监听自动选择的卡的变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCardsUpdated(AutoCardEntry entry) {
        // A null entry, card set or card list leaves everything unchanged, including autoCards.
        if (entry == null) return;
        if (entry.cards == null) return;
        ArrayList<NfcCard> cards = entry.cards.getCards();
        if (cards == null) return;
        // Index 1 rebuilds the bus strip from the event's type-5 cards and index 2 rebuilds the
        // door strip from types 6 and 9, with every shown card marked selected. Other indexes skip
        // the UI but still adopt the cards below.
        if (1 == entry.index) {
            List<LoopCardItem> items = new ArrayList<>();
            for (int i = 0; i < cards.size(); i++) {
                NfcCard card = cards.get(i);
                if (card != null) {
                    if ("5".equals(card.getCardType())) {
                        LoopCardItem item = new LoopCardItem();
                        item.card = card;
                        item.selected = true;
                        items.add(item);
                    }
                }
            }
            busAdapter.setItems(items);
            // The hint text appears only when bus candidates exist but the event lists none of
            // them.
            updateEmptyHint(busCards, items, notBusText);
        } else if (2 == entry.index) {
            List<LoopCardItem> items = new ArrayList<>();
            LoopCardItem item;
            for (int i = 0; i < cards.size(); i++) {
                NfcCard card = cards.get(i);
                item = new LoopCardItem();
                if (card != null) {
                    if ("6".equals(card.getCardType()) || "9".equals(card.getCardType())) {
                        item.card = card;
                        item.selected = true;
                        items.add(item);
                    }
                }
            }
            doorAdapter.setItems(items);
            updateEmptyHint(doorCards, items, notDoorText);
        }
        // The event's object itself becomes autoCards, so later changes by the addMatched methods
        // or updateCardItems act on that object. Saving right away persists every selection
        // change.
        autoCards = entry.cards;
        saveState();
    }

    /**
     * 场景服务申请权限成功，响应这个event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sceneAuthSuccess(SceneAuthEvent event) {
        // Returns early when ActivityUtil reports the activity is no longer alive, since the
        // dialog and toggle belong to it.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (sceneToggle != null) {
            // With the toggle off, the manual home and company addresses are loaded off the main
            // thread and shown in the address dialog. With the toggle on, the event leads to
            // unsubscribing the current scenes.
            if (!sceneToggle.isChecked()) {
                BackgroundExecutor.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        final SwitchInfo.SwitchInfoEntry entry;
                        final UserProfileInfo userInfo = DataAbilityApi.INSTANCE.queryManualUserProfile(AutoSwitchSettingActivityNew.this);
                        if (userInfo != null) {
                            entry = new SwitchInfo.SwitchInfoEntry();
                            // The entry only holds a pair here: key carries the home address and
                            // value the company address.
                            entry.key = userInfo.mHomeAddress;
                            entry.value = userInfo.mCompanyAddress;
                        } else {
                            entry = null;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                String homeAddress = entry != null ? entry.key : null;
                                String companyAddress = entry != null ? entry.value : null;
                                bundle.putString("home_address", homeAddress);
                                bundle.putString("company_address", companyAddress);
                                bundle.putInt("selected_type", selectedAddressType);
                                addressDialog.setArguments(bundle);
                                // An attached instance is removed before show, so the same dialog
                                // object can be shown again with the new arguments.
                                if (addressDialog.isAdded()) {
                                    getSupportFragmentManager().beginTransaction().remove(addressDialog).commit();
                                }
                                addressDialog.show(getSupportFragmentManager(), "mSetAddressDialogFragment");
                                Map<String, String> paramMap = new HashMap<>();
                                paramMap.put("DialogId", "AddressSettingDialog");
                                paramMap.put("backgroundPageid", "TriggerDefaultCardsPage");
                                reportPageEvent("TriggerDefaultCardsPage", paramMap);
                            }
                        });
                    }
                });
            } else {
                // The flag is set first and the query second. The query reads the flag only after
                // it has refreshed sceneIds, so the unsubscribe targets the scenes just listed.
                unsubscribeRequested = true;
                querySubscribedScenes();
            }
        }
    }

    /**
     * 网络变化时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        BusLogger.logEvent("EVENT_BUS_AUTO_SWITCH_CARD", "onNetworkChanged");
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (event != null) {
            if (!event.isNoneNet()) {

                // A change to a connected state shows the retry spinner and reloads the card list;
                // losing the network does nothing.
                retryShowContentLoading();

                requestCardList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(AccountLoginEvent event) {
        BusLogger.logEvent("EVENT_BUS_AUTO_SWITCH_CARD", "LoginSuccess");
        // Only successful logins reload, and only after initViews2, because the list callback
        // updates views bound there.
        if (event.success && initialized) {
            requestCardList();
        }
    }

    /**
     * Does nothing while an animation runs, so the asset is never swapped mid-play.
     */
    private void playAnimation(String animFilePath) {
        if (animationView == null) {
            return;
        }
        if (!animationView.isAnimating()) {
            animationView.setAnimation(animFilePath);
            animationView.playAnimation();
        }
    }

    /**
     * Marks the chosen mode and shows the card strips only in mode 2 with the toggle on. In mode
     * 1, or in mode 2 with the toggle off, they become INVISIBLE and keep their space; any other
     * switchType returns without touching them.
     */
    private void updateSelectionUi() {
        boolean isChecked = autoSwitchToggle.isChecked();
        switch (switchType) {
            case 1:
                aiCheck.setSelected(true);
                loopCheck.setSelected(false);
                break;
            case 2:
                aiCheck.setSelected(false);
                loopCheck.setSelected(true);
                if (isChecked) {
                    cardSwitchList.setVisibility(View.VISIBLE);
                    doorLayout.setVisibility(View.VISIBLE);
                    busLayout.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            default:
                return;
        }
        cardSwitchList.setVisibility(View.INVISIBLE);
        doorLayout.setVisibility(View.INVISIBLE);
        busLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows or hides the mode rows together, then re-runs updateSelectionUi, which hides the card
     * strips when auto switching is off.
     */
    private void setSwitchVisibility(int visibility) {
        switchTypeLayout.setVisibility(visibility);
        aiLayout.setVisibility(visibility);
        loopLayout.setVisibility(visibility);
        loopLine.setVisibility(visibility);
        updateSelectionUi();
    }

    /**
     * Acts only when there are candidates: the hint then reads secret_select if none of them is
     * shown and is hidden otherwise. With no candidates the hint stays as refreshCardViews set it.
     */
    private static void updateEmptyHint(List<LoopCardItem> candidates, List<LoopCardItem> available, TextView emptyHint) {
        if (candidates != null && candidates.size() > 0) {
            if (Utilities.isNullOrEmpty(available)) {
                emptyHint.setVisibility(View.VISIBLE);
                emptyHint.setText(R.string.secret_select);
            } else {
                emptyHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On a worker thread, reads the subscribed scene ids, stores whether any exist, and joins them
     * with commas (ids a and b give "a,b"). It then updates the toggle on the UI thread.
     */
    final void querySubscribedScenes() {
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                List<String> subscribedList = SceneAbilityApi.INSTANCE.getSubscribedSceneList();
                sceneSubscribed = !Utilities.isNullOrEmpty(subscribedList);
                AutoSwitchHelper.setSceneEnabled(sceneSubscribed);
                // An empty list leaves sceneIds at its previous value, which the unsubscribe below
                // would then use.
                if (!Utilities.isNullOrEmpty(subscribedList)) {
                    String sceneIdsTemp[] = new String[subscribedList.size()];
                    sceneIds = WalletStringUtils.joinWithSeparator(subscribedList.toArray(sceneIdsTemp), ",");
                    LogUtil.w(TAG, "mSceneIds=" + sceneIds);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sceneSubscribed) {
                            sceneToggle.setChecked(true);
                        } else {
                            sceneToggle.setChecked(false);
                        }
                    }
                });

                // Unsubscribes only when requested by the auth event. A failed unsubscribe queries
                // the subscribed scenes again, and the request flag is cleared before that query.
                if (unsubscribeRequested) {
                    unsubscribeRequested = false;
                    SceneAbilityApi.INSTANCE.unSubscribeScene(sceneIds, new SceneCallback() {
                        @Override
                        public void onSubscribeSceneEnd(CallResult callResult) {
                            LogUtil.w(TAG, "onSubscribeSceneEnd_callResult=" + callResult);
                            if (CallResult.RESULT_SUCCESS.equals(callResult)) {
                                sceneSubscribed = true;
                            } else {
                                sceneSubscribed = false;
                            }
                            AutoSwitchHelper.setSceneEnabled(sceneSubscribed);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sceneSubscribed) {
                                        sceneToggle.setChecked(true);
                                    } else {
                                        sceneToggle.setChecked(false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUnSubscribeSceneEnd(CallResult callResult) {
                            LogUtil.w(TAG, "onUnSubscribeSceneEnd_callResult=" + callResult);
                            // A successful unsubscribe clears the flag and persists it. On failure
                            // the state is queried again instead of assumed, and the toggle is
                            // redrawn from whatever sceneSubscribed holds at that moment.
                            if (CallResult.RESULT_SUCCESS.equals(callResult)) {
                                sceneSubscribed = false;
                                AutoSwitchHelper.setSceneEnabled(sceneSubscribed);
                            } else {
                                LogUtil.w(TAG, "onUnSubscribeSceneEnd_fail");
                                querySubscribedScenes();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (sceneSubscribed) {
                                        sceneToggle.setChecked(true);
                                    } else {
                                        sceneToggle.setChecked(false);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * The guard keeps repeated setup from registering twice.
     */
    private void registerEventBus2() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Requests the card list with the stored cplc (an empty string if none), the device feature
     * flag and a fixed "2"; the outcome arrives in cardListCallback.
     */
    private void requestCardList() {

        PayBankCardListRequest payCardListReq = new PayBankCardListRequest(
                WalletPrefs.getString(AppUtil.getAppContext(), "cplc", ""),
                DeviceFeatures.getInstance().isFeatureEnabled(), "2");
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(payCardListReq, cardListCallback);
    }

    /**
     * Handles the card list. The non-UI success hook converts the response into NfcCards, rebuilds
     * the items and passes the result to super. The UI hook closes the screen when the server
     * lists no cards and otherwise refreshes the views. A failure falls back to locally stored
     * cards of all types.
     */
    private UiTransactionListener cardListCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int requestId, int statusCode, Object params, Object result) {
            PayCardListRspVo payCardList = (PayCardListRspVo) result;
            LogUtil.d(TAG, "load card list success " + payCardList);
            hideContentLoading();
            if (payCardList != null) {
                List<PayCardInfo> cardList = payCardList.getPayCardList();
                // A server list without cards shows the no-NFC-card toast and closes the screen.
                if (cardList == null || Utilities.isNullOrEmpty(cardList)) {
                    ToastUtils.showToast(AutoSwitchSettingActivityNew.this, R.string.no_support_nfc_card);
                    finish();
                    return;
                }
                refreshCardViews();
            }
        }

        @Override
        public void onTransactionSucess(int requestId, int statusCode, Object params, Object result) {
            PayCardListRspVo payCardList = (PayCardListRspVo) result;
            List<PayCardInfo> cardList;
            // Any exception while converting, such as a null response, is printed and swallowed,
            // and the item lists keep their previous content.
            try {
                cardList = payCardList.getPayCardList();
                if (cardList != null && !Utilities.isNullOrEmpty(cardList)) {
                    List<NfcCard> list = new ArrayList<>();
                    for (int i = 0; i < cardList.size(); i++) {
                        PayCardInfo mPayCardInfo = cardList.get(i);
                        if (mPayCardInfo != null) {
                            list.add(PayCardInfo.createNfcCardBy(mPayCardInfo));
                        }
                    }
                    updateCardItems(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onTransactionSucess(requestId, statusCode, params, payCardList);
        }


        @Override
        public void onTransactionFailedUI(int id, int failedReasonCode, Object params, Object result) {
            BusLogger.logEvent("EVENT_BUS_AUTO_SWITCH_CARD", "CardDetailActivity reloadData onTransactionFailedUI,failedReason");
            super.onTransactionFailedUI(id, failedReasonCode, params, result);
            hideContentLoading();
            // On failure the local database stands in for the server list, so the screen still
            // shows the cards stored locally.
            List<NfcCard> cardList = NfcDbHelper.queryCardsByCardTypeCollection(BankCardTypeConfig.getAllCardTypes());
            updateCardItems(cardList);
            refreshCardViews();
        }
    };

    /**
     * Rebuilds the bus and door card items from the given cards and drops auto cards that are no longer available.
     */
    private void updateCardItems(List<NfcCard> list) {
        // An empty or null list returns before anything is cleared, so an empty load keeps the
        // current items and autoCards untouched.
        if (Utilities.isNullOrEmpty(list)) {
            return;
        }
        if (busCards != null) {
            busCards.clear();
        }
        if (selectedBusCards != null) {
            selectedBusCards.clear();
        }
        if (doorCards != null) {
            doorCards.clear();
        }
        if (doorCards != null) {
            selectedDoorCards.clear();
        }
        // Example: autoCards holds bus AID A and door AID D, and the list holds bus A and B and
        // door E. The result is busCards [A selected, B], selectedBusCards [A], doorCards [E] and
        // an empty selectedDoorCards, and the pass below removes D from autoCards.
        for (int i = 0; i < list.size(); i++) {
            NfcCard card = list.get(i);
            if (card != null) {
                if ("5".equals(card.getCardType())) {
                    LoopCardItem item = new LoopCardItem();
                    item.card = card;
                    // Bus matching needs a non-empty type and AID on both sides and compares AIDs
                    // exactly, case included.
                    for (int j = 0; j < autoCards.getSize(); j++) {
                        NfcCard itemCard = autoCards.getCard(j);
                        if (itemCard != null && !TextUtils.isEmpty(itemCard.getCardType()) && !TextUtils.isEmpty(itemCard.getAid())) {
                            if (!TextUtils.isEmpty(card.getAid())) {
                                if ("5".equals(itemCard.getCardType())) {
                                    if (TextUtils.equals(itemCard.getAid(), card.getAid())) {
                                        item.selected = true;
                                    }
                                }
                            }
                        }
                    }
                    busCards.add(item);
                    if (item.selected) {
                        selectedBusCards.add(item);
                    }
                } else if ("6".equals(card.getCardType()) || "9".equals(card.getCardType())) {
                    LoopCardItem item = new LoopCardItem();
                    item.card = card;
                    doorCards.add(item);
                    for (int j = 0; j < autoCards.getSize(); j++) {
                        NfcCard itemCard = autoCards.getCard(j);
                        if ("6".equals(itemCard.getCardType()) || "9".equals(itemCard.getCardType())) {
                            if (itemCard != null && TextUtils.equals(itemCard.getAid(), card.getAid())) {
                                item.selected = true;
                            }
                        }
                    }
                }

            }
        }
        // Door selections are collected after the loop, in doorCards order.
        if (doorCards != null) {
            for (int i = 0; i < doorCards.size(); i++) {
                if (doorCards.get(i).selected) {
                    selectedDoorCards.add(doorCards.get(i));
                }
            }
        }
        // Walks autoCards from the end so that removing an entry does not shift the positions
        // still to be visited. Cards with an empty AID or type are never removed, and neither are
        // cards of other types.
        for (int i = autoCards.getSize() - 1; i >= 0; i--) {
            NfcCard card = autoCards.getCard(i);
            if (card != null && !TextUtils.isEmpty(card.getAid()) && !TextUtils.isEmpty(card.getCardType())) {
                if ("5".equals(card.getCardType())) {
                    boolean mDeleteCard = true;
                    for (int j = 0; j < selectedBusCards.size(); j++) {
                        LoopCardItem item = selectedBusCards.get(j);
                        if (item != null && item.card != null && !TextUtils.isEmpty(item.card.getAid())) {
                            if (card.getAid().equals(item.card.getAid())) {
                                mDeleteCard = false;
                            }
                        }
                    }
                    if (mDeleteCard) {
                        autoCards.removeCard(card.getAid());
                    }
                } else if ("6".equals(card.getCardType()) || "9".equals(card.getCardType())) {
                    boolean mDeleteCard = true;
                    for (int j = 0; j < selectedDoorCards.size(); j++) {
                        LoopCardItem item = selectedDoorCards.get(j);
                        if (item != null && item.card != null && !TextUtils.isEmpty(item.card.getAid())) {
                            if (card.getAid().equals(item.card.getAid())) {
                                mDeleteCard = false;
                            }
                        }

                    }
                    if (mDeleteCard) {
                        autoCards.removeCard(card.getAid());
                    }
                }

            }
        }
    }

    /**
     * Shows the current card items in the lists, hints and card picker fragments.
     */
    private void refreshCardViews() {
        // The hints are first set from whether any candidates exist; updateEmptyHint below may
        // then switch them to the nothing-selected text.
        if (Utilities.isNullOrEmpty(doorCards)) {
            notDoorText.setVisibility(View.VISIBLE);
        } else {
            notDoorText.setVisibility(View.GONE);
        }
        if (Utilities.isNullOrEmpty(busCards)) {
            notBusText.setVisibility(View.VISIBLE);
        } else {
            notBusText.setVisibility(View.GONE);
        }
        // Fragments are created here if they are missing, and addMatchedBusCards depends on this
        // because it does nothing while busCardFragment is null.
        if (busCardFragment == null) {
            busCardFragment = AddSwitchBusCardFragment.newInstance(getResources().getString(R.string.add_switch_bus_card), autoCards);
        }
        busCardFragment.updateCards(busCards);

        if (doorCardFragment == null) {
            doorCardFragment = AddSwitchDoorCardFragment.newInstance(getResources().getString(R.string.addSwitchDoorCard), autoCards);
        }
        doorCardFragment.setCardItems(doorCards);

        // The strips show only the selected items, while the full lists go to the picker
        // fragments.
        doorAdapter.setItems(selectedDoorCards);
        updateEmptyHint(doorCards, selectedDoorCards, notDoorText);
        busAdapter.setItems(selectedBusCards);
        updateEmptyHint(busCards, selectedBusCards, notBusText);
    }

    /**
     * Offers to add a card. For door cards the positive button preloads the bank pay route when
     * the service exists and opens the entrance category with the from extra; for bus cards it
     * opens the NFC card chooser. Cancel just dismisses.
     */
    private void popDialog(String title, boolean isDoor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.card_status_none, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (isDoor) {
                    EntranceOperateService service = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
                    if (service != null) {
                        service.preload("/bank/pay?extraStage=6");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "905000/9000");
                    new Router.RouterBuilder(AutoSwitchSettingActivityNew.this)
                            .setPath("/entrance/category")
                            .setExtras(bundle)
                            .setAnimation(ModalEnterAnimationBean.getInstance())
                            .build()
                            .navigate();
                } else {
                    Navigator.navigate(AutoSwitchSettingActivityNew.this, "/nfc/chooseCard", null, -99999999, 0, ModalEnterAnimationBean.getInstance());
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();

    }

    /**
     * Selects the door items matching the given cards, stopping after the first card that matched,
     * and posts the updated auto cards.
     */
    private void addMatchedDoorCards(List<NfcCard> selectedCard) {
        // num counts matches, and once any card has matched, the remaining cards are skipped. With
        // cards X and Y, where X matches one item, num becomes 1 and Y is never checked; if X
        // matches nothing, Y is tried. Several items sharing the matched AID are all selected,
        // with addCard called for each.
        int num = 0;
        for (int i = 0; i < selectedCard.size(); i++) {
            if (num <= 0) {
                NfcCard card = selectedCard.get(i);
                if (doorCards != null && card != null) {
                    for (int j = 0; j < doorCards.size(); j++) {
                        LoopCardItem item = doorCards.get(j);
                        if (item != null && item.card != null) {
                            // AIDs are compared ignoring case here, unlike in updateCardItems.
                            if (card.getAid() != null && card.getAid().equalsIgnoreCase(item.card.getAid())) {
                                num++;
                                item.selected = true;
                                autoCards.addCard(item.card);
                            }
                        }
                    }
                }
            }
        }
        // The event is posted only when the picker fragment exists; onAutoCardsUpdated then
        // redraws the door strip and saves.
        if (doorCardFragment != null && doorCards != null) {
            doorCardFragment.setCardItems(doorCards);
            EventBus.getDefault().post(new AutoCardEntry(2, autoCards));

        }

    }

    /**
     * Selects the bus items matching the first given card and posts the updated auto cards.
     */
    private void addMatchedBusCards(List<NfcCard> selectCards) {
        // Needs the bus picker fragment and both lists. Only the first card is matched, and the
        // only caller passes a non-empty list.
        if (busCardFragment != null && selectCards != null && busCards != null) {
            NfcCard card = selectCards.get(0);
            for (int i = 0; i < busCards.size(); i++) {
                LoopCardItem item = busCards.get(i);
                if (item != null && item.card != null) {
                    if (card.getAid() != null && card.getAid().equalsIgnoreCase(item.card.getAid())) {
                        item.selected = true;
                        autoCards.addCard(item.card);
                    }
                }
            }
            busCardFragment.updateCards(busCards);
            // Index 1 routes the event to the bus branch of onAutoCardsUpdated.
            EventBus.getDefault().post(new AutoCardEntry(1, autoCards));

        }

    }

    /**
     * Persists a copy of autoCards and the switch mode, and keeps the alarm in step with the mode:
     * scheduled for 1 and cancelled for any other value.
     */
    private void saveState() {
        AutoSwitchUtil.applyAutoCards(AutoCards.copy(autoCards));
        AutoSwitchHelper.setSwitchType(switchType);
        if (switchType == 1) {
            AiSwitchUtil.scheduleAlarm();
        } else {
            AiSwitchUtil.cancelAlarm();
        }
    }
}
