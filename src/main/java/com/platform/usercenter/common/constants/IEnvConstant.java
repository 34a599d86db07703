package com.platform.usercenter.common.constants;

/**
 * The server environment the usercenter talks to: ENV 0 release, 1 and 3 test; DEBUG turns on
 * request logging.
 */
public interface IEnvConstant {
    int ENV();

    boolean DEBUG();
}
