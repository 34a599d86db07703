/*
 * Contract for turning a CommandSet's replies into one typed result.
 */
package com.nearme.wallet.bus.apdu;

public interface ResultParser<T> {

  public int getType();

  public T parse(CommandSet commandSet);
}
