/*
 * Lazily created singleton whose constructor loads the router implementation reflectively and
 * stores it in the static finder field. The static lookup methods forward to that router, so
 * getInstance must have run first, or finder is still null.
 */
package com.nearme.webview.jsbridge;

public class JsBridge {

    private static volatile JsBridge instance;
    public static JsBridgeRouter finder;

    public final String tag = getClass().getSimpleName();

    private JsBridge() {
        try {
            // If the class cannot be loaded or instantiated, the trace is printed and finder stays
            // null.
            Class<?> innerHandleClass = Class.forName("com.nearme.webview.jsbridge.i");
            finder = (JsBridgeRouter) innerHandleClass.newInstance();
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
        return finder.resolveClassName(nameKey);
    }

    public static MethodInfo getMethodInfo(String nameKey, String methodName) {
        return finder.getMethodInfo(nameKey, methodName);
    }

}
