/*
 * Reads one reply from a CommandSet, cuts out characters startPos to endPos and reports a
 * BusSiteState by checking the slice against two comma-separated lists.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.wallet.nfc.bean.BusSiteState;

public final class SiteStatusParser implements ResultParser {

  private String negativeValue;
  private String positiveValue;
  private int m_commandIndex = 1500;
  private int startPos;
  private int endPos;

  public SiteStatusParser(int startPos, int endPos, String negativeValue, String positiveValue, byte b) {
    // This constructor reads sequence 1501 instead of 1500, for lists where another command
    // occupies 1500.
    this.m_commandIndex = 1501;
    this.negativeValue = negativeValue;
    this.positiveValue = positiveValue;
    this.startPos = startPos;
    this.endPos = endPos;
  }

  public SiteStatusParser(int startPos, int endPos, String negativeValue, String positiveValue) {
    this.negativeValue = negativeValue;
    this.positiveValue = positiveValue;
    this.startPos = startPos;
    this.endPos = endPos;
  }

  @Override
  public final Object parse(CommandSet commandSet) {
    if (commandSet == null || this.startPos < 0 || this.startPos >= this.endPos || this.endPos <= 0 || (TextUtils.isEmpty(this.negativeValue) && TextUtils.isEmpty(this.positiveValue))) {
      return null;
    }
    ApduCommand command = commandSet.getCommand(this.m_commandIndex);
    if (command == null || TextUtils.isEmpty(command.getResult()) || command.getResult().length() < this.endPos) {
      return null;
    }
    // Returns null above if the reply is shorter than endPos.
    String result = command.getResult().substring(this.startPos, this.endPos);
    BusSiteState busSiteState = new BusSiteState();
    // The positive list is checked first and gives state 2; otherwise a hit in the negative list
    // gives 1, and no hit gives 0. Matching is substring containment: with negative "01,03" and
    // positive "02,04", slice "02" gives 2, "03" gives 1 and "05" gives 0.
    if (this.positiveValue != null && this.positiveValue.indexOf(result) >= 0) {
      busSiteState.state = 2;
      return busSiteState;
    } else if (this.negativeValue == null || this.negativeValue.indexOf(result) < 0) {
      busSiteState.state = 0;
      return busSiteState;
    } else {
      busSiteState.state = 1;
      return busSiteState;
    }
  }

  protected SiteStatusParser() {
  }

  @Override
  public final int getType() {
    return 2;
  }
}
