/*
 * Checked exception whose message joins the code and the text with "#", so code 101 with text bad
 * uri reads 101#bad uri.
 */
package com.nearme.instant.router.exception;

/**
 * 自定义发异常
 */
public final class RouterException extends Exception {
    private static int errorCode101 = 101;
    private static int errorCode102 = 102;
    private static int errorCode103 = 103;
    private static int errorCode104 = 104;
    private static int errorCode105 = 105;

    public RouterException(int code, String msg) {
        super(String.valueOf(code) + "#" + msg);
    }
}
