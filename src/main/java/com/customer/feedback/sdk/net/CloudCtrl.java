/*
 * Fetches the feedback server URLs from a cloud configuration module and passes them to a
 * listener. Create it with a Context, optionally set the static channel, then call init. init maps
 * the feedback region to a cloud area code and builds the controller with device parameters. It
 * then subscribes to the module's UrlEntity, and each delivered entity's serverUrl and restUrl are
 * passed to the listener. destroyCloudControl clears that subscription.
 */
package com.customer.feedback.sdk.net;

import android.content.Context;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.LogUtil;
import com.heytap.baselib.cloudctrl.CloudConfigController;
import com.heytap.baselib.cloudctrl.database.AreaCode;
import com.heytap.baselib.cloudctrl.observable.Observable;
import com.heytap.baselib.cloudctrl.observable.Scheduler;
import com.heytap.baselib.cloudctrl.device.DeviceParams;
import com.heytap.baselib.cloudctrl.a.FieldOrder;
import com.heytap.baselib.cloudctrl.a.ModuleInfo;
import com.heytap.common.LogLevel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CloudCtrl {
    private static final String TAG = "CloudCtrl";
    private static final int PRODUCT_ID = 49448;
    private static final long MODULE_ID = 151998664095834112L;
    /**
     * Static, so the channel set here applies to every later init call on any instance; it
     * defaults to "1".
     */
    private static String mPkgChannel = "1";
    private Context mContext;
    /**
     * Regions not matched in init leave this unchanged, which is null on a first call, and that
     * value is still passed to setAreaCode.
     */
    private AreaCode mCloudAreaCode;
    private CloudConfigController cloudConfigCtrl;
    private Observable<UrlEntity> mObservable;

    public static void setPkgChannel(String pkgChannel){
        mPkgChannel = pkgChannel;
    }

    public CloudCtrl(Context context) {
        mContext = context;
    }

    public void init(final CloudCtrlListener cloudCtrlListener) {
        LogUtil.d(TAG,"countryCode="+FeedbackHelper.mAreaCode.toString());
        LogUtil.d(TAG,"mPkgChannel="+mPkgChannel);


        // VN and SG both map to SEA, FR to EU, IN to SA, and CN to CN.
        switch (FeedbackHelper.mAreaCode) {
            case CN:
                mCloudAreaCode = AreaCode.CN;
                break;
            case VN:
            case SG:
                mCloudAreaCode = AreaCode.SEA;
                break;
            case FR:
                mCloudAreaCode = AreaCode.EU;
                break;
            case IN:
                mCloudAreaCode = AreaCode.SA;
                break;
            default:break;
        }

        CloudConfigController.Builder cloudCtrlBuilder = new CloudConfigController.Builder()
                .useDefaultProductId()
                .setAreaCode(mCloudAreaCode)
                .setDeviceInfo(new DeviceParams(mPkgChannel, FeedbackHelper.getFeedbackVersion(), FeedbackHelper.mAreaCode.toString()))
                .setServices(new Class[]{CloudConfigService.class});
        // Verbose library logging is enabled only when the SDK's debug flag is on.
        if (LogUtil.isDebugMode) {
            cloudCtrlBuilder.setLogLevel(LogLevel.LEVEL_VERBOSE);
        }
        // The controller is built with the application context rather than the Context that was
        // passed in.
        cloudConfigCtrl = cloudCtrlBuilder.build(mContext.getApplicationContext());
        // The subscription is kept so destroyCloudControl can clear it. The callback receives each
        // UrlEntity the module delivers.
        mObservable = cloudConfigCtrl.create(CloudConfigService.class)
                .observeUrlEntity()
                .subscribeOn(Scheduler.getDefault())
                .subscribe(new Function1<UrlEntity,Unit>() {
                    @Override
                    public Unit invoke(UrlEntity urlEntity) {
                        LogUtil.d(TAG,urlEntity.serverUrl);
                        // A null listener is allowed, and the URLs are then only logged.
                        if(cloudCtrlListener !=null){
                            cloudCtrlListener.setUrlContent(urlEntity.serverUrl,urlEntity.restUrl);
                        }
                        // Returning null serves as the Unit result the Kotlin function type
                        // requires.
                        return null;
                    }
                });
    }

    /**
     * Can be called before init, because the null check skips clearing when no subscription
     * exists.
     */
    public void destroyCloudControl(){
        if(mObservable!=null){
            mObservable.clear();
        }
    }

    public interface CloudCtrlListener {
        void setUrlContent(String serverUrl,String restUrl);
    }

    /**
     * The module id links this interface to the cloud configuration module whose entries are read
     * as UrlEntity.
     */
    @ModuleInfo(id = MODULE_ID)
    interface CloudConfigService {
        Observable<UrlEntity> observeUrlEntity();
    }

    public static class UrlEntity {
        /**
         * FieldOrder places serverUrl first and restUrl second when entries are mapped onto this
         * class.
         */
        @FieldOrder(order = 1)
        public String serverUrl;
        @FieldOrder(order = 2)
        public String restUrl;
    }
}
