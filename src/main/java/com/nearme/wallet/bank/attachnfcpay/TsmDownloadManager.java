package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;

import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.api.download.a_2;
import com.fenrenia.oaps.api.download.c_2;
import com.fenrenia.oaps.api.download.d;
import com.fenrenia.oaps.api.download.e;
import com.fenrenia.oaps.api.download.f;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.OapsConfig;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.utils.ThreadUtils;

public class TsmDownloadManager {

    public static final String TAG = TsmDownloadManager.class.getSimpleName();
    private static volatile TsmDownloadManager instance;
    public DownloadCallback callback;
    private f downloadListener = new f() {
        @Override
        public final void a(final d data) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, (data == null ? "no data" : data.toString()));
                    if (null != callback) {
                        if (data != null && data.b != DownloadStatus.PAUSED.index()
                                && data.b != DownloadStatus.FAILED.index()) {
                            callback.onStatus(data);
                        } else {
                            callback.onNoData();
                        }
                    }
                    if (data != null && data.b == DownloadStatus.INSTALLED.index()) {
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

    public static boolean checkDownloadSupport(Context context) {
        c_2 downloadConfig = new c_2();
        downloadConfig.a = "";
        downloadConfig.b = "";
        downloadConfig.e = 3;
        downloadConfig.d = true;
        downloadConfig.f = WalletDirectories.getWalletDir().getAbsolutePath();
        a_2 downloadClient = a_2.a_3.a()
                .a(context, downloadConfig);
        com.fenrenia.oaps.a.a.a.b_2.b();
        return downloadClient.b();
    }

    private TsmDownloadManager() {
        com.fenrenia.oaps.api.a_2.a(OapsConfig.getOapsKey(), OapsConfig.getOapsSecret());
    }

    public final void startDownload(Context context) {
        if (isTsmServiceInstalled()) {
            d downloadInfo = new d();
            downloadInfo.b = DownloadStatus.INSTALLED.index();
            downloadInfo.c = 100f;
            downloadInfo.a = "";
            downloadListener.a(downloadInfo);
            return;
        }
        d initd = new d();
        initd.b = DownloadStatus.UNINITIALIZED.index();
        downloadListener.a(initd);
        c_2 downloadConfig = new c_2();
        downloadConfig.a = "";
        downloadConfig.b = "";
        downloadConfig.e = 3;
        downloadConfig.d = true;
        downloadConfig.f = WalletDirectories.getWalletDir().getAbsolutePath();
        a_2 downloadClient = a_2.a_3.a().a(context, downloadConfig);
        com.fenrenia.oaps.a.a.a.b_2.b();
        if (downloadClient.b()) {
            e.a_2 builder = new e.a_2();
            builder.a = "";
            builder.b = "";
            builder.c = "2/1/1";
            e.a_2 validatedBuilder = builder.a();
            validatedBuilder.d = ThirdBrandContant.getDecodeConstant("");
            validatedBuilder.f = "trace_id_zl";
            e downloadRequest = validatedBuilder.a("", "").b();
            downloadClient.a(downloadListener);
            downloadClient.a(downloadRequest);
            LogUtil.d(TAG, "download start");
        } else {
            LogUtil.d(TAG, "no support download");
        }
    }

    public static boolean isTsmServiceInstalled() {
        return (AppInfoUtil.isPackageInstalled(AppUtil.getAppContext(), "com.unionpay.tsmservice"));
    }

    public interface DownloadCallback {

        void onStatus(d data);

        void onNoData();
    }
}
