/*
 * Downloads a file over HTTP with resumable byte ranges, stores it in a directory under a name
 * taken from its expected MD5, checks the MD5 of the result and optionally renames it, reporting
 * each outcome through OnDownloadListener. One instance from get holds the OkHttp client from
 * OkHttpUtil and a map from url to the in-flight Call, which download fills and cancel or
 * cancelAll empty. download checks its inputs and builds the request on the calling thread. OkHttp
 * then invokes the callback on its own thread, where the body is streamed to disk, verified by
 * fileMd5 and renamed. A partial file left by an earlier attempt sets the start of the next Range
 * request.
 */
package com.heytap.msp.sdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.heytap.msp.sdk.R;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.OkHttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * Maps each url to the Call last started for it, so cancel can reach it; starting the same url
     * again replaces the earlier entry.
     */
    private ConcurrentHashMap<String, Call> downCalls;
    private final OkHttpClient okHttpClient;
    private static DownloadManager downloadUtil;
    /**
     * Codes for the first argument of OnDownloadListener.onDownloadFailed.
     */
    public static final int MEMORY_OUT = 1;
    public static final int DOWNLOAD_CANCEL = 2;
    public static final int DOWNLOAD_FAIL = 3;
    public static final int DOWNLOAD_URL_NULL = 4;
    public static final int DOWNLOAD_URL_NO_SEGMENT = 5;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static DownloadManager get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadManager();
        }
        return downloadUtil;
    }

    private DownloadManager() {
        downCalls = new ConcurrentHashMap<>();
        okHttpClient = OkHttpUtil.getOkHttpClient();
    }

    public boolean isUrlInCallQueue(String url) {
        return OkHttpUtil.isInCallQueue(url);
    }

    /**
     * 下载文件
     *
     * @param url        下载连接
     * @param saveDir    储存下载文件的目录
     * @param listener   下载监听
     */
    public void download(final Context context, final String url, final String saveDir, final String md5, final String fName,
            final OnDownloadListener listener) {
        // These checks report on the caller's thread before any request is made; listener must be
        // non-null because it is called without a check.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            listener.onDownloadFailed(DOWNLOAD_URL_NULL, "url or md5 is empty.");
            return;
        }
        if (TextUtils.isEmpty(saveDir)) {
            listener.onDownloadFailed(DOWNLOAD_FAIL, "saveDir is null.");
            return;
        }

        // The partial file is named after the expected md5, so an interrupted download of the same
        // content is picked up again, even from a different url.
        final File file = new File(saveDir, md5);
        long downloadLength = 0;
        if (file.exists()) {
            downloadLength = file.length();
        }
        // For example a 1000-byte partial file gives "bytes=1000-", asking only for the rest; with
        // no file the header is "bytes=0-".
        String rangBytes = String.format("bytes=%d-", downloadLength);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("range", rangBytes)
                .build();
        final Call call = okHttpClient.newCall(request);
        downCalls.put(url, call);
        // resume offset of the partially downloaded file
        final long offset = downloadLength;
        // Both callbacks run on an OkHttp dispatcher thread, so listener methods are invoked off
        // the caller's thread from here on.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MspLog.e(TAG, e.getMessage());
                // A call ended through cancel or cancelAll reports DOWNLOAD_CANCEL instead of
                // DOWNLOAD_FAIL.
                if (call.isCanceled()) {
                    listener.onDownloadFailed(DOWNLOAD_CANCEL, e.getMessage());
                } else {
                    listener.onDownloadFailed(DOWNLOAD_FAIL, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                long total = offset;
                RandomAccessFile randomAccessFile = null;
                int len;
                byte[] buf = new byte[2048];
                int progress;
                try {
                    // 206 continues at the offset, 200 resends the whole file from byte 0, and 416
                    // means nothing is left to fetch, so only the file on disk is verified.
                    final int code = response.code();
                    if (!response.isSuccessful() && code != 416) {
                        response.close();
                        listener.onDownloadFailed(DOWNLOAD_FAIL, "http code " + code);
                        return;
                    }
                    final long start = code == 200 ? 0 : offset;
                    total = start;
                    inputStream = response.body().byteStream();
                    // contentLength counts only the bytes in this response, which for a 206 is the
                    // remainder after start; OkHttp gives -1 when it is unknown, and -1 never
                    // fails the space check below.
                    long contentLength = response.body().contentLength();
                    // check space
                    File path = Environment.getDataDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSizeLong();
                    long availableBlocks = stat.getAvailableBlocksLong();
                    long remainSpace = blockSize * availableBlocks;
                    // Free space is measured on the data partition, not on saveDir; with a null
                    // context the check is skipped.
                    if (remainSpace <= contentLength && context != null) {
                        listener.onDownloadFailed(MEMORY_OUT,
                                context.getResources().getString(R.string.tx_mobile_out_memory)
                        );
                        return;
                    }
                    // write to local file
                    String dirPath = isExistDir(saveDir);
                    final File file = new File(dirPath, md5);
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    // Writing starts at the start position so new bytes follow the ones already on
                    // disk, or replace them when the server sent the whole file.
                    randomAccessFile.setLength(start);
                    randomAccessFile.seek(start);
                    // For 416 the body is not read and the file keeps its length. Example: start
                    // 1000 and contentLength 3000; after 1500 more bytes total is 2500 and
                    // progress is 2500 / 4000 * 100 = 62.
                    while (code != 416 && (len = inputStream.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        total += len;
                        progress = (int) (total * 1.0f / (start + contentLength) * 100);
                        listener.onDownloading(progress);
                    }
                    // The url leaves downCalls only once the stream has been read to its end.
                    downCalls.remove(url);
                    // equalsIgnoreCase lets the caller pass the hash in either case, since fileMd5
                    // returns lowercase hex. On a mismatch the file is deleted, so the next
                    // attempt starts from byte 0 instead of resuming bad data.
                    if (!md5.equalsIgnoreCase(fileMd5(file))) {
                        file.delete();
                        listener.onDownloadFailed(DOWNLOAD_FAIL, "md5 mismatch.");
                        return;
                    }
                    // Without fName the verified file keeps its md5 name; otherwise any existing
                    // file of that name is removed first so the rename can take its place.
                    if (!TextUtils.isEmpty(fName)) {
                        File destFile = new File(dirPath, fName);
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        file.renameTo(destFile);
                    }
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    MspLog.e(TAG, e.getMessage());
                    if (call.isCanceled()) {
                        listener.onDownloadFailed(DOWNLOAD_CANCEL, e.getMessage());
                    } else {
                        listener.onDownloadFailed(DOWNLOAD_FAIL, e.getMessage());
                    }
                } finally {
                    // The nested finally closes the file even when closing the stream throws.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        MspLog.e(TAG, e.getMessage());
                    } finally {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                        } catch (IOException e) {
                            MspLog.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * @param destFileDir 存储目标文件的文件夹路径
     */
    private static String fileMd5(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the whole file in 8192-byte chunks and renders the 16-byte digest as 32 lowercase
        // hex characters, two per byte; masking with 0xff formats each byte as its unsigned value
        // from 0 to 255.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Returns the absolute path of the directory; mkdirs creates any missing parents and returns
     * false when it created nothing, for example when the directory already exists.
     */
    private String isExistDir(String destFileDir) throws IOException {
        File downloadFile = new File(destFileDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }


    /**
     * 取消下载
     */
    public void cancel(String url) {
        // Cancelling makes OkHttp fail the call, so the listener gets DOWNLOAD_CANCEL from
        // onFailure or from the catch in onResponse; the entry is removed even when no call was
        // found.
        Call call = downCalls.get(url);
        if (call != null) {
            call.cancel();//取消
        }
        downCalls.remove(url);
    }

    /**
     * 取消所有下载请求
     */
    public void cancelAll() {
        // Cancels every call queued or running on this client's dispatcher, not only those
        // recorded in downCalls.
        okHttpClient.dispatcher().cancelAll();
        downCalls.clear();
    }


    /**
     * Callbacks for one download: onDownloading gets a percentage of the whole file, and
     * onDownloadSuccess or onDownloadFailed reports the outcome.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed(int code, String errMsg);
    }
}
