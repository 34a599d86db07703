/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. A network step answers
 * through this callback.
 */
package com.tencent.soter.wrapper.wrap_net;

public interface ISoterNetCallback<T> {
    void onNetEnd(T result);
}
