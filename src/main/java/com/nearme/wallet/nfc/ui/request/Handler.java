/*
 * One processing step, plus a chain type that runs several steps.
 */
package com.nearme.wallet.nfc.ui.request;

public interface Handler<T, V> {
  T handle(V t);
  
  public interface HandlerChain<T, V> {
    T execute(Handler<T, V>... handlers);
  }
}
