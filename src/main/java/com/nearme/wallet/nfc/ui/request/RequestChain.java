/*
 * With request set first, passes it to the first five handlers in order, stops at the first
 * handled Result, and returns the last Result, possibly null.
 */
package com.nearme.wallet.nfc.ui.request;

public final class RequestChain implements Handler.HandlerChain {

	public Request request;

	@Override
	public Object execute(Handler... handlers) {
		if (request == null) {
			throw new IllegalArgumentException("request not be null, call request firstly");
		}
		Result result = null;
		for (int i = 0; i < 5; i++) {
			Handler handler = handlers[i];
			result = (Result) handler.handle(request);
			if (result != null && result.handled) {
				break;
			}
		}
		return result;
	}
}
