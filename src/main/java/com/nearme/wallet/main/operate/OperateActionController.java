/*
 * Decides whether and how to show operation popups and floating buoys for a page's bizType.
 * showActionDialog picks the first popup in popupInfoMap that passes isPopupShowable against its
 * per-account record in WalletSPHelper. It then either preloads the popup's web page and opens an
 * H5 dialog, or loads its icon through Glide and opens a native dialog; both paths re-check
 * canShowDialog on the main thread just before navigating. An open records the show time and the
 * daily count, which later calls read back to enforce the daily cap and the hide rules.
 * showFloatView shows or hides a floating icon from buoyInfoMap, which cacheBuoyInfo fills, and
 * all calls share one singleton and the activity held in weakContext.
 */
package com.nearme.wallet.main.operate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.GlideRequests;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router.RouterBuilder;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.payment.ServiceManagementActivity;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.event.ShowEvent;
import com.nearme.wallet.floating.FloatConfig;
import com.nearme.wallet.floating.FloatingViewManager;
import com.nearme.wallet.main.WalletIndexActivity;
import com.nearme.wallet.main.domain.rsp.BuoyInfoRespVo;
import com.nearme.wallet.main.domain.rsp.PopupBuoyRespVo;
import com.nearme.wallet.main.domain.rsp.PopupInfoVo;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.update.UpgradeActivity;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.webview.support.WebResourceHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateActionController {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile OperateActionController instance;
    /**
     * Class name of the activity in weakContext, set by createFloatingView and used as the
     * floating view's tag so that show and hide act on that activity's view.
     */
    public String curActivityName;
    /**
     * Only a request whose bizType equals this value can open a dialog; it is checked both before
     * the popup is chosen and again in canShowDialog when the dialog is about to open.
     */
    public String curBizType;
    /**
     * Set true once navigation to a dialog has been issued.
     */
    public boolean dialogShown = false;
    /**
     * Popup candidates keyed by bizType; list order is priority, since showActionDialog takes the
     * first showable entry.
     */
    public Map<String, List<PopupInfoVo>> popupInfoMap = new HashMap<>();
    /**
     * Buoy candidates keyed by bizType, rebuilt by cacheBuoyInfo; showFloatView uses only the
     * first entry of a list.
     */
    public Map<String, List<PopupInfoVo>> buoyInfoMap = new HashMap<>();
    /**
     * Daily cap compared with the stored count; with 0 no dialog ever shows, because the count is
     * never below 0.
     */
    public int maxDailyShowTimes;
    /**
     * Held weakly so that the singleton does not keep the activity reachable; each check must
     * handle get() returning null.
     */
    public WeakReference<Context> weakContext;

    // Waits for the popup icon to load before opening the native dialog
    public class IconLoadTarget extends com.bumptech.glide.request.target.BaseTarget {
        final String bizId;
        final String bizType;
        final String cacheKey;
        final String iconUrl;
        final String openUrl;
        final String redirectUrl;

        /**
         * Runs on the main thread after the icon is ready and checks canShowDialog again, because
         * the page, network or bizType may have changed during the load.
         */
        class ShowNativeDialogTask implements Runnable {
            ShowNativeDialogTask() {
            }

            @Override
            public final void run() {
                if (OperateActionController.this.canShowDialog(IconLoadTarget.this.bizType)) {
                    OperateActionController.this.openNativeDialog(IconLoadTarget.this.cacheKey, IconLoadTarget.this.bizId, IconLoadTarget.this.bizType, IconLoadTarget.this.iconUrl, IconLoadTarget.this.redirectUrl, IconLoadTarget.this.openUrl);
                }
            }
        }

        IconLoadTarget(String cacheKey, String bizId, String bizType, String iconUrl, String redirectUrl, String openUrl) {
            this.cacheKey = cacheKey;
            this.bizId = bizId;
            this.bizType = bizType;
            this.iconUrl = iconUrl;
            this.redirectUrl = redirectUrl;
            this.openUrl = openUrl;
        }

        @Override
        public final void onLoadFailed(Drawable drawable) {
            super.onLoadFailed(drawable);
            LogUtil.w("OperateActionController", "Glide:onLoadFailed");
        }

        /**
         * The loaded drawable itself is not used; the dialog gets the icon URL. When the load
         * fails, onLoadFailed only logs and no dialog opens.
         */
        @Override
        public final void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
            ThreadUtils.runOnMain(new ShowNativeDialogTask());
        }
    }

    private OperateActionController() {
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from both creating one.
     */
    public static OperateActionController getInstance() {
        if (instance == null) {
            synchronized (OperateActionController.class) {
                if (instance == null) {
                    instance = new OperateActionController();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in this order: a non-empty bizType, equality with curBizType, today's count below
     * maxDailyShowTimes, then the first showable candidate. For example, with maxDailyShowTimes 2
     * and two shows already recorded today, the call returns before reading any popup.
     */
    public final void showActionDialog(final Context context, final String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            LogUtil.w("OperateActionController", "show dialog popupInfoVo bizType is empty");
            return;
        }
        if (bizType.equals(this.curBizType)) {
            if (getTodayShowTimes() >= this.maxDailyShowTimes) {
                LogUtil.w("OperateActionController", "show dialog every day max times");
                return;
            }
            List<PopupInfoVo> list = this.popupInfoMap.get(bizType);
            if (list == null || list.size() <= 0) {
                LogUtil.w("OperateActionController", "show dialog, bizType: " + bizType + " popupInfoVos is null, or size is empty");
            } else {
                PopupCacheBean popupCacheBean;
                PopupInfoVo popupInfoVo = null;
                for (int i = 0; i < list.size(); i++) {
                    PopupInfoVo candidate = list.get(i);
                    // Each candidate's show and close record is stored under its own account,
                    // bizId and version key.
                    String string = WalletSPHelper.getString(AppUtil.getAppContext(), buildPopupCacheKey(candidate));
                    try {
                        popupCacheBean = JSON.parseObject(string, new TypeReference<PopupCacheBean>() {
                        });
                    } catch (Exception e) {
                        LogUtil.w("OperateActionController", "showActionDialog:" + e);
                        // A record that fails to parse stops the search, so later candidates are
                        // not tried and no popup is shown unless an earlier one was already
                        // chosen.
                        break;
                    }
                    if (isPopupShowable(candidate, popupCacheBean)) {
                        popupInfoVo = candidate;
                        break;
                    }
                }
                if (popupInfoVo == null) {
                    LogUtil.w("OperateActionController", "show dialog popupInfoVo is null");
                    return;
                }
                // Stored before the asynchronous work so that canShowDialog later checks the
                // activity that made this request.
                this.weakContext = new WeakReference<>(context);
                final String openUrl = popupInfoVo.getOpenUrl();
                final String bizId = popupInfoVo.getBizId();
                final String cacheKey = buildPopupCacheKey(popupInfoVo);
                final String iconUrl = popupInfoVo.getIconUrl();
                final String redirectUrl = popupInfoVo.getRedirectUrl();
                // A popup without an icon or a redirect URL is treated as an H5 dialog, and its
                // web page is preloaded before opening; otherwise the icon is loaded and a native
                // dialog is used.
                if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(redirectUrl)) {
                    LogUtil.w("OperateActionController", "showActionDialog，h5 dialog");
                    ThreadUtils.postToBackgroundDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            WebResourceHelper.loadWebResource(openUrl, new WebResourceHelper.WebResourceCallback() {
                                @Override
                                public final void onSuccess(String result) {
                                    // The web callback may not run on the main thread, so the
                                    // check and the navigation are posted to it.
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (OperateActionController.this.canShowDialog(bizType)) {
                                                OperateActionController.this.openH5Dialog(cacheKey, bizId, bizType, openUrl);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public final void onFailure(String error) {
                                    LogUtil.w("OperateActionController", "preload action url fail. " + error + " bizType = " + bizType + " action url = " + openUrl);
                                }
                            });
                        }
                    }, 0L);
                    return;
                }
                LogUtil.w("OperateActionController", "showActionDialog，native dialog");
                // Glide.with must be given a live context, and the request is started from the
                // main thread.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public final void run() {
                        ((GlideRequests) Glide.with(context)).load(iconUrl).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new IconLoadTarget(cacheKey, bizId, bizType, iconUrl, redirectUrl, openUrl));
                    }
                });
            }
        } else {
            LogUtil.w("OperateActionController", "show dialog bizType is not equals curBizType");
        }
    }

    /**
     * Restores buoy data from the last response stored under "action_buoy_info_resp", then shows
     * from it. A null parse result leaves buoyInfoMap as it was and still shows from it, while a
     * parse exception skips showFloatView entirely.
     */
    public final void showCacheFloatView(Context context, String bizType) {
        String string = WalletSPHelper.getString(AppUtil.getAppContext(), "action_buoy_info_resp");
        try {
            BuoyInfoRespVo buoyInfoRespVo = JSON.parseObject(string, new TypeReference<BuoyInfoRespVo>() {
            });
            if (buoyInfoRespVo != null) {
                cacheBuoyInfo(buoyInfoRespVo);
            }
            showFloatView(context, bizType);
        } catch (Exception e) {
            LogUtil.w("OperateActionController", "showCacheFloatView:" + e);
        }
    }

    /**
     * Shows the first buoy for bizType in the current activity, or hides an already visible one
     * when no buoy applies. A buoy applies only when the list is non-empty, the local
     * service-management flag for the account hash plus bizType is on, and the first entry is a
     * buoy with an icon, an open URL and a bizId.
     */
    public final void showFloatView(Context context, String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            LogUtil.w("OperateActionController", "show floatView bizType is empty");
            return;
        }
        this.weakContext = new WeakReference<>(context);
        // Called before the checks so that curActivityName is updated even on the hide paths; it
        // returns null when the activity is gone, and then nothing is shown or hidden.
        FloatingViewManager createFloatingView = createFloatingView();
        List list = this.buoyInfoMap.get(bizType);
        if (list == null || list.size() <= 0
                || !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + bizType)) {
            LogUtil.w("OperateActionController", "show floatView, bizType: " + bizType + " popupInfoVos is null, or size is empty");
            if (createFloatingView != null && createFloatingView.isVisible(this.curActivityName)) {
                createFloatingView.hide(this.curActivityName);
                return;
            }
            return;
        }
        PopupInfoVo popupInfoVo = (PopupInfoVo) list.get(0);
        if (popupInfoVo == null || !popupInfoVo.isBuoyPop() || TextUtils.isEmpty(popupInfoVo.getIconUrl()) || TextUtils.isEmpty(popupInfoVo.getOpenUrl()) || TextUtils.isEmpty(popupInfoVo.getBizId())) {
            LogUtil.w("OperateActionController", "show floatView popupInfoVo is null, or openUrl is empty, or bizId is empty");
            if (createFloatingView != null && createFloatingView.isVisible(this.curActivityName)) {
                createFloatingView.hide(this.curActivityName);
                return;
            }
            return;
        }
        if (createFloatingView == null) {
            return;
        }
        FloatConfig floatConfig = new FloatConfig();
        floatConfig.tag = this.curActivityName;
        floatConfig.bizId = popupInfoVo.getBizId();
        floatConfig.gravity = Gravity.END;
        floatConfig.bottomMargin = ScreenUtils.dpToPx(AppUtil.getAppContext(), 60.0f);
        // Keeps the icon below the status bar plus 105 dp; for example, with a 24 dp status bar on
        // a 3x screen, minY = 315 + 72 = 387 px.
        floatConfig.minY = ScreenUtils.dpToPx(AppUtil.getAppContext(), 105.0f) + StatusBarUtil.getStatusBarHeight(AppUtil.getAppContext());
        floatConfig.imageUrl = popupInfoVo.getIconUrl();
        floatConfig.jumpUrl = popupInfoVo.getOpenUrl();
        createFloatingView.show(floatConfig);
        // Exposure is reported with the page code from bizTypeToCode, which is empty for an
        // unknown bizType.
        reportBuoyExposure(popupInfoVo.getBizId(), bizTypeToCode(bizType));
    }

    /**
     * Precondition: the context in weakContext must be a BaseActivity, or the cast throws
     * ClassCastException. Each call builds a new FloatingViewManager on that activity and sets
     * curActivityName as a side effect.
     */
    public final FloatingViewManager createFloatingView() {
        if (this.weakContext == null || this.weakContext.get() == null) {
            return null;
        }
        this.curActivityName = ((BaseActivity) this.weakContext.get()).getComponentName().getClassName();
        return new FloatingViewManager(this.weakContext.get());
    }

    private static void reportBuoyExposure(String bizId, String pageId) {
        HashMap<String, String> newHashMap = Maps.newHashMap();
        newHashMap.put("biz_id", bizId);
        newHashMap.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
        ComponentStatisticManager.getInstance().onViewExposure("901000", newHashMap);
    }

    /**
     * A null list leaves the old map untouched; otherwise the map is rebuilt from scratch, entries
     * with a null value or empty bizType are skipped, and a later entry with the same bizType
     * replaces an earlier one.
     */
    public final void cacheBuoyInfo(BuoyInfoRespVo buoyInfoRespVo) {
        List popupBuoyRespVoList = buoyInfoRespVo.getPopupBuoyRespVoList();
        if (popupBuoyRespVoList != null) {
            this.buoyInfoMap.clear();
            int size = popupBuoyRespVoList.size();
            for (int i = 0; i < size; i++) {
                PopupBuoyRespVo popupBuoyRespVo = (PopupBuoyRespVo) popupBuoyRespVoList.get(i);
                if (!(popupBuoyRespVo == null || TextUtils.isEmpty(popupBuoyRespVo.getBizType()))) {
                    this.buoyInfoMap.put(popupBuoyRespVo.getBizType(), popupBuoyRespVo.getPopupInfoVoList());
                }
            }
        }
    }

    /**
     * Called on the main thread just before navigation. On WalletIndexActivity it requires the
     * activity to be resumed and its bizType to match curBizType. It then disables bottom-tab
     * clicks and posts a ShowEvent one second later; this happens before the liveness, network and
     * upgrade-screen checks, so it occurs even when one of those checks returns false.
     */
    private boolean canShowDialog(String bizType) {
        if (this.weakContext == null || this.weakContext.get() == null) {
            LogUtil.w("OperateActionController", "weakContext is null, or  weakContext.get() is null");
            return false;
        }
        if (this.weakContext.get() instanceof WalletIndexActivity) {
            WalletIndexActivity walletIndexActivity = (WalletIndexActivity) this.weakContext.get();
            if (!walletIndexActivity.resumed) {
                LogUtil.w("OperateActionController", "show dialog WalletIndexActivity is not resumed");
                return false;
            }
            LogUtil.w("OperateActionController", "curIndex bizType = " + bizType + " curBizType = " + this.curBizType);
            if (!bizType.equals(this.curBizType)) {
                LogUtil.w("OperateActionController", "show dialog bizType is not equals curIndex bizType");
                return false;
            }
            walletIndexActivity.bottomTabLayout.setDisabledClick(true);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    EventBus.getDefault().post(new ShowEvent());
                }
            }, 1000L);
        }
        if (!ActivityUtil.isContextAlive(this.weakContext.get())) {
            LogUtil.w("OperateActionController", "context is not valid.");
            return false;
        } else if (NetworkHelper.isNetworkAvailable(AppUtil.getAppContext())) {
            String topActivityName = AppUtil.getTopActivityName(AppUtil.getAppContext());
            // No popup is opened over the upgrade screen.
            if (UpgradeActivity.class.getName().equals(topActivityName)) {
                LogUtil.w("OperateActionController", "TopActivityName is UpgradeActivity");
                return false;
            }
            return true;
        } else {
            LogUtil.w("OperateActionController", "network is not connect.");
            return false;
        }
    }

    /**
     * Rejects a candidate that is null, is a buoy, lacks an openUrl or bizId, or whose decoded
     * openUrl is empty. It also rejects one whose start time is still ahead or whose end time has
     * passed; a null start or end time counts as no limit.
     */
    private static boolean isPopupShowable(PopupInfoVo popupInfoVo, PopupCacheBean popupCacheBean) {
        if (popupInfoVo == null || popupInfoVo.isBuoyPop() || TextUtils.isEmpty(popupInfoVo.getOpenUrl()) || TextUtils.isEmpty(popupInfoVo.getBizId())) {
            LogUtil.w("OperateActionController", "popupInfoVo is null, or popup is buoyPop, or openUrl is empty, or bizId is empty");
            return false;
        } else if (TextUtils.isEmpty(Uri.decode(popupInfoVo.getOpenUrl()))) {
            LogUtil.w("OperateActionController", "actionUrl is empty");
            return false;
        } else if (popupInfoVo.getStartTime() != null && new Date(popupInfoVo.getStartTime().longValue()).after(new Date())) {
            LogUtil.w("OperateActionController", "start date invalid");
            return false;
        } else if (popupInfoVo.getEndTime() == null || !new Date(popupInfoVo.getEndTime().longValue()).before(new Date())) {
            // A showValidDate popup shows at most once in its validity window: any recorded show
            // time above 0 blocks it.
            if (popupInfoVo.showValidDate() && popupCacheBean != null && popupCacheBean.getLastTime() > 0) {
                LogUtil.w("OperateActionController", "in valid date had showed");
                return false;
            } else if (popupInfoVo.showEveryTime() || popupCacheBean == null || isOnAnotherDay(popupCacheBean.getLastTime())) {
                // The close and image-click rules are checked against the stored status, with "1"
                // matching the close rule and "2" matching the image-click rule.
                if (popupInfoVo.hideByClose() && popupCacheBean != null && "1".equals(popupCacheBean.getStatus())) {
                    LogUtil.w("OperateActionController", "hide by rule：close.");
                    return false;
                } else if (popupInfoVo.hideByImgClick() && popupCacheBean != null && "2".equals(popupCacheBean.getStatus())) {
                    LogUtil.w("OperateActionController", "hide by rule：img click.");
                    return false;
                } else if (AppUtil.isCtaPass() && ToolUtil.isAppInForeground()) {
                    return true;
                } else {
                    LogUtil.w("OperateActionController", "app is not pass CAT, or is not foreGround activity");
                    return false;
                }
            } else {
                LogUtil.w("OperateActionController", "show tomorrow");
                return false;
            }
        } else {
            LogUtil.w("OperateActionController", "end date invalid");
            return false;
        }
    }

    /**
     * Keys the record by account hash, bizId and version, so a new version of the same popup
     * starts with no show or close history; for example, hash "h", bizId "42" and version 3 give
     * "h_42_3".
     */
    private static String buildPopupCacheKey(PopupInfoVo popupInfoVo) {
        return AccountUtils.getSsoIdHash() + "_" + popupInfoVo.getBizId() + "_" + popupInfoVo.getVersion();
    }

    /**
     * Records a show: it stamps the popup's lastTime, writes the global last-show time, then adds
     * one to today's count. Because the global time is written first, getTodayShowTimes sees today
     * and returns the stored count instead of resetting it; the day-change reset has already
     * happened in showActionDialog's cap check. A parse failure skips all three writes.
     */
    private void updatePopupCache(String cacheKey) {
        String string = WalletSPHelper.getString(AppUtil.getAppContext(), cacheKey);
        try {
            PopupCacheBean popupCacheBean = JSON.parseObject(string, new TypeReference<PopupCacheBean>() {
            });
            if (popupCacheBean == null) {
                popupCacheBean = new PopupCacheBean();
            }
            long currentTimeMillis = System.currentTimeMillis();
            popupCacheBean.setLastTime(currentTimeMillis);
            WalletSPHelper.setString(cacheKey, JSON.toJSONString(popupCacheBean));
            WalletSPHelper.setLong(AppUtil.getAppContext(), "action_pop_show_last_time", currentTimeMillis);
            saveTodayShowTimes(getTodayShowTimes() + 1);
        } catch (Exception e) {
            LogUtil.w("OperateActionController", "updatePopupCache:" + e);
        }
    }

    private static boolean isOnAnotherDay(long time) {
        // A negative time counts as the same day, while 0 is a day in the past and so counts as
        // another day.
        return time >= 0 && !DateUtils.isToday(time);
    }

    /**
     * Resets the stored count when the last show was not today. For example, a count of 3 with the
     * last show yesterday is saved as 0, and 0 is returned.
     */
    private static int getTodayShowTimes() {
        if (DateUtils.isToday(getLastShowTime())) {
            return WalletSPHelper.getInt(AppUtil.getAppContext(), "action_pop_show_times", 0);
        }
        saveTodayShowTimes(0);
        return 0;
    }

    private static void saveTodayShowTimes(int times) {
        WalletSPHelper.setInt(AppUtil.getAppContext(), "action_pop_show_times", times);
    }

    private static long getLastShowTime() {
        return WalletSPHelper.getLong(AppUtil.getAppContext(), "action_pop_show_last_time", 0L);
    }

    /**
     * Maps a bizType to the page code sent in dialog bundles and buoy exposure; an unknown bizType
     * gives "". bizType must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    static String bizTypeToCode(String bizType) {
        switch (bizType) {
            case "INDEX":
                return "7001";
            case "LOAN":
                return "1012";
            case "WEALTH":
                return "1013";
            case "MINE":
                return "6000";
            case "CARD":
                return "2000";
            case "SMALL":
                return "40010";
            default:
                return "";
        }
    }

    /**
     * Navigates to the native popup route and records the show, but only while the app is in the
     * foreground; otherwise nothing is recorded, and the popup stays eligible on the next request.
     */
    private void openNativeDialog(String cacheKey, String bizId, String bizType, String iconUrl, String redirectUrl, String webUrl) {
        LogUtil.w("OperateActionController", "openNativeDialog:bizId:" + bizId + " bizType:" + bizType);
        Bundle bundle = new Bundle();
        bundle.putString(Navigator.KEY_CACHE_KEY, cacheKey);
        bundle.putString(Navigator.KEY_BIZ_ID, bizId);
        bundle.putString(Navigator.KEY_PAGE_ID, bizTypeToCode(bizType));
        bundle.putString(Navigator.KEY_ICON_URL, iconUrl);
        bundle.putString(Navigator.KEY_REDIRECT_URL, redirectUrl);
        bundle.putString("webUrl", webUrl);
        if (ToolUtil.isAppInForeground()) {
            RouterBuilder routerBuilder = new RouterBuilder(AppUtil.getAppContext());
            routerBuilder.path = "/main/nativeAction";
            routerBuilder.extras = bundle;
            routerBuilder.build().navigate();
            updatePopupCache(cacheKey);
            this.dialogShown = true;
        }
    }

    /**
     * Here openUrl itself is the route path. As with the native dialog, the show is recorded only
     * when the navigation is issued in the foreground.
     */
    private void openH5Dialog(String cacheKey, String bizId, String bizType, String openUrl) {
        LogUtil.w("OperateActionController", "openH5Dialog:bizId:" + bizId + " bizType:" + bizType);
        Bundle bundle = new Bundle();
        bundle.putString(Navigator.KEY_CACHE_KEY, cacheKey);
        bundle.putString(Navigator.KEY_BIZ_ID, bizId);
        bundle.putString(Navigator.KEY_PAGE_ID, bizTypeToCode(bizType));
        if (ToolUtil.isAppInForeground()) {
            RouterBuilder routerBuilder = new RouterBuilder(AppUtil.getAppContext());
            routerBuilder.path = openUrl;
            routerBuilder.extras = bundle;
            routerBuilder.build().navigate();
            updatePopupCache(cacheKey);
            this.dialogShown = true;
        }
    }
}
