package com.heytap.baselib.cloudctrl

/**
 * Server environment of the cloud config: the test environment is debuggable.
 */
enum class Env {
    RELEASE,
    TEST;

    fun isDebuggableEnv(): Boolean = this != RELEASE
}
