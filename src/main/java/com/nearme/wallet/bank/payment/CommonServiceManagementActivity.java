/*
 * Shows one parent service's sub-services as a header with a master switch, followed by one switch
 * row per entry, and stores each row's on/off state under the account hash plus the entry's bizId.
 * Row clicks and the master switch write that stored state, post red-dot messages, recompute the
 * parent's own stored key and call updateAllSwitch to keep the header in step. On the first window
 * focus and on every scroll, each view is checked against the screen, and an exposure event is
 * reported each time a view comes into view. itemViews, itemBizIds and exposedFlags are parallel
 * lists with the header at index 0, so itemViews holds one more element than itemBizIds.
 */
package com.nearme.wallet.bank.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessageList;
import com.nearme.utils.ServiceBizidUtils;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.widget.ExposureScrollow;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.SimpleBusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.SingleSwitcherItemLayout;
import com.nearme.widget.ToolbarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonServiceManagementActivity extends BaseActivityEx {

    private LinearLayout serviceContainer;
    private TextView titleView;
    /**
     * Parent service id. Its stored key (account hash + bizId) is rewritten after each row click
     * to say whether any entry is on.
     */
    String bizId;
    /**
     * Sub-services read from the intent. isAllOn, the row handlers and the master switch all
     * iterate this list.
     */
    List<SimpleBusinessEntryRspVo> entries;
    NearSwitch allSwitch;
    private View unSwitchView;
    /**
     * Rows whose switch is currently off. checkAllLayouts turns exactly these on when every entry
     * is on, and a row leaves the list when the user turns it on.
     */
    List<SingleSwitcherItemLayout> switchLayouts = new ArrayList<>();
    private ExposureScrollow exposureScrollow;
    /**
     * Screen bounds, captured once in onCreate, against which ScreenUtils.isViewVisible tests each
     * item view.
     */
    Rect screenRect;
    /**
     * Header view at index 0, then one row view per entry in entries order.
     */
    List<View> itemViews = new ArrayList<>();
    /**
     * bizIds of the rows only, so the row at itemViews index i has its id at index i - 1.
     */
    List<String> itemBizIds = new ArrayList<>();
    /**
     * Per-view flag: true while the view has been reported and is still visible, reset to false
     * when it leaves the screen.
     */
    List<Boolean> exposedFlags = new ArrayList<>();
    /**
     * When true, onCreate stores every entry as off before building the rows.
     */
    private boolean closeAll;
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_BIZ_ID = "bizid";
    public static String EXTRA_DATA = "data";
    public static String EXTRA_ALL_CLOSE = "all_close";
    /**
     * Cleared after the first exposure pass in onWindowFocusChanged, so later focus changes report
     * nothing; it stays true while that pass's guard fails.
     */
    private boolean exposurePending = true;
    private String title;

    /**
     * 打开入口
     */
    public static void start(Context context, String title, String bizId,
                             List<SimpleBusinessEntryRspVo> entryRspVos, boolean allClose) {
        // The list is cast to Serializable to fit the extra, so callers must pass a serializable
        // list such as ArrayList, or the cast throws ClassCastException.
        Intent intent = new Intent(context, CommonServiceManagementActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BIZ_ID, bizId);
        intent.putExtra(EXTRA_DATA, (Serializable) entryRspVos);
        intent.putExtra(EXTRA_ALL_CLOSE, allClose);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_service_management, true);
        screenRect = ScreenUtils.getScreenRect();
        title = getIntent().getStringExtra(EXTRA_TITLE);
        bizId = getIntent().getStringExtra(EXTRA_BIZ_ID);
        entries = (List<SimpleBusinessEntryRspVo>) getIntent().getSerializableExtra(EXTRA_DATA);
        closeAll = getIntent().getBooleanExtra(EXTRA_ALL_CLOSE, false);
        NearToolbar toolbar = (NearToolbar) findViewById(R.id.action_bar);
        exposureScrollow = (ExposureScrollow) findViewById(R.id.listView_toolbar_options);
        setToolbarDiver(exposureScrollow);
        if (com.heytap.nearx.uikit.ThemeManager.isThemeTypeTwo() && findViewById(R.id.divider_line) != null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        serviceContainer = (LinearLayout) Views.findViewById(this, R.id.li_service);
        View headerView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_common_service_management_head, null);
        titleView = (TextView) Views.findViewById(headerView, R.id.title);
        allSwitch = (NearSwitch) Views.findViewById(headerView, R.id.csItem);
        unSwitchView = Views.findViewById(headerView, R.id.unSwitch);
        serviceContainer.addView(headerView);
        // The header is added first so it takes index 0 of itemViews and exposedFlags. The
        // exposure code treats index 0 as the title and shifts every other index down by one to
        // read itemBizIds.
        itemViews.add(headerView);
        exposedFlags.add(false);
        if (!ListUtils.isNullOrEmpty(entries)) {
            int i = 0;
            while (i < entries.size()) {
                View view = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_common_service_management_status, null);
                SingleSwitcherItemLayout layout = (SingleSwitcherItemLayout) Views.findViewById(view, R.id.switchSingleStatus);
                SimpleBusinessEntryRspVo vo = entries.get(i);
                final SimpleBusinessEntryRspVo vo2 = vo;
                layout.setTextLeftTop(vo.getShowName());
                // The state key is the account hash with the bizId appended; for a hash "h" and
                // bizId "b" the key is "hb".
                boolean isOnline = WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId());
                // closeAll overrides the stored value and persists false, so the row starts
                // unchecked whatever was stored before.
                if (closeAll) {
                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId(), false);
                    isOnline = false;
                }
                layout.setChecked(isOnline);
                // Only rows that start off are tracked, so that a later all-on pass can check them
                // visually.
                if (!isOnline) {
                    addSwitchLayout(layout);
                }
                final SingleSwitcherItemLayout singleSwitcherItemLayout = layout;
                layout.setOnSwitcherClickListener(new DebouncedClickListener() {

                    @Override
                    public final void onSafeClick(View v) {
                        // The decision follows the stored state rather than the widget's checked
                        // state.
                        boolean isOnline = WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo2.getBizId());
                        if (isOnline) {
                            // Turning a row off asks for confirmation first. The method returns
                            // right after showing the dialog, so nothing changes until a button is
                            // pressed; "keep" only dismisses and logs.
                            new AlertDialog.Builder(CommonServiceManagementActivity.this).setTitle(R.string.service_close_notice).setPositiveButton(R.string.keep_service, new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AppStatisticManager.getInstance().onDialogViewClick("1017", "pop1", CommonServiceManagementActivity.this.getString(R.string.service_close_notice), "view1", CommonServiceManagementActivity.this.getString(R.string.keep_service), vo2.getBizId());
                                }
                            }).setNegativeButton(R.string.still_close, new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirmed close: uncheck the row, store false, and post a
                                    // red-dot item carrying false for this key.
                                    singleSwitcherItemLayout.setChecked(false);
                                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo2.getBizId(), false);
                                    List<RedDotMessageList.Item> tempList = new ArrayList<>();
                                    tempList.add(new RedDotMessageList.Item(false, AccountUtils.getSsoIdHash() + vo2.getBizId()));
                                    RedDotManager redDotManager = RedDotManager.getInstance();
                                    redDotManager.postMessage(new RedDotMessageList(tempList));
                                    // When no account is logged in, the key is also added through
                                    // ServiceBizidUtils; the turn-on path removes it again.
                                    if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
                                        ServiceBizidUtils.addServiceBizid(AccountUtils.getSsoIdHash() + vo2.getBizId());
                                    }
                                    // The row rejoins switchLayouts so that a later all-on pass
                                    // checks it again.
                                    CommonServiceManagementActivity.this.addSwitchLayout(singleSwitcherItemLayout);
                                    CommonServiceManagementActivity.this.updateAllSwitch();
                                    // Despite its name, allLocalOnline ends true only when no
                                    // entry is stored on; the parent key is then stored false,
                                    // otherwise true. Example: with A on and B just closed, A is
                                    // found on, so the flag becomes false and the parent key is
                                    // stored true.
                                    boolean allLocalOnline = true;
                                    Iterator<SimpleBusinessEntryRspVo> it = CommonServiceManagementActivity.this.entries.iterator();
                                    while (it.hasNext()) {
                                        if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + it.next().getBizId())) {
                                            allLocalOnline = false;
                                        }
                                    }
                                    if (allLocalOnline) {
                                        WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + CommonServiceManagementActivity.this.bizId, false);
                                    } else {
                                        WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + CommonServiceManagementActivity.this.bizId, true);
                                    }
                                    AppStatisticManager.getInstance().onDialogViewClick("1017", "pop1", CommonServiceManagementActivity.this.getString(R.string.service_close_notice), "view2", CommonServiceManagementActivity.this.getString(R.string.still_close), vo2.getBizId());
                                }
                            }).show();
                            // These exposure and switch-click statistics fire as soon as the
                            // dialog opens, before the user picks a button. The switch click is
                            // logged as going from "1" to "0".
                            AppStatisticManager.getInstance().onDialogViewExposure("1017", "pop1", CommonServiceManagementActivity.this.getString(R.string.service_close_notice), vo2.getBizId());
                            AppStatisticManager.getInstance().onSwitchViewClick("1017", vo2.getBizId(), "1", "0");
                            return;
                        }
                        // Turning a row on needs no confirmation: check it, store true and post a
                        // red-dot item carrying true.
                        singleSwitcherItemLayout.setChecked(true);
                        WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo2.getBizId(), true);
                        List<RedDotMessageList.Item> tempList = new ArrayList<>();
                        tempList.add(new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + vo2.getBizId()));
                        RedDotManager redDotManager = RedDotManager.getInstance();
                        redDotManager.postMessage(new RedDotMessageList(tempList));
                        if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
                            ServiceBizidUtils.removeServiceBizid(AccountUtils.getSsoIdHash() + vo2.getBizId());
                        }
                        // Removed so that checkAllLayouts no longer touches a row that is already
                        // on.
                        if (!ListUtils.isNullOrEmpty(CommonServiceManagementActivity.this.switchLayouts)) {
                            CommonServiceManagementActivity.this.switchLayouts.remove(singleSwitcherItemLayout);
                        }
                        CommonServiceManagementActivity.this.updateAllSwitch();
                        // Same parent recomputation as in the close path. Example: A and B both
                        // off and the user turns A on; A is stored true, the loop finds it,
                        // allLocalOnline becomes false and the parent key is stored true.
                        boolean allLocalOnline = true;
                        Iterator<SimpleBusinessEntryRspVo> it = CommonServiceManagementActivity.this.entries.iterator();
                        while (it.hasNext()) {
                            if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + it.next().getBizId())) {
                                allLocalOnline = false;
                            }
                        }
                        if (allLocalOnline) {
                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + CommonServiceManagementActivity.this.bizId, false);
                        } else {
                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + CommonServiceManagementActivity.this.bizId, true);
                        }
                        AppStatisticManager.getInstance().onSwitchViewClick("1017", vo2.getBizId(), "0", "1");
                    }
                });
                // The row view, its bizId and its exposure flag are appended together, which keeps
                // itemViews exactly one element longer than itemBizIds.
                serviceContainer.addView(view);
                itemViews.add(view);
                itemBizIds.add(vo.getBizId());
                exposedFlags.add(false);
                i++;
            }
            updateAllSwitch();
            // The divider goes into the container but not into itemViews, so exposure indexes stay
            // aligned with itemBizIds.
            serviceContainer.addView(LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.layout_service_management_line, null));
        }
        titleView.setText(title);
        updateAllSwitch();
        // unSwitchView is made visible only by updateAllSwitch once every entry is on. Clicking it
        // changes no state; it only shows the please_close_service_byhand toast.
        unSwitchView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public final void onSafeClick(View v) {
                AppUtil.getAppContext();
                ToastUtils.showToast(CommonServiceManagementActivity.this.getResources().getString(R.string.please_close_service_byhand));
            }
        });
        // This touch listener consumes every event by returning true, so the switch never toggles
        // itself. Only a finger lift (ACTION_UP) acts, and only while not everything is
        // on. Turning all off through this switch is not possible.
        allSwitch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Writes true for every entry and for the parent key, then posts one red-dot
                // message holding all the items. updateAllSwitch then finds isAllOn true, checks
                // the tracked rows and disables this switch after 500 ms.
                if (event.getAction() == MotionEvent.ACTION_UP && !CommonServiceManagementActivity.this.isAllOn()) {
                    List<RedDotMessageList.Item> tempList = new ArrayList<>();
                    for (SimpleBusinessEntryRspVo vo : CommonServiceManagementActivity.this.entries) {
                        WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId(), true);
                        tempList.add(new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + vo.getBizId()));
                    }
                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + CommonServiceManagementActivity.this.bizId, true);
                    RedDotManager redDotManager = RedDotManager.getInstance();
                    redDotManager.postMessage(new RedDotMessageList(tempList));
                    CommonServiceManagementActivity.this.allSwitch.setChecked(true);
                    CommonServiceManagementActivity.this.updateAllSwitch();
                    AppUtil.getAppContext();
                    ToastUtils.showToast(CommonServiceManagementActivity.this.getResources().getString(R.string.has_open_all_status));
                    Map<String, String> state = new HashMap<>();
                    state.put(StatisticManager.K_VIEW_NAME, CommonServiceManagementActivity.this.getString(R.string.all_open));
                    state.put("from", "0");
                    state.put("to", "1");
                    AppStatisticManager.getInstance().onStateViewClick("1017", "view1", state);
                }
                return true;
            }
        });
        exposureScrollow.setOnScrollChangeListener(new ExposureScrollow.OnScrollChangeListener() {

            @Override
            public final void onScrolled(int scrollY) {
                // The guard needs the parallel-list invariant. With no entries itemBizIds is
                // empty, so scrolling reports nothing.
                if (!ListUtils.isNullOrEmpty(CommonServiceManagementActivity.this.itemViews) && !ListUtils.isNullOrEmpty(CommonServiceManagementActivity.this.itemBizIds) && !ListUtils.isNullOrEmpty(CommonServiceManagementActivity.this.exposedFlags) && CommonServiceManagementActivity.this.itemViews.size() == CommonServiceManagementActivity.this.itemBizIds.size() + 1) {
                    for (int i = 0; i < CommonServiceManagementActivity.this.itemViews.size(); i++) {
                        // Visibility is tested with the current scroll offset. Index 0 goes to the
                        // title report; every other index goes to the per-item report.
                        boolean visible = ScreenUtils.isViewVisible(CommonServiceManagementActivity.this.screenRect, CommonServiceManagementActivity.this.itemViews.get(i), scrollY);
                        if (i == 0) {
                            CommonServiceManagementActivity.this.reportTitleExposure(i, visible, CommonServiceManagementActivity.this.exposedFlags.get(i).booleanValue());
                        } else {
                            CommonServiceManagementActivity.this.reportItemExposure(i, visible, CommonServiceManagementActivity.this.exposedFlags.get(i).booleanValue());
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks every row still tracked as off. It is called only when all stored states are on, so
     * the widgets catch up with storage.
     */
    private void checkAllLayouts() {
        if (!ListUtils.isNullOrEmpty(this.switchLayouts)) {
            for (SingleSwitcherItemLayout layout : this.switchLayouts) {
                layout.setChecked(true);
            }
        }
    }

    final void addSwitchLayout(final SingleSwitcherItemLayout layout) {
        this.switchLayouts.add(layout);
    }

    /**
     * Brings the header in line with storage. When all entries are on, the master switch is
     * checked at once and then disabled, with unSwitchView shown. Otherwise unSwitchView is
     * hidden, the switch is enabled and it is unchecked.
     */
    final void updateAllSwitch() {
        if (isAllOn()) {
            this.allSwitch.setChecked(true);
            checkAllLayouts();
            // Disabling the switch and showing unSwitchView wait 500 ms on the main thread, after
            // the checked state is already set.
            ThreadUtils.postToMainDelayed(new Runnable() {

                @Override
                public final void run() {
                    CommonServiceManagementActivity.this.allSwitch.setEnabled(false);
                    CommonServiceManagementActivity.this.unSwitchView.setVisibility(View.VISIBLE);
                }
            }, 500L);
            return;
        }
        this.unSwitchView.setVisibility(View.GONE);
        this.allSwitch.setEnabled(true);
        // The master switch is unchecked on the main thread 80 ms later rather than at once.
        ThreadUtils.postToMainDelayed(new Runnable() {

            @Override
            public final void run() {
                CommonServiceManagementActivity.this.allSwitch.setChecked(false);
            }
        }, 80L);
    }

    /**
     * Reads stored state, not widget state, and checks every entry without stopping early. An
     * empty list returns true.
     */
    final boolean isAllOn() {
        boolean allOn = true;
        for (SimpleBusinessEntryRspVo vo : this.entries) {
            if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId())) {
                allOn = false;
            }
        }
        return allOn;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first pass uses scroll offset 0 and runs at most once, because exposurePending is
        // cleared inside the guard.
        if (this.exposurePending && !ListUtils.isNullOrEmpty(this.itemViews) && !ListUtils.isNullOrEmpty(this.itemBizIds) && !ListUtils.isNullOrEmpty(this.exposedFlags) && this.itemViews.size() == this.itemBizIds.size() + 1) {
            this.exposurePending = false;
            for (int i = 0; i < this.itemViews.size(); i++) {
                boolean visible = ScreenUtils.isViewVisible(this.screenRect, this.itemViews.get(i), 0);
                if (i == 0) {
                    reportTitleExposure(i, visible, this.exposedFlags.get(i).booleanValue());
                } else {
                    reportItemExposure(i, visible, this.exposedFlags.get(i).booleanValue());
                }
            }
        }
    }

    /**
     * Reports only on a transition into view. visible and not yet exposed reports and sets the
     * flag; visible and already exposed does nothing; not visible resets the flag, so the title
     * reports again when it next appears.
     */
    final void reportTitleExposure(int index, boolean visible, boolean exposed) {
        if (visible) {
            if (!exposed) {
                AppStatisticManager.getInstance().onAppViewExposure("1016", getResources().getString(R.string.all_open), "view1");
                this.exposedFlags.set(index, true);
                return;
            }
            return;
        }
        this.exposedFlags.set(index, false);
    }

    final void reportItemExposure(int index, boolean visible, boolean exposed) {
        if (visible) {
            if (!exposed) {
                // index - 1 maps a view index to its bizId because the header takes index 0; for
                // example, view 1 reports itemBizIds[0].
                AppStatisticManager.getInstance().onAppViewExposure("1016", this.itemBizIds.get(index - 1));
                this.exposedFlags.set(index, true);
                return;
            }
            return;
        }
        this.exposedFlags.set(index, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties every tracked list, so any exposure check that runs afterwards fails its guard
        // and reports nothing.
        this.switchLayouts.clear();
        this.itemViews.clear();
        this.itemBizIds.clear();
        this.exposedFlags.clear();
    }
}
