/* Stand-in for the React Native library react-native-exception-handler: NativeExceptionHandlerIfc (npm package of Java source the app uses). */
package com.masteratul.exceptionhandler;

/** Told of native exceptions: handleNativeException(throwable). */
public interface NativeExceptionHandlerIfc {
    void handleNativeException(Throwable throwable);
}
