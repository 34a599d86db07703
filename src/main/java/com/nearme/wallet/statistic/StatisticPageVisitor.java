/*
 * Tracks page visits and foreground switches for activities and sends them as statistics. A single
 * instance, created through getInstance, registers an application-wide lifecycle callback. That
 * callback counts started activities to detect moving to the foreground or background. On each
 * switch it posts a ToggleEvent, and ForegroundReporter sends an intent-based statistic once per
 * foreground session. For each BaseActivity it also attaches an ActivityLifecycle observer: the
 * create event pushes the page onto a StatisticPageStack and at once sends a visit statistic with
 * the previous top page as "from", and the destroy event pops the page again.
 */
package com.nearme.wallet.statistic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.router.RouterActivity;
import com.nearme.stat.IntentStatHelper;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.eventbus.ToggleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class StatisticPageVisitor {

    private static final String TAG = "StatisticPageVisitorww";
    /**
     * Evaluated once when the class loads, so changing the log level for this tag later has no
     * effect until the process restarts.
     */
    private static final boolean DEBUGABLE = Log.isLoggable(TAG, Log.VERBOSE);
    /**
     * Volatile so the double-checked locking in getInstance never publishes a reference to a
     * partly built instance.
     */
    private static volatile StatisticPageVisitor mInstance = null;
    private Application application;
    private StatisticPageStack pageStack;
    /**
     * Stack top captured by trackStart just before the current page is pushed; trackResume reads
     * it right after, in the same create event, to fill the "from" entry.
     */
    private StatisticPageStack.PageInfo lastPage;
    /**
     * Set and cleared only by the started/stopped counting below; onActivityCreated reads it to
     * choose between a plain report and a foreground switch.
     */
    private boolean isForeground;
    private ForegroundReporter foregroundReporter;

    private static final Object object = new Object();

    /**
     * 0注册监听器
     */
    private Application.ActivityLifecycleCallbacks mActivityLifeCallback = new Application.ActivityLifecycleCallbacks() {
        // Number of activities between onActivityStarted and onActivityStopped; the 0 to 1 and 1
        // to 0 edges mark the app entering and leaving the foreground.
        private int curPageCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (debugEnable()) {
                LogUtil.w(TAG, "[foree]:onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
                LogUtil.w(TAG, "isForgroudn: " + ToolUtil.isAppInForeground());
            }
            // The observer receives this activity's ON_CREATE and ON_DESTROY events and drives the
            // page stack; activities that are not BaseActivity are never pushed or reported as
            // visits.
            if (activity instanceof BaseActivity) {
                ActivityLifecycle activityLifecycle = new ActivityLifecycle();
                ((BaseActivity) activity).getLifecycle().addObserver(activityLifecycle);
            }
            // On a cold start the first activity is created while isForeground is still false, so
            // switchForeground posts the toggle and reports. The following onActivityStarted calls
            // switchForeground again, which posts a second toggle but sends no report because
            // reported is already true. While in the foreground, only a created RouterActivity
            // gets an extra report.
            if (isForeground) {
                if (activity instanceof RouterActivity) {
                    foregroundReporter.foregroundReport(activity);
                }
            } else {
                foregroundReporter.switchForeground(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (debugEnable()) {
                LogUtil.w(TAG, "[foree]:onActivityStarted() called with: activity = [" + activity + "]");
            }
            curPageCount++;
            // Example: returning from background to an existing activity skips onActivityCreated,
            // so this 0 to 1 edge is what posts the toggle and sends the once-per-session report.
            if (curPageCount == 1) {
                isForeground = true;
                foregroundReporter.switchForeground(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (debugEnable()) {
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (debugEnable()) {
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (debugEnable()) {
                LogUtil.w(TAG, "[foree]:onActivityStopped() called with: activity = [" + activity + "]");
            }
            curPageCount--;
            if (curPageCount == 0) {
                isForeground = false;
                foregroundReporter.switchBackGround();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (debugEnable()) {
                LogUtil.w(TAG, "[foree]:onActivityDestroyed() called with: activity = [" + activity + "]");
            }
        }


    };

    class ActivityLifecycle implements LifecycleObserver {

        private ActivityLifecycle() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate(LifecycleOwner lifecycleOwner) {
            if (debugEnable()) {
                LogUtil.w(TAG, "[foree]:onCreate() called with: owner = [" + lifecycleOwner + "]");
            }
            if (lifecycleOwner instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) lifecycleOwner;
                // trackStart must run first: it saves the old stack top into lastPage before
                // pushing, and trackResume uses that to report where the user came from.
                trackStart(activity);
                trackResume(activity);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestory(LifecycleOwner lifecycleOwner) {
            if (debugEnable()) {
                LogUtil.w(TAG, "[foree]:onDestory() called with: owner = [" + lifecycleOwner + "]");
            }
            if (lifecycleOwner instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) lifecycleOwner;
                trackEnd(activity);
            }
        }
    }


    /**
     * 创建页面统计
     */
    public static StatisticPageVisitor getInstance(Application application) {
        // Only the application passed on the first call is used; later calls return the existing
        // instance and ignore their argument.
        if (mInstance == null) {
            synchronized (object) {
                if (mInstance == null) {
                    mInstance = new StatisticPageVisitor(application);
                }
            }

        }
        return mInstance;
    }

    private StatisticPageVisitor(Application application) {
        this.application = application;
        pageStack = new StatisticPageStack();
        // Registration only delivers lifecycle events that happen after this point, so activities
        // already started before the first getInstance call are not counted.
        this.application.registerActivityLifecycleCallbacks(mActivityLifeCallback);
        foregroundReporter = new ForegroundReporter();
    }

    private boolean debugEnable() {
        return DEBUGABLE;
    }

    /**
     * 1入栈
     */
    private void trackStart(Activity activity) {
        lastPage = pageStack.peekTop();
        LogUtil.w(TAG, "lastPage = " + lastPage);

        // The simple class name is the only lookup key, so activity classes with the same simple
        // name in different packages are looked up with the same key.
        String pageName = activity.getClass().getSimpleName();
        String pageId = StatisticLoader.getPageId(pageName);

        StatisticPageStack.PageInfo pageNode = new StatisticPageStack.PageInfo();
        pageNode.setPageName(pageName);
        pageNode.setPageId(pageId);
        // Pages that do not implement IStatisticPageVisit, or that ask to be ignored, are not
        // pushed, so they never become lastPage for the next page; the node built above is then
        // dropped.
        if (activity instanceof IStatisticPageVisit
                && !((IStatisticPageVisit) activity).isIgnorePage()) {
            pageStack.push(pageNode);
        }
    }

    /**
     * 页面恢复调用埋点
     * 2页面访问埋点
     */
    private void trackResume(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        String pageId = StatisticLoader.getPageId(pageName);
        String category = StatisticLoader.getCategory(pageName);

        // Both the runtime id and the visit hooks come from IStatisticPageVisit, so other
        // activities send nothing.
        if (!(activity instanceof IStatisticPageVisit)) {
            LogUtil.w(TAG, "activity not implement IStatisticPageVisit interface, skip");
            return;
        }

        IStatisticPageVisit visit = (IStatisticPageVisit) activity;
        // A runtime page id takes priority over the mapped one and, for a pushed page, also
        // replaces the id stored at the top of the stack.
        if (!TextUtils.isEmpty(visit.pageId())) {
            pageId = visit.pageId();
            if (!visit.isIgnorePage()) {
                pageStack.updateTopPageId(pageId);
            }
        }

        // Reached with an empty id when neither the mapped lookup nor pageId() yields one.
        if (TextUtils.isEmpty(pageId)) {
            LogUtil.w(TAG, "pageId annotation not exits or empty, skip");
            return;
        }

        if (!visit.autoVisit()) {
            LogUtil.w(TAG, "autoVisit disable, skip");
            return;
        }

        // Example: arriving from a page whose stored id is "A" adds from="A"; with an empty stack
        // or an empty stored id the "from" entry is left out rather than sent empty.
        String lastPageId = lastPage == null ? "" : lastPage.getPageId();
        Map<String, String> statInfo = new HashMap<>();
        statInfo.put(StatisticManager.K_PAGE_ID, pageId);
        statInfo.put("pageName", pageName);
        if (!TextUtils.isEmpty(lastPageId)) {
            statInfo.put("from", lastPageId);
        }
        // onPageVisit may add or overwrite entries in statInfo; a "category" entry it puts there
        // wins over the mapped category and stays in the map that is sent.
        visit.onPageVisit(statInfo);

        String categoryStatistic = statInfo.get("category");
        // A null "category" means the page supplied none, so the mapped category is required; an
        // empty string put by the page is not null and is used as is.
        if (categoryStatistic == null) {
            if (TextUtils.isEmpty(category)) {
                LogUtil.w(
                        TAG,
                        "category is empty, "
                                + "you should add category at PageId Annotation or put into statistic info, skip");
                return;
            }
        } else {
            category = categoryStatistic;
        }
        if (debugEnable()) {
            LogUtil.w(TAG, "logStatistic: category = " + category + ", " + "info = " + statInfo);
        }
        StatisticManager statisticManager = new StatisticManager();
        statisticManager.onStat(category, "7002", statInfo);
    }

    /**
     * 3销毁id
     */
    private void trackEnd(Activity activity) {
        // Pops by simple class name, the same name used when the page was pushed in trackStart.
        String pageName = activity.getClass().getSimpleName();
        pageStack.pop(pageName);
    }

    /**
     * Sends a statistic built from the activity's intent under fixed category and event ids; both
     * foreground reporting paths end here.
     */
    private void pageStatistic(Activity activity) {
        if (DEBUGABLE) {
            LogUtil.w(TAG, "page visitor watching started");
        }
        Map<String, String> statStrMap =
                IntentStatHelper.buildIntentStat(activity.getIntent(), activity.getClass().getSimpleName());
        StatisticManager statisticManager = new StatisticManager();
        statisticManager.onStat(
                "901000",
                "7103",
                statStrMap);
    }


    class ForegroundReporter {
        /**
         * True once the current foreground session has been reported; switchBackGround clears it
         * so the next foreground switch reports again.
         */
        private boolean reported = false;

        private ForegroundReporter() {
        }

        /**
         * Reports unconditionally, without checking or changing reported.
         */
        public void foregroundReport(Activity activity) {
            pageStatistic(activity);
        }

        /**
         * Posts an enabled toggle on every call, even repeated ones, but reports at most once per
         * session.
         */
        public void switchForeground(Activity activity) {
            ToggleEvent toggleEvent = new ToggleEvent();
            toggleEvent.enabled = true;
            EventBus.getDefault().post(toggleEvent);
            if (!reported) {
                pageStatistic(activity);
                reported = true;
            }
        }

        public void switchBackGround() {
            ToggleEvent toggleEvent = new ToggleEvent();
            toggleEvent.enabled = false;
            EventBus.getDefault().post(toggleEvent);
            reported = false;
        }
    }
}
