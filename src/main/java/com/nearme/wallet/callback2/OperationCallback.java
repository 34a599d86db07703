/*
 * Reports an operation's outcome: success, failure with code and description, or cancellation.
 */
package com.nearme.wallet.callback2;

public interface OperationCallback {

    void success();
    
    void failed(int errCode, String errDesc);
    
    void cancel();
}
