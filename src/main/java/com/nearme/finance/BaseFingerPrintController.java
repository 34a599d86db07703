/*
 * Shared base for fingerprint features. Queries and authentication are forwarded to a
 * FingerPrintDelegate, and the dialog helpers are inherited from FingerPrintDialogs. As an app
 * in/out listener it maps onAppIn to onActivityStarted and onAppOut to onActivityStopped, which
 * subclasses implement.
 */
package com.nearme.finance;

import android.app.Activity;
import android.content.Context;

import com.nearme.common.lib.BaseActivityLifecycleCallbacks;

public abstract class BaseFingerPrintController extends FingerPrintDialogs implements
        BaseActivityLifecycleCallbacks.IAppInAndOut {
    /**
     * Always a FingerprintCompatHelper built from the constructor's context. Subclasses reach the
     * delegate through this field.
     */
    protected FingerPrintDelegate iFingerPrint;

    public BaseFingerPrintController(Context context) {
        iFingerPrint = new FingerprintCompatHelper(context);
    }

    /**
     * 指纹登录是否开启
     */
    public boolean isOpenFP() {
        return iFingerPrint.isFingerprintOpen();
    }

    /**
     * 是否有指纹
     */
    public boolean hasFingerprints() {
        return iFingerPrint.hasEnrolledFingerprints();
    }


    /**
     * 是否有指纹硬件支持
     */
    public boolean isHardwareSupport() {
        return iFingerPrint.isHardwareDetected();
    }

    /**
     * Receives the Activity that was passed to onAppIn.
     */
    protected abstract void onActivityStarted(Context activity);

    protected abstract void onActivityStopped();

    /**
     * 开启监听指纹输入
     * @param authCallback
     */
    public void authenticateFingerPrint(FingerprintCompatHelper.AuthCallback authCallback) {
        // The delegate reports onSuccess, onFailed or onError to this callback. cancelFingerPrint
        // stops the scan.
        iFingerPrint.authenticate(authCallback);
    }

    /**
     * 关闭监听指纹输入
     */
    public void cancelFingerPrint() {
        iFingerPrint.cancelAuthentication();
    }

    @Override
    public void onAppIn(Activity activity) {
        onActivityStarted(activity);
    }

    @Override
    public void onAppOut() {
        onActivityStopped();
    }

    /**
     * 指纹操作公用接口
     */
    public interface FingerPrintDelegate {
        /**
         * 指纹是否开启
         */
        boolean isFingerprintOpen();
        /**
         * 是否注册指纹
         */
        boolean hasEnrolledFingerprints();
        /**
         * 是否有指纹硬件支持
         */
        boolean isHardwareDetected();
        /**
         * 开启指纹校验
         * @param authCallback
         */
        void authenticate(FingerprintCompatHelper.AuthCallback authCallback);
        /**
         * 关闭指纹校验
         */
        void cancelAuthentication();
    }
}
