/*
 * Downloads an upgrade package in the background, which is either a full APK or a patch that is
 * then applied, and can resume a partial file. It reports progress, errors and the finished file
 * to a callback. download() runs on the worker thread through doInBackground. It reads the saved
 * status and byte count from UpgradePrefs and either finishes at once, applies a patch already on
 * disk, or resumes with an HTTP Range request. It then loops over connection attempts, writing
 * into a RandomAccessFile and saving size, progress and status as it goes. onProgressUpdate and
 * onPostExecute read the shared fields rather than their arguments, and onPostExecute checks the
 * finished APK's MD5. The status codes are 0 while bytes are read, 1 once reading stops, 2 when
 * the APK is complete, and 4 when a patch is fully downloaded but not yet applied.
 */
package com.heytap.upgrade.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.upgrade.handler.DownloadCallbackAdapter;
import com.heytap.upgrade.handler.DownloadCallback;
import com.heytap.upgrade.UpgradeListener;
import com.heytap.upgrade.exception.CheckMd5Exception;
import com.heytap.upgrade.exception.ConnectException;
import com.heytap.upgrade.exception.ContentLengthException;
import com.heytap.upgrade.exception.CreateDirFailedException;
import com.heytap.upgrade.exception.DownloadFileSizeException;
import com.heytap.upgrade.exception.ResponseCodeException;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.util.DebugLog;
import com.heytap.upgrade.util.HttpUtils;
import com.heytap.upgrade.util.UpgradePrefs;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.log.LogFacade;
import com.nearme.patchtool.PatchHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The result type is the error, so a null result means the run ended without an UpgradeException.
 */
public final class DownloadTask extends AsyncTask<Object, Long, UpgradeException> {
    private Context context;
    public DownloadCallback listener = null;
    /**
     * The Handler is built without a Looper argument, so it binds to the looper of the thread that
     * constructs the task, and the listener calls run there. Message 11001 forwards to
     * onStartDownload and 11002 forwards msg.obj as an error. Both are dropped when there is no
     * listener or the task is cancelled.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 11001 :
                    if (DownloadTask.this.listener != null && !DownloadTask.this.cancelled) {
                        DownloadTask.this.listener.onStartDownload();
                        return;
                    }
                    break;
                case 11002 :
                    if (DownloadTask.this.listener != null && !DownloadTask.this.cancelled) {
                        DownloadTask.this.listener.onDownloadError((UpgradeException) msg.obj);
                        return;
                    }
                    break;
            }
        }
    };
    /**
     * Counts failed attempts across every exception type for the whole task and is never reset,
     * even after a successful attempt.
     */
    private int retryCount = 0;
    public int status;
    public boolean cancelled = false;
    /**
     * Expected byte length, taken from Content-Length on a fresh request or from the saved file
     * size on resume.
     */
    private long totalSize = 0L;
    /**
     * Bytes already in the file; it is also the seek offset and the start of the Range header.
     */
    private long downloadedSize = 0L;
    /**
     * Set when download() starts, and cleared by onPostExecute, by pause(), or by the early return
     * for an already complete file.
     */
    public boolean running = false;
    /**
     * Whole percentage computed as downloadedSize times 100 divided by totalSize.
     */
    private int progress = 0;

    @Override
    public final UpgradeException doInBackground(Object... params) {
        return this.download();
    }

    @Override
    public final void onPostExecute(UpgradeException result) {
        this.running = false;
        if(result == null) {
            // Only a finished APK (status 2) is verified. A null result with status 1, after a
            // cancelled pause, reaches no callback.
            if(this.status == 2) {
                try {
                    File file;
                    // In patch mode the file checked is the patched APK output, not the downloaded
                    // patch.
                    if(com.heytap.upgrade.util.CommonUtils.isPatchDownload(this.context)) {
                        file = new File(com.heytap.upgrade.util.CommonUtils.getPatchedApkPath(this.context));
                    } else {
                        file = new File(com.heytap.upgrade.util.CommonUtils.getApkFilePath(this.context));
                    }

                    String fileMd5 = com.heytap.upgrade.util.CommonUtils.getFileMd5(file);
                    String netMd5 = UpgradePrefs.getUpgradeFileMd5(this.context);
                    com.heytap.upgrade.util.DebugLog.logDebug("fileMd5:" + fileMd5);
                    com.heytap.upgrade.util.DebugLog.logDebug("netMd5:" + netMd5);
                    // The comparison ignores case, so upper- and lower-case hex digests of the
                    // same bytes match.
                    if(netMd5.equalsIgnoreCase(fileMd5)) {
                        if(this.listener != null && !this.cancelled) {
                            this.listener.onDownloadSuccess(file);
                        }
                    } else {
                        // On a mismatch, both the APK and the patch are deleted and the saved
                        // status, size and progress are cleared, so the next task starts from byte
                        // 0.
                        file.delete();
                        (new File(com.heytap.upgrade.util.CommonUtils.getPatchFilePath(this.context))).delete();
                        UpgradePrefs.removeDownloadStatus(this.context);
                        UpgradePrefs.removeDownloadSize(this.context);
                        UpgradePrefs.removeDownloadProgress(this.context);
                        if(this.listener != null && !this.cancelled) {
                            this.listener.onDownloadError(new CheckMd5Exception(fileMd5, netMd5));
                        }
                    }
                } catch (Exception e) {
                    // Failures during the check, such as a file that can't be hashed, are only
                    // printed, and the listener gets no callback.
                    e.printStackTrace();
                }
            }
        } else {
            File localFile;
            if(com.heytap.upgrade.util.CommonUtils.isPatchDownload(this.context)) {
                localFile = new File(com.heytap.upgrade.util.CommonUtils.getPatchedApkPath(this.context));
            } else {
                localFile = new File(com.heytap.upgrade.util.CommonUtils.getApkFilePath(this.context));
            }

            // Only an MD5 failure wipes the files and saved state. Other errors keep the partial
            // file and saved size, so a later task can resume.
            if(result instanceof CheckMd5Exception) {
                localFile.delete();
                (new File(com.heytap.upgrade.util.CommonUtils.getPatchFilePath(this.context))).delete();
                UpgradePrefs.removeDownloadStatus(this.context);
                UpgradePrefs.removeDownloadSize(this.context);
                UpgradePrefs.removeDownloadProgress(this.context);
            }

            DownloadCallback callback = this.listener;
            if(callback != null && !this.cancelled) {
                callback.onDownloadError(result);
            }
        }

        super.onPostExecute(result);
    }

    @Override
    public final void onProgressUpdate(Long... values) {
        DownloadCallback callback = this.listener;
        if(callback != null && !this.cancelled) {
            // The Long values passed in are ignored, and the listener gets the current fields.
            callback.onDownloadProgress(this.progress, this.downloadedSize);
        }

        super.onProgressUpdate(values);
    }

    public DownloadTask(Context context) {
        this.context = context;
        this.cancelled = false;
        // Restores the last saved percentage, so the progress field starts from the earlier run's
        // value before any bytes arrive.
        String savedProgress = UpgradePrefs.getDownloadProgress(context);
        if(!TextUtils.isEmpty(savedProgress)) {
            this.progress = Integer.parseInt(savedProgress);
        }

    }

    public final void setListener(UpgradeListener listener) {
        // Wraps the listener in an adapter and replaces any previous callback.
        this.listener = new DownloadCallbackAdapter(listener);
    }

    private UpgradeException download() {
        try {
            this.running = true;
            File downloadDir = new File(CommonUtils.getDownloadDir(this.context));
            // This exception goes straight to the outer catch and is returned without any retry.
            if(!downloadDir.exists() && !downloadDir.mkdirs()) {
                throw new CreateDirFailedException();
            }

            String path;
            File file;
            if(CommonUtils.isPatchDownload(this.context)) {
                path = UpgradePrefs.getPatchFileUrl(this.context);
                file = new File(CommonUtils.getPatchFilePath(this.context));
            } else {
                file = new File(CommonUtils.getApkFilePath(this.context));
                path = UpgradePrefs.getDownloadUrl(this.context);
            }

            DebugLog.logDebug("UpgradeDownloadTask path:" + file.getPath());
            boolean exist = file.exists();
            // An existing non-empty file means a resume is possible. Otherwise the saved size,
            // status and progress are cleared so nothing stale is reused.
            if(exist && file.length() > 0L) {
                // With no saved status, the default "-1" matches no case, so downloadedSize stays
                // 0 and the download starts fresh.
                int savedStatus = Integer.parseInt(UpgradePrefs.getString(this.context,
                        CommonUtils.getKeyPrefix(this.context) + ".upgrade.download.status", "-1"));
                switch(savedStatus) {
                    case 0:
                        this.downloadedSize = Long.parseLong(UpgradePrefs.getDownloadSize(this.context));
                        break;
                    case 1:
                        this.status = 1;
                        this.downloadedSize = Long.parseLong(UpgradePrefs.getDownloadSize(this.context));
                        break;
                    case 2:
                        this.status = 2;
                        this.downloadedSize = Long.parseLong(UpgradePrefs.getDownloadSize(this.context));
                        this.totalSize = Long.parseLong(UpgradePrefs.getDownloadFileSize(this.context));
                        long fileLength = file.length();
                        // The task finishes without a network request only when the saved size,
                        // saved total and real file length agree and are positive, for example
                        // 10485760 each.
                        if(this.downloadedSize == this.totalSize && fileLength == this.downloadedSize && this.totalSize > 0L) {
                            this.running = false;
                            LogFacade.debug("upgrade_download", "download file size check pass, complete download. status: " + this.status + " size : " + this.downloadedSize);
                            return null;
                        }
                        break;
                    // A patch is already on disk, so it is applied again without downloading if
                    // its MD5 matches. If that fails, status stays 4 and downloadedSize stays 0,
                    // so the loop requests the whole file from byte 0.
                    case 4:
                        this.status = 4;
                        String fileMd5 = CommonUtils.getFileMd5(file);
                        String patchMd5 = UpgradePrefs.getPatchFileMd5(this.context);
                        if(fileMd5 != null && fileMd5.equalsIgnoreCase(patchMd5)) {
                            File apkFile = new File(CommonUtils.getPatchedApkPath(this.context));
                            File patchedFile = PatchHelper.applyPatch(this.context, apkFile, file);
                            if(patchedFile != null && patchedFile.exists()) {
                                this.status = 2;
                                UpgradePrefs.saveDownloadStatus(this.context, Integer.toString(this.status));
                                LogFacade.debug("upgrade_download", "download file patch success");
                                return null;
                            }
                        }
                        break;
                }
            } else {
                UpgradePrefs.removeDownloadSize(this.context);
                UpgradePrefs.removeDownloadStatus(this.context);
                UpgradePrefs.removeDownloadProgress(this.context);
            }

            // when resuming, fetch the last 1024 bytes again
            this.downloadedSize = this.downloadedSize > 1024L ? this.downloadedSize - 1024L : 0L;
            // With that step back, a saved size of 5000 resumes at 3976 and any size up to 1024
            // restarts at 0. Publishing here shows that offset before connecting.
            this.publishProgress(this.downloadedSize);
            // Posts message 11001 so onStartDownload runs on the handler's thread.
            this.handler.sendEmptyMessage(11001);
            HttpURLConnection connection = null;

            // Each pass is one connection attempt. The loop ends by break on completion, patch
            // success or pause, or by a thrown error.
            while(true) {
                // Checked before every attempt. pause() saves status 1 if the file is incomplete,
                // and the thrown error becomes the task result.
                if(this.cancelled) {
                    DebugLog.logDebug("end---------" + this.retryCount);
                    this.pause();
                    LogFacade.debug("upgrade_download", "download failed !");
                    throw new UpgradeException("error unknown");
                }

                DebugLog.logDebug("start---------" + this.retryCount);
                RandomAccessFile randomAccessFile = null;

                try {
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    connection = HttpUtils.openConnection(path);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    // The resume path applies only to status 0 or 1 with bytes already held. The
                    // total comes from prefs because a 206 response's length covers only the
                    // remaining bytes.
                    if((this.status == 1 || this.status == 0) && this.downloadedSize > 0L) {
                        connection.setRequestProperty("RANGE", "bytes=" + this.downloadedSize + "-");
                        connection.connect();
                        if(connection.getResponseCode() != 200 && connection.getResponseCode() != 206) {
                            LogFacade.debug("upgrade_download", "download response code error status : " + this.status + "responseCode : " + connection.getResponseCode());
                            throw new ResponseCodeException(connection.getResponseCode());
                        }

                        this.totalSize = Long.parseLong(UpgradePrefs.getDownloadFileSize(this.context));
                        // A 200 means the server ignored the range and sends the whole body, so
                        // writing restarts at offset 0.
                        if(connection.getResponseCode() == 200) {
                            this.downloadedSize = 0L;
                        }
                    } else if(this.status != 2) {
                        connection.setRequestProperty("RANGE", "bytes=0-");
                        connection.connect();
                        if(connection.getResponseCode() != 200 && connection.getResponseCode() != 206) {
                            LogFacade.debug("upgrade_download", "download response code error status : " + this.status + "responseCode : " + connection.getResponseCode());
                            throw new ResponseCodeException(connection.getResponseCode());
                        }

                        // A length of -1 means the server sent no usable size, and progress and
                        // the final size check both need the total.
                        if(connection.getContentLength() == -1) {
                            LogFacade.debug("upgrade_download", "download response length error : " + this.status + " length : " + connection.getContentLength());
                            throw new ContentLengthException(connection.getContentLength());
                        }

                        if(connection.getContentLength() > 0) {
                            this.totalSize = (long) connection.getContentLength();
                            UpgradePrefs.saveString(this.context, CommonUtils.getKeyPrefix(this.context) + ".upgrade.download.file.size", "" + this.totalSize);
                        }
                    }

                    // Covers a resume where the bytes held already equal the total, for example
                    // after a 200 reset to 0 against a total of 0, which the positive check
                    // excludes.
                    if(this.totalSize == this.downloadedSize && this.totalSize > 0L) {
                        this.status = 2;
                        LogFacade.debug("upgrade_download", "download file reach expected : " + this.totalSize + " ,complete download");
                        break;
                    }

                    // Writing starts at the offset, so the re-fetched bytes overwrite the same
                    // region of the file.
                    randomAccessFile.seek(this.downloadedSize);
                    InputStream inputStream = connection.getInputStream();
                    byte[] bytes = new byte[16384];
                    if(!this.cancelled) {
                        // Status 0 is saved before reading, so an interrupted process resumes
                        // through case 0 next time.
                        this.status = 0;
                        UpgradePrefs.saveDownloadStatus(this.context, "" + this.status);
                        int lastProgress = 0;
                        int len = 0;
                        long lastSavedSize = 0L;
                        // Reads until end of stream or cancellation. A null context also stops the
                        // loop.
                        while(this.context != null && !this.cancelled && len != -1) {
                            len = inputStream.read(bytes);
                            if(len != -1 && !this.cancelled) {
                                randomAccessFile.write(bytes, 0, len);
                                long newSize = this.downloadedSize + len;
                                this.downloadedSize = newSize;
                                // For example, 3,000,000 of 10,000,000 bytes gives 30. The
                                // multiplication is done in long, so large files don't overflow
                                // before the cast.
                                int currentProgress = this.progress = (int) (100L * newSize / this.totalSize);
                                // Progress is saved and published once more than 61440 bytes have
                                // arrived since the last save, or when the percentage rises. With
                                // 16384-byte reads that is at most every fourth read. Because
                                // lastSavedSize starts at 0, the first read of a resume past that
                                // size saves at once.
                                if(newSize - lastSavedSize > 61440L || currentProgress - lastProgress > 0) {
                                    lastProgress = this.progress;
                                    UpgradePrefs.saveDownloadSize(this.context, "" + this.downloadedSize);
                                    lastSavedSize = this.downloadedSize;
                                    UpgradePrefs.saveDownloadProgress(this.context, "" + this.progress);
                                    DebugLog.logDebug("------>progress:" + this.progress + ",downsize=" + this.downloadedSize + ",len=" + len);
                                    this.publishProgress(this.downloadedSize);
                                }
                            }
                        }
                        // Status becomes 1 whether the stream ended or the task was cancelled.
                        this.status = 1;
                    }

                    if(inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A final publish and save record the bytes read after the last throttled
                    // save.
                    this.publishProgress(this.downloadedSize);
                    this.saveProgress();
                    // A cancelled read ends the loop with status 1. download() then returns null,
                    // so onPostExecute skips verification.
                    if(this.status == 1 && this.cancelled) {
                        LogFacade.debug("upgrade_download", "pause download and return !");
                        break;
                    }

                    // For example, a stream ending at 9,000,000 of 10,000,000 bytes throws here.
                    // The generic handler counts a retry, and the next attempt resumes with Range
                    // from 9,000,000 because status is 1.
                    if(this.downloadedSize != this.totalSize || this.totalSize <= 0L) {
                        throw new DownloadFileSizeException(this.downloadedSize, this.totalSize);
                    }

                    UpgradePrefs.saveDownloadSize(this.context, "" + this.downloadedSize);
                    LogFacade.debug("upgrade_download", "download size reach expected size : " + this.downloadedSize);
                    // A full APK ends at status 2, and its MD5 is checked later in onPostExecute.
                    if(!CommonUtils.isPatchDownload(this.context)) {
                        this.status = 2;
                        UpgradePrefs.saveDownloadStatus(this.context, "" + this.status);
                        break;
                    }

                    // Status 4 is saved before the check, so a restart can apply the patch through
                    // case 4 without downloading again.
                    this.status = 4;
                    UpgradePrefs.saveDownloadStatus(this.context, "" + this.status);
                    String fileMd5 = CommonUtils.getFileMd5(file);
                    String patchMd5 = UpgradePrefs.getPatchFileMd5(this.context);
                    if(fileMd5 != null && fileMd5.equalsIgnoreCase(patchMd5)) {
                        LogFacade.debug("upgrade_download", "download patch md5 check success : " + fileMd5);
                        File apkFile = new File(CommonUtils.getPatchedApkPath(this.context));
                        // Success needs a non-null result file that exists. Any other outcome
                        // falls through to the MD5 exception below.
                        File patchedFile = PatchHelper.applyPatch(this.context, apkFile, file);
                        if(patchedFile != null && patchedFile.exists()) {
                            this.status = 2;
                            UpgradePrefs.saveDownloadStatus(this.context, "" + this.status);
                            LogFacade.debug("upgrade_download", "download patch success apkfile : " + patchedFile);
                            break;
                        }
                    }

                    LogFacade.debug("upgrade_download", "download patch md5 is " + fileMd5 + " but expected : " + patchMd5);
                    throw new CheckMd5Exception("patch", fileMd5, patchMd5);
                } catch (CheckMd5Exception e) {
                    // Rethrown so it skips the retry handlers. The outer catch returns it, and
                    // onPostExecute then deletes the files and clears the saved state.
                    throw e;
                } catch (SocketTimeoutException e) {
                    LogFacade.debug("upgrade_download", "download failed : " + e + "retry time : " + this.retryCount);
                    // The old count is compared before it is incremented, so counts 0 to 30 retry
                    // and the 32nd failure ends the task. Every catch block shares this counter.
                    if(this.retryCount++ > 30) {
                        e.printStackTrace();
                        this.pause();
                        throw new ConnectException(e);
                    }
                } catch (SocketException e) {
                    LogFacade.debug("upgrade_download", "download failed : " + e + "retry time : " + this.retryCount);
                    if(this.retryCount++ > 30) {
                        e.printStackTrace();
                        this.pause();
                        throw new ConnectException(e);
                    }
                } catch (ConnectTimeoutException e) {
                    LogFacade.debug("upgrade_download", "download failed : " + e + "retry time : " + this.retryCount);
                    if(this.retryCount++ > 30) {
                        e.printStackTrace();
                        this.pause();
                        throw new ConnectException(e);
                    }
                } catch (UnknownHostException e) {
                    LogFacade.debug("upgrade_download", "download failed : " + e + "retry time : " + this.retryCount);
                    if(this.retryCount++ > 30) {
                        e.printStackTrace();
                        this.pause();
                        throw new ConnectException(e);
                    }
                } catch (Exception e) {
                    // Also catches errors thrown inside the attempt, such as bad response codes,
                    // missing lengths or size mismatches, so they are retried the same way.
                    LogFacade.debug("upgrade_download", "download failed : " + e + "retry time : " + this.retryCount);
                    if(this.retryCount++ > 30) {
                        e.printStackTrace();
                        this.pause();
                        throw new UpgradeException(e);
                    }
                } finally {
                    // Cleanup runs after every attempt. Its errors are only logged, so a failed
                    // close does not end the loop.
                    try {
                        if(randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                        if(connection != null) {
                            connection.getInputStream().close();
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        LogFacade.debug("upgrade_download", "download destroy failed : " + e);
                        e.printStackTrace();
                    }
                }
            }

            // Reached only after a break: completion, patch success or pause.
            return null;
        } catch (UpgradeException e) {
            // Every UpgradeException, including ConnectException after the retries run out,
            // becomes the task result instead of propagating.
            return e;
        }
    }

    @Override
    public final void onCancelled() {
        // The read loop sees this flag at its next read and the attempt loop at its next pass, and
        // both callbacks stop firing.
        this.cancelled = true;
        super.onCancelled();
    }

    private void pause() {
        // Marks the download as paused only when bytes are still missing. A complete or
        // never-sized download is left unchanged.
        if(this.downloadedSize < this.totalSize) {
            this.status = 1;
            this.saveProgress();
            this.running = false;
        }
    }

    private void saveProgress() {
        // For example, 2,500,000 of 10,000,000 bytes saves 25 together with the current status.
        this.progress = (int) (this.downloadedSize * 100L / this.totalSize);
        UpgradePrefs.saveDownloadProgress(this.context, String.valueOf(this.progress));
        UpgradePrefs.saveDownloadStatus(this.context, String.valueOf(this.status));
    }
}
