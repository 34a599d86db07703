/*
 * Holder for an int code; the field is package-private, so only this package can change it after
 * construction.
 */
package com.nearme.event;

public final class CodeHolder {

    int code;

    public CodeHolder(int code2) {
        code = code2;
    }

    public final int getCode() {
        return code;
    }
}
