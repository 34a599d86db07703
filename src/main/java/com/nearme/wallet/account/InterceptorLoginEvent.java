/*
 * Plain event holder pairing a login success flag with a jump URL.
 */
package com.nearme.wallet.account;

public class InterceptorLoginEvent {
    public boolean success;
    public String jumpUrl;
}
