package com.nearme.transaction;

import android.os.Handler;
import android.os.Looper;

/**
 * Listener for transaction who will be rendered on UI, all the callback function will
 * send to UI threads.
 * 
 *
 */
public abstract class UiTransactionListener<T> implements TransactionListener<T>{

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private long mSuccNotifyDelay;
    private long mFailedNotifyDelay;
    
    public Handler getUIHandler(){
        return mHandler;
    }

    /**
     * Sets the delay of the notification after the transaction succeeds or fails.
     * @param succDelay
     * @param failedDelay
     */
    protected void setTransactionNotifyDelay(long succDelay, long failedDelay) {
        mSuccNotifyDelay = succDelay;
        mFailedNotifyDelay = failedDelay;
    }

    @Override
    public void onTransactionSucess(final int requestCode, final int serialId,
                                    final Object from, final T data) {
        // Get handler
        Handler uiHandler = getUIHandler();

        if (uiHandler == null || uiHandler != mHandler &&
                uiHandler.getLooper() != Looper.getMainLooper()) {
            // If not assign handler here, means send to main UI
            uiHandler = mHandler;
        }

        // Get delay
        if (mSuccNotifyDelay > 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTransactionSuccessUI(requestCode, serialId, from, data);
                }
            }, mSuccNotifyDelay);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTransactionSuccessUI(requestCode, serialId, from, data);
                }
            });
        }

    }

    @Override
    public void onTransactionFailed(final int requestCode, final int serialId,
                                    final Object code, final Object from) {
        // Get handler
        Handler uiHandler = getUIHandler();

        if (uiHandler == null || uiHandler != mHandler &&
                uiHandler.getLooper() != Looper.getMainLooper()) {
            // If not assign handler here, means send to main UI
            uiHandler = mHandler;
        }

        // Get delay
        if (mFailedNotifyDelay > 0) {
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onTransactionFailedUI(requestCode, serialId, (Integer) code, from);
                }
            }, mFailedNotifyDelay);
        } else {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    onTransactionFailedUI(requestCode, serialId, (Integer) code, from);
                }
            });
        }

    }

    public void onTransactionSuccessUI(int requestCode, int serialId, Object from, T data) {

    }

    public void onTransactionFailedUI(int requestCode, int serialId, Object code, Object from) {

    }


}
