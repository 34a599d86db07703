package com.nearme.nfc.constants;

/**
 * Commands sent in order: a SELECT of the application identifier first, then three GET STATUS
 * commands with P2 of 00 and 01.
 */
public final class ApduCommands {
  /**
   * 依次发送的 APDU 命令：先 SELECT，再 GET STATUS
   */
  public static final String[] commands = {
    "00A4040009" + "A000000151435253" + "00",
    "80F24000024F00",
    "80F24001024F00",
    "80F24001024F00"
  };
}
