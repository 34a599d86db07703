/*
 * A generic outcome holder: success flag, code, message and a payload of type T.
 */
package com.nearme.wallet.nfc.data;

public class ResultWrapper<T> {

    public boolean success;
    public String code;
    public String message;
    public T data;
}
