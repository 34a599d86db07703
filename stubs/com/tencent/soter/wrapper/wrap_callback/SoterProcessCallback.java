/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. A Soter task answers
 * through this callback.
 */
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T> {
    void onProcessEnd(T result);
}
