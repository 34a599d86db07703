package com.nearme.common.lib.utils;

/** Map factories: the usercenter's Maps under the wallet's name. */
public final class Maps extends com.platform.usercenter.common.lib.utils.Maps {

    private Maps() {
    }
}
