/*
 * Stand-in for the Tencent Soter wrapper SDK, whose shipped build has only minified names; these
 * are the names the app calls. The result of an authentication.
 */
package com.tencent.soter.b.b;

public class a_2 extends d {
    public a_2(int code, String message) {
        super(code, message);
    }
}
