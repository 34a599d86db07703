/*
 * Turns record-read replies stored in a CommandSet into a list of NfcConsumeRecord. parse needs a
 * non-empty reply at firstIndex, then scans recordCount sequences from there, plus optional second
 * and third ranges, appending records in range order.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.common.lib.utils.Lists;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.nfc.bean.NfcConsumeRecord;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class ConsumeRecordParser implements ResultParser {

  protected int firstIndex = 1400;
  protected int recordCount = 10;
  /**
   * secondIndex and secondCount stay 0 unless setSecondIndex and setSecondCount are called, and
   * the extra pass runs only when both are positive; the third pair follows the same rule.
   */
  protected int secondCount;
  protected int secondIndex;
  protected int thirdCount;
  protected int thirdIndex;

  public ConsumeRecordParser(int i) {
    this.firstIndex = i;
    this.recordCount = 10;
    if (10 <= 0) {
      this.recordCount = 1;
    }
  }

  private static void parseRecords(CommandSet commandSet, int start, int count, ArrayList<NfcConsumeRecord> records) {
    if (!Utilities.isNullOrEmpty(commandSet.getCommands())) {
      // A missing or empty sequence inside the range is skipped, so gaps do not stop the scan.
      for (int offset = 0; offset < count; offset++) {
        ApduCommand command = commandSet.getCommand(offset + start);
        if (command != null && !TextUtils.isEmpty(command.getResult())) {
          LogUtil.d("RecordParser", command.getResult());
          // A reply of exactly 46 zeros followed by 9000 is treated as an empty slot and dropped.
          if (!Pattern.matches("0{46}9000",command.getResult())) {
            NfcConsumeRecord parseConsumeRecord;
            String reply = command.getResult();
            // Fields by hex character offset: 0-4 serial, 4-10 and 10-18 converted to ints through
            // hexStringToBytes and bytesToInt, 18-20 type, 20-32 terminal code and 32-46 time.
            // Anything after 46 is ignored, and shorter replies are dropped.
            if (TextUtils.isEmpty(reply) || reply.length() < 46) {
              parseConsumeRecord = null;
            } else {
              parseConsumeRecord = new NfcConsumeRecord();
              parseConsumeRecord.serialNumber = reply.substring(0, 4);
              parseConsumeRecord.creditLine = WalletStringUtils.bytesToInt(WalletStringUtils.hexStringToBytes(reply.substring(4, 10)));
              parseConsumeRecord.amount = WalletStringUtils.bytesToInt(WalletStringUtils.hexStringToBytes(reply.substring(10, 18)));
              parseConsumeRecord.transeType = reply.substring(18, 20);
              parseConsumeRecord.terminalCode = reply.substring(20, 32);
              parseConsumeRecord.transTime = reply.substring(32, 46);
            }
            if (parseConsumeRecord != null) {
              records.add(parseConsumeRecord);
            }
          }
        }
      }
    }
  }

  protected final void setSecondIndex() {
    this.secondIndex = 1451;
  }

  protected final void setSecondCount() {
    this.secondCount = 10;
  }

  @Override
  public final Object parse(CommandSet commandSet) {
    ArrayList newArrayList;
    if (commandSet == null) {
      return null;
    }
    ApduCommand command = commandSet.getCommand(this.firstIndex);
    // A missing first reply gives null, while replies that are present but all filtered out give
    // an empty list.
    if (command == null || TextUtils.isEmpty(command.getResult()) || this.recordCount <= 0) {
      newArrayList = null;
    } else {
      newArrayList = Lists.newArrayList();
      parseRecords(commandSet, this.firstIndex, this.recordCount, newArrayList);
      if (this.secondIndex > 0 && this.secondCount > 0) {
        parseRecords(commandSet, this.secondIndex, this.secondCount, newArrayList);
      }
      if (this.thirdIndex > 0 && this.thirdCount > 0) {
        parseRecords(commandSet, this.thirdIndex, this.thirdCount, newArrayList);
      }
    }
    return newArrayList;
  }

  @Override
  public final int getType() {
    return 3;
  }
}
