package com.nearme.webview.jsbridge;

public class JsBridge {

    private static volatile JsBridge instance;
    public static JsBridgeRouter router;

    public final String tag = getClass().getSimpleName();

    private JsBridge() {
        try {
            Class<?> innerHandleClass = Class.forName("com.nearme.webview.jsbridge.i");
            router = (JsBridgeRouter) innerHandleClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    public static JsBridge getInstance() {
        if (instance == null) {
            synchronized (JsBridge.class) {
                if (instance == null) {
                    instance = new JsBridge();
                }

            }
        }

        return instance;
    }

    public static String resolveClassName(String nameKey) {
        return router.resolveClassName(nameKey);
    }

    public static MethodInfo getMethodInfo(String nameKey, String methodName) {
        return router.getMethodInfo(nameKey, methodName);
    }

}
