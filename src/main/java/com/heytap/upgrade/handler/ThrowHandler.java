/*
 * Error handler that never retries: every error passed to it is rethrown unchanged.
 */
package com.heytap.upgrade.handler;

import com.heytap.upgrade.exception.UpgradeException;

/**
 * 抛出升级错误handler
 *
 *
 */
public final class ThrowHandler implements ErrorHandler {

    @Override
    public boolean handleError(UpgradeException exception) throws UpgradeException {
        throw exception;
    }
}
