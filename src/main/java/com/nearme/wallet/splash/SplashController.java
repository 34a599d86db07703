/*
 * Drives the splash screen through one shared instance. showSplash starts a config request whose
 * response updateConfig merges into the caches. If splash is enabled, it then waits 300 ms on the
 * main thread and picks an item: the focus item first, else the first displayable item in the
 * cached order, rotated to resume after the last one shown. With an item it reports onSplashShown
 * and runs a one-second Timer that sends countdown ticks and then onSplashFinished; without one it
 * finishes after a delay of at most 300 ms. Each listener call checks the controller field, which
 * release clears.
 */
package com.nearme.wallet.splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.heytap.EncryptionSwitch;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ChannelUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenInfoRspVo;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenRspVo;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashController {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SplashController instance;
    public SplashCacheController cacheController;
    /**
     * Set to null by cancelTimer, because a cancelled Timer cannot accept new tasks and the next
     * show must create another.
     */
    Timer timer;
    /**
     * Selects the no-item delay rule: while true the wait depends on launch time, once false it is
     * a fixed 300 ms; it turns false only when a first run finishes without waiting.
     */
    boolean isFirstRun = true;
    /**
     * Every delayed runnable and timer tick checks this for null before calling it, so clearing it
     * stops further callbacks.
     */
    SplashListener controller;

    public static SplashController getInstance() {
        if (instance == null) {
            synchronized (SplashController.class) {
                if (instance == null) {
                    instance = new SplashController();
                }
            }
        }
        return instance;
    }

    private SplashController() {
        cacheController = new SplashCacheController();
    }

    public interface SplashListener {
        void onSplashFinished();
        void onSplashShown(String bizId, String imgUrl, String imgLink);
        void onCountdown(boolean isSkip, int countdown);
    }

    public final void showSplash(SplashListener showController) {
        controller = showController;
        // The request is sent on every call; its response reaches the caches only through
        // updateConfig, so the pick below uses whatever order is stored when the delayed runnable
        // runs.
        requestSplashConfig();
        if (isSplashEnabled()) {
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public final void run() {
                    LaunchScreenRspVo showItem = null;
                    if (null != cacheController.splashCache) {
                        List<String> sortedInfo = cacheController.splashCache.getSortedInfo();
                        if (!ListUtils.isNullOrEmpty(sortedInfo)) {

                            //日期不同，重置
                            if (!DateUtils.isToday(cacheController.splashCache.getLastModified())) {
                                cacheController.splashCache.setLastItem(null);
                                cacheController.splashCache.setLastIndex(-1);
                            }

                            //focusItem，直接展示
                            String focusItem = cacheController.splashCache.getFocusItem();
                            // A focus item that fails its checks falls through to the ordered
                            // search below.
                            if (!TextUtils.isEmpty(focusItem)) {
                                showItem = cacheController.checkItemCache(cacheController.getItemCache(focusItem));
                                if (null != showItem) {
                                    LogUtil.w("SplashCacheController", "focus on item: " + showItem);
                                }
                            }

                            //顺序展示
                            if (null == showItem) {
                                //重置sortInfo，按照上次展示的位置展示
                                String lastItem = cacheController.splashCache.getLastItem();
                                if (!TextUtils.isEmpty(lastItem)) {
                                    //按照上次展示的情况重置sortInfo
                                    int lastIndex = sortedInfo.lastIndexOf(lastItem);
                                    if (lastIndex != -1) {
                                        LogUtil.w("SplashCacheController", "found lastItem: " + lastItem + ", index = " + lastIndex + ", rearrange");
                                        List<String> newFront = new ArrayList<>();
                                        lastIndex++;
                                        newFront.addAll(sortedInfo.subList((lastIndex > sortedInfo.size()) ? 0 : lastIndex, sortedInfo.size()));
                                        newFront.addAll(sortedInfo.subList(0, (lastIndex > sortedInfo.size()) ? 0 : lastIndex));
                                        sortedInfo = newFront;
                                    } else {
                                        //上次展示item已不在列表中，按照index
                                        int lastShownIndex = cacheController.splashCache.getLastIndex();
                                        if (lastShownIndex != -1) {
                                            LogUtil.w("SplashCacheController", "found index: " + lastShownIndex + ", rearrange");
                                            List<String> newListHead = new ArrayList<>();
                                            newListHead.addAll(sortedInfo.subList((lastShownIndex > sortedInfo.size() || lastShownIndex < 0) ? 0 : lastShownIndex, sortedInfo.size()));
                                            newListHead.addAll(sortedInfo.subList(0, (lastShownIndex > sortedInfo.size() || lastShownIndex < 0) ? 0 : lastShownIndex));
                                            sortedInfo = newListHead;
                                        }
                                    }
                                }
                                // The first item that passes checkItemCache wins; null bizIds from
                                // invalid server entries have no cache and are skipped.
                                for (String bizId : sortedInfo) {
                                    if (null == showItem) {
                                        showItem = cacheController.checkItemCache(cacheController.getItemCache(bizId));
                                        if (null != showItem) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    LogUtil.w("SplashController", "show config: " + showItem);
                    if (null == showItem) {
                        long minSplashTimeMills = 600;
                        long maxSplashDelay = 300;
                        long cost = System.currentTimeMillis() - WalletApplication.startTime;
                        // Keeps the splash up until 600 ms after WalletApplication.startTime,
                        // waiting no more than 300 ms. Example: cost 450 gives min(300, 150) = 150
                        // ms; cost 100 gives 300 ms; cost 700 gives 0, which on the first run
                        // finishes at once.
                        long delayTime = Math.min(maxSplashDelay, Math.max(minSplashTimeMills - cost, 0));
                        LogUtil.e("SplashController", "cost:  " + cost);
                        LogUtil.e("SplashController", "delayTime:  " + delayTime);
                        if (isFirstRun) {
                            if (delayTime == 0) {
                                LogUtil.w("SplashController", "cost:  " + cost);
                                if (null != controller) {
                                    controller.onSplashFinished();
                                }
                                isFirstRun = false;
                                return;
                            }
                        } else {
                            delayTime = maxSplashDelay;
                        }
                        final long delTime = delayTime;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (null != controller) {
                                    controller.onSplashFinished();
                                }
                            }
                        }, delTime);
                        return;
                    }

                    if (null != controller) {
                        controller.onSplashShown(showItem.getBizId(), showItem.getImgUrl(), showItem.getImgLink());

                        final byte displaySeconds = showItem.getDisplaySeconds();
                        final boolean supportSkip = showItem.isSupportSkip();
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // Ticks run on the Timer's own thread and hand each step to the main
                        // looper, so listener calls happen on the main thread.
                        timer.schedule(new TimerTask() {
                            // The first tick runs at once and decrements, so ticks fire on 0 to 1
                            // s spacing. For example, 3 seconds shows 3, 2 and 1, then finishes at
                            // about 3 s. A negative value is treated like 0 and finishes on the
                            // first tick.
                            int countdown = (displaySeconds < 0 ? 1 : displaySeconds + 1);

                            @Override
                            public final void run() {
                                countdown--;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (countdown == 0) {
                                            if (null != controller) {
                                                controller.onSplashFinished();
                                            }
                                            cancelTimer();
                                        } else if (countdown > 0) {
                                            if (null != controller) {
                                                controller.onCountdown(supportSkip, countdown);
                                            }
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                    }
                }
            }, 300);
        } else {
            if (null != controller) {
                controller.onSplashFinished();
            }
        }
    }

    /**
     * Results are applied only when requestData equals 1; failures are ignored, leaving the stored
     * caches as they were.
     */
    public final void requestSplashConfig() {
        SplashRequest request = new SplashRequest();
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, new UiTransactionListener() {
            @Override
            public final void onTransactionSuccessUI(int code, int requestType, Object requestData, Object resultData) {
                LaunchScreenInfoRspVo config = (LaunchScreenInfoRspVo) resultData;
                LogUtil.w("SplashController", "splash code = " + requestData + " ,config = " + config);

                if ((Integer) requestData == 1) {
                    cacheController.updateConfig(config);
                }
            }

            @Override
            public final void onTransactionFailedUI(int code, int requestType, Object arg0, Object arg1) {

            }
        });
    }

    private static boolean isSplashEnabled() {
        LogUtil.i("channel:" + ChannelUtil.isWalletChannelOn(AppUtil.getAppContext()));
        // Splash is shown when the CTA check has passed or the wallet channel is on; otherwise
        // showSplash finishes at once without picking an item.
        return AppUtil.isCtaPass() || ChannelUtil.isWalletChannelOn(AppUtil.getAppContext());
    }

    public static int getSplashLogo() {
        // The logo choice follows EncryptionSwitch alone, independent of any cached item.
        if (EncryptionSwitch.isEnabled()) {
            return R.drawable.splash_logo_ff;
        } else {
            return R.drawable.splash_logo;
        }
    }

    final void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public final void release() {
        // Stops the countdown before dropping the listener; callbacks already posted still run but
        // see a null controller and do nothing.
        cancelTimer();
        controller = null;
    }

}
