/*
 * Hook called once retries have failed; it may throw a BaseDALException.
 */
package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

public interface RetryHandler {
    void onRetryFailed(NetRequest request, BaseDALException baseDALException) throws BaseDALException;
}
