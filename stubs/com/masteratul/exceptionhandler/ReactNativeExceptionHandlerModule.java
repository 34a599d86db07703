/* Stand-in for the React Native library react-native-exception-handler: ReactNativeExceptionHandlerModule (npm package of Java source the app uses). */
package com.masteratul.exceptionhandler;

/** Hands uncaught native exceptions to the app's handler. */
public final class ReactNativeExceptionHandlerModule {
    private static volatile NativeExceptionHandlerIfc nativeExceptionHandler;

    private ReactNativeExceptionHandlerModule() {
    }

    /**
     * Unlike the library, where this only stores the handler and JS's setHandlerforNativeException
     * installs the uncaught-exception handler, this call installs the forwarder itself.
     */
    public static void setNativeExceptionHandler(NativeExceptionHandlerIfc handler) {
        nativeExceptionHandler = handler;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Forwarder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Forwarder(previous));
    }

    private static final class Forwarder implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Forwarder(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            NativeExceptionHandlerIfc handler = nativeExceptionHandler;
            if (handler != null) {
                handler.handleNativeException(throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
