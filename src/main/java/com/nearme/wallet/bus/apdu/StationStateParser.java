/*
 * Scans several replies in a CommandSet to decide a station state and transport type. parseStation
 * walks entries from startCommand upward, slicing each reply with the per-entry start and end
 * indexes and classifying the slice with matchStatus. The first positive hit ends the scan with
 * its transport type, and a negative hit stands only if no positive follows.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.nfc.bean.BusSiteState;

public final class StationStateParser implements ResultParser {

  private int commandOffset = 1500;
  private int endIndexes[];
  private String negativeStrings[];
  private String positiveStrings[];
  private int startCommand;
  private int startIndexes[];
  private int transportTypes[];

  protected StationStateParser() {
  }

  public StationStateParser(int[] startIndexes, int[] endIndexes, String[] positiveStrings, String[] negativeStrings, int startCommand, int[] transportTypes) {
    this.positiveStrings = positiveStrings;
    this.negativeStrings = negativeStrings;
    this.startIndexes = startIndexes;
    this.endIndexes = endIndexes;
    this.startCommand = startCommand;
    this.transportTypes = transportTypes;
  }

  @Override
  public final Object parse(CommandSet commandSet) {
    return parseStation(commandSet);
  }

  @Override
  public final int getType() {
    return 2;
  }

  public final BusSiteState parseStation(CommandSet commandSet) {
    // 256 is the type reported when no positive hit supplies one from transportTypes.
    int type = 256;
    int state = 0;
    int typeIndex;
    LogUtil.w("parserStation", "parse start");
    if (commandSet == null || this.startIndexes == null || this.endIndexes == null || this.positiveStrings == null
        || this.negativeStrings == null) {
      LogUtil.w("parserStation", "parse end1");
      return null;
    }
    int length = this.startIndexes.length;
    if (length == 0 || this.positiveStrings.length == 0 || this.negativeStrings.length == 0
        || this.startCommand >= length) {
      LogUtil.w("parserStation", "parse end2");
      return null;
    }
    String reply;
    // Entry commandIndex is read from sequence 1500 + commandIndex; the start and end arrays must
    // be at least as long as the startIndexes array.
    for (int commandIndex = this.startCommand; commandIndex < length; commandIndex++) {
      ApduCommand command = commandSet.getCommand(commandIndex + this.commandOffset);
      if (command != null && !TextUtils.isEmpty(command.getResult())) {
        LogUtil.w("parserStation", "result=" + command.getResult());
        reply = command.getResult();
        int start = this.startIndexes[commandIndex];
        int end = this.endIndexes[commandIndex];
        // A reply shorter than the end index is skipped.
        if (reply.length() < end) {
          continue;
        }
        reply = reply.substring(start, end);
        int status = matchStatus(reply);
        // On a positive hit the type comes from transportTypes at the offset from startCommand,
        // not at commandIndex, and an out-of-range offset keeps 256. Example: startCommand 1 and a
        // hit at entry 2 read transportTypes[1].
        if (1 == status) {
          int[] types = this.transportTypes;
          typeIndex = commandIndex - this.startCommand;
          if (!(types == null || types.length <= typeIndex || typeIndex < 0)) {
            type = this.transportTypes[typeIndex];
          }
          state = status;
          break;
        }
        // Only status 2 reaches here, so state becomes 2 and stays so unless a later entry gives
        // 1.
        if (status != 0) {
          state = status;
        }
      }
    }
    BusSiteState busSiteState = new BusSiteState();
    busSiteState.state = state;
    busSiteState.type = type;
    LogUtil.w("parserStation", "parse end3,status=" + state + ",transportType=" + type);
    return busSiteState;
  }

  /**
   * Negative strings are checked before positive ones and give 2 and 1, the reverse numbering of
   * SiteStatusParser. A slice matches when it occurs anywhere in a candidate, and an empty slice
   * occurs in every string.
   */
  private int matchStatus(String slice) {
    if (this.negativeStrings != null) {
      for (int i = 0; i < this.negativeStrings.length; i++) {
        if (this.negativeStrings[i].indexOf(slice) >= 0) {
          return 2;
        }
      }
    }
    if (this.positiveStrings != null) {
      for (int i = 0; i < this.positiveStrings.length; i++) {
        if (this.positiveStrings[i].indexOf(slice) >= 0) {
          return 1;
        }
      }
    }
    return 0;
  }
}
