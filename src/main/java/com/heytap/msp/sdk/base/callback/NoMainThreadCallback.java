package com.heytap.msp.sdk.base.callback;

/**
 * A callback answered on the thread the answer comes on (for callers that wait on it).
 */
public interface NoMainThreadCallback<T> extends Callback<T> {
}
