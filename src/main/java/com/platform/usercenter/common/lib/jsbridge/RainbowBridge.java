package com.platform.usercenter.common.lib.jsbridge;

/**
 * Entry to the JS bridge: the classes to expose, then inject().
 */
public class RainbowBridge {
    private static final RainbowBridge INSTANCE = new RainbowBridge();

    private RainbowBridge() {
    }

    public static RainbowBridge getInstance() {
        return INSTANCE;
    }

    public NativeMethodInjectHelper clazz(Class<?> clazz) {
        return NativeMethodInjectHelper.getInstance().clazz(clazz);
    }
}
