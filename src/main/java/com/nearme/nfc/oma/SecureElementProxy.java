/*
 * Picks the platform OMA implementation on Android P and later, and the SIMalliance one below.
 * This matches the SDK check ApduChannel uses to choose its channel. Every call is forwarded to
 * that delegate. All calls except getAnyBasicChannel must come from the thread that built the
 * proxy; calls from other threads throw AndroidRuntimeException.
 */
package com.nearme.nfc.oma;

import android.os.Build;
import android.util.AndroidRuntimeException;

public final class SecureElementProxy implements SecureElement {

    private SecureElement delegate;

    private Thread originThread;

    public SecureElementProxy(){
        originThread = Thread.currentThread();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            delegate = new AndroidOmaService();
        }else{
            delegate = new LegacyOmaService();
        }
    }

    /**
     * Not thread-checked, unlike every other method here.
     */
    @Override
    public final ApduChannel getAnyBasicChannel() {
        return delegate.getAnyBasicChannel();
    }

    @Override
    public final ApduChannel openBasicChannel(String aid) {
        checkThread();
        return delegate.openBasicChannel(aid);
    }

    @Override
    public final ApduChannel openBasicChannelSwitched(String aid, boolean needSwitch) {
        checkThread();
        return delegate.openBasicChannelSwitched(aid, needSwitch);
    }

    @Override
    public final void closeAllChannels() {
        checkThread();
        delegate.closeAllChannels();
    }

    @Override
    public final boolean isConnected() {
        checkThread();
        return delegate.isConnected();
    }

    @Override
    public final synchronized void releaseSession() {
        checkThread();
        if(delegate!=null){
            delegate.releaseSession();
        }
    }

    @Override
    public final void release() {
        checkThread();
        delegate.release();
    }

    /**
     * Compares Thread objects by identity with the thread captured in the constructor.
     */
    private void checkThread(){
        if(originThread!=Thread.currentThread()){
            throw new AndroidRuntimeException("Only the origin thread that create oma service can execute oma task");
        }
    }

}
