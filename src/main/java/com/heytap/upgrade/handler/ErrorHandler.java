package com.heytap.upgrade.handler;

import com.heytap.upgrade.exception.UpgradeException;

/**
 * 升级错误handler
 *
 *
 */
public interface ErrorHandler {

    /**
     * 错误处理
     * @param exception 异常
     * @return true 表示重试
     * @throws UpgradeException 不再重试时抛出
     */
    boolean handleError(UpgradeException exception) throws UpgradeException;
}
