/* Stand-in for the React Native library react-native-exception-handler: NativeExceptionHandlerIfc (a_2) (npm package of Java source the app uses under scrambled names). */
package com.masteratul.exceptionhandler;

/** Told of native exceptions: a(throwable). */
public interface a_2 {
    void a(Throwable throwable);
}
