/*
 * Screen with two buttons that drive a download client for one fixed package and show its download
 * state on the first button's label. onCreate sets the channel credentials, builds a
 * DownloadConfig and keeps the client from the shared holder; onClick and onDestroy both use that
 * client, so onCreate must run first. The first button sends a simple query and then a legacy
 * request with code 1. The second button builds a DownloadRequest and queries it. Both register
 * the same listener, whose status callbacks are moved to the UI thread before they change the
 * label.
 */
package com.nearme.wallet.bank.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenrenia.oaps.ApiUtils;
import com.fenrenia.oaps.OapsRequests;
import com.fenrenia.oaps.api.AppLauncher;
import com.fenrenia.oaps.api.callback.AbstractQueryCallback;
import com.fenrenia.oaps.api.callback.QueryCallback;
import com.fenrenia.oaps.api.download.DownloadClient;
import com.fenrenia.oaps.api.download.DownloadConfig;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadListener;
import com.fenrenia.oaps.api.download.DownloadObserver;
import com.fenrenia.oaps.api.download.DownloadRequest;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.compat.launch.DebugLogger;
import com.fenrenia.oaps.param.ResultBuilder;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.OapsConfig;
import com.nearme.wallet.bank.R;

import java.util.HashMap;
import java.util.Map;

public class OapsActivity extends BaseActivityEx implements View.OnClickListener {
    private static final String logTag = OapsActivity.class.getSimpleName();
    /**
     * Package name used by both buttons; it is static, so every instance of this screen shares it.
     */
    private static String targetPackage = "com.tencent.qqlive";
    private Button firstButton;
    private Button secondButton;
    /**
     * Labels for each download status, read by the listener; all start empty.
     */
    private String uninitializedText = "";
    private String reservedText = "";
    private String prepareText = "";
    private String retryText = "";
    private String failedText = "";
    private String pausedText = "";
    private String finishedText = "";
    private String installingText = "";
    private String installedText = "";
    private String cancelText = "";
    /**
     * Stays null until onCreate, so onClick and onDestroy depend on onCreate having finished.
     */
    private DownloadClient downloadManager = null;
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadChange(final DownloadInfo downloadInfo) {
            // Status callbacks can arrive off the main thread, and Android views may only be
            // changed on the UI thread, so the label update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Only the first button's label changes, even for queries started from the
                    // second button.
                    Button button = firstButton;
                    switch (DownloadStatus.valueOf(downloadInfo.status)) {
                        case UNINITIALIZED:
                        // UPDATE uses the same label as UNINITIALIZED.
                        case UPDATE:
                            button.setText(uninitializedText);
                            return;
                        case PREPARE:
                            button.setText(prepareText);
                            return;
                        case STARTED:
                            // Progress is shown as a bare number; a progress of 42 makes the label
                            // read "42".
                            button.setText(downloadInfo.progress + "");
                            return;
                        case RESERVED:
                            button.setText(reservedText);
                            return;
                        case PAUSED:
                            button.setText(pausedText);
                            return;
                        case FAILED:
                            button.setText(failedText);
                            return;
                        case INSTALLED:
                            button.setText(installedText);
                            return;
                        case INSTALLING:
                            button.setText(installingText);
                            return;
                        case FINISHED:
                            button.setText(finishedText);
                            return;
                        default:
                            button.setText(uninitializedText);
                            return;
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_oaps);
        firstButton = Views.findViewById(this, R.id.btn_1);
        secondButton = Views.findViewById(this, R.id.btn_2);
        // Channel credentials are set before the client is built, so any later request carries
        // them.
        AppLauncher.setChannelInfo(OapsConfig.getOapsKey(), OapsConfig.getOapsSecret());
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.appId = "";
        downloadConfig.appKey = "";
        downloadConfig.dmcLevel = 3;
        downloadConfig.dataAllowed = true;
        downloadConfig.targetPackage = "/sdcard/1oaps/";
        // The holder's init result is kept as the one client this screen uses.
        downloadManager = DownloadClient.Holder.getInstance().init(this, downloadConfig);
        DebugLogger.enable();
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_1:
                // startDownload acts as a gate; if it returns false, the click does nothing.
                if (downloadManager.startDownload()) {
                    // The listener is registered before any request, so status changes caused by
                    // the requests below reach the label.
                    downloadManager.registerListener(downloadListener);
                    DownloadClient client = this.downloadManager;
                    String packageName = OapsActivity.targetPackage;
                    // checkInitialized runs before the client's context and config are read.
                    client.checkInitialized();
                    DownloadObserver observer = DownloadObserver.getInstance(client.context);
                    Context context = client.context;
                    String appId = client.config.appId;
                    String appKey = client.config.appKey;
                    // The observer for the client's context also serves as the query callback.
                    QueryCallback callback = DownloadObserver.getInstance(client.context);
                    DownloadConfig queryConfig = new DownloadConfig();
                    queryConfig.appId = appId;
                    queryConfig.appKey = appKey;
                    Map<String, Object> params = OapsRequests.buildSimpleParams(packageName, queryConfig);
                    // The request is sent only when there is a context and both appId and appKey
                    // are non-empty. Otherwise the callback is called directly with the built
                    // params and a null second argument.
                    if (context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                        ApiUtils.request(context, OapsRequests.buildSimpleParams(packageName, queryConfig), callback);
                    } else {
                        // key or secret missing: report the error to the callback
                        ResultBuilder.of(new HashMap()).setCode(-8).setMessage("error: key: " + appId + " secret: " + appKey);
                        if (callback != null) {
                            callback.onResult(params, null);
                        }
                    }
                    // A second, legacy request follows the simple query, with code 1 and the same
                    // channel and version strings the second button uses.
                    DownloadClient actionClient = this.downloadManager;
                    String actionPackage = OapsActivity.targetPackage;
                    actionClient.checkInitialized();
                    AbstractQueryCallback actionCallback = OapsRequests.createCallback(actionClient.context);
                    actionClient.checkInitialized();
                    ApiUtils.request(actionClient.context, OapsRequests.buildLegacyParams(actionPackage, 1, "toolkit_zl", "2/1/1", actionClient.config), actionCallback);
                    return;
                }
                return;
            case R.id.btn_2:
                if (downloadManager.startDownload()) {
                    DownloadRequest.Builder builder = new DownloadRequest.Builder();
                    builder.targetPackage = OapsActivity.targetPackage;
                    builder.channel = "toolkit_zl";
                    builder.version = "2/1/1";
                    // prepare returns the builder that extra, traceId and the extra param are set
                    // on before build.
                    DownloadRequest.Builder preparedBuilder = builder.prepare();
                    preparedBuilder.extra = ThirdBrandContant.getDecodeConstant("");
                    preparedBuilder.traceId = "trace_id_zl";
                    DownloadRequest downloadRequest = preparedBuilder.addParam("", "").build();

                    this.downloadManager.registerListener(this.downloadListener);
                    // Results of this query reach the label through the listener registered just
                    // above.
                    this.downloadManager.query(downloadRequest);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        DownloadClient client = this.downloadManager;
        DownloadListener listener = this.downloadListener;
        // The listener is removed first, so no further status updates try to change views of a
        // screen being destroyed.
        client.cacheManager.unregister(listener);
        // Unregistering a receiver that is not registered throws. The catch still clears the
        // field, so it is null after either path.
        try {
            if (client.packageReceiver != null) {
                client.context.unregisterReceiver(client.packageReceiver);
                client.packageReceiver = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            client.packageReceiver = null;
        }
        AbstractQueryCallback callback = OapsRequests.createCallback(client.context);
        client.checkInitialized();
        // One last legacy request is sent with code 6 and no package, channel or version.
        ApiUtils.request(client.context, OapsRequests.buildLegacyParams(null, 6, null, null, client.config), callback);
        // The superclass teardown runs only after the client cleanup and the final request.
        super.onDestroy();
    }
}
