/*
 * Declares the version query, file download and MD5 check that TamManager drives; TamModelImpl
 * implements them over the network dispatcher and the file system.
 */
package com.nearme.tam;

import com.nearme.transaction.UiTransactionListener;

public interface TamDataSource {
    /**
     * 查询最新Tam
     */
    void queryLatestVersion(String appId, String appPackage, String taName, String taVersion, String signature, String model, UiTransactionListener transactionListener);

    /**
     * 文件下载
     */
    void downloadFile(String downloadUrl, String saveFilePath, String saveFileName, TamDownloadCallback downloadCallback);

    /**
     * 检查文件完整性
     */
    boolean checkFileMd5(String filePath, String fileMd5);

}
