/* Stand-in for the QQ Open SDK (com.tencent.tauth.Tencent), which no registry serves: only the members the app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Entry point of the QQ SDK. A share is handed to the QQ app as a mqqapi:// intent started for
 * result (request code 10103 for QQ, 10104 for Qzone); the app passes the activity result back
 * through onActivityResultData, which answers the listener.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "share/to_fri", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "share/to_qzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, "share/to_qzone_publish", params, REQUEST_QZONE_SHARE, listener);
    }

    private void send(Activity activity, String path, Bundle params, int requestCode, IUiListener listener) {
        Uri.Builder uri = new Uri.Builder().scheme("mqqapi").authority(path.substring(0, path.indexOf('/')))
                .appendPath(path.substring(path.indexOf('/') + 1))
                .appendQueryParameter("share_id", appId);
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null && !(value instanceof Bundle)) {
                    uri.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(QQ_PACKAGE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
            }
        }
    }

    /**
     * Answers the listener from a QQ activity result: RESULT_OK with no "error" extra is success
     * (the extras as JSON), RESULT_CANCELED a cancel, anything else an error. Returns false for
     * request codes that are not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onError(new UiError(resultCode, "share failed", null));
            return true;
        }
        JSONObject response = new JSONObject();
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            if (extras.containsKey("error")) {
                listener.onError(new UiError(-1, String.valueOf(extras.get("error")),
                        String.valueOf(extras.get("error_description"))));
                return true;
            }
            for (String key : extras.keySet()) {
                try {
                    response.put(key, extras.get(key));
                } catch (Exception ignored) {
                }
            }
        }
        listener.onComplete(response);
        return true;
    }
}
