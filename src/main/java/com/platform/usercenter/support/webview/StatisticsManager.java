/*
 * Forwards statistics calls to an IStatistics delegate installed through setInstall, sharing one
 * lazily loaded instance. existInstall reports true when no delegate is set. Each forwarding
 * method then returns at once, or returns 0 from getAppCode, so events sent before installation
 * are dropped rather than queued. The overloads taking the extra string arguments, onBaseEvent and
 * onEvent have empty bodies and never reach the delegate.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;

import com.heytap.service.accountsdk.IStatistics;

import java.util.Map;

public class StatisticsManager implements IStatistics {

    private IStatistics install;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * once, by the class loader without explicit locking.
     */
    private static class SingletonHolder {
        private static StatisticsManager INSTANCE = new StatisticsManager();
    }

    public static StatisticsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replacing or clearing the delegate takes effect for the next call; passing null turns every
     * forwarding method back into a no-op.
     */
    public void setInstall(IStatistics install) {
        this.install = install;
    }

    /**
     * Returns true only when install is null; callers treat a true result as the signal to skip
     * forwarding.
     */
    public boolean existInstall() {
        return install == null;
    }

    @Override
    public int getAppCode(Context mAppContext) {
        if (existInstall()) {
            return 0;
        }
        return install.getAppCode(mAppContext);
    }

    @Override
    public void onBaseEvent(Context mAppContext, String logTag, String useId, String EvenID, String type, Map<String, String> map) {
    }

    @Override
    public void onDebug(Context mAppContext, boolean mIsDebug) {
        if (existInstall()) {
            return;
        }
        install.onDebug(mAppContext, mIsDebug);
    }

    @Override
    public void onCommon(Context context, String s, String s1, String s2, String s3, Map<String, String> map) {
    }

    @Override
    public void onCommon(Context context, String s, String s1, String s2, String s3, Map<String, String> map, boolean b) {

    }

    @Override
    public void onError(Context mAppContext) {
        if (existInstall()) {
            return;
        }
        install.onError(mAppContext);
    }

    @Override
    public void onEvent(Context context, String s, String s1, String s2, Map<String, String> map) {
    }

    @Override
    public void onKVEvent(Context mAppContext, String EventID, Map<String, String> map) {
        if (existInstall()) {
            return;
        }
        // The three-argument onKVEvent forwards to onKVEvent on the delegate.
        install.onKVEvent(mAppContext, EventID, map);
    }

    @Override
    public void onKVEventStart(Context mAppContext, String EventID, Map<String, String> map) {
        if (existInstall()) {
            return;
        }
        install.onKVEventStart(mAppContext, EventID, map);
    }

    /**
     * Unlike the three-argument overload, this one does not forward.
     */
    @Override
    public void onKVEvent(Context context, String s, String s1, String s2, Map<String, String> map) {

    }

    @Override
    public void onKVEventStart(Context context, String s, String s1, String s2, Map<String, String> map) {

    }

    @Override
    public void onKVEventEnd(Context mAppContext, String EventID) {
        if (existInstall()) {
            return;
        }
        install.onKVEventEnd(mAppContext, EventID);
    }

    @Override
    public void onKVEventEnd(Context context, String s, String s1, String s2) {

    }

    @Override
    public void setSsoID(Context mAppContext, String userId) {
        if (existInstall()) {
            return;
        }
        install.setSsoID(mAppContext, userId);
    }

    @Override
    public void removeSsoID(Context mAppContext) {
        if (existInstall()) {
            return;
        }
        install.removeSsoID(mAppContext);
    }


    @Override
    public void onCommon(Context mAppContext, String EventID, String label, Map<String, String> mMap, boolean force) {
        if (existInstall()) {
            return;
        }
        install.onCommon(mAppContext, EventID, label, mMap, force);
    }

}
