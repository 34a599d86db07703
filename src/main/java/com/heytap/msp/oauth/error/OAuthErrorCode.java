/*
 * Adds the OAuth failure code to the shared SDK error codes.
 */
package com.heytap.msp.oauth.error;

import com.heytap.msp.result.BaseErrorCode;

public interface OAuthErrorCode extends BaseErrorCode {
    /**
     * error id : 21301
     */
    public static final int ERROR_OAUTH_FAIL=21301;
}
