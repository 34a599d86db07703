/*
 * Reports either the downloaded file's path or a failure code and message.
 */
package com.nearme.tam;

public interface TamDownloadCallback {

    void onSuccess(String path);

    void onFailure(int code, String msg);
}
