/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. A Soter task answers through this callback.
 */
package com.tencent.soter.b.b;

public interface b_2<T> {
    void a(T result);
}
