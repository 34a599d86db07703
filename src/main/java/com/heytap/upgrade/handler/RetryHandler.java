/*
 * Error handler that allows up to three retries per instance. It rethrows at once when package
 * info is missing and wraps the error when no network is available.
 */
package com.heytap.upgrade.handler;

import com.heytap.upgrade.exception.NoNetworkExeption;
import com.heytap.upgrade.exception.PackageInfoNotFoundException;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.HttpUtils;

/**
 * 重试升级错误handler
 *
 *
 */
public final class RetryHandler implements ErrorHandler {

    /**
     * Counts every call and is never reset, so an instance's budget covers all errors it handles.
     */
    private int retryCount = 0;

    @Override
    public boolean handleError(UpgradeException exception) throws UpgradeException {
        retryCount++;
        LogFacade.debug("upgrade_check_retry","handle : " + exception + " retry count : " + retryCount);
        // Calls one to three can return true; the fourth and any later call rethrow the original
        // exception.
        if(retryCount > 3){
            LogFacade.warn("upgrade_check_retry","retry reach max count !");
            throw exception;
        }

        // A missing package still uses up one count before being rethrown.
        if(exception instanceof PackageInfoNotFoundException) {
            throw exception;
        }else if(!HttpUtils.isNetworkAvailable(CommonUtils.getContext())){
            throw new NoNetworkExeption(exception);
        }
        return true;
    }
}
