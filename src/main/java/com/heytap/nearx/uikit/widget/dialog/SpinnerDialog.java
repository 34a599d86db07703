package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert dialog that shows progress. It keeps progress and max until the bars exist;
 * subclasses inflate the bars and hand the values on.
 */
public class SpinnerDialog extends AlertDialog {
    protected int mProgressVal;
    protected int mMax = 100;
    protected boolean mHasStarted;

    public SpinnerDialog(Context context) {
        super(context);
    }

    public SpinnerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SpinnerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        createDialog(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    public int getProgress() {
        return mProgressVal;
    }

    public void setProgress(int value) {
        mProgressVal = value;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
    }
}
