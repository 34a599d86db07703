/*
 * Queues statistics records onto one shared background worker that writes them to the local
 * database and decides when to start an upload. A caller off the main thread passes a bean to
 * addTask. addTask refreshes settings, runs the oid checks when StrategyManager reports Europe,
 * and asks StrategyManager whether the record is wanted. On the worker, onTask stores the record
 * through recordData, then starts an upload for real-time types, after 30 recorded items, or once
 * the upload period has passed. The worker is held in a static field guarded by INSTANCE_LOCK and
 * is rebuilt whenever it has finished.
 */
package com.heytap.statistics.upload.thread;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.config.BaseSettingConfig;
import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.AppStartBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.DownloadActionBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.data.UserActionBean;
import com.heytap.statistics.net.NetExcuteHelper;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.OidModel;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.UploadManager;
import com.heytap.statistics.util.ConstantsUtil;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.SettingUtil;
import com.heytap.statistics.util.StatisticsUtil;

/************************************************************
 *    功     能：将数据存放到本地数据库中
 *    使     用：包括所有的数据，异步操作
 ************************************************************/
public class RecordThread extends TaskThread<StatisticBean> {
    public static final String TAG = "RecordThread";
    
    /**
     * Guards creation and teardown of sRecordThread so that getInstance and onFinishThread never
     * interleave.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * The single live worker, or null after onFinishThread; it is volatile so a cleared or
     * replaced value is seen on every thread.
     */
    private static volatile RecordThread sRecordThread;
    private Context mContext;
    /**
     * Idle period reported to TaskThread through getIdelMillis: 180000 ms, which is three minutes.
     */
    private static final long IDEL_MILLIS = 180000L;
    /**
     * Private, so instances come only from getInstance, which passes the application context.
     */
    private RecordThread(Context context) {
        super(TAG);
        mContext = context;
    }
    
    /**
     * Must not run on the main thread: the settings refresh and the oid checks, including their
     * NetExcuteHelper calls, run synchronously on the caller's thread.
     */
    public static void addTask(Context context, StatisticBean bean) {
        if (StatisticsUtil.isMainThread()) {
            throw new IllegalThreadStateException("You should not call add task on Main thread");
        }
    
        SettingUtil.updateConfigIfNeeded(context);
        
        StrategyManager manager = StrategyManager.getInstance(context);
        if (manager.isEurope()) {
            //非androidQ才需要检查oid
            checkOidIfNeeded(context);
        }
        // The filter result picks one of three paths. DATA_NEED (1) queues the bean with zero
        // delay. DATA_NOT_VERIFY (-1) stores types 10 and 11 through addNotVerifyCommonInfo on
        // this thread and drops any other type. DATA_REFUSE (0), or any other value, drops the
        // bean.
        int needFlag = manager.isDataNeeded(bean.getAppId(), bean.getDataType(), bean.getLogTag(), bean.getEventID());
        if (needFlag == ConstantsUtil.DataFilter.DATA_NEED) {
            try {
                getInstance(context).addTask(bean, 0);
            } catch (Exception e) {
                getInstance(context).addTask(bean, 0);
            }
        } else if (needFlag == ConstantsUtil.DataFilter.DATA_NOT_VERIFY) {
            int dataType = bean.getDataType();
            if (dataType == 10 || dataType == 11) {
                // The cast holds only if beans of type 10 and 11 are CommonBean instances.
                StatisticsDBHandler.addNotVerifyCommonInfo(context, (CommonBean) bean);
            }
        }
    }
    
    /**
     * 检查oid是否需要注册，或者验证
     *
     * @param context 上下文对象
     */
    private static void checkOidIfNeeded(Context context) {
        // The checks stop at the first step that decides the outcome. Android Q and above, a
        // missing OidModel, or a missing READ_PHONE_STATE grant on Android M and above end the
        // check. An absent oid registers with reason 0, and an unexpired local check ends it. A
        // local verify result other than 100 registers with that result as the reason, and an
        // expired server check asks the server.
        if (StatisticsUtil.isAboveAndroidQ()) {
            LogUtil.d(TAG, "androidQ not need oid, have openid already");
            return;
        }
        StrategyManager manager = StrategyManager.getInstance(context);
        OidModel oidModel = manager.getOidModel();
        if (null == oidModel) {
            return;
        }
        
        //未申请READ_PHONE_STATE权限时不进行注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d(TAG, "registerOid: no permission to read phone state!");
            return;
        }
        
        if (!oidModel.hasOid()) { //oid为空
            LogUtil.d(TAG, "checkOidIfNeeded: register new oid, reason = 0");
            registerOid(context, 0);
            return;
        }
        
        if (!oidModel.isCheckExpired(true)) { //本地校验未过期，不需再校验
            LogUtil.d(TAG, "checkOidIfNeeded: not expired(local)");
            return;
        }
        
        int reason = oidModel.verifyOid();
        if (reason != 100) { //本地判断oid有误，需要注册
            LogUtil.d(TAG, "checkOidIfNeeded: register new oid, reason = %s", reason);
            registerOid(context, reason);
            return;
        }
        
        if (oidModel.isCheckExpired(false)) { //服务端校验已过期，需要再次校验
            LogUtil.d(TAG, "checkOidIfNeeded: check oid if oid valid from server");
            checkOid(context);
            return;
        }
        
        LogUtil.d(TAG, "checkOidIfNeeded: not expired(remote)");
        LogUtil.d(TAG, "checkOidIfNeeded: ok");
    }
    
    /**
     * 注册新的oid
     */
    private static void registerOid(Context context, int reason) {
        // Registration is skipped unless the register interval has expired and both
        // BaseSettingConfig switches are on. The last registration time is stamped right after the
        // request, whatever updateOidConfig returns.
        OidModel oidModel = StrategyManager.getInstance(context).getOidModel();
        if (null != oidModel && oidModel.isRegisterExpired() && BaseSettingConfig.sIsSwitchOn && BaseSettingConfig.sIsCtaCheckPass) {
            NetExcuteHelper.updateOidConfig(context, 15, reason);
            oidModel.updateLastRegTime();
        }
    }
    
    /**
     * 同服务端验证oid，非法时注册新的oid
     */
    private static void checkOid(Context context) {
        OidModel oidModel = StrategyManager.getInstance(context).getOidModel();
        // Request code 16 with reason -1 is the server-side check. A new oid is registered, with
        // reason 3, only when this call reports success and the model then marks the current oid
        // invalid.
        boolean isSuccess = NetExcuteHelper.updateOidConfig(context, 16, -1);
        if (isSuccess) {
            if (null != oidModel && !oidModel.isCurOidValid()) { //该oid非法，需注册新的
                //进行注册新的oid操作
                registerOid(context, 3);
            }
        }
    }
    
    private static RecordThread getInstance(Context context) {
        // Creates and starts a new worker when none exists or the old one has finished. The
        // application context is stored so the long-lived thread does not hold a short-lived
        // context such as an Activity.
        synchronized (INSTANCE_LOCK) {
            if (sRecordThread == null || sRecordThread.isFinished()) {
                Context appContext = context.getApplicationContext();
                sRecordThread = new RecordThread(appContext);
                sRecordThread.start();
            }
            return sRecordThread;
        }
    }
    
    @Override
    protected void onTask(StatisticBean bean) {
        // Exceptions from storage or from the upload triggers are logged and swallowed, so they
        // never propagate out of onTask.
        try {
            //定期上传
            if (bean != null) {
                recordData(mContext, bean);//数据库存在这里面
                int dataType = bean.getDataType();
                // Types 11 and 17 are the ones stored with the true flag in recordData, and they
                // also start an immediate common upload.
                if (dataType == 11 || dataType == 17) {
                    //实时数据立即上报
                    LogUtil.d(TAG, "upload realTime data, startUploadCommonNow");
                    NearMeStatistics.startUploadCommonNow(mContext);
                }
                // 如果达到上报的条数30直接上报
                int statCounts = UploadManager.recordStatCountsAndGet();
                if (statCounts >= 30) {
                    LogUtil.d(TAG, "reach counts = 30, startUpload");
                    NearMeStatistics.startUpload(mContext);
                } else if ((System.currentTimeMillis() - PreferenceHandler.getUploadTime(mContext)) >= StrategyManager.getInstance(mContext).getUploadPeriod() * 60 * 1000L) {
                    LogUtil.d(TAG, "reach 5 minutes, startUpload");
                    // The time is stamped before startUpload, so records that follow right after
                    // this one measure from the new time.
                    PreferenceHandler.setUploadTime(mContext);
                    NearMeStatistics.startUpload(mContext);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }
    
    private void recordData(Context context, StatisticBean statisticBean) throws Exception {
        // Routes each data type to its matching insert. Types 9/17 and 10/11 share an insert and
        // differ only in the boolean flag, and any type not listed, such as 5, is not stored. Each
        // cast assumes the bean class matches its type; a mismatch throws ClassCastException,
        // which onTask logs.
        switch (statisticBean.getDataType()) {
            case 1:
                StatisticsDBHandler.addAppStart(context, (AppStartBean) statisticBean);
                break;
            case 2:
                StatisticsDBHandler.addUserAction(context, ((UserActionBean) statisticBean).getActionCode(), ((UserActionBean) statisticBean).getActionDate(), ((UserActionBean) statisticBean).getActionAmount());
                break;
            case 3:
                StatisticsDBHandler.addPageVisit(context, (PageVisitBean) statisticBean);
                break;
            case 4:
                StatisticsDBHandler.addAppLog(context, (AppLogBean) statisticBean);
                break;
            case 7:
                StatisticsDBHandler.addSpecialAppStart(context, (SpecialAppStartBean) statisticBean);
                break;
            case 8:
                StatisticsDBHandler.addDownloadAction(context, (DownloadActionBean) statisticBean);
                break;
            case 9:
                StatisticsDBHandler.addBaseEvent(context, (BaseEventBean) statisticBean, false);
                break;
            case 10:
                StatisticsDBHandler.addCommonInfo(context, (CommonBean) statisticBean, false);
                break;
            case 11:
                StatisticsDBHandler.addCommonInfo(context, (CommonBean) statisticBean, true);
                break;
            case 17:
                StatisticsDBHandler.addBaseEvent(context, (BaseEventBean) statisticBean, true);
                break;
        }
    }
    
    @Override
    protected void onFinishThread() {
        super.onFinishThread();
        // The static reference is cleared under the same lock that getInstance uses, so the next
        // addTask builds a fresh worker instead of reusing this finished one.
        synchronized (INSTANCE_LOCK) {
            mContext = null;
            sRecordThread = null;
        }
    }
    
    @Override
    protected long getIdelMillis() {
        return IDEL_MILLIS;
    }
}
