/*
 * Downloads one URL into a local file and reports the outcome to a TamDownloadCallback.
 * downloadFile checks its arguments, builds a request whose parser hands back the raw
 * NetworkResponse, and runs it on a BackgroundExecutor work thread. A 200 reply with a non-empty
 * body is written by saveFile. The outcomes handled here reach the callback on the main looper
 * through DownloadSuccessRunnable or DownloadFailRunnable, posted with a 10 ms delay.
 */
package com.nearme.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.request.TypedRequest;
import com.nearme.tam.ResultCode;
import com.nearme.tam.TamDownloadCallback;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileDownloadRequest {
    public final void downloadFile(final String fileUrl, final String filePath,
                            final String fileName,final TamDownloadCallback callback) {
        // Argument errors are reported synchronously on the caller's thread, unlike the posted
        // results below.
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            callback.onFailure(ResultCode.CODE_DOWNLOAD_PARAMS_ERROR.getCode(),
                    ResultCode.CODE_DOWNLOAD_PARAMS_ERROR.getMsg());
            return;
        }
        final INetRequestEngine engine = RequestDispatcher.getNetEngine();
        final TypedRequest<Object> request = new TypedRequest<Object>(fileUrl){

            @Override
            public Object parseNetworkResponse(NetworkResponse response) {
                return response;
            }

        };
        request.setMethod(0);
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //发送请求
                    NetworkResponse response = (NetworkResponse) engine.request(request);
                    if (response == null) {
                        //执行到这里表示请求没失败，但response是null，极端情况
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new DownloadFailRunnable(FileDownloadRequest.this, callback,
                                        ResultCode.CODE_DOWNLOAD_RESPONSE_NULL.getCode(),
                                        ResultCode.CODE_DOWNLOAD_RESPONSE_NULL.getMsg()),10);
                    } else {
                        //执行到这里表示请求正常，现在response一定不是null
                        //手动判断状态码是否是200
                        LogUtil.w("DownloadFileRequest", "parseNetworkResponse--code:" + response.getCode());
                        // Only status 200 is accepted; any other status, e.g. 404, is passed to
                        // the callback as the failure code with a fixed message.
                        if (response.getCode() == 200) {//下载完成
                            byte[] data = response.data;
                            String savedPath = null;
                            if (data != null && data.length > 0) {
                                LogUtil.d("DownloadFileRequest", data.length);
                                //保存文件
                                try {
                                    // An IOException while writing is logged and turned into an
                                    // empty path, which the check below treats as failure.
                                    savedPath = saveFile(data, filePath, fileName);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    savedPath = "";
                                }
                            }
                            // Success needs both a non-empty body and a non-empty saved path; an
                            // empty body is reported as CODE_DOWNLOAD_RESPONSE_NULL, just like a
                            // null response.
                            if (data != null && data.length > 0 && !TextUtils.isEmpty(savedPath)) {
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new DownloadSuccessRunnable(FileDownloadRequest.this, callback, savedPath),10);
                            } else {
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        new DownloadFailRunnable(FileDownloadRequest.this, callback,
                                                ResultCode.CODE_DOWNLOAD_RESPONSE_NULL.getCode(),
                                                ResultCode.CODE_DOWNLOAD_RESPONSE_NULL.getMsg()),10);
                            }
                        } else {//下载请求失败
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new DownloadFailRunnable(FileDownloadRequest.this, callback, response.getCode(),
                                            "下载失败"),10);
                        }

                    }
                } catch (BaseDALException exception) {//下载请求失败
                    // Engine errors thrown as BaseDALException map to CODE_DOWNLOAD_NET_ERROR.
                    exception.printStackTrace();
                    LogUtil.w("DownloadFileRequest", "request--error:" + exception.getMessage());
                    new Handler(Looper.getMainLooper()).postDelayed(new DownloadFailRunnable(
                            FileDownloadRequest.this, callback, ResultCode.CODE_DOWNLOAD_NET_ERROR.getCode(),
                            ResultCode.CODE_DOWNLOAD_NET_ERROR.getMsg()),10);
                }
            }
        });
    }

    /**
     * Copies the bytes to filePath + fileName through buffered streams in 1024-byte chunks and
     * returns the full path, or "" for empty data.
     */
    private static String saveFile(byte[] data, String filePath, String fileName) throws IOException {
        if (data != null && data.length > 0) {
            InputStream inputStream = new ByteArrayInputStream(data);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            OutputStream os;
            LogUtil.d("DownloadFileRequest", "saveFile---filePath:" + filePath);
            LogUtil.d("DownloadFileRequest", "saveFile---fileName:" + fileName);
            File path = new File(filePath);
            // Missing directories are created first; if the file still cannot be opened,
            // FileOutputStream throws an IOException that the caller turns into a failure.
            if (!path.exists()) {
                path.mkdirs();
            }
            // The path is joined by plain concatenation, so filePath must end with a separator:
            // "/data/dl/" and "a.zip" give "/data/dl/a.zip", while "/data/dl" would give
            // "/data/dla.zip".
            String realFilePath = filePath + fileName;
            File file = new File(realFilePath);
            // Any existing file of that name is deleted, so the download replaces it.
            if (file.exists()) file.delete();
            os = new BufferedOutputStream(new FileOutputStream(realFilePath));
            int i;
            byte[] buf = new byte[1024];
            while ((i = bis.read(buf)) != -1) {
                os.write(buf, 0, i);
            }

            bis.close();
            os.close();

            return realFilePath;
        }
        return "";
    }

}
