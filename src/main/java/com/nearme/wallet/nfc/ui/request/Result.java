package com.nearme.wallet.nfc.ui.request;

public final class Result {
  public boolean handled;

  /**
   * Produces an unhandled result, which lets the chain continue.
   */
  public Result() {
  }

  // Marks the request as handled, which stops the chain
  public Result(byte flag) {
    handled = true;
  }
}
