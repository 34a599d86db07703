/*
 * Exposes the vendor TSM AIDL interface as a bound Android service. onBind hands every client the
 * same TsmBinder. Most binder calls reply with a fixed error, return fixed values, or pass
 * straight to a VendorServiceDelegate owned by that binder. getCPLC and part of getTrustId answer
 * later from background results. onUnbind calls the static VendorServiceDelegate.release() before
 * the default unbind handling.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.TeeIdUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.vendor.VendorServiceDelegate;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmProgressCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmService;

public class VendorService extends Service {

    private final static String TAG = VendorService.class.getSimpleName();

    /**
     * One binder per service instance, so all bound clients share one delegate.
     */
    private final IVendorTsmService.Stub binder = new TsmBinder();

    /**
     * Linear, case-insensitive scan; an empty list or a null str gives false, since
     * equalsIgnoreCase(null) is false.
     */
    public static boolean containsIgnoreCase(String str, String[] list) {
        for (String sourceStr : list) {
            if (sourceStr.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.w(TAG, "onCreate");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // release is called on the VendorServiceDelegate class, not on the binder's own delegate
        // instance.
        VendorServiceDelegate.release();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.w(TAG, "onBind");
        return binder;
    }

    public static final class TsmBinder extends IVendorTsmService.Stub {

        private final static String listedModelAdditional = ThirdBrandContant.getDecodeConstant("");
        /**
         * Compared case-insensitively against DeviceIdentifier.getModel() in getTrustId.
         */
        private final static String[] supportedModels = {"", "", "", "", "", "", "",
                "", "", ""};

        /**
         * Receives the status, activation, payment-verify and add-card calls; the other methods
         * never touch it.
         */
        private VendorServiceDelegate delegate = new VendorServiceDelegate();

        // 获取cplc的方法
        @Override
        public final void getCPLC(final IVendorTsmCallback callback) throws RemoteException {
            LogUtil.w(TAG, "");
            // The reply is sent from onCplcResult when the task finishes, so getCPLC returns
            // before the callback runs.
            new GetCplcTask() {
                @Override
                public final void onCplcResult(String cplc) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("", cplc);
                    try {
                        callback.onResult(resultBundle);
                    } catch (RemoteException error) {
                        LogUtil.w(TAG, "" + error);
                    }
                    LogUtil.w(TAG, "" + resultBundle.toString());
                }
            }.start();
        }

        @Override
        public final void getDefaultCard(IVendorTsmCallback callback, String param2) throws RemoteException {
            // Default-card and SSD calls are not supported: each replies through onError with code
            // 9999 and a localized message.
            callback.onError("9999",  AppUtil.getAppContext().getString(R.string.no_support_business));
            LogUtil.w(TAG, "getDefaultCard");
        }

        @Override
        public final void setDefaultCard(IVendorTsmCallback callback, String param2, Bundle param3) throws RemoteException {
            callback.onError("9999", AppUtil.getAppContext().getString(R.string.no_support_business));
            LogUtil.w(TAG, "setDefaultCard");
        }

        @Override
        public final void createSSD(IVendorTsmCallback callback) throws RemoteException {
            callback.onError("9999", AppUtil.getAppContext().getString(R.string.no_support_business));
            LogUtil.w(TAG, "createSSD");
        }

        @Override
        public final void getStatus(IVendorTsmCallback callback) throws RemoteException {
            LogUtil.w(TAG, "getStatus");
            delegate.getStatus(callback);
        }

        @Override
        public final void activateVendorPay(IVendorTsmCallback callback) throws RemoteException {
            LogUtil.w(TAG, "activateVendorPay");
            delegate.activateVendorPay(callback);
        }

        @Override
        public final void onlinePaymentVerify(IVendorTsmCallback callback, Bundle params) throws RemoteException {
            LogUtil.w(TAG, "onlinePaymentVerify");
            delegate.onlinePaymentVerify(callback, params);
        }

        // 获取版本号
        @Override
        public final void getVersion(IVendorTsmCallback callback) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putString("version", "");
            // The reply is synchronous, so a RemoteException here propagates to the binder caller.
            callback.onResult(bundle);
            LogUtil.w(TAG, "getVersion:" + bundle.toString());
        }

        @Override
        public final void addCard(IVendorTsmCallback callback,
                                  IVendorTsmProgressCallback progressCallback, Bundle params) throws RemoteException {
            LogUtil.w(TAG, "addCard");
            delegate.addCard(callback, progressCallback, params);
        }


        @Override
        public final void getTrustId(final IVendorTsmCallback callback) throws RemoteException {
            LogUtil.w(TAG, "getTrustId");
            // Devices without NFC support reply only after the TEE id is fetched, while NFC
            // devices reply immediately from model data.
            if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                final Bundle resultBundle = new Bundle();
                resultBundle.putString("deviceModelAdditional",
                        BrandUtils.isOP(AppUtil.getAppContext()) ? ThirdBrandContant.getDecodeConstant("") :
                                BrandUtils.isRMBrand() ? ThirdBrandContant.getDecodeConstant("") : ThirdBrandContant.getDecodeConstant(""));
                resultBundle.putString("resultCode", "0000");
                // resultCode is set before the fetch, so the reply only waits for the TEE id to be
                // added.
                TeeIdUtils.fetchTeeId(new TeeIdUtils.TeeIdListener() {
                    @Override
                    public void onTeeIdReceived(String teeId) {
                        resultBundle.putString("", teeId);
                        try {
                            callback.onResult(resultBundle);
                        } catch (RemoteException error) {
                            LogUtil.w(TAG, "getTrustId exception:" + error.toString());
                        }
                        LogUtil.w(TAG, "getTrustId:" + resultBundle.toString());
                    }
                });
            } else {
                Bundle bundle = new Bundle();
                AppUtil.getAppContext();
                // Models in the list get the fixed listed value. Other models read the system
                // property ro.product.cuptsm, falling back to the same brand-based choice as the
                // non-NFC branch.
                if (containsIgnoreCase(DeviceIdentifier.getModel(), supportedModels)) {
                    bundle.putString("deviceModelAdditional", listedModelAdditional);
                } else {
                    bundle.putString("deviceModelAdditional",
                            SystemPropertyUtils.get("ro.product.cuptsm",
                                    BrandUtils.isOP(AppUtil.getAppContext()) ? ThirdBrandContant.getDecodeConstant("") : BrandUtils.isRMBrand() ?
                                            ThirdBrandContant.getDecodeConstant("") : ThirdBrandContant.getDecodeConstant("")));
                }
                bundle.putString("resultCode", "0000");
                // Unlike the non-NFC branch, no TEE id is added here.
                callback.onResult(bundle);
                LogUtil.w(TAG, "getTrustId:" + bundle.toString());
            }
        }
    }
}
