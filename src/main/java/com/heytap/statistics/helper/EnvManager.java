/*
 * Lazily created singleton that records which server environment (release, test or pre) is active.
 * It notifies registered listeners whenever switchEnv actually changes that value.
 */
package com.heytap.statistics.helper;

import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.SettingUtil;

import java.util.HashSet;
import java.util.Set;

public class EnvManager {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_PRE = 2;

    public static final int CHANNEL = 1;

    private int mEnv = ENV_RELEASE;

    /**
     * A set, so registering the same callback twice keeps one entry and it is notified once per
     * change; iteration order is not defined.
     */
    private final Set<EnvCallBack> mEnvCallBacks = new HashSet<>();

    private EnvManager(){}

    public static EnvManager getInstance(){
        return Instance.HOLDER;
    }

    public void switchEnv(int env){
        // Switching to the current value returns early, so the config timestamp is not cleared and
        // listeners are not called.
        if(mEnv == env){
            return;
        }
        mEnv = env;
        SettingUtil.clearLastConfigTime(ContextGetter.getAppContext());
        // Leaving release turns debug logging on; switching back to release does not turn it off
        // here.
        if(mEnv != ENV_RELEASE){
            LogUtil.setDebug(true);
        }
        for (EnvCallBack callBack : mEnvCallBacks){
            callBack.envChange(env);
        }
    }

    public int getEnv() {
        return mEnv;
    }

    public boolean isRelease(){
        return mEnv == ENV_RELEASE;
    }

    public boolean isTest(){
        return mEnv == ENV_TEST;
    }

    public boolean isPre(){
        return mEnv == ENV_PRE;
    }

    public void addEnvCallBack(EnvCallBack envCallBack){
        mEnvCallBacks.add(envCallBack);
    }

    public void removeEnvCallBack(EnvCallBack envCallBack){
        mEnvCallBacks.remove(envCallBack);
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once even under concurrent calls.
     */
    static class Instance{
        private static final EnvManager HOLDER = new EnvManager();

        private Instance(){}
    }

    public interface EnvCallBack{
        void envChange(int env);
    }
}
