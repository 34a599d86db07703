/*
 * React Native native module that JS reaches under the name "WalletNativeModule", exposing a toast
 * call and a sample method that answers through a JS callback.
 */
package com.reactlibrary;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WalletNativeModuleModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public WalletNativeModuleModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JS looks this module up by this string through NativeModules.
    return "WalletNativeModule";
  }

  @ReactMethod
  public void showToast(String str){

  }

  /**
   * Invokes the callback once with both arguments in a string, so ("a", 3) gives "Received
   * numberArgument: 3 stringArgument: a".
   */
  @ReactMethod
  public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
    // TODO: Implement some actually useful functionality
    callback.invoke("Received numberArgument: " + numberArgument + " stringArgument: " + stringArgument);
  }
}
