/*
 * Owns one overlay window per string key: a FrameLayout added to the system WindowManager that
 * holds floating views. Callers fetch the manager by key and add views with addToWindow. The
 * draggable view reports new positions back through setX/setY, which move the whole overlay.
 * hide() only changes visibility; code that reads floatLayout directly removes the window.
 */
package com.nearme.wallet.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowManager implements AbstractDragFloatingWindowView.PositionListener {

    private static Map<String, FloatWindowManager> instances = new HashMap<>();

    /**
     * Each distinct key gets its own manager, created on first request and kept in the map; later
     * calls with the same key return the same object.
     */
    public static FloatWindowManager getInstance(String taskId) {
        if (instances.get(taskId) == null) {
            synchronized (FloatWindowManager.class) {
                if (instances.get(taskId) == null) {
                    FloatWindowManager floatWindowManager = new FloatWindowManager();
                    instances.put(taskId, floatWindowManager);
                }
            }
        }
        return instances.get(taskId);
    }

    WindowManager windowManager = (WindowManager) AppUtil.getAppContext().getSystemService(Context.WINDOW_SERVICE);

    FrameLayout floatLayout;

    private FloatWindowManager() {

    }

    /**
     * Only the first call creates and attaches the overlay; later calls just add more children to
     * the existing layout. The window is not focusable, so key input stays with the app below, and
     * it is not touchable until a caller clears that flag.
     */
    public final void addToWindow(View floatingView, int defaultX, int defaultY) {
        if (floatLayout == null) {
            floatLayout = new FrameLayout(AppUtil.getAppContext());
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Below API 26 the older phone overlay type is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.x = defaultX;
            layoutParams.y = defaultY;
            // Hiding before addView makes a new overlay start out GONE, so it appears only after
            // an explicit show.
            hide();
            windowManager.addView(floatLayout, layoutParams);
        }
        floatLayout.addView(floatingView);
    }

    public final void hide() {
        if (floatLayout == null) {
            return;
        }
        floatLayout.setVisibility(View.GONE);
    }

    @Override
    public final void setX(float x) {
        LogUtil.w("FloatMonitor", "updateX: " + x);
        if (floatLayout == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // The float position is truncated, so 120.9 becomes 120. With TOP|START gravity it is the
        // offset from the start edge.
        layoutParams.x = (int) x;
        windowManager.updateViewLayout(floatLayout, layoutParams);
    }
    @Override
    public final void setY(float y) {
        LogUtil.w("FloatMonitor", "updateY: " + y);
        if (floatLayout == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.y = (int) y;
        windowManager.updateViewLayout(floatLayout, layoutParams);
    }
}
