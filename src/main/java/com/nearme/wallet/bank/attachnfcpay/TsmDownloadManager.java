/*
 * Starts and tracks installation of the UnionPay TSM service package through the OAPS download
 * client, and forwards progress to one DownloadCallback. A lazily created singleton sets channel
 * credentials once in its constructor. startDownload either reports an installed state right away,
 * or reports an uninitialized state, configures the client, registers the shared listener and
 * queries the download. The listener hands each event to ThreadUtils.execute, which calls
 * callback. It clears the singleton once an installed status arrives, so the next getInstance
 * builds a fresh manager.
 */
package com.nearme.wallet.bank.attachnfcpay;

import com.fenrenia.oaps.api.AppLauncher;
import com.fenrenia.oaps.compat.launch.DebugLogger;
import android.content.Context;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.api.download.DownloadClient;
import com.fenrenia.oaps.api.download.DownloadConfig;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadRequest;
import com.fenrenia.oaps.api.download.DownloadListener;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.OapsConfig;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.utils.ThreadUtils;

public class TsmDownloadManager {

    public static final String TAG = TsmDownloadManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TsmDownloadManager instance;
    /**
     * Set by the caller before events arrive; when it is null, events are only logged but can
     * still reset the singleton.
     */
    public DownloadCallback callback;
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadChange(final DownloadInfo data) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, (data == null ? "no data" : data.toString()));
                    if (null != callback) {
                        // Paused, failed and null events all map to onNoData; every other status,
                        // including the UNINITIALIZED event sent at start, goes to onStatus.
                        if (data != null && data.status != DownloadStatus.PAUSED.index()
                                && data.status != DownloadStatus.FAILED.index()) {
                            callback.onStatus(data);
                        } else {
                            callback.onNoData();
                        }
                    }
                    if (data != null && data.status == DownloadStatus.INSTALLED.index()) {
                        // Drops the singleton together with its callback, so a later getInstance
                        // runs the constructor and sets channel info again.
                        instance = null;
                    }
                }
            });
        }
    };

    public static TsmDownloadManager getInstance() {
        if (instance == null) {
            synchronized (TsmDownloadManager.class) {
                if (instance == null) {
                    instance = new TsmDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the same client config as startDownload and returns the client's startDownload
     * result, without registering a listener or issuing a query.
     */
    public static boolean checkDownloadSupport(Context context) {
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.appId = "";
        downloadConfig.appKey = "";
        downloadConfig.dmcLevel = 3;
        downloadConfig.dataAllowed = true;
        downloadConfig.targetPackage = WalletDirectories.getWalletDir().getAbsolutePath();
        DownloadClient downloadClient = DownloadClient.Holder.getInstance()
                .init(context, downloadConfig);
        DebugLogger.enable();
        return downloadClient.startDownload();
    }

    private TsmDownloadManager() {
        AppLauncher.setChannelInfo(OapsConfig.getOapsKey(), OapsConfig.getOapsSecret());
    }

    public final void startDownload(Context context) {
        // When the package is already present, a synthetic INSTALLED event at 100 percent goes
        // through the listener and no client work happens.
        if (isTsmServiceInstalled()) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.status = DownloadStatus.INSTALLED.index();
            downloadInfo.progress = 100f;
            downloadInfo.packageName = "";
            downloadListener.onDownloadChange(downloadInfo);
            return;
        }
        DownloadInfo initd = new DownloadInfo();
        initd.status = DownloadStatus.UNINITIALIZED.index();
        // Sent before client setup, so the callback sees a starting state even when download turns
        // out to be unsupported.
        downloadListener.onDownloadChange(initd);
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.appId = "";
        downloadConfig.appKey = "";
        downloadConfig.dmcLevel = 3;
        downloadConfig.dataAllowed = true;
        downloadConfig.targetPackage = WalletDirectories.getWalletDir().getAbsolutePath();
        DownloadClient downloadClient = DownloadClient.Holder.getInstance().init(context, downloadConfig);
        DebugLogger.enable();
        // The request is built and the listener registered only when the client reports support;
        // otherwise callers get just the earlier UNINITIALIZED event.
        if (downloadClient.startDownload()) {
            DownloadRequest.Builder builder = new DownloadRequest.Builder();
            builder.targetPackage = "";
            builder.channel = "";
            builder.version = "2/1/1";
            DownloadRequest.Builder validatedBuilder = builder.prepare();
            validatedBuilder.extra = ThirdBrandContant.getDecodeConstant("");
            validatedBuilder.traceId = "trace_id_zl";
            DownloadRequest downloadRequest = validatedBuilder.addParam("", "").build();
            downloadClient.registerListener(downloadListener);
            downloadClient.query(downloadRequest);
            LogUtil.d(TAG, "download start");
        } else {
            LogUtil.d(TAG, "no support download");
        }
    }

    public static boolean isTsmServiceInstalled() {
        // The installed check goes through AppInfoUtil on the application context, so it needs no
        // Activity.
        return (AppInfoUtil.isPackageInstalled(AppUtil.getAppContext(), "com.unionpay.tsmservice"));
    }

    public interface DownloadCallback {

        void onStatus(DownloadInfo data);

        void onNoData();
    }
}
