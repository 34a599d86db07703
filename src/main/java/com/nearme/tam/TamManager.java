/*
 * Keeps the locally stored TA file current for one wallet app: it asks the server for the newest
 * version, compares it with version info stored per appId, downloads when needed, verifies the
 * file's MD5 and reports one success path or failure code to the caller's callback. start must run
 * first, since it sets the appId, callback and other fields every later step reads. Control passes
 * from requestLatestVersion to transactionListener, then optionally to downloadCallback, and both
 * listeners share latestVersionInfo, which decides the MD5 expected after a download.
 */
package com.nearme.tam;

import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.domain.LatestVersionRspVO;

public final class TamManager {
    TamDataSource tamDataSource = new TamModelImpl();
    /**
     * Base directory; stored savePath and fileName values are appended with no separator added, so
     * savePath "/ta/" and fileName "a.bin" give "<wallet dir>/tam/ta/a.bin".
     */
    String tamDirectory = WalletDirectories.getWalletDir().getPath() + "/tam";
    /**
     * 对应钱包的appId
     */
    String appId;
    private String appPackage;
    private String taName;
    private String signature;
    /**
     * Version info the download callback checks against; set from the server reply, then replaced
     * by the stored info when the server says the local version is current.
     */
    LatestVersionRspVO latestVersionInfo;
    private TamDownloadCallback callback;
    /**
     * Allows one extra query per start when the server claims the version is current but nothing
     * is stored.
     */
    private boolean retried;

    /**
     * @param appId       对应钱包的appId
     * @param appPackage  对应钱包的包名
     * @param taName      对应钱包的时候的名字
     * @param signature   签名
     * @param callback    回调
     */
    public void start(String appId, String appPackage, String taName, String signature, final TamDownloadCallback callback) {
        this.callback = callback;
        this.appId = appId;
        this.appPackage = appPackage;
        this.taName = taName;
        this.signature = signature;
        this.retried = false;
        requestLatestVersion();
    }

    /**
     * 请求tam最新版本信息
     */
    void requestLatestVersion() {
        LatestVersionRspVO localVersion = getLocalVersionInfo();
        String versionStr = localVersion != null ? localVersion.getLatestVersion() : "";
        // With nothing stored, or an empty stored version, "v0.0" is sent as the current version.
        String str = TextUtils.isEmpty(versionStr) ? "v0.0" : versionStr;
        LogUtil.w("TamManager", "start---taVersion:" + str);
        String hdid = DeviceIdentifier.getModel();
        tamDataSource.queryLatestVersion(appId, appPackage, taName, str, signature, hdid, transactionListener);
    }

    UiTransactionListener transactionListener = new UiTransactionListener() {

        @Override
        public void onTransactionSuccessUI(int id, int state, Object callbackParam, Object result) {
            LatestVersionRspVO rspVO = (LatestVersionRspVO) result;
            super.onTransactionSuccessUI(id, state, callbackParam, rspVO);
            // Overwritten before the null check, so a null reply also clears any earlier info.
            latestVersionInfo = rspVO;
            if (latestVersionInfo == null) {
                notifyResult(false, "", ResultCode.CODE_GET_VERSION_FAIL);
                return;
            }
            LogUtil.d("TamManager", "onTransactionSuccessUI---success:" + latestVersionInfo.toString());
            LogUtil.w("TamManager", "onTransactionSuccessUI---getLatestVersionFlag: " + latestVersionInfo.getLatestVersionFlag());
            if (latestVersionInfo.getLatestVersionFlag()) {    //当前是最新版本
                LatestVersionRspVO localVersion = getLocalVersionInfo();
                if (localVersion == null) {    //异常情况
                    LogUtil.w("TamManager", "getVersionInfoListener---getLocalVersion == null ，retry");
                    // The server reported "latest" for a stored version that is missing locally.
                    // If the server also says "v0.0", retrying would loop, so it fails instead.
                    // Otherwise it asks again once, and the next request still sends "v0.0".
                    if (TextUtils.equals(latestVersionInfo.getLatestVersion(), "v0.0") || retried) {
                        LogUtil.w("TamManager", "getVersionInfoListener---lastVersion is : v0.0");
                        notifyResult(false, "", ResultCode.CODE_SERVICE_VERSION_ERROR);
                    } else {    //重新请求最新版本
                        retried = true;
                        requestLatestVersion();
                    }
                    return;
                }
                latestVersionInfo = localVersion;  //使用本地版本信息
                // Built only from stored info, so the file is checked against the MD5 saved with
                // that version.
                String filePath = tamDirectory + localVersion.getSavePath() + localVersion.getFileName();//tam下载文件地址
                if (checkFile(filePath, localVersion.getMd5())) {    //检测成功
                    notifyResult(true, filePath, ResultCode.CODE_IS_LAST_VERSION);    //返回文件路劲
                } else {    //检测失败，重新下载
                    // A missing or mismatched file is downloaded again from the stored URL, and
                    // downloadCallback verifies it against the stored MD5.
                    tamDataSource.downloadFile(localVersion.getDownloadUrl(), tamDirectory + localVersion.getSavePath(), localVersion.getFileName(), downloadCallback);
                }
            } else {  //当前版本与最新版本不是同一个版本，需要重新下载
                String downloadUrl = latestVersionInfo.getDownloadUrl();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    tamDataSource.downloadFile(downloadUrl, tamDirectory + latestVersionInfo.getSavePath(), latestVersionInfo.getFileName(), downloadCallback);
                } else {
                    notifyResult(false, "", ResultCode.CODE_DOWNLOAD_URL_NULL);
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int id, int state, Object error, Object errorMsg) {
            super.onTransactionFailedUI(id, state, error, errorMsg);
            //请求回调onError
            if (errorMsg != null) {
                String msg = (String) errorMsg;
                LogUtil.d("TamManager", "onError:code--->" + error + "---msg--->" + msg);
                // Expects error to be an Integer code and errorMsg a String; a non-null message
                // forwards the server's own code and text instead of a ResultCode.
                notifyResultCode(false, "", (int) error, msg);
            } else {
                notifyResult(false, "", ResultCode.CODE_GET_VERSION_FAIL);
            }
        }
    };

    TamDownloadCallback downloadCallback = new TamDownloadCallback() {
        @Override
        public void onSuccess(String path) {
            /**
             * 下载完成，此时需要校验MD5:
             */
            if (latestVersionInfo == null) {
                notifyResult(false, path, ResultCode.CODE_DOWNLOAD_VERSION_INFO_NULL);
                return;
            }
            // A failed check still passes the downloaded path, but it goes to onFailure, which
            // carries only the code and message.
            boolean checkFileResult = checkFile(path, latestVersionInfo.getMd5());
            if (checkFileResult) {
                //文件完整性检查成功 && 不是最新版本时，保存版本信息
                if (!latestVersionInfo.getLatestVersionFlag()) {
                    // Info is persisted only after the MD5 passes and only for a fresh server
                    // version, so the next requestLatestVersion sends this version.
                    SPreferenceCommonHelper.setTamInfo(appId, Utilities.toJson(latestVersionInfo));
                }
            }
            notifyResult(checkFileResult, path, checkFileResult ? ResultCode.CODE_DOWNLOAD_SUCCESS : ResultCode.CODE_DOWNLOAD_TA_NOT_FULL);
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtil.d("TamManager", "msg:" + msg);
            //下载回调onError
            notifyResultCode(false, "", code, msg);
        }
    };

    /**
     * Unpacks the enum into code and message so every result goes through notifyResultCode.
     */
    public void notifyResult(boolean result, String savePath, ResultCode resultCodeEnum) {
        int resultCode = resultCodeEnum.getCode();
        String msg = resultCodeEnum.getMsg();
        notifyResultCode(result, savePath, resultCode, msg);
    }

    public void notifyResultCode(boolean result, String savePath, int resultCode, String msg) {
        if (callback != null) {
            // On success only the path reaches the caller and the code is dropped; with no
            // callback set, nothing is reported.
            if (result) {
                callback.onSuccess(savePath);
            } else {
                callback.onFailure(resultCode, msg);
            }
        }
    }

    LatestVersionRspVO getLocalVersionInfo() {
        LatestVersionRspVO latestVersionRspVO = null;
        // Keyed by appId, so it depends on start having set it; callers treat a null result as no
        // stored version.
        String tamInfo = SPreferenceCommonHelper.getTamInfo(appId);
        latestVersionRspVO = Utilities.fromJson(tamInfo, LatestVersionRspVO.class);
        if (latestVersionRspVO != null) {
            LogUtil.d("TamManager", "getLocalVersionInfo---latestVersionRspVO:" + latestVersionRspVO.toString());
        }
        return latestVersionRspVO;
    }

    private boolean checkFile(String filePath, String fileMd5) {
        // Delegates to the data source, which returns false for an empty path or a missing file.
        boolean isRight = tamDataSource.checkFileMd5(filePath, fileMd5);
        LogUtil.w("TamManager", "checkFile---file isRight:" + isRight);
        return isRight;
    }
}
