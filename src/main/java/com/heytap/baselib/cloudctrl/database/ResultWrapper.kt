package com.heytap.baselib.cloudctrl.database

/**
 * The result of one step of the config update pipeline.
 */
class ResultWrapper<T>(val value: T)
