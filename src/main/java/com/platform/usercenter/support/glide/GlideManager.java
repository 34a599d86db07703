/*
 * Keeps one shared loader that downloads an image over HttpURLConnection on a work thread and
 * delivers the decoded Bitmap on the UI thread through BitmapCallback. loadView stores the URL in
 * the view's tag before loading and compares it when the result arrives, so a view rebound to
 * another URL meanwhile ignores the older result. Every failure becomes a null bitmap rather than
 * an exception.
 */
package com.platform.usercenter.support.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from a URL into a view: the placeholder at once, the image when it has come, the
 * error image when it cannot be had.
 */
public class GlideManager {
    private static final GlideManager INSTANCE = new GlideManager();
    /**
     * Applied separately to connecting and to reading; hitting either one makes fetch return null.
     */
    private static final int TIMEOUT_MS = 15000;

    private GlideManager() {
    }

    public static GlideManager getInstance() {
        return INSTANCE;
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public void loadView(Context context, final String url, int placeholderRes, final int errorRes, final ImageView view) {
        if (view == null) {
            return;
        }
        // A placeholderRes of 0 leaves whatever the view already shows until the result comes.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        view.setTag(url);
        loadBitmap(url, new BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // Example: the view is bound to A, then to B; A's late bitmap finds B in the tag
                // and is dropped.
                if (!TextUtils.equals(url, (CharSequence) view.getTag())) {
                    return;
                }
                // A null bitmap shows errorRes, or changes nothing when errorRes is 0.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
            }
        });
    }

    /** Fetches the bitmap off the main thread and hands it (or null) back on the main thread. */
    public void loadBitmap(final String url, final BitmapCallback callback) {
        // An empty or null URL calls back at once on the caller's own thread, not through the UI
        // thread.
        if (TextUtils.isEmpty(url)) {
            callback.onBitmap(null);
            return;
        }
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which reaches the callback
                // like any other failure.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
