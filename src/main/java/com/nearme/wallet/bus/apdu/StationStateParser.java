package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.nfc.bean.BusSiteState;

/**
 * Scans several site-status replies and returns the first positive one, with its transport type.
 */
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

  public StationStateParser(int[] iArr, int[] iArr2, String[] strArr, String[] strArr2, int i, int[] iArr3) {
    this.positiveStrings = strArr;
    this.negativeStrings = strArr2;
    this.startIndexes = iArr;
    this.endIndexes = iArr2;
    this.startCommand = i;
    this.transportTypes = iArr3;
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
    int type = 256;
    int i = 0;
    int i2;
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
    String str;
    // Entry i3 is read from sequence 1500 + i3; the start and end arrays must be at least as long
    // as the startIndexes array.
    for (int i3 = this.startCommand; i3 < length; i3++) {
      ApduCommand command = commandSet.getCommand(i3 + this.commandOffset);
      if (command != null && !TextUtils.isEmpty(command.getResult())) {
        LogUtil.w("parserStation", "result=" + command.getResult());
        str = command.getResult();
        int i4 = this.startIndexes[i3];
        int i5 = this.endIndexes[i3];
        // A reply shorter than the end index is skipped.
        if (str.length() < i5) {
          continue;
        }
        str = str.substring(i4, i5);
        int status = matchStatus(str);
        if (1 == status) {
          int[] iArr = this.transportTypes;
          // The transport type array is indexed relative to startCommand, with a bounds check; 256
          // stays when there is no match.
          i2 = i3 - this.startCommand;
          if (!(iArr == null || iArr.length <= i2 || i2 < 0)) {
            type = this.transportTypes[i2];
          }
          i = status;
          break;
        }
        // A negative match is kept but the scan continues, so a later positive match wins.
        if (status != 0) {
          i = status;
        }
      }
    }
    BusSiteState busSiteState = new BusSiteState();
    busSiteState.state = i;
    busSiteState.type = type;
    LogUtil.w("parserStation", "parse end3,status=" + i + ",transportType=" + type);
    return busSiteState;
  }

  /**
   * Negative values are checked first. The test is whether the configured text contains the slice,
   * so an empty slice matches the first non-empty list.
   */
  private int matchStatus(String str) {
    if (this.negativeStrings != null) {
      for (int i = 0; i < this.negativeStrings.length; i++) {
        if (this.negativeStrings[i].indexOf(str) >= 0) {
          return 2;
        }
      }
    }
    if (this.positiveStrings != null) {
      for (int i2 = 0; i2 < this.positiveStrings.length; i2++) {
        if (this.positiveStrings[i2].indexOf(str) >= 0) {
          return 1;
        }
      }
    }
    return 0;
  }
}
