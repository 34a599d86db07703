/*
 * Drives the flow that offers to download, verify and install a companion APK when it is missing,
 * and reports the outcome for the pending request through ResponseDispatcher. download() stores
 * the request, sets the cache paths, builds the progress dialog and shows the tip dialog.
 * Confirming the tip fetches download info over HTTP. The HTTP callbacks, the download listener
 * and the dialogs only post messages to MyHandler, which parses the info, runs exeInstall, updates
 * the progress ring and reports failure or cancel. exeInstall checks any cached APK with
 * Md5Helper, then either launches the installer or starts downloadApp, whose background task
 * writes into the msp_apk cache folder.
 */
package com.heytap.msp.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.bean.ServerResponseObject;
import com.heytap.msp.sdk.PackageAddedReceiver;
import com.heytap.msp.sdk.R;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.HttpUtil;
import com.heytap.msp.sdk.base.common.util.NetworkUtil;
import com.heytap.msp.sdk.base.common.util.ResponseParser;
import com.heytap.msp.sdk.base.common.util.ToastUtil;
import com.heytap.msp.sdk.bean.UpgradeBean;
import com.heytap.msp.sdk.common.executor.impl.ThreadExecutor;
import com.heytap.msp.sdk.common.statics.StatHelper;
import com.heytap.msp.sdk.common.statics.StaticsInfo;
import com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import com.heytap.msp.sdk.common.utils.ApiUtil;
import com.heytap.msp.sdk.common.utils.DownloadManager;
import com.heytap.msp.sdk.common.utils.Md5Helper;
import com.heytap.msp.sdk.common.view.RingTypeProgressBar;
import com.heytap.msp.sdk.core.IpcBizAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DialogHelper {

    private static final String TAG = "DialogHelper";
    /**
     * Message codes posted to mHandler by the HTTP callbacks, the download listener and the dialog
     * buttons; MyHandler.handleMessage switches on them.
     */
    private static final int GET_INFO_SUCCESS = 0;
    private static final int GET_INFO_FAIL = 1;
    private static final int DOWNLOADING = 2;
    private static final int DOWNLOAD_SUCCESS = 3;
    private static final int DOWNLOAD_FAIL = 4;
    private static final int DOWNLOAD_CANCEL = 5;

    /**
     * Holds only a weak reference to the activity that ActivityLifeCallBack reports when this
     * helper is built, not mContext; once that activity is collected, every message is dropped.
     * The no-argument Handler binds to the Looper of the constructing thread, so all messages are
     * handled on that thread.
     */
    private Handler mHandler = new MyHandler(ActivityLifeCallBack.getInstance().getActivity());
    private Activity mContext;

    /**
     * Created once by createProgressDialog; its progress, ring and cancel views are cached in the
     * fields below for the DOWNLOADING and cancel paths.
     */
    private Dialog downloadDialog;
    private RingTypeProgressBar mRingTypeProgressBar;
    private CommonDialog installTipDialog;
    private CommonDialog loadFailDialog;
    /**
     * Both paths are set in download(); downloadApp and exeInstall read mMspApkDownPath, so
     * download() has to run first.
     */
    private String mAppPath;
    private String mMspApkDownPath;

    private IpcBizAgent mBizImpl;
    private Request request;
    /**
     * Filled when the GET_INFO_SUCCESS message is parsed; exeInstall and the verify-fail retry
     * read its URL and md5, so they depend on that message having arrived.
     */
    private ServerResponseObject<UpgradeBean> upgradeResponse;
    private CommonDialog verifyFailDialog;
    private TextView mTvCancel;
    private TextView mTvProgress;
    /**
     * Tells exeInstall why it runs. A bad cached APK found after the info fetch is silently
     * downloaded again, while a bad APK right after a download shows the verify-fail dialog
     * instead of looping.
     */
    private static final byte CALL_INSTALL_FROM_GET_INFO = 0;//from download info
    private static final byte CALL_INSTALL_FROM_DOWN_SUC = 1;//from apk download success


    /**
     * Only stores references; no dialog or path exists until download() is called.
     */
    public DialogHelper(Activity context, IpcBizAgent bizImpl) {
        this.mContext = context;
        this.mBizImpl = bizImpl;
    }

    /**
     * Download the official app
     */
    public <T extends Response> void download(Request request) {
        // Kept so that every later outcome, whether success hand-off, failure or cancel, is
        // dispatched against this request.
        this.request = request;
        // With a null activity the flow only logs, and no response is sent for the request.
        if (mContext != null) {
            mAppPath = mContext.getCacheDir().getPath();
            // For example, a cache dir of /data/x/cache gives /data/x/cache/msp_apk as the
            // download folder.
            mMspApkDownPath = mAppPath + "/msp_apk";
            // The progress dialog is built before the tip is shown so downloadApp can bind its
            // cancel view and the handler can update its ring.
            createProgressDialog();
            showTipsDialog();
        } else {
            MspLog.e("DialogHelper", "Activity Context is NULL");
        }
    }


    /**
     * Load failure tips dialog box.
     */
    private void createLoadFailDialog() {

        // Builds a single-action notice; the confirm action only dismisses it and the cancel
        // action does nothing.
        String loadFailText = mContext.getString(R.string.tx_load_fail);
        String loadFail = mContext.getString(R.string.tx_know);

        MspLog.d(TAG, "show load app fail tips dialog");
        loadFailDialog = new CommonDialog(mContext, loadFailText, null, loadFail, true, new OnCallback() {
            @Override
            public void confirm() {
                dismissLoadFailDialog();
            }

            @Override
            public void cancel() {

            }
        });

        // Back closes the notice and returns true to consume the key; other keys return false and
        // keep default handling.
        loadFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    loadFailDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Download progress dialog
     */
    private void createProgressDialog() {
        MspLog.d(TAG, "show download progress dialog");
        // A second call returns early and keeps the views bound the first time.
        if (null == downloadDialog) {
            downloadDialog = new Dialog(mContext, R.style.custom_dialog);
            // Not cancelable, so back cannot hide the progress while a download runs; only the
            // cancel view closes it.
            downloadDialog.setCancelable(false);
        } else {
            return;
        }

        View view = View.inflate(mContext, R.layout.dialog_download, null);
        downloadDialog.setContentView(view);
        mTvProgress = view.findViewById(R.id.tv_progress);
        mRingTypeProgressBar = view.findViewById(R.id.download_progress);
        mTvCancel = view.findViewById(R.id.tv_cancel);
    }

    /**
     * Tip dialog for downloading official app
     */
    private void createTipsDialog() {
        // Builds the tip dialog once and reuses it; the key listener below is set again on every
        // call.
        String tipMsg = mContext.getString(R.string.tx_no_app_tip);
        String okText = mContext.getString(R.string.tx_mobile_service);
        String cancelText = mContext.getString(R.string.tx_install);
        MspLog.d(TAG, "show download app apk tips dialog");
        if (installTipDialog == null) {
            installTipDialog = new CommonDialog(mContext, tipMsg, okText, cancelText, false, new OnCallback() {
                @Override
                public void confirm() {
                    MspLog.d(TAG, "confirm download app apk");

                    // The YES choice is recorded before the network check, so it counts even when
                    // the device is offline.
                    StaticsInfo staticsInfo = new StaticsInfo(mContext);
                    staticsInfo.choice = "YES";
                    StatHelper.onDownloadChoice(mContext, staticsInfo);

                    if (NetworkUtil.isNetworkAvailable(mContext)) {

                        String url = ApiUtil.getDownloadAppUrl();
                        // If a request to the same URL is already in flight, nothing is sent and
                        // the tip dialog stays open, so repeated taps start only one fetch.
                        if(HttpUtil.isUrlInCallQueue(url)){
                            MspLog.w(TAG,"downloadInfo, url is UrlInCallQueue");
                            return;
                        }
                        // Start time for the duration metric reported on failure.
                        final long startTimeStamp = System.currentTimeMillis();

                        HttpUtil.sendRequest(url, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                MspLog.d(TAG, "get app apk download information failure:" + e.getMessage());
                                // OkHttp callbacks do not run on the handler thread, so UI work is
                                // deferred by posting to mHandler.
                                Message message = Message.obtain(mHandler);
                                message.what = GET_INFO_FAIL;
                                mHandler.sendMessage(message);

                                // Each access in the request chain is null-checked, falling back
                                // to "unknown" for the URL and 0 for the size; contentLength may
                                // throw IOException, which also records "0".
                                Map<String, String> map = new HashMap<>(16);
                                map.put("request_url", call != null && call.request() != null && call.request().url() != null && call.request().url().url().toString() != null ? call.request().url().url().toString() : "unknown");
                                map.put("duration", String.valueOf(System.currentTimeMillis() - startTimeStamp));
                                try {
                                    map.put("request_size", String.valueOf(call != null && call.request() != null && call.request().body() != null ? call.request().body().contentLength() : 0));
                                } catch (IOException e1) {
                                    map.put("request_size", "0");
                                }
                                map.put("response_size", String.valueOf(0));
                                map.put("result_id", "fail");
                                map.put("fail_id", e.getMessage());
                                StatHelper.onNetCall(mContext, map);
                            }

                            @Override
                            public void onResponse(Call call, okhttp3.Response response) {
                                MspLog.d(TAG, "get app apk download information success!");
                                Message message = Message.obtain(mHandler);
                                message.what = GET_INFO_SUCCESS;
                                message.obj = response;
                                mHandler.sendMessage(message);
                            }
                        });

                    } else {
                        // Offline branch: records a network-error failure, closes the tip, shows
                        // the load-fail notice and reports 20504 without any request being sent.
                        StaticsInfo staticsInfo1 = new StaticsInfo(mContext);
                        staticsInfo1.resultId = "fail";
                        staticsInfo1.failCause = mContext.getResources().getString(R.string.tx_network_error);
                        StatHelper.onResult4Download(mContext, staticsInfo1);
                        MspLog.e(TAG, "network anomaly");
                        dismissInstallTipDialog();
                        showLoadFailDialog();
                        ResponseDispatcher.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                    }
                }

                @Override
                public void cancel() {
                    // One StaticsInfo carries both the NO choice and the failed result; the
                    // handler then reports the cancel as 20505.
                    MspLog.d(TAG, "cancel the download app apk dialog");
                    StaticsInfo staticsInfo = new StaticsInfo(mContext);
                    staticsInfo.choice = "NO";
                    staticsInfo.resultId = "fail";
                    staticsInfo.failCause = mContext.getResources().getString(R.string.tx_manual_cancel);
                    StatHelper.onDownloadChoice(mContext, staticsInfo);
                    StatHelper.onResult4Download(mContext, staticsInfo);

                    Message message = Message.obtain(mHandler);
                    message.what = DOWNLOAD_CANCEL;
                    mHandler.sendMessage(message);

                }
            });
        }

        // Back on the tip dialog is treated as a cancel and posts DOWNLOAD_CANCEL, but it records
        // none of the statistics that the cancel action records.
        installTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    installTipDialog.dismiss();
                    Message message = Message.obtain(mHandler);
                    message.what = DOWNLOAD_CANCEL;
                    mHandler.sendMessage(message);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Verification failure dialog box
     */
    private void createVerifyFailDialog() {

        String verifyFailText = mContext.getString(R.string.tx_verify_fail);
        String loadFail = mContext.getString(R.string.tx_sure);
        MspLog.d(TAG, "show app apk verify fail dialog");

        // Confirm retries the download with the same URL and md5 from upgradeResponse. Cancel
        // closes the dialog and reports a cancel, and back only closes it without reporting
        // anything.
        verifyFailDialog = new CommonDialog(mContext, verifyFailText, null, loadFail, false, new OnCallback() {
            @Override
            public void confirm() {
                String downloadUrl = upgradeResponse.getData().getUrl();
                String md5 = upgradeResponse.getData().getMd5();
                downloadApp(downloadUrl, md5);
            }

            @Override
            public void cancel() {
                dismissVerifyFailDialog();
                Message message = Message.obtain(mHandler);
                message.what = DOWNLOAD_CANCEL;
                mHandler.sendMessage(message);
            }
        });

        verifyFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    verifyFailDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Cancel the dialog box in the download tip
     */
    private void dismissInstallTipDialog() {
        // Each dismiss helper skips the call when the activity is null or destroyed, so no window
        // call is made on a finished activity.
        if (installTipDialog != null && installTipDialog.isShowing()) {
            if (mContext == null || mContext.isDestroyed()) {
                return;
            }
            installTipDialog.dismiss();
        }
    }

    /**
     * Cancel the load failure dialog box
     */
    private void dismissLoadFailDialog() {
        if (loadFailDialog != null && loadFailDialog.isShowing()) {
            if (mContext == null || mContext.isDestroyed()) {
                return;
            }
            loadFailDialog.dismiss();
        }
    }

    /**
     * Cancel progress dialog
     */
    private void dismissProgressDialog() {
        // Expects downloadDialog to exist, which download() guarantees through
        // createProgressDialog.
        if (downloadDialog.isShowing()) {
            if (mContext != null && !mContext.isDestroyed()) {
                downloadDialog.dismiss();
            }
        }
    }

    /**
     * Cancel the verification failure dialog
     */
    private void dismissVerifyFailDialog() {

        if (verifyFailDialog != null && verifyFailDialog.isShowing()) {
            if (mContext == null || mContext.isDestroyed()) {
                return;
            }
            verifyFailDialog.dismiss();
        }
    }

    /**
     * download msp
     */
    private void downloadApp(final String url, final String md5) {
        try {
            // Closes the tip; the progress dialog is not shown here but by the first DOWNLOADING
            // message.
            dismissInstallTipDialog();
            // Bound again for each download so cancel targets the current URL. It closes the
            // dialog, cancels the transfer in DownloadManager and reports 20505.
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                    DownloadManager.get().cancel(url);
                    Message message = Message.obtain(mHandler);
                    message.what = DOWNLOAD_CANCEL;
                    mHandler.sendMessage(message);
                }
            });

            // If this URL is already downloading, it returns after rebinding the cancel view, so
            // no second transfer starts.
            if(DownloadManager.get().isUrlInCallQueue(url)){
                MspLog.w(TAG,"downloadApp, url is UrlInCallQueue");
                return;
            }
            // File cleanup and the download start on ThreadExecutor. Exceptions thrown inside
            // run() are not caught by the try around this method.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Removes a msp.apk placed directly in the cache dir, which is not the file in
                    // the msp_apk subfolder.
                    String path = mContext.getCacheDir().getPath();
                    File mspApkFile = new File(path, "msp.apk");
                    if (mspApkFile.exists()) {
                        mspApkFile.delete();
                    }
                    // The folder is emptied only when the md5 is known and no file named by it
                    // exists there. For example, with md5 "abc" and no msp_apk/abc, every file in
                    // msp_apk is deleted; if msp_apk/abc exists, the folder is left as is.
                    if (!TextUtils.isEmpty(md5) && !new File(mMspApkDownPath, md5).exists()) {
                        String pathTmp = mMspApkDownPath;
                        //Compatible with the situation that the path does not end with /.
                        if (!pathTmp.endsWith(File.separator)) {
                            pathTmp += File.separator;
                        }

                        File dirs = new File(pathTmp);
                        if (dirs.exists() && dirs.isDirectory()) {
                            File[] tmps = dirs.listFiles();
                            for (File tmp : tmps) {
                                tmp.delete();
                            }
                        }
                    }
                    // Saves as msp.apk in mMspApkDownPath, the file exeInstall checks. Progress
                    // and error codes travel to the handler as boxed Integers in msg.obj.
                    DownloadManager.get().download(mContext, url, mMspApkDownPath, md5,
                            "msp.apk", new DownloadManager.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess() {
                                    Message message = Message.obtain(mHandler);
                                    message.what = DOWNLOAD_SUCCESS;
                                    mHandler.sendMessage(message);
                                    MspLog.d(TAG, "download MSP APK success");

                                }

                                @Override
                                public void onDownloading(int progress) {
                                    Message message = Message.obtain(mHandler);
                                    message.what = DOWNLOADING;
                                    message.obj = progress;
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onDownloadFailed(int errorCode, String msg) {
                                    Message message = Message.obtain(mHandler);
                                    message.what = DOWNLOAD_FAIL;
                                    message.obj = errorCode;
                                    mHandler.sendMessage(message);
                                    MspLog.e(TAG, msg);
                                }
                            });
                }
            };

            ThreadExecutor.getInstance().execute(task);
        } catch (Exception e) {
            MspLog.printStackTrace(TAG, e);
        }
    }

    /**
     * Msp authenticates APK to start installing.
     *
     * @param callFrom Calling source callFrom identification
     *                 <pre>
     *                 0-come from getDownloadInfo(url)
     *                 1-come from value of success in msp apk download
     *                 </pre>
     */
    private void exeInstall(byte callFrom) {
        // Needs upgradeResponse with data, which only the GET_INFO_SUCCESS path sets before
        // calling here.
        String md5 = upgradeResponse.getData().getMd5();
        File mspApkFile = new File(mMspApkDownPath, "msp.apk");
        MspLog.d(TAG, "verify apk start:" + System.currentTimeMillis());

        String downloadUrl = upgradeResponse.getData().getUrl();
        // An existing file that verifies is installed, and a missing file is downloaded. An
        // existing file that fails verification is deleted, then downloaded again or reported,
        // depending on callFrom.
        if (mspApkFile.exists()) {
            MspLog.d(TAG, "MSP APK exists");
            if (Md5Helper.verifyApkRightful(mContext, mspApkFile, md5)) {
                MspLog.d(TAG, "verify apk end:" + System.currentTimeMillis());
                MspLog.d(TAG, "app apk verify successfully");
                installExistApk(mspApkFile.getAbsolutePath());
            } else {
                // Right after the info fetch, a failing file is taken as a stale cache and
                // replaced silently. After a fresh download, the user is asked instead, so a bad
                // server file cannot trigger an endless retry.
                if (callFrom == CALL_INSTALL_FROM_GET_INFO) {
                    if (mspApkFile.exists() && mspApkFile.isFile()) {
                        mspApkFile.delete();
                    }
                    downloadApp(downloadUrl, md5);
                } else {
                    MspLog.d(TAG, "app apk verify failed");
                    if (mspApkFile.exists() && mspApkFile.isFile()) {
                        mspApkFile.delete();
                    }
                    createVerifyFailDialog();
                    showVerifyFailDialog();
                }
            }
        } else {
            MspLog.d(TAG, "app apk no exists need download");
            downloadApp(downloadUrl, md5);
        }
    }

    /**
     * Display load failed dialog box
     */
    private void showLoadFailDialog() {
        // Created lazily on first use, then reused.
        if (loadFailDialog == null) {
            createLoadFailDialog();
        }

        if (loadFailDialog != null && !loadFailDialog.isShowing()) {
            if (mContext == null || mContext.isDestroyed()) {
                return;
            }
            loadFailDialog.show();
        }
    }


    /**
     * Show progress dialog
     */
    private void showProgressDialog() {
        // Called on every progress message; the isShowing check makes repeated calls do nothing.
        if (!downloadDialog.isShowing()) {
            if (mContext != null && !mContext.isDestroyed()) {
                downloadDialog.show();
            }
        }
    }

    /**
     * Displays the download tip dialog box.
     */
    private void showTipsDialog() {
        // Rebuilds the dialog when it is missing or the activity is gone, then shows it
        // unconditionally.
        if (installTipDialog == null || mContext == null || mContext.isDestroyed()) {
            createTipsDialog();
        }
        installTipDialog.show();
        // Counts every time the tip dialog is shown.
        StaticsInfo staticsInfo = new StaticsInfo(mContext);
        StatHelper.onDownloadDialogCount(mContext, staticsInfo);
    }

    /**
     * Display the verification failure dialog box
     */
    private void showVerifyFailDialog() {
        if (verifyFailDialog != null && !verifyFailDialog.isShowing()) {
            if (mContext == null || mContext.isDestroyed()) {
                return;
            }
            verifyFailDialog.show();
        }
    }

    /**
     * Start installing existing APK.
     */
    private void installExistApk(String pkgAbsPathName) {
        MspLog.d(TAG, "install exist apk");
        File pkgFile = new File(pkgAbsPathName);
        // ACTION_VIEW with the APK MIME type set below opens the system package installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri u;

        // From Android N a content URI from FileProvider is needed; the authority depends on
        // ResponseDispatcher.providerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            ResponseDispatcher responseDispatcher = ResponseDispatcher.getInstance();
            // -1 means the type has not been determined yet; findProvider resolves it before it is
            // read.
            if (ResponseDispatcher.providerType == -1) {
                MspLog.d("BaseSdkAgent", "BaseSdkAgent getProviderType triggers to findProvider");
                responseDispatcher.findProvider();
            }

            // Type 2 uses the package name plus ".MspFileProvider" and type 3 uses the package
            // name plus ".fileProvider"; any other value reports 20504 and no installer is
            // started.
            if (ResponseDispatcher.providerType == 2) {
                u = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".MspFileProvider", pkgFile);
            } else if (ResponseDispatcher.providerType == 3) {
                u = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", pkgFile);
            } else {
                ResponseDispatcher.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                return;
            }

            MspLog.d(TAG, "FileProvider:" + u.getAuthority());
        } else {
            // Before N the installer reads the file directly, so open up the parent directories
            String msp_apk = "/msp_apk";
            // "/msp_apk".split("/") yields ["", "msp_apk"], length 2, so the loop runs once and
            // runs chmod -R 755 on the folder holding the APK. start() does not wait for chmod to
            // finish.
            String[] dirs = msp_apk.split("/");
            if (null != dirs && dirs.length >= 2) {
                File tmp = pkgFile;
                for (int i = 0; i < dirs.length - 1; i++) {
                    String[] args = {"chmod", "-R", "755", tmp.getParent()};
                    ProcessBuilder builder = new ProcessBuilder(args);
                    try {
                        builder.start();
                    } catch (IOException e) {
                        MspLog.printStackTrace(TAG, e);
                    }
                    tmp = tmp.getParentFile();
                }
            }
            // Older versions pass a plain file URI to the installer.
            u = Uri.fromFile(pkgFile);
        }
        intent.setDataAndType(u, "application/vnd.android.package-archive");
        mContext.startActivity(intent);

        // Hands the request to the package receiver so the install result can be answered for this
        // request when the package is added.
        if (mBizImpl != null) {
            Request request1 = request;
            PackageAddedReceiver receiver = mBizImpl.packageReceiver;
            if (receiver != null) {
                receiver.request = request1;
            }
        }
    }

    /**
     * Inner class, so it reads and writes the helper's dialogs, request and upgradeResponse
     * directly.
     */
    class MyHandler extends Handler {
        /**
         * Using weak references to avoid memory leakage
         */
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak activity only gates handling; most branches use mContext for the UI.
            Activity context = mActivity.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case GET_INFO_SUCCESS:
                    try {
                        // Reading the body on this thread consumes it, and it is parsed into
                        // ServerResponseObject<UpgradeBean>. A null or empty body sends no
                        // response at all. Any read or parse exception reports 20504.
                        okhttp3.Response response = (okhttp3.Response) msg.obj;
                        if (response != null && response.body() != null) {
                            String body = response.body().string();
                            if (!TextUtils.isEmpty(body)) {
                                upgradeResponse = ResponseParser.parse(body, new TypeReference<ServerResponseObject<UpgradeBean>>() {
                                });
                                MspLog.d(TAG, "download info response:" + upgradeResponse.toString());
                                // A successful reply continues to exeInstall on the after-info
                                // path; otherwise 20504 is reported.
                                if (upgradeResponse.isSuccess()) {
                                    exeInstall(CALL_INSTALL_FROM_GET_INFO);
                                } else {
                                    ResponseDispatcher.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        MspLog.e(TAG, e.getMessage());
                        ResponseDispatcher.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                        return;
                    }
                    break;
                case GET_INFO_FAIL:
                    ResponseDispatcher.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                    break;
                // A cancel is reported with 20505, unlike the 20504 used for every failure.
                case DOWNLOAD_CANCEL:
                    ResponseDispatcher.getInstance().sendResponse(request, Response.create(20505, "App install fail", Response.class));
                    break;

                // For progress 42 the ring is set to 42, and the progress string plus ".." is used
                // as a format with "42%" as its argument.
                case DOWNLOADING:
                    showProgressDialog();
                    int downloadProgress = (int) msg.obj;
                    mRingTypeProgressBar.setProgress(downloadProgress);
                    String tmp = mContext.getResources().getString(R.string.tx_download_progress_tips);
                    mTvProgress.setText(String.format(tmp + "..", downloadProgress + "%"));
                    break;
                case DOWNLOAD_SUCCESS:
                    // Success is recorded as soon as the transfer ends, before the file is
                    // verified; exeInstall then runs on the after-download path.
                    StaticsInfo staticsInfo = new StaticsInfo(mActivity.get());
                    staticsInfo.resultId = "success";
                    StatHelper.onResult4Download(mActivity.get(), staticsInfo);
                    dismissProgressDialog();
                    exeInstall(CALL_INSTALL_FROM_DOWN_SUC);
                    break;
                case DOWNLOAD_FAIL:
                    // The progress dialog is closed only while it is showing and the activity is
                    // alive.
                    if (downloadDialog.isShowing() && mContext != null && !mContext.isDestroyed()) {
                        downloadDialog.dismiss();
                    }
                    String toastText;
                    String failCause;
                    int errCode = (int) msg.obj;
                    // Download error codes: 1 insufficient storage, 2 cancelled, 4 bad url
                    switch (errCode) {
                        case 1:
                            toastText = mActivity.get().getResources().getString(R.string.tx_insuff_storage_space);
                            failCause = mActivity.get().getResources().getString(R.string.tx_mobile_out_memory);
                            break;
                        case 2:
                            toastText = mActivity.get().getResources().getString(R.string.tx_download_cancel);
                            failCause = mActivity.get().getResources().getString(R.string.tx_manual_cancel);
                            break;
                        case 4:
                            toastText = mActivity.get().getResources().getString(R.string.tx_download_url_error);
                            failCause = toastText;
                            break;
                        // Any other code falls back to the generic download-failure text, used
                        // both for the toast and for the cause.
                        default:
                            toastText = mActivity.get().getResources().getString(R.string.tx_download_fail);
                            failCause = toastText;
                            break;
                    }

                    // Every error code, including a cancel, ends with a toast, a failed-result
                    // statistic and a 20504 response.
                    ToastUtil.show(mContext, toastText);

                    StaticsInfo staticsInfo1 = new StaticsInfo(mContext);
                    staticsInfo1.resultId = "fail";
                    staticsInfo1.failCause = failCause;
                    StatHelper.onResult4Download(mContext, staticsInfo1);

                    ResponseDispatcher.getInstance().sendResponse(request, Response.create(20504, "App install fail", Response.class));
                    break;
                default:
                    break;
            }

        }
    }
}
