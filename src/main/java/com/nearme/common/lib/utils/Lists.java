package com.nearme.common.lib.utils;

/** List factories: the usercenter's Lists under the wallet's name. */
public final class Lists extends com.platform.usercenter.common.lib.utils.Lists {

    private Lists() {
    }
}
