/*
 * Shows the feedback web pages in a WebView built in code, behind steps that run strictly in
 * order: a network-consent dialog when consent wasn't set through FeedbackHelper and the stored
 * reminder flag is still on, then the runtime-permission check, then the open id request and the
 * page load. The server address comes from UrlProvider; when it is unknown, CloudCtrl fetches it
 * first and the page is shown on the UI thread once the answer arrives. The URL is the intent's
 * url extra when present, otherwise the question list for notification launches or the feedback
 * form. Back moves through the WebView's history before leaving.
 */
package com.customer.feedback.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.log.FbLog;
import com.customer.feedback.sdk.net.CloudCtrl;
import com.customer.feedback.sdk.provider.UrlProvider;
import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.IdentifierManager;
import com.customer.feedback.sdk.util.LogUtil;
import com.customer.feedback.sdk.util.PermissionUtils;
import com.customer.feedback.sdk.util.Utils;
import com.customer.feedback.sdk.widget.FeedbackDialogFragment;

/**
 * The feedback pages (web): asks for network consent and the runtime permissions first, finds
 * the feedback server through the cloud config when it isn't known yet, then shows the feedback
 * form, or the user's questions when opened from a new-reply notification.
 */
public class FeedbackActivity extends Activity {
    private static final String TAG = "FeedbackActivity";

    private WebView mWebView;
    private PermissionUtils mPermissionUtils;
    private CloudCtrl mCloudCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        // The header app code is replaced only by a non-empty extra; otherwise the value set
        // before the launch, e.g. by openFeedbackWithCode, stays.
        String appCode = getIntent().getStringExtra(FeedbackHelper.EXTRA_APP_CODE);
        if (!TextUtils.isEmpty(appCode)) {
            HeaderInfoHelper.setAppCode(appCode);
        }
        // Points FbLog at feedback_log in the app's private files folder before the consent and
        // permission steps run.
        FbLog.setPath(getFilesDir().getPath() + "/feedback_log");
        if (!FeedbackHelper.isNetworkUserAgree() && Utils.getNetworkReminderFlag(this)) {
            new FeedbackDialogFragment.Builder(this)
                    .setTitle(R.string.feedback_app_name)
                    .setMessage(R.string.feedback_network_tip)
                    .setPositiveBtnText(R.string.sure)
                    .setNegativeBtnText(R.string.color_runtime_warning_dialog_cancel)
                    .setPositiveListener(new FeedbackDialogFragment.AlertPositiveListener() {
                        @Override
                        public void onClickPositive() {
                            // Clearing the reminder flag lets later launches take the else branch
                            // and skip this dialog, even though FeedbackHelper's consent stays
                            // false.
                            Utils.setNetworkReminderFlag(FeedbackActivity.this, false);
                            checkPermissions();
                        }
                    })
                    .setNegativeListener(new FeedbackDialogFragment.AlertNegativeListener() {
                        @Override
                        public void onClickNegative() {
                            // Declining closes the pages without asking for permissions or loading
                            // anything.
                            finish();
                        }
                    })
                    .create()
                    .show(this, TAG);
        } else {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // The callback runs only once PermissionUtils reports the permissions granted; the
        // instance is kept in a field because onRequestPermissionsResult has to forward the
        // system's answer to it.
        mPermissionUtils = new PermissionUtils(this, new PermissionUtils.RuntimePermissionCallBack() {
            @Override
            public void doAfterGranted() {
                // The open id arrives through a listener and is not awaited: loadPage runs at
                // once, and getHeader adds openId only when it is non-empty, so the first page
                // request can go without it.
                IdentifierManager.getOpenId(FeedbackActivity.this, new IdentifierManager.ObtainOpenIdListener() {
                    @Override
                    public void getOpenId(String id) {
                        HeaderInfoHelper.setOpenId(id);
                    }
                });
                loadPage();
            }
        });
        mPermissionUtils.checkRuntimePerssions();
    }

    private void loadPage() {
        // A non-null index URL is taken to mean the server address is already set, so the cloud
        // lookup is skipped.
        if (UrlProvider.getIndexUrl() != null) {
            showPage();
            return;
        }
        // Kept in a field so onDestroy can stop the lookup if the activity closes first.
        mCloudCtrl = new CloudCtrl(this);
        mCloudCtrl.init(new CloudCtrl.CloudCtrlListener() {
            @Override
            public void setUrlContent(String serverUrl, String restUrl) {
                UrlProvider.setServerUrl(serverUrl, restUrl);
                // The page is loaded through runOnUiThread so that the WebView is touched on the
                // main thread whichever thread delivers the cloud answer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage();
                    }
                });
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showPage() {
        // The cloud answer can arrive after the user has left; loading into a finishing activity
        // is skipped.
        if (isFinishing()) {
            return;
        }
        // An explicit url extra wins; otherwise fromNotification chooses, e.g. a notification
        // launch without url opens UrlProvider.getQuestionListUrl(), any other launch the feedback
        // form.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getBooleanExtra("fromNotification", false)
                    ? UrlProvider.getQuestionListUrl() : UrlProvider.getFeedbackUrl();
        }
        LogUtil.d(TAG, "load " + url);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Page loads carry the same headers as the JSON posts, openId included once it is known.
        mWebView.loadUrl(url, HeaderInfoHelper.getHeader(this, true));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionUtils != null) {
            // Null until checkPermissions has run, e.g. while the consent dialog is still showing.
            mPermissionUtils.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first; only on the first page does it close the
        // activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the config lookup started in loadPage, if there was one, and then releases the
        // WebView before the activity goes away.
        if (mCloudCtrl != null) {
            mCloudCtrl.destroyCloudControl();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
