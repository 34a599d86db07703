package com.nearme.livingauth.megvii;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Base presenter for scan flows.
 * Holds a {@link ScanView} (WeakReference), exposes common lifecycle helpers
 * and Base64 encoding utilities. Subclasses implement
 * {@link ScanPresenter#init(Intent)}, {@code handlePermissionResult(int,int[])},
 * {@code handleActivityResult(int,int,Intent)}.
 */
public abstract class BaseScanPresenter implements ScanPresenter {

    /**
     * A weak reference lets the Activity be collected while background threads still hold the
     * presenter; every use must handle null.
     */
    private WeakReference<ScanView> viewRef;
    protected Context context;

    public BaseScanPresenter(Context context, ScanView view) {
        this.viewRef = new WeakReference<>(view);
        // Keeps the application context so toasts and broadcasts from worker threads don't keep
        // the Activity alive.
        this.context = context.getApplicationContext();
    }

    protected final ScanView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    protected final Context getContext() {
        return context;
    }

    /**
     * Requests the enclosing screen to close.
     */
    protected final void closeView() {
        ScanView view = getView();
        if (view != null) {
            view.close();
        }
    }

    /**
     * Sends a result Intent via {@link LocalBroadcastManager}.
     */
    protected final void broadcastResult(Intent intent) {
        if (intent != null) {
            // Sent on the same process-wide manager that IdCardLauncher registers its receivers
            // on.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Base64-encodes bytes (returns null when input is null).
     */
    protected static String encodeBase64(byte[] data) {
        try {
            // NO_WRAP produces a single line with no newlines; a null input returns null.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
