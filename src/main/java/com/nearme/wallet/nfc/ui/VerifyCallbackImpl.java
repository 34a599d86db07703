package com.nearme.wallet.nfc.ui;

import android.os.Parcel;

import com.nearme.wallet.nfc.ui.callback.VerifyCallback;

/**
 * Base of the verification callbacks the screens pass to the password and fingerprint panels. It
 * travels in the panels' arguments as a Parcelable with no state of its own; a callback rebuilt
 * from a parcel (after the process was killed) reports nothing.
 */
public abstract class VerifyCallbackImpl implements VerifyCallback {

    public static final Creator<VerifyCallback> CREATOR = new Creator<VerifyCallback>() {
        @Override
        public VerifyCallback createFromParcel(Parcel source) {
            return new VerifyCallbackImpl() {
            };
        }

        @Override
        public VerifyCallback[] newArray(int size) {
            return new VerifyCallback[size];
        }
    };

    @Override
    public void onVerifySuccess() {
    }

    @Override
    public void onVerifyFailed(String msg) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onForgetPassword() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
