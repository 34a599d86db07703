/*
 * Uploads locally stored statistics on one shared background worker, one data type per task.
 * addTask drops the request when StrategyManager disables uploads during a network block.
 * Otherwise it hands the type and delay to a lazily created worker, held in a static field under
 * INSTANCE_LOCK. On the worker, onTask calls uploadData, which checks connectivity and sends the
 * type to the matching UploadModel method. onFinishThread clears the static field so the next
 * request starts a new worker.
 */
package com.heytap.statistics.upload.thread;

import android.content.Context;

import com.heytap.statistics.helper.BalanceOfCountHelper;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.UploadModel;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.NetInfoUtil;

/************************************************************
* 功     能：上传数据
*    使     用：根据类型上传本地数据库的数据
************************************************************/
public class UploadThread extends TaskThread<Integer> {
    private static final String TAG = "UploadThread";
    
    private static final Object INSTANCE_LOCK = new Object();
    private static volatile UploadThread sUploadThread;
    
    private Context mContext;
    /**
     * Built in the constructor with this worker passed in, and reused for every task.
     */
    private UploadModel<UploadThread> mUploadModel;
    
    /**
     * Idle period reported through getIdelMillis: 120000 ms, which is two minutes.
     */
    private static final long IDEL_MILLIS = 120000L;
    
    private static boolean isUploadService = false;

    public static void setIsUploadService(boolean isUploadService) {
        UploadThread.isUploadService = isUploadService;
    }
    
    private UploadThread(Context context) {
        super("HttpThread");
        this.mContext = context;
        mUploadModel = new UploadModel<>(this);
    }
    
    public static void addTask(Context context, Integer dataType, long delay) {
        StrategyManager manager = StrategyManager.getInstance(context);
        //网络阻断时不添加上传任务
        if (!manager.isEnableUploadIfNetBlock()) {
            LogUtil.d(TAG, "The net is blocking, disable upload now, try a moment");
            return;
        }
        
        try {
            getInstance(context).addTask(dataType, delay);
        } catch (Exception e) {
            getInstance(context).addTask(dataType, delay);
        }
    }
    
    private static UploadThread getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            // The application context is stored so the worker does not hold a shorter-lived
            // context.
            if (sUploadThread == null || sUploadThread.isFinished()) {
                Context appContext = context.getApplicationContext();
                sUploadThread = new UploadThread(appContext);
                sUploadThread.start();
            }
            
            return sUploadThread;
        }
    }
    
    @Override
    protected void onTask(Integer dataType) {
        if (null != dataType) {
            // A null type is ignored, and the value returned by uploadData is not used here.
            uploadData(dataType);
        }
    }
    
    private int uploadData(Integer type) {
        LogUtil.d(TAG, "uploadData type: %s", type);
        // With no connection, no UploadModel method is called and 0 is returned.
        if (!NetInfoUtil.isConnectNet(mContext)) {
            LogUtil.d(TAG, "uploadData net not connected");
            return 0;
        }
        try {
            // Types 9/17 and 10/11 each reuse one upload method with the boolean flag, and type 5
            // uploads exceptions. Type 1000 sends balance data only when BalanceOfCountHelper asks
            // for it, and returns 0 either way. Unknown types and any caught exception also give
            // 0.
            switch (type) {
                case 2:
                    return mUploadModel.uploadUserAction(mContext);
                case 3:
                    return mUploadModel.uploadPageVisit(mContext);
                case 1:
                    return mUploadModel.uploadAppStart(mContext);
                case 4:
                    return mUploadModel.uploadAppLog(mContext);
                case 7:
                    return mUploadModel.uploadSpecialAppStart(mContext);
                case 8:
                    return mUploadModel.uploadDownloadAction(mContext);
                case 9:
                    return mUploadModel.uploadBaseEvent(mContext, false);
                case 17:
                    return mUploadModel.uploadBaseEvent(mContext, true);
                case 10:
                    return mUploadModel.uploadCommonInfo(mContext, false);
                case 11:
                    return mUploadModel.uploadCommonInfo(mContext, true);
                case 5:
                    return mUploadModel.uploadException(mContext);
                case 1000:
                    boolean isBalanceNeedUpload = BalanceOfCountHelper.getInstance(mContext).isNeedUploadBalanceData(mContext);
                    if (isBalanceNeedUpload) { //判断是否需要对账上报
                        LogUtil.d(TAG,"上报对账数据: %s",mUploadModel.uploadBalanceCount(mContext));
                    }
                    return 0;
                default:
                    return 0;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return 0;
        }
    }
    
    @Override
    protected void onFinishThread() {
        super.onFinishThread();
        synchronized (INSTANCE_LOCK) {
            mContext = null;
            sUploadThread = null;
        }
    }
    
    @Override
    protected long getIdelMillis() {
        return IDEL_MILLIS;
    }
}
