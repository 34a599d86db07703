/*
 * Returns a fixed character range of one reply in a CommandSet, or null when the reply is missing
 * or the range does not fit.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

public final class SubstringParser implements ResultParser {

  private static final SubstringParser DEFAULT_21 = new SubstringParser(1300, 21, 40);
  private static final SubstringParser DEFAULT_24 = new SubstringParser(1300, 24, 40);
  private int commandIndex;
  private int endPos;
  private int startPos;

  /**
   * Always the same shared instance, reading characters 21 to 40 of sequence 1300.
   */
  public static SubstringParser getDefault() {
    return DEFAULT_21;
  }

  public SubstringParser(int commandIndex, int startPos, int endPos) {
    this.commandIndex = -1;
    this.commandIndex = commandIndex;
    this.startPos = startPos;
    this.endPos = endPos;
  }

  @Override
  public final Object parse(CommandSet commandSet) {
    if (commandSet == null) {
      return null;
    }
    ApduCommand command = commandSet.getCommand(this.commandIndex);
    if (command == null || TextUtils.isEmpty(command.getResult())) {
      return null;
    }
    String result = command.getResult();
    // Example: a 44-character reply yields characters 21 to 40, while a 39-character reply,
    // shorter than endPos 40, yields null.
    return (this.startPos < 0 || this.endPos < 0 || this.endPos <= this.startPos || result == null || result.length() <= this.startPos || result.length() < this.endPos) ? null : result.substring(this.startPos, this.endPos);
  }

  @Override
  public final int getType() {
    return 0;
  }
}
