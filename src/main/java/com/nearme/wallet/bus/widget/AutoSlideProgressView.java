package com.nearme.wallet.bus.widget;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Keeps a progress value moving on its own while a long card operation runs: the stages added
 * (10 for a setup step, 80 for the card operation) give the total, start(timeout) moves the value
 * one step at a time so that it would reach the total in that time, and setProgress moves it ahead
 * to the real progress. It stops one short of the total; the caller shows the end itself.
 */
public final class AutoSlideProgressView {
    private static final int STAGE = 10;
    private static final int MAIN_STAGE = 80;

    public ProgressCallbackWrapper callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxProgress;
    private int progress;
    private long timeout;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (progress < maxProgress - 1) {
                progress++;
                notifyProgress();
                handler.postDelayed(this, stepDelay());
            }
        }
    };

    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * Holds the listener weakly, so a slide still running does not keep a closed page alive.
     */
    public static final class ProgressCallbackWrapper {
        private final WeakReference<ProgressListener> listener;

        public ProgressCallbackWrapper(ProgressListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        void onProgress(int progress) {
            ProgressListener progressListener = listener.get();
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        }
    }

    public void addStage() {
        maxProgress += STAGE;
    }

    public void addMainStage() {
        maxProgress += MAIN_STAGE;
    }

    public void start(long timeout) {
        this.timeout = timeout;
        handler.removeCallbacks(slide);
        handler.postDelayed(slide, stepDelay());
    }

    /**
     * Starts the slide again from 0, with the last timeout.
     */
    public void restart() {
        progress = 0;
        start(timeout);
    }

    public void stop() {
        handler.removeCallbacks(slide);
    }

    /**
     * Moves the value ahead to the given progress; a lower one leaves it where it is.
     */
    public void setProgress(int progress) {
        if (progress > this.progress) {
            this.progress = Math.min(progress, maxProgress);
            notifyProgress();
        }
    }

    private long stepDelay() {
        return maxProgress > 0 ? timeout / maxProgress : timeout;
    }

    private void notifyProgress() {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
