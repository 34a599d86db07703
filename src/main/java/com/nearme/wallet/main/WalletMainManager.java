/*
 * Drives the wallet home screen's bottom tab bar and the fragments behind each tab. init registers
 * this object on the default EventBus and reads a stored tab response. It then builds the tab bar
 * either from that cache or from built-in key, name and animation-file arrays, and either creates
 * fragments or asks the server for tab data. The server reply (tabInfoListener) may replace the
 * cache and rebuild the tabs and fragments; while the context is alive it then sends the popup
 * request whose reply (operateActionListener) fills OperateActionController's maps. fragmentList,
 * tabBizTypes and curIndex are all indexed by tab position, and MainTabSelectedListener reuses,
 * swaps or replaces fragments on each tap.
 */
package com.nearme.wallet.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.eventbus.IndexRefreshEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.finance.ValueHolder;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.event.GoCreditTabEvent;
import com.nearme.wallet.bank.event.GoFinancingTabEvent;
import com.nearme.wallet.common.util.AppDefaults;
import com.nearme.wallet.common.util.InsuranceUrls;
import com.nearme.wallet.common.util.WalletHomeUrls;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.event.ShowEvent;
import com.nearme.wallet.event.TotalEvent;
import com.nearme.wallet.eventbus.TextChangeEvent;
import com.nearme.wallet.floating.AbstractDragFloatingView;
import com.nearme.wallet.floating.FloatingViewManager;
import com.nearme.wallet.floating.anim.FloatingViewHolder;
import com.nearme.wallet.main.domain.rsp.PopupBuoyInfoRspVo;
import com.nearme.wallet.main.domain.rsp.PopupBuoyRespVo;
import com.nearme.wallet.main.domain.rsp.WalletTabInfoVO;
import com.nearme.wallet.main.domain.rsp.WalletTabRspVO;
import com.nearme.wallet.main.fragment.FragmentManagerUtil;
import com.nearme.wallet.main.net.OperateActionPopupRequest;
import com.nearme.wallet.main.net.TabInfoRequest;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.DialogUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ServiceManagementShowUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.CustomBottomTabLayout;
import com.nearme.rn.model.BundleInfo;
import com.heytap.EncryptionSwitch;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The context passed in must be a WalletIndexActivity, because the constructor casts it to reach
 * the support fragment manager. init must run before any event handler here can be called, since
 * it is what registers the subscriber methods.
 */
public final class WalletMainManager {
    /**
     * Built-in tab order, used when there is neither a cached nor a server tab list. LOAN sits at
     * position 1, which initTabLayout relies on when it removes LOAN by fixed position. The two
     * file arrays below, and the two finance arrays further down, run parallel to this one, entry
     * for entry.
     */
    public static final String[] tabKeys = new String[]{"INDEX", "LOAN", "WEALTH", "INSURANCE", "MINE"};
    /**
     * Day-mode animation file for each key in tabKeys, at the same position.
     */
    private static final String[] tabJsonFiles = new String[]{"tab_index.json", "tab_loan.json", "tab_wealth.json", "tab_insurance.json", "tab_mine.json"};
    /**
     * Night-mode animation file for each key in tabKeys, used when the system dark mode is on.
     */
    private static final String[] tabNightJsonFiles = new String[]{"tab_index_night.json", "tab_loan_night.json", "tab_wealth_night.json", "tab_insurance_night.json", "tab_mine_night.json"};
    /**
     * Biz type of each fragment position, filled alongside fragmentList. jumpToTab uses it to turn
     * a tabType into a tab index.
     */
    private List<String> tabBizTypes;
    Context context;
    /**
     * Position of the selected tab. It starts as the constructor's selectTabIndex and is
     * overwritten wherever selectTabType matches a tab key or biz type. onTabSelected moves it
     * only after a successful switch.
     */
    private int curIndex;
    private List<BaseFragment> fragmentList;
    private CustomBottomTabLayout tabLayout;
    /**
     * Tab type requested at launch, matched case-insensitively against tab keys and biz types. An
     * empty value leaves curIndex as given.
     */
    private String selectTabType;
    /**
     * Extra argument passed only to the fragment whose type matches selectTabType; every other
     * fragment gets an empty string.
     */
    private String selectTabExtra;
    private FragmentManagerUtil fragmentManagerUtil;
    /**
     * Current tab list. It is loaded from stored JSON, replaced by a server reply that differs
     * from the previous one, or built from tabKeys by initLocalFragments when nothing else is
     * available. A null value or an empty tab list counts as no cache everywhere it is checked.
     */
    private WalletTabRspVO tabRspCache;
    private MainTabSelectedListener tabSelectedListener;
    /**
     * Previous server reply, taken after locally closed tabs were stripped. It is compared with
     * equals so that an unchanged reply does not rebuild the tab bar or fragments.
     */
    private WalletTabRspVO lastTabRsp;
    /**
     * Set after a server-driven rebuild re-selects the current tab, so that this one re-selection
     * does not post IndexRefreshEvent. onTabSelected clears it only in its same-tab branch.
     */
    private boolean skipNextRefresh = false;
    /**
     * Used instead of the plain day and night files when EncryptionSwitch.isOn() holds; each entry
     * is parallel to tabKeys.
     */
    private String[] financeTabJsonFiles = new String[]{"tab_index_finance.json", "tab_loan_finance.json", "tab_wealth_finance.json", "tab_insurance_finance.json", "tab_mine_finance.json"};
    private String[] financeTabNightJsonFiles = new String[]{"tab_index_night_finance.json", "tab_loan_night_finance.json", "tab_wealth_night_finance.json", "tab_insurance_night_finance.json", "tab_mine_night_finance.json"};

    public WalletMainManager(Context context, CustomBottomTabLayout tabLayout, int selectTabIndex, String selectTabType, String selectTabExtra) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.curIndex = selectTabIndex;
        this.selectTabType = selectTabType;
        this.selectTabExtra = selectTabExtra;
        this.fragmentList = new ArrayList<>();
        this.tabBizTypes = new ArrayList<>();
        // The fragment manager taken here is the one every show, hide and remove in this class
        // goes through.
        this.fragmentManagerUtil = new FragmentManagerUtil(((WalletIndexActivity) this.context).getSupportFragmentManager());
    }

    /**
     * loadTabCache must come before the two init calls, because both branch on whether tabRspCache
     * holds tabs. Registering first lets the tab events be received as soon as the tabs exist.
     */
    public final void init() {
        EventBus.getDefault().register(this);
        loadTabCache();
        initTabLayout();
        initTabFragments();
    }

    /**
     * The reply is handled by tabInfoListener, which may rebuild tabs and then triggers the popup
     * request.
     */
    public final void requestTabInfo() {
        TabInfoRequest request = new TabInfoRequest();
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, this.tabInfoListener);
    }

    /**
     * Builds the tab bar. With no usable cache it filters the built-in arrays by the local service
     * switches, picks curIndex from selectTabType, and chooses one of four file sets by dark mode
     * and EncryptionSwitch. With a cache it delegates to updateTabLayout(true). A dead context
     * returns before the tab-selected listener is attached.
     */
    private void initTabLayout() {
        if (!ActivityUtil.isContextAlive(this.context)) {
            return;
        }
        int index;

        if (this.tabRspCache == null || this.tabRspCache.getTabs() == null || this.tabRspCache.getTabs().size() == 0) {
            LogUtil.w("WalletMainManager", "initTabLayout tabRspCache is null");
            // The string array must have the same count and order as tabKeys, because every
            // removal below drops the same position from each list.
            String[] tabNames = this.context.getResources().getStringArray(R.array.tab_main_name);
            List tabKeyList = ToolUtil.toList(tabKeys);
            List tabNameList = ToolUtil.toList(tabNames);
            List tabJsonList = ToolUtil.toList(tabJsonFiles);
            List tabNightList = ToolUtil.toList(tabNightJsonFiles);
            List financeTabJsonList = ToolUtil.toList(financeTabJsonFiles);
            List financeTabNightJsonList = ToolUtil.toList(financeTabNightJsonFiles);
            // LOAN can be removed by the fixed position 1 only because this is the first removal
            // and LOAN is at 1 in tabKeys. The later removals look their key up instead, since
            // earlier removals shift positions: with LOAN off, WEALTH moves from 2 to 1.
            if (!WalletSPHelper.getLocalServiceManagementState("LOAN")) {
                tabKeyList.remove(1);
                tabNameList.remove(1);
                tabJsonList.remove(1);
                tabNightList.remove(1);
                financeTabJsonList.remove(1);
                financeTabNightJsonList.remove(1);
            }

            if (!WalletSPHelper.getLocalServiceManagementState("WEALTH")) {
                int wealthIndex = tabKeyList.indexOf("WEALTH");
                tabKeyList.remove(wealthIndex);
                tabNameList.remove(wealthIndex);
                tabJsonList.remove(wealthIndex);
                tabNightList.remove(wealthIndex);
                financeTabJsonList.remove(wealthIndex);
                financeTabNightJsonList.remove(wealthIndex);
            }

            if (!WalletSPHelper.getLocalServiceManagementState("INSURANCE")) {
                int insuranceIndex = tabKeyList.indexOf("INSURANCE");
                tabKeyList.remove(insuranceIndex);
                tabNameList.remove(insuranceIndex);
                tabJsonList.remove(insuranceIndex);
                tabNightList.remove(insuranceIndex);
                financeTabJsonList.remove(insuranceIndex);
                financeTabNightJsonList.remove(insuranceIndex);
            }


            String[] tabKeyArray = new String[tabKeyList.size()];
            String[] tabNames2 = new String[tabNameList.size()];
            String[] tabJsons = new String[tabJsonList.size()];
            String[] tabNightJsons = new String[tabNightList.size()];
            String[] financeTabJsons = new String[financeTabJsonList.size()];
            String[] financeTabNightJsons = new String[financeTabNightJsonList.size()];

            tabKeyList.toArray(tabKeyArray);
            tabNameList.toArray(tabNames2);
            tabJsonList.toArray(tabJsons);
            tabNightList.toArray(tabNightJsons);
            financeTabJsonList.toArray(financeTabJsons);
            financeTabNightJsonList.toArray(financeTabNightJsons);

            // The double negation selects an index only when selectTabType is non-empty and equals
            // the key, ignoring case; otherwise curIndex keeps its constructor value. Example:
            // with LOAN and INSURANCE off, the keys are INDEX, WEALTH, MINE, and selectTabType
            // "mine" gives curIndex 2.
            for (index = 0; index < tabKeyArray.length; ++index) {
                if (!(TextUtils.isEmpty(this.selectTabType) || !this.selectTabType.equalsIgnoreCase(tabKeyArray[index]))) {
                    this.curIndex = index;
                    break;
                }
            }

            // Four file sets result from dark mode on or off crossed with EncryptionSwitch on or
            // off; the names are the same in each case.
            if (DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
                if (EncryptionSwitch.isOn()) {
                    this.tabLayout.setTabs(financeTabNightJsons, tabNames2, this.curIndex);
                } else {
                    this.tabLayout.setTabs(tabNightJsons, tabNames2, this.curIndex);
                }
            } else {
                if (EncryptionSwitch.isOn()) {
                    this.tabLayout.setTabs(financeTabJsons, tabNames2, this.curIndex);
                } else {
                    this.tabLayout.setTabs(tabJsons, tabNames2, this.curIndex);
                }
            }

            LogUtil.w("WalletMainManager", "initLocalTab curIndex: " + this.curIndex);
        } else {
            LogUtil.w("WalletMainManager", "initTabLayout, have tabRspCache, init by cache.");
            this.updateTabLayout(true);
        }

        // The listener is created and attached only once, so a repeated call keeps the existing
        // instance.
        if (this.tabSelectedListener == null) {
            this.tabSelectedListener = new MainTabSelectedListener();
            this.tabLayout.setOnTabSelectedListener(this.tabSelectedListener);
        }

    }

    /**
     * With a cache, fragments are built at once and the server is asked afterwards (needRequest
     * true). Without one, the server is asked right away, and its reply or failure builds the
     * fragments.
     */
    private void initTabFragments() {
        if (this.tabRspCache != null && this.tabRspCache.getTabs() != null && this.tabRspCache.getTabs().size() != 0) {
            LogUtil.w("WalletMainManager", "initTabFragments, have tabRspCache, init by cache.");
            this.createFragments(true);
        } else {
            LogUtil.w("WalletMainManager", "initTabFragments tabRspCache is null, requestTabData");
            this.requestTabInfo();
        }
    }

    /**
     * Builds one fragment per cached tab, but only while fragmentList is empty, so a second call
     * leaves existing fragments untouched. The fragment at curIndex is shown at once; the rest are
     * added two seconds later on the main handler. addedFlag keeps each fragment from being added
     * twice. tabRspCache must be non-null with a non-null tab list when this is called.
     */
    private void createFragments(final boolean needRequest) {
        LogUtil.w("WalletMainManager", "createFragments needQuest: " + needRequest);
        if (this.fragmentList.size() > 0) {
            LogUtil.w("WalletMainManager", "createFragments fragmentList size > 0, return.");
        } else {
            this.tabBizTypes.clear();
            List tabs = this.tabRspCache.getTabs();
            int size = tabs.size();

            BaseFragment fragment;
            for (int i = 0; i < size; ++i) {
                WalletTabInfoVO tab = (WalletTabInfoVO) tabs.get(i);
                // Only the tab whose biz type matches selectTabType, ignoring case, receives
                // selectTabExtra.
                if (TextUtils.isEmpty(this.selectTabType) || !this.selectTabType.equalsIgnoreCase(tab.getBizType())) {
                    fragment = FragmentManagerUtil.openFragment(tab.getOpenUrl(), tab.getBizType(), "");
                } else {
                    fragment = FragmentManagerUtil.openFragment(tab.getOpenUrl(), tab.getBizType(), this.selectTabExtra);
                }

                this.fragmentList.add(fragment);
                // Only the tab at curIndex is shown now, together with any cached floating view
                // for its type. A dead context skips showing, but the fragment is still kept in
                // the list.
                if (ActivityUtil.isContextAlive(this.context) && i == this.curIndex && !fragment.isAddedFlag()) {
                    LogUtil.w("WalletMainManager", "add select fragment, tab type is " + fragment.getTabType());
                    fragment.setAddedFlag(true);
                    this.fragmentManagerUtil.showFragment(fragment);
                    OperateActionController.getInstance().showCacheFloatView(this.context, fragment.getTabType());
                }

                // Keeps tabBizTypes at the same positions as fragmentList.
                this.tabBizTypes.add(tab.getBizType());
            }

            // 其余 tab 延迟 2 秒再添加
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Runs after the two-second delay. The context is checked again for each
                    // fragment, because the activity may have ended in the meantime.
                    Iterator it = WalletMainManager.this.fragmentList.iterator();

                    while (it.hasNext()) {
                        BaseFragment fragment = (BaseFragment) it.next();
                        if (ActivityUtil.isContextAlive(WalletMainManager.this.context) && !fragment.isAddedFlag()) {
                            LogUtil.w("WalletMainManager", "delay add fragment, tab type is " + fragment.getTabType());
                            fragment.setAddedFlag(true);
                            // The same fragment is passed as both arguments to add it to the
                            // manager; afterwards addedFlag marks it as handled.
                            WalletMainManager.this.fragmentManagerUtil.showAndHideFragment(fragment, fragment);
                        }
                    }
                    // needRequest is true only on initTabFragments' cache path, so the server is
                    // queried after the cached tabs are up. tabInfoListener passes false, which
                    // keeps its reply from starting another request.
                    if (needRequest) {
                        WalletMainManager.this.requestTabInfo();
                    }
                }
            }, 2000L);
        }
    }

    /**
     * Parses the stored tab JSON into a WalletTabRspVO. Callers treat a null result or an empty
     * tab list as having no cache.
     */
    private void loadTabCache() {
        String tabCache = ServiceManagementShowUtils.getHandTabTabRspCache();
        JsonUtils.getInstance();
        this.tabRspCache = JsonUtils.fromJsonType(tabCache, new TypeReference<WalletTabRspVO>() {
        });
    }

    /**
     * Maps each cached tab to a TabInfo for the layout: title, red-dot key from bizId, biz type,
     * and a cartoon file chosen by dark mode. With isInit, curIndex follows selectTabType; the
     * loop does not stop at a match, so the last matching tab wins. tabRspCache and its tab list
     * must be non-null.
     */
    private void updateTabLayout(boolean isInit) {
        LogUtil.w("WalletMainManager", "updateTabLayout isInit: " + isInit);
        List tabs = this.tabRspCache.getTabs();
        List tabInfoList = new ArrayList();
        int size = tabs.size();
        boolean isDarkMode = DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext());

        for (int i = 0; i < size; ++i) {
            CustomBottomTabLayout.TabInfo tabInfo = new CustomBottomTabLayout.TabInfo();
            WalletTabInfoVO tab = (WalletTabInfoVO) tabs.get(i);
            tabInfo.title = tab.getShowName();
            tabInfo.redDotKey = tab.getBizId();
            tabInfo.bizType = tab.getBizType();
            if (isDarkMode) {
                tabInfo.animationFileName = tab.getDarkUrlCartoon();
            } else {
                tabInfo.animationFileName = tab.getIconUrlCartoon();
            }

            tabInfo.selectedAnimationName = tab.getIconUrlSelect();
            tabInfo.normalAnimationName = tab.getIconUrlUnselect();
            tabInfoList.add(tabInfo);
            if (isInit && !TextUtils.isEmpty(this.selectTabType) && this.selectTabType.equalsIgnoreCase(tab.getBizType())) {
                this.curIndex = i;
                LogUtil.w("WalletMainManager", "updateTabLayout select tab index: " + this.curIndex);
            }
        }
        CustomBottomTabLayout layout = this.tabLayout;
        int index = this.curIndex;
        // An empty list returns before updateTabs, so the layout keeps its previous tabs.
        if (tabInfoList.size() <= 0) {
            LogUtil.w("CustomBottomTabLayout", "updateTabs tabs is null, or size is 0 return.");
            return;
        }
        // An out-of-range curIndex leaves the layout's selectedTab unchanged instead of pointing
        // past the new tabs.
        if (index >= 0 && index < tabInfoList.size()) {
            layout.selectedTab = index;
        }
        layout.updateTabs(tabInfoList);
    }

    /**
     * Maps a key to a number, then the number to a URL. INDEX maps to 0, which has no case in the
     * second switch, so it takes the default just like an unknown key and gives the finance or
     * plain index URL depending on EncryptionSwitch. Example: "WEALTH" gives 3, then the web tab
     * URL built from AppDefaults.wealthUrl. A null key makes the string switch throw
     * NullPointerException.
     */
    private static String getTabUrl(String tabType) {
        byte tabIndex = -1;
        switch (tabType) {
            case "INDEX":
                tabIndex = 0;
                break;
            case "LOAN":
                tabIndex = 2;
                break;
            case "WEALTH":
                tabIndex = 3;
                break;
            case "INSURANCE":
                tabIndex = 4;
                break;
            case "MINE":
                tabIndex = 5;
                break;
            default:
                break;
        }

        switch (tabIndex) {
            case 2:
                return getWebTabUrl(WalletHomeUrls.homeUrl);
            case 3:
                return getWebTabUrl(AppDefaults.wealthUrl);
            case 4:
                return getWebTabUrl(InsuranceUrls.insuranceUrl);
            case 5:
                return Navigator.baseUrl + "/tab/mine";
            default:
                if (EncryptionSwitch.isOn()) {
                    return Navigator.baseUrl + "/tab/financeindex";
                } else {
                    return Navigator.baseUrl + "/tab/index";
                }
        }
    }

    /**
     * The target URL is appended as given under the webUrl query parameter; isSameWebTab later
     * reads it back from that parameter and decodes it.
     */
    private static String getWebTabUrl(String url) {
        return Navigator.baseUrl + "/tab/web?webUrl=" + url;
    }

    /**
     * Posts a red-dot message for the tab's key, using an empty key when the keys are missing, the
     * position is out of range or the entry is null. It then reports the click with the cached
     * tab's bizId. Only when the cache does not reach that position does it fall back to
     * tabKeys[position], which needs position below tabKeys.length.
     */
    private void reportTabClick(int position) {
        CustomBottomTabLayout layout = this.tabLayout;
        RedDotManager.getInstance().postMessage(new RedDotMessage((layout.redDotKeys != null && layout.redDotKeys.size() > 0 && position < layout.redDotKeys.size() && layout.redDotKeys.get(position) != null) ? layout.redDotKeys.get(position) : ""));

        if (this.tabRspCache != null && this.tabRspCache.getTabs() != null && this.tabRspCache.getTabs().size() > position) {
            WalletTabInfoVO tabInfo = this.tabRspCache.getTabs().get(position);
            AppStatisticManager.getInstance().onStateTabViewClick("7001", tabInfo.getBizId());
        } else {
            AppStatisticManager.getInstance().onStateTabViewClick("7001", tabKeys[position]);
        }

    }

    /**
     * A stored financing index wins when present and must parse as an integer. Otherwise WEALTH's
     * position in the built-in tabKeys array is clicked, which is 2 whatever tabs are actually
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void GotoFinancingTab(final GoFinancingTabEvent event) {
        if (TextUtils.isEmpty(WalletSPHelper.getFinancingIndex())) {
            int i = 0;
            for (; i < WalletMainManager.tabKeys.length; i++) {
                if ("WEALTH".equals(WalletMainManager.tabKeys[i])) {
                    tabLayout.performTabClick(i);
                    break;
                }
            }
        } else {
            tabLayout.performTabClick(Integer.valueOf(WalletSPHelper.getFinancingIndex()));
        }
    }

    /**
     * Same as GotoFinancingTab, but with the stored credit index or LOAN's built-in position,
     * which is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void GotoCreditTab(final GoCreditTabEvent event) {
        if (TextUtils.isEmpty(WalletSPHelper.getCreditIndex())) {
            int i = 0;
            for (; i < WalletMainManager.tabKeys.length; i++) {
                if ("LOAN".equals(WalletMainManager.tabKeys[i])) {
                    tabLayout.performTabClick(i);
                    break;
                }
            }
        } else {
            tabLayout.performTabClick(Integer.valueOf(WalletSPHelper.getCreditIndex()));
        }
    }

    /**
     * Reads the tabType query parameter from the event text parsed as a URI. A closed service
     * shows the open-service dialog; otherwise the first biz type matching it, ignoring case, is
     * clicked. With no parameter or no match, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void jumpToTab(final TextChangeEvent event) {
        Uri uri = Uri.parse(event.text);
        String tabType = uri.getQueryParameter("tabType");
        if (TextUtils.isEmpty(tabType)) {
            return;
        }
        if (ServiceManagementShowUtils.isCloseService(tabType)) {
            DialogUtils.showServiceOpenDialog(context);
        } else {
            for (int i = 0; i < tabBizTypes.size(); i++) {
                if (tabType.equalsIgnoreCase(tabBizTypes.get(i))) {
                    tabLayout.performTabClick(i);
                    break;
                }
            }
        }
    }

    /**
     * Any ShowEvent re-enables taps on the tab bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void getTabEnableClickEvent(ShowEvent event) {
        tabLayout.setDisabledClick(false);
    }

    /**
     * A total of 1 slides the current activity's floating view out, but only if it is visible. A
     * total of 0 slides it in with no visibility check. Other totals do nothing. weakContext is
     * set before createFloatingView so the controller works with this screen's context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void getScrollViewEvent(TotalEvent event) {
        if (!ActivityUtil.isContextAlive(context)) {
            return;
        }
        if (event.total == 1) {
            OperateActionController controller = OperateActionController.getInstance();
            controller.weakContext = new WeakReference<>(this.context);
            FloatingViewManager viewManager = controller.createFloatingView();
            if (viewManager != null) {
                AbstractDragFloatingView floatingView = viewManager.findFloatView(controller.curActivityName);
                if (floatingView != null && floatingView.config.visible) {
                    FloatingViewHolder holder = new FloatingViewHolder(floatingView.config.slideCallback, floatingView, floatingView.parentView);
                    holder.callback.onSlideOut(holder.floatingView);
                }
            }
        } else if (event.total == 0) {
            OperateActionController controller = OperateActionController.getInstance();
            controller.weakContext = new WeakReference<>(this.context);
            FloatingViewManager viewManager = controller.createFloatingView();
            if (viewManager == null) {
                return;
            }
            AbstractDragFloatingView floatingView = viewManager.findFloatView(controller.curActivityName);
            if (floatingView == null) {
                return;
            }
            FloatingViewHolder holder = new FloatingViewHolder(floatingView.config.slideCallback, floatingView, floatingView.parentView);
            holder.callback.onSlideIn(holder.floatingView);
        }
    }

    /**
     * Replaces the first fragment whose web target matches the bundle's name URL, compared without
     * the target's own query, with a new fragment for that URL at the same position. The old
     * fragment is removed from the manager. The new one is shown only if the old one was resumed
     * and not hidden. The tab type is carried over, and later matches are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleReactDegrade(BundleInfo bundleInfo) {
        if (!ActivityUtil.isContextAlive(context)) {
            return;
        }

        String openUrl = bundleInfo.name;
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }

        Uri uri = Uri.parse(openUrl);
        // The null check only guards the parse result; an empty name has already returned above.
        if (uri == null) return;

        int fragmentSize = fragmentList.size();
        for (int i = 0; i < fragmentSize; i++) {
            BaseFragment currentFragment = fragmentList.get(i);
            if (isSameWebTab(currentFragment.getFragmentOpenUrl(), uri)) {
                boolean isCurrentFragmentShow = true;
                // Visible here means resumed and not hidden; a fragment that is merely added but
                // hidden does not get its replacement shown.
                if (!currentFragment.isResumed() || currentFragment.isHidden()) {
                    isCurrentFragmentShow = false;
                }
                BaseFragment newFragment = FragmentManagerUtil.openFragment(openUrl, currentFragment.getTabType(), "");

                // Removing and then inserting at i keeps every other fragment at its position, so
                // tabBizTypes stays aligned without change.
                fragmentList.remove(currentFragment);
                FragmentTransaction transaction = fragmentManagerUtil.fragmentManager.beginTransaction();
                transaction.remove(currentFragment);
                transaction.commitAllowingStateLoss();
                fragmentList.add(i, newFragment);

                if (isCurrentFragmentShow && !newFragment.isAddedFlag()) {
                    newFragment.setAddedFlag(true);
                    fragmentManagerUtil.showFragment(newFragment);
                }
                return;
            }
        }
    }

    /**
     * Matches only open URLs containing /tab/web. It decodes the webUrl parameter of both URLs,
     * cuts each at its first '?', and compares the rest. Example: targets "a/b?x=1" and "a/b?y=2"
     * both become "a/b" and match. A missing parameter makes the decode throw
     * NullPointerException, which is caught, so the result is false.
     */
    private static boolean isSameWebTab(String currentOpenUrl, Uri uri) {
        if (TextUtils.isEmpty(currentOpenUrl)) return false;
        if (currentOpenUrl.contains("/tab/web")) {
            Uri currentUri = Uri.parse(currentOpenUrl);
            try {
                String currentUrl = URLDecoder.decode(currentUri.getQueryParameter("webUrl"), "UTF-8");
                String url = URLDecoder.decode(uri.getQueryParameter("webUrl"), "UTF-8");
                if (!TextUtils.isEmpty(currentUrl)) {
                    //将?后面的参数都去掉
                    if (currentUrl.contains("?")) {
                        currentUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    // 将?参数去掉
                    if (url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                }
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)) {
                    return true;
                }
            } catch (UnsupportedEncodingException | NullPointerException e) {
                Log.w("WalletMainManager", "Unable to deserialize networkExtra: " + e.toString());
            }
        }
        return false;
    }

    private RequestCallback tabInfoListener = new RequestCallback() {
        @Override
        public final void onSuccess(int transId, int respCode, Object notUsed, Object result, boolean fromCache) {
            // The third argument, named notUsed, is logged as the code. The result is cast to
            // WalletTabRspVO, so a reply of any other type would throw here.
            WalletTabRspVO tabRspVO = (WalletTabRspVO) result;
            super.onSuccess(transId, respCode, notUsed, tabRspVO, fromCache);
            LogUtil.w("WalletMainManager", "code = " + notUsed + " WalletTabRspVO--" + tabRspVO);

            // The reply is stored as received, before closed tabs are filtered out, under a
            // different key than the filtered copy written below.
            WalletSPHelper.setString(WalletSPHelper.KEY_NOT_HAND_MAIN_TAB_CACHE, JSON.toJSONString(tabRspVO));
            //  删除 云端返回、但本地已关闭的 tab。
            if (tabRspVO != null && !ListUtils.isNullOrEmpty(tabRspVO.getTabs())) {
                // Drops tabs whose per-account service switch is off; the key is the account's SSO
                // id hash followed by the bizId. Their red dots are cleared too. Null tabs and
                // tabs with an empty bizId are kept.
                for (Iterator<WalletTabInfoVO> it = tabRspVO.getTabs().iterator(); it.hasNext(); ) {
                    WalletTabInfoVO tab = it.next();
                    if (tab == null || TextUtils.isEmpty(tab.getBizId())) {
                        continue;
                    }
                    if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + tab.getBizId())) {
                        it.remove();
                        RedDotManager.getInstance().clearRedDot(tab.getBizId());
                    }
                }
            }
            // The comparison uses the filtered reply. On the first reply lastTabRsp is null, so
            // any non-null reply counts as changed.
            boolean isEqualToLastTabInfo = Objects.equals(lastTabRsp, tabRspVO);
            lastTabRsp = tabRspVO;

            // Exposure is reported for each remaining tab even when the context has died.
            if (tabRspVO != null && !ListUtils.isNullOrEmpty(tabRspVO.getTabs())) {
                for (WalletTabInfoVO vo : tabRspVO.getTabs()) {
                    HashMap<String, String> map = Maps.newHashMap();
                    map.put("biz_id", vo.getBizId());
                    AppStatisticManager.getInstance().onViewExposure("901000", "7001", map);
                }
            }
            if (!ActivityUtil.isContextAlive(context)) {
                LogUtil.w("WalletMainManager", "tabInfoListener success, context is not valid.");
                return;
            }
            // A changed, non-empty reply becomes the cache and is stored under main_tab_cache. The
            // layout is rebuilt without init selection. createFragments(false) does nothing when
            // fragments already exist, so the tab selection below is what brings the fragments in
            // line with the new tabs.
            if (!isEqualToLastTabInfo && tabRspVO != null && tabRspVO.getTabs() != null && tabRspVO.getTabs().size() != 0) {
                LogUtil.w("WalletMainManager", "WalletTabRspVO is not equal, update cache and tabLayout.");
                WalletSPHelper.setString("main_tab_cache", JSON.toJSONString(tabRspVO));
                tabRspCache = tabRspVO;

                updateTabLayout(false);
                createFragments(false);
                // Set before the re-selection so that tapping the same tab again, which
                // onTabSelected treats as a refresh, is skipped once.
                skipNextRefresh = true;
                CustomBottomTabLayout layout = tabLayout;
                int position = curIndex;
                // Re-selects the current tab the way a tap would, clamping an out-of-range
                // position to 0. Nothing is selected when there is no listener or clicks are
                // disabled.
                if (position >= layout.tabViews.size() || position < 0) {
                    position = 0;
                }
                if (layout.onTabSelectedListener == null) {
                    LogUtil.w("CustomBottomTabLayout", "onTabSelectedListener is null return.");
                } else {
                    LogUtil.w("CustomBottomTabLayout", "tabView clickCurrentTab position: " + position);
                    if (layout.clickDisabled) {
                        LogUtil.w("CustomBottomTabLayout", "disabled click, onclick listener return");
                    } else {
                        layout.selectTab(position);
                        CustomBottomTabLayout.OnTabSelectedListener listener = layout.onTabSelectedListener;
                        layout.tabViews.get(position);
                        listener.onTabSelected(position);
                    }
                }
                afterTabInfoLoaded();
                return;
            }

            LogUtil.w("WalletMainManager", "WalletTabRspVO isEqual or result is null, or getTabs is null, or tabs size is 0.");
            //有可能有DB缓存 有效数据，若没有，则启用本地数据
            if (tabRspCache == null) {
                LogUtil.w("WalletMainManager", "result is null and tabRspCache is null, initLocalFragment");
                initLocalFragments();
            }
            WalletMainManager.this.afterTabInfoLoaded();
        }

        @Override
        public final void onFailure(int transId, int code, Object notUsed, Object msg) {
            super.onFailure(transId, code, notUsed, msg);
            if (!ActivityUtil.isContextAlive(WalletMainManager.this.context)) {
                LogUtil.w("WalletMainManager", "tabInfoListener failed, context is not valid.");
            } else {
                if (msg != null) {
                    // msg is cast to String, so a non-String message would throw here.
                    LogUtil.w("WalletMainManager", "tabInfoListener failed, error msg:" + (String) msg);
                }

                if (WalletMainManager.this.tabRspCache == null) {
                    LogUtil.w("WalletMainManager", "tabInfoListener failed, tabRspCache is null, initLocalFragments().");
                    WalletMainManager.this.initLocalFragments();
                }

                WalletMainManager.this.afterTabInfoLoaded();
            }

        }

    };

    /**
     * Builds fragments from tabKeys, skipping LOAN, WEALTH and INSURANCE when their local switch
     * is off, and returns at once if fragments already exist. curIndex is reset only when it
     * reaches tabKeys.length, not the filtered count, and is matched against the filtered
     * position. Example: with LOAN off and curIndex 1, the WEALTH fragment is shown.
     */
    private void initLocalFragments() {
        if (this.fragmentList.size() > 0) {
            LogUtil.w("WalletMainManager", "initLocalFragment fragmentList size > 0, return.");
            return;
        }
        int keySize = tabKeys.length;
        if (this.curIndex >= keySize) {
            this.curIndex = 0;
        }
        LogUtil.w("WalletMainManager", "initLocalFragment, build new fragments");
        this.tabBizTypes.clear();
        List<WalletTabInfoVO> tabInfoList = new ArrayList<>();
        for (int i = 0; i < keySize; i++) {
            // Only these three keys can be switched off; INDEX and MINE are always built.
            if (("LOAN".equals(tabKeys[i]) || "WEALTH".equals(tabKeys[i]) || "INSURANCE".equals(tabKeys[i])) && !WalletSPHelper.getLocalServiceManagementState(tabKeys[i])) {
                continue;
            }
            WalletTabInfoVO tabInfoVO = new WalletTabInfoVO();
            BaseFragment fragment;
            String openUrl = getTabUrl(tabKeys[i]);
            if (!TextUtils.isEmpty(selectTabType) && selectTabType.equalsIgnoreCase(tabKeys[i])) {
                fragment = FragmentManagerUtil.openFragment(openUrl, tabKeys[i], selectTabExtra);
            } else {
                fragment = FragmentManagerUtil.openFragment(openUrl, tabKeys[i], "");
            }
            this.fragmentList.add(fragment);
            if (ActivityUtil.isContextAlive(context) && this.fragmentList.size() - 1 == curIndex && !fragment.isAddedFlag()) {
                fragment.setAddedFlag(true);
                fragmentManagerUtil.showFragment(fragment);
                OperateActionController.getInstance().showCacheFloatView(context, tabKeys[i]);
            }
            this.tabBizTypes.add(tabKeys[i]);

            tabInfoVO.setBizType(tabKeys[i]);
            tabInfoVO.setOpenUrl(openUrl);
            tabInfoList.add(tabInfoVO);
        }

        // The minimal tab list, with only biz type and open URL filled, becomes the cache only
        // when none exists, so onTabSelected has URLs to compare against.
        if (this.tabRspCache == null) {
            this.tabRspCache = new WalletTabRspVO();
            this.tabRspCache.setTabs(tabInfoList);
        }
    }

    /**
     * A shown dialog (dialogShown) suppresses exactly one popup request and is then cleared.
     */
    private void afterTabInfoLoaded() {
        if (!OperateActionController.getInstance().dialogShown) {
            OperateActionPopupRequest request = new OperateActionPopupRequest();
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            // The reply is handled by operateActionListener.
            RequestDispatcher.execute(request, this.operateActionListener);
            return;
        }
        OperateActionController.getInstance().dialogShown = false;
    }

    /**
     * Handles tab-bar selection. It decides whether the fragment at the tapped position can be
     * reused, based on the scheme, host, path and bundleName of its URL, or must be replaced. It
     * keeps curIndex, fragmentList and tabBizTypes in step with that choice.
     */
    final class MainTabSelectedListener implements CustomBottomTabLayout.OnTabSelectedListener {
        public MainTabSelectedListener() {
        }

        @Override
        public final void onTabSelected(int index) {
            LogUtil.w("WalletMainManager", "start showCurrentReuseFragment, position = " + index);
            WalletTabInfoVO tabInfoVO;
            BaseFragment fragment;
            String openUrl;

            if (WalletMainManager.this.tabRspCache != null && WalletMainManager.this.tabRspCache.getTabs() != null && WalletMainManager.this.tabRspCache.getTabs().size() != 0) {
                List<WalletTabInfoVO> tabInfoList = WalletMainManager.this.tabRspCache.getTabs();

                if (index >= tabInfoList.size()) {
                    LogUtil.w("WalletMainManager", "index >= tabInfoList size, return");
                } else {
                    openUrl = tabInfoList.get(index).getOpenUrl();
                    if (ActivityUtil.isContextAlive(WalletMainManager.this.context) && !TextUtils.isEmpty(openUrl)) {
                        try {
                            fragment = null;
                            // When the list has no fragment at this position, fragment stays null,
                            // and the no-reuse branch below creates one.
                            if (index < WalletMainManager.this.fragmentList.size()) {
                                fragment = WalletMainManager.this.fragmentList.get(index);
                                OperateActionController.getInstance().curBizType = WalletMainManager.this.fragmentList.get(index).getTabType();
                            }

                            tabInfoVO = tabInfoList.get(index);
                            String tabType = tabInfoVO.getBizType();
                            boolean isShowReactNative = false;
                            Uri currentUri;
                            Uri newUri;
                            String currentLink;
                            String openLink;
                            if (fragment != null) {
                                currentUri = Uri.parse(fragment.getFragmentOpenUrl());
                                newUri = Uri.parse(openUrl);
                                // Only the scheme, host, path and bundleName query parameter take
                                // part. Two URLs that differ only in other query parameters count
                                // as the same and lead to reuse. Both links are built the same
                                // way, so their exact form does not affect the comparison.
                                currentLink = currentUri.getScheme() + "://" + currentUri.getHost() + currentUri.getPath() + "?bundleName" + currentUri.getQueryParameter("bundleName");
                                openLink = newUri.getScheme() + "://" + newUri.getHost() + newUri.getPath() + "?bundleName" + newUri.getQueryParameter("bundleName");
                                LogUtil.w("WalletMainManager", "oldLink: " + currentLink + ", newLink: " + openLink);
                                isShowReactNative = currentLink.equals(openLink);
                            }

                            if (isShowReactNative) {
                                // A reused fragment not yet added is shown while the fragment at
                                // curIndex is hidden. When curIndex is past the list, all
                                // fragments are hidden instead.
                                if (!fragment.isAddedFlag() && !fragment.isAdded()) {
                                    LogUtil.w("WalletMainManager", "reuse Fragment, currentFragment has not add, addFragment: " + fragment);
                                    fragment.setAddedFlag(true);
                                    if (WalletMainManager.this.curIndex >= WalletMainManager.this.fragmentList.size()) {
                                        WalletMainManager.this.fragmentManagerUtil.hideFragments(WalletMainManager.this.fragmentList);
                                        WalletMainManager.this.fragmentManagerUtil.showFragment(fragment);
                                    } else {
                                        WalletMainManager.this.fragmentManagerUtil.showAndHideFragment(fragment, WalletMainManager.this.fragmentList.get(WalletMainManager.this.curIndex));
                                    }
                                } else {
                                    LogUtil.w("WalletMainManager", "reuse Fragment, currentFragment has added");
                                    // Switching to another position, or finding the current
                                    // fragment's type changed, shows this fragment with the hide
                                    // and show committed immediately. Web tabs then reload with
                                    // the tab's latest URL.
                                    if (index != WalletMainManager.this.curIndex || !tabType.equals(WalletMainManager.this.fragmentList.get(WalletMainManager.this.curIndex).getTabType())) {
                                        fragment.setTabType(tabType);
                                        if (WalletMainManager.this.curIndex >= WalletMainManager.this.fragmentList.size()) {
                                            WalletMainManager.this.fragmentManagerUtil.hideFragments(WalletMainManager.this.fragmentList);
                                            FragmentManagerUtil util = WalletMainManager.this.fragmentManagerUtil;
                                            LogUtil.w("FragmentManagerUtil", "showFragment fragment: " + fragment);
                                            FragmentTransaction transaction = util.fragmentManager.beginTransaction();
                                            transaction.show(fragment);
                                            transaction.commitNowAllowingStateLoss();
                                        } else {
                                            FragmentManagerUtil util = WalletMainManager.this.fragmentManagerUtil;
                                            BaseFragment currentFragment = WalletMainManager.this.fragmentList.get(WalletMainManager.this.curIndex);
                                            LogUtil.w("FragmentManagerUtil", "hideAndShowFragment, hideFragment: " + currentFragment + ", showFragment: " + fragment);
                                            FragmentTransaction transaction = util.fragmentManager.beginTransaction();
                                            transaction.hide(currentFragment);
                                            transaction.show(fragment);
                                            transaction.commitNowAllowingStateLoss();
                                        }

                                        if (openUrl.contains("/tab/web")) {
                                            fragment.refreshPage(openUrl);
                                        }
                                    } else {
                                        // Tapping the already selected tab posts
                                        // IndexRefreshEvent, unless skipNextRefresh is set, in
                                        // which case the flag is cleared instead.
                                        LogUtil.w("WalletMainManager", "show and hide Fragment is same one, Fragment: " + fragment + " bizType: " + tabType);
                                        if (skipNextRefresh) {
                                            skipNextRefresh = false;
                                        } else {
                                            EventBus.getDefault().post(new IndexRefreshEvent(tabType, true));
                                        }
                                    }
                                }
                            } else {
                                // A new fragment is created even if one exists at this position,
                                // because its URL no longer matches the tab's. It is shown while
                                // the fragment at curIndex is hidden.
                                fragment = FragmentManagerUtil.openFragment(openUrl, tabType, "");
                                LogUtil.w("WalletMainManager", "no reuse Fragment, create new Fragment openUrl = " + openUrl + ", currentFragment: " + fragment);
                                fragment.setAddedFlag(true);
                                if (WalletMainManager.this.curIndex >= WalletMainManager.this.fragmentList.size()) {
                                    LogUtil.w("WalletMainManager", "no reuse Fragment, curIndex more than fragmentList.size()");
                                    WalletMainManager.this.fragmentManagerUtil.hideFragments(WalletMainManager.this.fragmentList);
                                    WalletMainManager.this.fragmentManagerUtil.showFragment(fragment);
                                } else {
                                    WalletMainManager.this.fragmentManagerUtil.showAndHideFragment(fragment, WalletMainManager.this.fragmentList.get(WalletMainManager.this.curIndex));
                                }

                                // When index is past the end of the list, the gap from the list's
                                // end up to index-1 is filled with unshown fragments from the
                                // cached tabs, so the insert below lands at index. Example: size 2
                                // and index 4 adds positions 2 and 3, then inserts at 4.
                                if (index > WalletMainManager.this.fragmentList.size()) {
                                    for (int i = WalletMainManager.this.fragmentList.size(); i < index; ++i) {
                                        WalletTabInfoVO vo = tabInfoList.get(i);
                                        WalletMainManager.this.fragmentList.add(FragmentManagerUtil.openFragment(vo.getOpenUrl(), vo.getBizType(), ""));
                                        WalletMainManager.this.tabBizTypes.add(vo.getBizType());
                                    }
                                }

                                // An older fragment at the same index is replaced and removed
                                // from the fragment manager.
                                if (index < WalletMainManager.this.fragmentList.size()) {
                                    BaseFragment oldFragment = WalletMainManager.this.fragmentList.set(index, fragment);
                                    FragmentTransaction transaction = WalletMainManager.this.fragmentManagerUtil.fragmentManager.beginTransaction();
                                    transaction.remove(oldFragment);
                                    transaction.commitAllowingStateLoss();
                                } else {
                                    WalletMainManager.this.fragmentList.add(index, fragment);
                                }
                                // tabBizTypes is overwritten or extended at the same position, so
                                // jumpToTab finds the new type.
                                if (index < WalletMainManager.this.tabBizTypes.size()) {
                                    WalletMainManager.this.tabBizTypes.set(index, tabType);
                                } else {
                                    WalletMainManager.this.tabBizTypes.add(index, tabType);
                                }
                            }

                            // curIndex moves only after the switch, because the hide calls above
                            // need the previous selection.
                            WalletMainManager.this.curIndex = index;
                            WalletMainManager.this.reportTabClick(index);
                        } catch (Exception e) {
                            LogUtil.w("WalletMainManager", "showCurrentReuseFragment catch exception. error msg: " + e.getMessage());
                            WalletMainManager.this.tabLayout.selectTab(0);
                            WalletMainManager.this.fragmentManagerUtil.hideFragments(WalletMainManager.this.fragmentList);
                            fragment = FragmentManagerUtil.openFragment(getTabUrl("INDEX"), "INDEX", "");
                            fragment.setAddedFlag(true);
                            WalletMainManager.this.fragmentManagerUtil.showFragment(fragment);
                            WalletMainManager.this.curIndex = 0;
                            WalletMainManager.this.fragmentList.add(0, fragment);
                            WalletMainManager.this.reportTabClick(WalletMainManager.this.curIndex);
                        }
                    } else {
                        LogUtil.w("WalletMainManager", "Activity not valid, or openUrl is empty, return");
                    }
                }
            } else {
                LogUtil.w("WalletMainManager", "TabInfo cache is null, or tabs is null, or tabs size is 0, return");
            }

            // Posted with the tapped index whenever EncryptionSwitch is on, including when the
            // switch above was skipped.
            if (EncryptionSwitch.isOn()) {
                EventBus.getDefault().post(new ValueHolder(index));
            }

        }
    }

    /**
     * Handles the popup and buoy reply. It acts only when the code argument unboxes to 1; a
     * non-Integer code would throw at the cast. It refreshes the controller's popup and buoy
     * caches, then shows the dialog and floating view for the fragment at curIndex.
     */
    private UiTransactionListener operateActionListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int transId, int respCode, Object notUsed, Object result) {
            PopupBuoyInfoRspVo vo = (PopupBuoyInfoRspVo) result;
            super.onTransactionSuccessUI(transId, respCode, notUsed, vo);
            LogUtil.d("WalletMainManager", "operateAction code = " + notUsed);

            // The popup cache is filled before the dialog is shown, because showActionDialog reads
            // it.
            if ((int) notUsed == 1) {
                //  先缓存 业务弹窗信息、然后 再显示 临时弹窗，
                OperateActionController sInstance = OperateActionController.getInstance();
                // A null reply clears both maps. A reply without popup info leaves popupInfoMap as
                // it was, and a null popup list still updates maxDailyShowTimes.
                if (vo == null) {
                    sInstance.popupInfoMap.clear();
                    sInstance.buoyInfoMap.clear();
                } else {
                    if (vo.getPopupInfoRespVo() != null) {
                        sInstance.maxDailyShowTimes = vo.getPopupInfoRespVo().getShowTimes();
                        List<PopupBuoyRespVo> popupBuoyRespVoList = vo.getPopupInfoRespVo().getPopupBuoyRespVoList();
                        if (popupBuoyRespVoList != null) {
                            sInstance.popupInfoMap.clear();
                            PopupBuoyRespVo buoyRespVo;
                            int len = popupBuoyRespVoList.size();
                            for (int i = 0; i < len; i++) {
                                buoyRespVo = popupBuoyRespVoList.get(i);
                                if (buoyRespVo != null && !TextUtils.isEmpty(buoyRespVo.getBizType())) {
                                    // Entries are keyed by biz type, so a later entry with the
                                    // same biz type replaces an earlier one. Entries that are null
                                    // or have an empty type are skipped.
                                    sInstance.popupInfoMap.put(buoyRespVo.getBizType(), buoyRespVo.getPopupInfoVoList());
                                }
                            }
                        }
                    }

                    if (vo.getBuoyInfoRespVo() != null) {
                        sInstance.cacheBuoyInfo(vo.getBuoyInfoRespVo());
                        try {
                            // The buoy info is cached in memory first. Writing its JSON copy can
                            // fail on its own without undoing that, since the failure is only
                            // logged.
                            WalletSPHelper.setString("action_buoy_info_resp", JSON.toJSONString(vo.getBuoyInfoRespVo()));
                        } catch (Exception e) {
                            LogUtil.w("OperateActionController", "cacheConfig:" + e);
                        }
                    }
                }

                // The dialog and floating view follow the fragment at curIndex. If curIndex has no
                // fragment yet, or the context died, nothing is shown, but the caches filled above
                // are kept.
                if (curIndex < fragmentList.size() && ActivityUtil.isContextAlive(context)) {
                    String bizType = fragmentList.get(curIndex).getTabType();
                    OperateActionController.getInstance().curBizType = bizType;
                    OperateActionController.getInstance().showActionDialog(context, bizType);
                    OperateActionController.getInstance().showFloatView(context, bizType);
                } else {
                    LogUtil.w("WalletMainManager", "actionListener success, curIndex >= fragmentList size, or context is not valid.");
                }
            }
        }

        @Override
        public final void onTransactionFailedUI(int transId, int respCode, Object notUsed, Object msg) {
            super.onTransactionFailedUI(transId, respCode, notUsed, msg);
            if (msg != null) {
                LogUtil.w("WalletMainManager", "actionListener failed, error msg:" + (String) msg);
            }

        }

    };
}
