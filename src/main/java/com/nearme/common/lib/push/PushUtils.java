/*
 * Static facade over the SDK's PushManager. init must run first: it caches device support and
 * picks the key pairs, and register and unRegister only log a warning when support is false.
 * register hands the SDK a fresh CustomPushAdapter. When the cached registration ID is empty, both
 * getRegisterID methods look for that adapter in the SDK's pushCallback field, attach a
 * RegisterCallback and request the ID again. The deprecated variant reports to the caller's
 * callback, while the other publishes EventPush events on the default EventBus.
 */
package com.nearme.common.lib.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.c.PushCallback;
import com.heytap.mcssdk.util.McsLogger;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class PushUtils {

    private static final String TAG = "PushUtils";
    /**
     * Stays false until init runs, so calls to register before init only log a warning.
     */
    private static boolean _isSupportPush;
    /**
     * Release pair. The PUSH_DEG_ pair is used when EnvConfig reports a non-release environment.
     * initPushKey assigns all four.
     */
    private static String PUSH_KEY = "";
    private static String PUSH_SECRET = "";
    private static String PUSH_DEG_KEY = "";
    private static String PUSH_DEG_SECRET = "";

    /**
     * Fills the static state read by register, unRegister and isSupportPush, so it must run before
     * them.
     */
    public static void init(Context context){
        _isSupportPush = checkSupportPush(context);
        initPushKey(context);
    }

    /**
     * Compares the package name, ignoring case, with two decoded constants. A package matching
     * neither falls to the last branch.
     */
    private static void initPushKey(Context context) {
        String packageName = context.getPackageName();
        if (ThirdBrandContant.getDecodeConstant("").equalsIgnoreCase(packageName)) {
            LogUtil.i("push", "coloros");
            PUSH_KEY = "";
            PUSH_SECRET = "";
            PUSH_DEG_KEY = "";
            PUSH_DEG_SECRET = "";
         } else  if (ThirdBrandContant.getDecodeConstant("").equalsIgnoreCase(packageName)){
            LogUtil.i("push", "jalrovik");
            PUSH_KEY = "";
            PUSH_SECRET = "";
            PUSH_DEG_KEY = "";
            PUSH_DEG_SECRET = "";
         } else {
            LogUtil.i("push", "heytap");
            PUSH_KEY = "";
            PUSH_SECRET = "";
            PUSH_DEG_KEY = "";
            PUSH_DEG_SECRET = "";
        }
    }

    /**
     * If EnvConfig reports a non-release environment, the PUSH_DEG_ pair is sent; otherwise
     * PUSH_KEY and PUSH_SECRET are sent. Exceptions are printed, not rethrown, and the outcome
     * arrives later through the adapter.
     */
    public  static void register(Context context){
        if (isSupportPush()){
            try{
                boolean isNotReleaseEnv = EnvConfig.isNotReleaseEnv();
                String pushKey =  isNotReleaseEnv?PUSH_DEG_KEY:PUSH_KEY;
                String pushSecret = isNotReleaseEnv?PUSH_DEG_SECRET:PUSH_SECRET;
                // The new adapter has no callback yet, so its first result is only logged unless
                // getRegisterID attaches one before it arrives.
                PushManager.getInstance().register(context.getApplicationContext(),pushKey,pushSecret,new CustomPushAdapter());
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            LogUtil.w(TAG,"unsupport push");
        }

    }

    /**
     * Uses the same support guard as register. Exceptions are printed, not rethrown.
     */
    public static void unRegister(Context context){
        if (isSupportPush()){
            try{
                EnvConfig.isNotReleaseEnv();
                PushManager.getInstance().unRegister();
            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            LogUtil.w(TAG,"unsupport push");
        }

    }


    public static boolean isSupportPush() {
        return _isSupportPush;
    }

    /**
     * If the cached ID is non-empty, it is returned and also posted to callback on the main
     * thread, so the callback runs asynchronously. Otherwise the null or empty ID is returned and
     * the callback waits on the adapter. If an exception occurs, it is swallowed and id keeps
     * whatever was read.
     */
    @Deprecated
    public static String getRegisterID(RegisterCallback callback) {
        String id = null;
        try {
            id = PushManager.getInstance().registerId;
            if (!TextUtils.isEmpty(id)) {
                // id is assigned twice and so is not effectively final. The anonymous Runnable
                // needs this final copy.
                final String rId = id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(rId);
                    }
                });
                return id;
            }

            // 注册失败回到时候，可以重置一下
            PushCallback pushCallback = PushManager.getInstance().pushCallback;
            // instanceof is false for null or a foreign callback. In that case nothing is attached
            // and the callback never fires, though the fetch below still runs.
            if (pushCallback instanceof CustomPushAdapter) {
                CustomPushAdapter customPushAdapter = (CustomPushAdapter) pushCallback;
                customPushAdapter.mRegisterCallback = new AutoRemoveRegisterCallback(callback);
            }
            PushManager.getInstance().getRegister();
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Posts EventPush(id, true) at once when the ID is cached. Otherwise it attaches the shared
     * listener, which is never removed, so each later result from that adapter also becomes an
     * event.
     */
    public static void getRegisterID() {
        try {
            String id = PushManager.getInstance().registerId;
            if (!TextUtils.isEmpty(id)) {
                EventBus.getDefault().post(new EventPush(id,true));

                return;
            }

            PushCallback pushCallback = PushManager.getInstance().pushCallback;
            if (pushCallback instanceof CustomPushAdapter) {
                CustomPushAdapter customPushAdapter = (CustomPushAdapter) pushCallback;
                customPushAdapter.mRegisterCallback = mRegisterCallback;
            }
            PushManager.getInstance().getRegister();
        } catch (Exception e) {

        }
    }

    /**
     * Turns results into events. On failure the code and message are dropped, and only an empty ID
     * with isSuc false is posted.
     */
    private static RegisterCallback mRegisterCallback = new RegisterCallback() {
        @Override
        public final void onSuccess(String id) {
            EventBus.getDefault().post(new EventPush(id,true));
        }

        @Override
        public final void onFail(int code, String msg) {

            EventBus.getDefault().post(new EventPush("",false));
        }
    };

    /**
     * register回调可能没运行，自动移除回调
     */
    static class AutoRemoveRegisterCallback  implements RegisterCallback {
        /**
         * Cleared after the first result. For example, if onFail arrives and then onSuccess, only
         * onFail is delivered.
         */
        private RegisterCallback mCallback;

        public AutoRemoveRegisterCallback(RegisterCallback cb) {
            mCallback = cb;
        }

        @Override
        public void onSuccess(String id) {
            if (mCallback != null) {
                mCallback.onSuccess(id);
            }
            mCallback = null;
        }

        @Override
        public void onFail(int code, String msg) {
            if (mCallback != null) {
                mCallback.onFail(code, msg);
            }
            mCallback = null;
        }
    }
    /**
     * Queries support with the application context. init caches the result.
     */
    private static boolean checkSupportPush(Context context){
        boolean isSupport = false;
        isSupport = PushManager.isSupportPush(context.getApplicationContext());

        return  isSupport;
    }

    /**
     * Only a null ID is rejected; an empty one passes. The IllegalArgumentException and any SDK
     * error are caught and logged through McsLogger, so nothing reaches the caller.
     */
    public static void openSetting(){
        PushManager cosManager = PushManager.getInstance();
        try{
            cosManager.checkRegistered();
            String registerId = cosManager.registerId;
            if (registerId == null) {
                throw new IllegalArgumentException("please call the register until get the registerID!");
            }
            cosManager.sendCommand(PushManager.COMMAND_NOTIFICATION_SETTINGS);
        }catch (Exception e){
            McsLogger.logThrowable("", e);
        }
    }

    /**
     * Subscribers should check isSuc, since a failure carries an empty registerId.
     */
    public static class EventPush{
        public boolean isSuc;
        public String registerId;

        public EventPush(String registerId,boolean isSuc){
            this.registerId = registerId;
            this.isSuc = isSuc;
        }

    }
}
