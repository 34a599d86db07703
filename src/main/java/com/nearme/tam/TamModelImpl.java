/*
 * Implements the TAM data operations: the version query and the file download are handed to the
 * shared RequestDispatcher, and the integrity check compares a file's computed MD5 with an
 * expected string.
 */
package com.nearme.tam;

import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.MD5Util;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;

import java.io.File;

public final class TamModelImpl implements TamDataSource {

    @Override
    public void queryLatestVersion(String appId, String appPackage, String taName, String taVersion, String signature, String model, UiTransactionListener transactionListener) {
        RequestDispatcher.getInstance(BaseApplication.mContext);
        // The request constructor takes model before signature, so these two arguments are passed
        // in the opposite order from this method's parameters.
        RequestDispatcher.execute(new TamLastVersionRequest(appId, appPackage, taName, taVersion, model, signature), transactionListener);
    }

    @Override
    public void downloadFile(String downloadUrl, String saveFilePath, String saveFileName, TamDownloadCallback downloadCallback) {
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.downloadFile(downloadUrl, saveFilePath, saveFileName, downloadCallback);
    }

    @Override
    public boolean checkFileMd5(String filePath, String fileMd5) {
        // Empty paths and missing files fail before any hashing is attempted.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        String mD5 = MD5Util.generateMD5(filePath);
        LogUtil.d("TamModelImpl", "fileMd5:" + mD5 + "---md5:" + fileMd5);
        // Exact string comparison, so the expected value must match generateMD5's output including
        // letter case.
        return TextUtils.equals(mD5, fileMd5);
    }
}
