/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. A task's result: code 0 is success.
 */
package com.tencent.soter.b.b;

public class d {
    public final int a;
    public final String b;

    public d(int code, String message) {
        this.a = code;
        this.b = message;
    }

    public boolean a() {
        return a == 0;
    }
}
