/*
 * Result contract for FingerprintHelper.startAuthenticationWithCallback; each delivered
 * fingerprint event arrives as one KeyGuardAuthResult.
 */
package com.nearme.wallet.keyguard;

/**
 * @Description: 生物识别结果回调接口
 */

public interface KeyGuardAuthCallback {


    void onResult(KeyGuardAuthResult result);

    class KeyGuardAuthResult {
        public boolean success;
        public int error;
        public CharSequence msg;

        /**
         * Used for errors, where error holds the platform error code and msg holds its message.
         */
        public KeyGuardAuthResult(boolean success, int error, CharSequence msg) {
            this.success = success;
            this.error = error;
            this.msg = msg;
        }

        /**
         * Leaves error at 0 and msg at null; used for both success and rejected-finger results.
         */
        public KeyGuardAuthResult(boolean success) {
            this.success = success;
        }

        @Override
        public String toString() {
            return "KeyGuardAuthResult{" +
                   "success=" + success +
                   ", error=" + error +
                   ", msg=" + msg +
                   '}';
        }
    }

}
