/*
 * Shows toasts from one background HandlerThread, with ToastUtil instances coming from the
 * Singleton helper's create callback. Every show call goes through showToast. It drops any work
 * still queued on that thread, reuses one Toast object with new text and duration, and shows it 50
 * ms later, so quick successive calls display only the last message. While the keyguard is locked,
 * it changes the toast's window flags through reflection before showing it.
 */
package com.nearme.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;
import android.widget.Toast;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.Singleton;
import com.nearme.wallet.utils.KeyGuardHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ToastUtil {
    public static Singleton<ToastUtil, Context> instance = new Singleton<ToastUtil, Context>() {
        @Override
        public final ToastUtil create(Context context) {
            return new ToastUtil(context);
        }
    };
    private Handler handler = null;
    private Toast toast = null;
    private Toast customToast = null;
    private byte[] lock = new byte[0];
    private HandlerThread handlerThread = new HandlerThread("ToastUtil");
    private Context context;

    /**
     * Keeps only the application context, falling back to AppUtil's context when the argument is
     * null. The thread is started here so the Handler can bind to its looper.
     */
    private ToastUtil(Context context) {
        if (context == null) {
            this.context = AppUtil.getAppContext();
        } else {
            this.context = context.getApplicationContext();
        }
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static ToastUtil getInstance(Context context) {
        return instance.getInstance(context);
    }

    public final void showShort(int resId) {
        showToast(this.context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 在子线程里面执行
     */
    public final void showToast(final String msg, final int duration) {
        // Removing all callbacks also cancels a pending delayed show from an earlier call.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    // Both toasts are created lazily on the handler thread under the lock. Both
                    // are cancelled before the text is replaced, so a toast already showing is
                    // dismissed first.
                    if (toast == null) {
                        toast = Toast.makeText(AppUtil.getAppContext(), "", Toast.LENGTH_SHORT);
                    }
                    if (customToast == null) {
                        customToast = new Toast(AppUtil.getAppContext());
                    }
                    if (customToast != null) {
                        customToast.cancel();
                    }
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast.setText(msg);
                    toast.setDuration(duration);
                    if (KeyGuardHelper.isKeyguardLocked(AppUtil.getAppContext())) {
                        WindowManager.LayoutParams params = reflectWindowParams(toast);
                        if (params != null) {
                            // The flag value is applied only when reflection returned the window
                            // params.
                            params.flags = 0x6A0010;
                        }
                    }
                }
                // The show runs 50 ms later as a separate message, outside the lock.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.show();
                    }
                }, 50);
            }
        });
    }

    /**
     * getDeclaredMethod searches only the toast's runtime class. Any reflection failure is printed
     * and null is returned, so the caller skips the flag change.
     */
    private static WindowManager.LayoutParams reflectWindowParams(Toast toast) {
        Class clazz = toast.getClass();
        Method method;
        try {
            method = clazz.getDeclaredMethod("getWindowParams");
            method.setAccessible(true);
            return (WindowManager.LayoutParams) method.invoke(toast);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void showShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public final void showLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public final void showLong(int resId) {
        showToast(context.getString(resId), Toast.LENGTH_LONG);
    }
}
