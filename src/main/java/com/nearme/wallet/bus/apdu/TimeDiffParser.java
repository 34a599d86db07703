/*
 * Compares two timestamps cut from consecutive replies in a CommandSet and reports whether they
 * lie within 60000 of each other. parseTimes reads entry index and then entry index plus one, each
 * at sequence 1500 plus the entry, slicing both with the per-entry start and end indexes.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.utils.WalletStringUtils;

public final class TimeDiffParser implements ResultParser {

  private int baseCommandIndex = 1500;
  private int endIndexes[];
  private int index;
  private int startIndexes[];

  protected TimeDiffParser() {
  }

  public TimeDiffParser(int[] iArr, int[] iArr2, int i) {
    this.startIndexes = iArr;
    this.endIndexes = iArr2;
    this.index = i;
  }

  @Override
  public final Object parse(CommandSet commandSet) {
    return parseTimes(commandSet);
  }

  @Override
  public final int getType() {
    return 2;
  }

  public final BusSiteState parseTimes(CommandSet commandSet) {
    String timeString = null;
    if (commandSet == null || this.startIndexes == null || this.endIndexes == null) {
      return null;
    }
    int length = this.startIndexes.length;
    if (length == 0 || this.index >= length) {
      return null;
    }
    String result;
    ApduCommand command = commandSet.getCommand(this.baseCommandIndex + this.index);
    if (command == null || TextUtils.isEmpty(command.getResult())) {
      result = null;
    } else if (command.getResult().length() >= 20
        && "09".equalsIgnoreCase(command.getResult().substring(18, 20))) {
      result = command.getResult().substring(this.startIndexes[this.index], this.endIndexes[this.index]);
    } else {
      return null;
    }
    // index is a field, so it advances on every call that gets this far, even when the first reply
    // was missing; a second parse on the same instance starts one entry later.
    this.index++;
    if (this.index >= length) {
      return null;
    }
    command = commandSet.getCommand(this.baseCommandIndex + this.index);
    if (!(command == null || TextUtils.isEmpty(command.getResult())
        || command.getResult().length() < this.endIndexes[this.index])) {
      timeString = command.getResult();
      timeString = timeString.substring(this.startIndexes[this.index], this.endIndexes[this.index]);
    }
    long parseTime = parseTime(result);
    long parseTime2 = parseTime(timeString);
    if (parseTime == 0 || parseTime2 == 0) {
      return null;
    }
    int i = 1;
    // Example: times 30000 apart give state 2, and times 90000 apart give state 1.
    if (Math.abs(parseTime - parseTime2) <= 60000) {
      i = 2;
    }
    BusSiteState busSiteState = new BusSiteState();
    busSiteState.state = i;
    busSiteState.type = 256;
    return busSiteState;
  }

  /**
   * Only 14- and 12-character strings are parsed, each with its own WalletStringUtils format;
   * other lengths and empty input give 0, which makes parseTimes return null.
   */
  private static long parseTime(String str) {
    if (TextUtils.isEmpty(str)) {
      return 0;
    }
    if (str.length() == 14) {
      return WalletStringUtils.parseTimestamp(str, WalletStringUtils.noPatternFormat);
    }
    if (str.length() == 12) {
      return WalletStringUtils.parseTimestamp(str, WalletStringUtils.emptyPatternFormat);
    }
    return 0;
  }
}
