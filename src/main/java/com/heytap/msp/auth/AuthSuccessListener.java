package com.heytap.msp.auth;

/**
 * Runs a call once the caller's authorization for it is confirmed.
 */
public interface AuthSuccessListener {
    void onAuthSuccess();
}
