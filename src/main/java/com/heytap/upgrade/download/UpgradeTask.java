/*
 * Runs one upgrade check off the main thread and reports the outcome on it. onPreExecute calls
 * onStart, and doInBackground runs checkUpgrade. checkUpgrade reads the installed package, hashes
 * its APK, queries the server and fills upgradeInfo from the JSON reply. onPostExecute then reads
 * the result and upgradeInfo fields that checkUpgrade wrote, and calls exactly one of onResult or
 * onError unless the task was cancelled. The request object is changed in place: versionCode and
 * openId are filled in when empty.
 */
package com.heytap.upgrade.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.upgrade.IdProvider;
import com.heytap.upgrade.handler.ErrorHandler;
import com.heytap.upgrade.handler.ThrowHandler;
import com.heytap.upgrade.exception.PackageInfoNotFoundException;
import com.heytap.upgrade.exception.ResponseCodeException;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.model.UpgradeRequest;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.DebugConfig;
import com.heytap.upgrade.util.HttpUtils;
import com.heytap.upgrade.util.net.HttpResponse;

import java.io.File;

import org.json.JSONObject;

public final class UpgradeTask extends AsyncTask {

    private Context context = null;
    private UpgradeRequest request;
    private UpgradeCallback callback;
    private IdProvider tokenProvider;
    private ErrorHandler errorHandler = new ThrowHandler();
    /**
     * Response of the successful attempt; resultCode is set by checkUpgrade after the body is
     * parsed, and onPostExecute reads it.
     */
    private HttpResponse result;
    /**
     * Filled in place by checkUpgrade; the same instance is handed to onResult.
     */
    private UpgradeInfo upgradeInfo = new UpgradeInfo();

    public UpgradeTask(Context context, UpgradeRequest request, UpgradeCallback callback, ErrorHandler errorHandler, IdProvider tokenProvider) {
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.tokenProvider = tokenProvider;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return checkUpgrade();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    public final void onPostExecute(Object object) {
        // doInBackground returns checkUpgrade's value, an UpgradeException on failure or null on
        // success.
        UpgradeException exception = (UpgradeException) object;
        super.onPostExecute(exception);
        if (!isCancelled()) {
            // checkUpgrade only returns null after result passed its null and status checks, so
            // success arrives here with result set.
            if (exception == null && result != null) {
                if (callback != null) {
                    // needUpgrade is true only for resultCode 0; 304 gives false.
                    callback.onResult(result.resultCode == 0, upgradeInfo);
                }
            } else if (callback != null) {
                callback.onError(exception);
            }

        }
    }

    private UpgradeException checkUpgrade() {
        try {
            do {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = null;
                    if (pm != null) {
                        // Flags 0 fetch the basic info. A missing package makes getPackageInfo
                        // throw, and the catch below wraps that in an UpgradeException.
                        info = pm.getPackageInfo(CommonUtils.getPackageName(context), 0);
                    }
                    if (info == null) {
                        throw new PackageInfoNotFoundException(CommonUtils.getPackageName(context));
                    }
                    // An empty request version is replaced by the installed versionCode, e.g. 57
                    // becomes "57".
                    if (TextUtils.isEmpty(request.versionCode)) {
                        request.versionCode = String.valueOf(info.versionCode);
                    }
                    // MD5 of the APK file the installed app was loaded from, sent so the server
                    // can compare it.
                    String md5 = CommonUtils.getFileMd5(new File(info.applicationInfo.sourceDir));
                    StringBuilder sb = new StringBuilder();
                    sb.append("code=" + request.productCode);
                    sb.append("&brand=" + request.brand);
                    sb.append("&mobile=" + request.mobileName);
                    sb.append("&os=" + Build.VERSION.SDK_INT);
                    sb.append("&versionCode=" + request.versionCode);
                    sb.append("&md5=" + md5);
                    sb.append("&region=" + CommonUtils.getRegion(context));
                    sb.append("&lang=" + CommonUtils.getLanguage());

                    // The extra "u=1" parameter is added only for one specific package name whose
                    // sharedUserId ends in "uid.gc".
                    if ("com.nearme.gamecenter".equals(CommonUtils.getPackageName(context)) && info.sharedUserId != null && info.sharedUserId.endsWith("uid.gc")) {
                        sb.append("&u=1");
                    }
                    String url = DebugConfig.getServerUrl(context);
                    // openId comes from the provider only when the request has none and a provider
                    // was given.
                    if (TextUtils.isEmpty(request.openId) && tokenProvider != null) {
                        request.openId = tokenProvider.getId();
                    }
                    // openIdSecret and openId go to HttpUtils as separate arguments, not inside
                    // the query string.
                    result = HttpUtils.sendUpgradeRequest(url, sb.toString(), request.openIdSecret, request.openId);

                    if (result == null) {
                        throw new UpgradeException("response is null");
                    }

                    // Any status other than 200, for example 500, becomes a ResponseCodeException
                    // carrying that status.
                    if (result.statusCode != 200) {
                        throw new ResponseCodeException(result.statusCode);
                    }

                    JSONObject json = new JSONObject(result.body);
                    // The opt getters do not throw for absent keys; a missing versionCode gives 0
                    // and a missing versionName gives "".
                    upgradeInfo.versionCode = json.optInt("versionCode");
                    upgradeInfo.versionName = json.optString("versionName");
                    upgradeInfo.apkUrl = json.optString("apkUrl");
                    upgradeInfo.upgradeComment = json.optString("updateComment");
                    upgradeInfo.upgradeFlag = json.optInt("upgradeFlag");
                    upgradeInfo.apkFileSize = json.optLong("apkSize");
                    upgradeInfo.patchSize = json.optLong("patchSize");

                    String patchUrl = null;
                    // isNull is true both for an absent key and for an explicit JSON null; either
                    // case stores an empty string.
                    if (json.isNull("patchUrl")) {
                        patchUrl = "";
                    } else {
                        patchUrl = json.optString("patchUrl");
                    }
                    upgradeInfo.patchUrl = TextUtils.isEmpty(patchUrl) ? "" : patchUrl;
                    String patchMd5 = null;
                    if (json.isNull("patchMd5")) {
                        patchMd5 = "";
                    } else {
                        patchMd5 = json.optString("patchMd5");
                    }
                    upgradeInfo.patchMD5 = TextUtils.isEmpty(patchMd5) ? "" : patchMd5;
                    String fullMd5 = null;
                    if (json.isNull("md5")) {
                        fullMd5 = "";
                    } else {
                        fullMd5 = json.optString("md5");
                    }
                    upgradeInfo.apkFileMD5 = TextUtils.isEmpty(fullMd5) ? "" : fullMd5;

                    // 版本名不为空且更新标示不为 1 时结果码为 0，否则为 304
                    if (!TextUtils.isEmpty(upgradeInfo.versionName) && (upgradeInfo.upgradeFlag != 1)) {
                        // Example: versionName "2.1" with upgradeFlag 0 gives 0, so onResult
                        // reports needUpgrade true; flag 1 or an empty name gives 304 and false.
                        result.resultCode = 0;
                    } else {
                        result.resultCode = 304;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure in the attempt goes to the error handler, and non-upgrade
                    // exceptions are wrapped first. If the handler returns normally, the loop
                    // repeats the whole attempt, including a new request. It ends only on success
                    // or when the handler throws an UpgradeException, which the outer catch
                    // returns.
                    if (e instanceof UpgradeException) {
                        errorHandler.handleError((UpgradeException) e);
                    } else {
                        errorHandler.handleError(new UpgradeException(e));
                    }
                }
            } while (true);
        } catch (UpgradeException e) {
            // The exception the handler threw becomes the argument of onError.
            return e;
        }

        return null;
    }


    /**
     * onStart comes from onPreExecute, then at most one of onError or onResult comes from
     * onPostExecute; neither is called after cancellation.
     */
    public interface UpgradeCallback {

        void onStart();

        void onError(UpgradeException exception);

        void onResult(boolean needUpgrade, UpgradeInfo info);

    }
}
