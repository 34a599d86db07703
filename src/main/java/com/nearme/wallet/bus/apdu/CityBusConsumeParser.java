/*
 * Turns the hex string read back from a transit card into a BusConsume record, choosing a layout
 * by the card's application identifier. queryConsume compares the aid against fixed groups of
 * identifiers and hands the data to one private parser per group. Aids outside every group fall
 * through to a generic layout selected by a leading "01" or "10" marker. Each parser reads fields
 * at fixed character offsets or by searching for tags, and each one catches exceptions, so a short
 * or malformed record yields null or a partly filled record instead of a throw. The class keeps no
 * state besides its lazily created singleton.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.bean.BusConsume;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;

@Deprecated
class CityBusConsumeParser implements ConsumeQueryable {

    /**
     * Lazily created shared instance; the parser has no other fields, so one instance can serve
     * all callers of getInstance.
     */
    private static CityBusConsumeParser instance;

    /**
     * Private so that getInstance is the only way to obtain the parser.
     */
    private CityBusConsumeParser() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building one.
     */
    public static CityBusConsumeParser getInstance() {
        if (instance == null) {
            synchronized (CityBusConsumeParser.class) {
                if (instance == null) {
                    instance = new CityBusConsumeParser();
                }
            }
        }
        return instance;
    }

    /**
     * Empty data returns null before any aid matching. Otherwise the first aid group that matches
     * decides the parser. A null aid matches no group, because TextUtils.equals is false against
     * any of these literals, and so goes to the generic branch.
     */
    @Override
    public final BusConsume queryConsume(String aid, String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // Stays null when no branch recognises the record, and that null is what the caller gets
        // back.
        BusConsume consume = null;

        if (TextUtils.equals(aid, "A00000063201010510009156000014A1")||
                TextUtils.equals(aid, "A0000006320101050101100020080201")) {
            consume = parseJingjinji(aid, data);
        } else if (TextUtils.equals(aid, "A00000004644574F50504F53484149")||
                TextUtils.equals(aid, "A0000006320101060200290046445774")) {
            consume = parseShanghai(aid, data);
        } else if (TextUtils.equals(aid, "6A682ECAD0C3F1BFA8")||
                TextUtils.equals(aid, "A00000063201010502697010FFFFFFFF") ||
                TextUtils.equals(aid, "A000000003869807004580") ||
                TextUtils.equals(aid, "A00000063201010503684580FFFFFFFF") ||
                TextUtils.equals(aid, "A0000006320101054842594B54")) {
            consume = parseGuangxiXianTags(aid, data);
        } else if (TextUtils.equals(aid, "A0000006320101054758474D4B")||
                TextUtils.equals(aid, "A0000006320101055358434154")||
                TextUtils.equals(aid, "A0000006320101054A4C4A4C54")||
                TextUtils.equals(aid, "A000000632010105484E594B54")||
                TextUtils.equals(aid, "A0000006320101055359534A54")||
                TextUtils.equals(aid, "A00000063201010504678810FFFFFFFF")||
                TextUtils.equals(aid, "5A4A422E5359532E4444463031")||
                TextUtils.equals(aid, "A0000006320101054842534A5A")||
                TextUtils.equals(aid, "A00000063201010501273020FFFFFFFF")) {
            consume = parseGuangxiXian(aid, data);
        } else if (TextUtils.equals(aid, "D156000015CCECB8AECDA8BFA8")) {
            consume = parseGuangxiXianRecharge(aid, data);
        } else if (TextUtils.equals(aid, "A000000632010105535A4B5700000931")||
                TextUtils.equals(aid, "A000000632010105535A4B5700000731")||
                TextUtils.equals(aid, "315041592E5359532E44444630310791")||
                TextUtils.equals(aid, "A0000006320101053000300100083010")) {
            consume = parseLanzhouKewei(aid, data);
        } else if (TextUtils.equals(aid, "4351515041592E5359533331")) {
            consume = parseCompact(aid, data);
        } else if (TextUtils.equals(aid, "A00000063201010511215449414E4A49")) {
            consume = parseTlvData(aid, data);
        } else {
            // Generic layout: the first two characters select the format. A one-character data
            // string makes substring throw, and the catch below leaves consume null.
            try {
                String newFomat = data.substring(0, 2);
                if (TextUtils.equals(newFomat, "01")) {
                    // "01" records need at least 46 characters, the end of the balance field;
                    // shorter ones give null.
                    if (data.length() >= 46) {
                        // Character offsets: 2..10 amount, 10..12 type code, 12..24 terminal,
                        // 24..32 date, 32..38 time, 38..46 balance.
                        consume = new BusConsume();
                        consume.aid = aid;
                        consume.tlvData = data;
                        consume.transAmount = Utilities.getAmountFen(data.substring(2, 10));
                        consume.transType = data.substring(10, 12);
                        LogUtil.d(" tlvdata transtype:" + consume.transType);
                        // Type codes outside both lists keep their raw two-character value in transType
                        // instead of a label.
                        if (TextUtils.equals(consume.transType, "02")|| TextUtils.equals(consume.transType, "01")) {
                            consume.transType = "RECHARGE";
                        } else if (TextUtils.equals(consume.transType, "05")||
                                TextUtils.equals(consume.transType, "06")||
                                TextUtils.equals(consume.transType, "09")||
                                TextUtils.equals(consume.transType,"11")) {
                            consume.transType = "CONSUME";
                        }
                        consume.terminalCode = data.substring(12, 24);
                        consume.transDate = data.substring(24, 32);
                        consume.transTime = data.substring(32, 38);

                        String balString = data.substring(38, 46);
                        // 深圳通获取余额规则不同
                        if (TextUtils.equals(aid, "535A542E57414C4C45542E454E56")) {
                            consume.balance = Utilities.getSZTBalance(balString);
                        } else {
                            consume.balance = Utilities.getAmountFen(balString);
                        }

                        // 1 - 解析status byte
                        if("A0000000033610869807010000000000".equals(aid)) {
                            // Only this aid reads a status byte at 48..50 and, for A5 or A2, a
                            // station flag at 58..60. If the record ends before either field,
                            // substring throws; the catch keeps the consume already filled above,
                            // so it is returned without a station status.
                            String statusByte = data.substring(48, 50);
                            if ("A5".equalsIgnoreCase(statusByte) || "A2".equalsIgnoreCase(statusByte)) {
                                String busStatusVal = data.substring(58, 60);
                                // Flag 01 maps to station status 1 and 02 to status 2; any other
                                // value leaves the status unset.
                                if ("01".equalsIgnoreCase(busStatusVal)) {
                                    consume.setStationStatus(1);
                                } else if ("02".equalsIgnoreCase(busStatusVal)) {
                                    consume.setStationStatus(2);
                                }
                            }
                        }

                    }
                } else if (TextUtils.equals(newFomat, "10")) {
                    if (TextUtils.equals(aid, "535A542E57414C4C45542E454E56")) {
                        consume = parseSzt(aid, data);
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed, and consume keeps whatever was assigned
                // before the throw.
                e.printStackTrace();
                LogUtil.logf(e.getMessage());
            }
        }

        return consume;
    }

    /**
     * Expects tag E301 and status 9000, then reads the type byte at 72..74, the amount at 18..30,
     * the balance at 46..58 and the terminal at 80..96. A record shorter than 96 characters
     * throws, and the catch returns null.
     */
    private static BusConsume parseGuangxiXian(String aid, String data) {
        BusConsume consume = null;
        try {
            String tag = data.substring(0, 4);
            if (tag.equals("E301") && data.substring(4, 8).equals("9000")) {
                String status = data.substring(4, 8);
                LogUtil.d("hci", " the transaction is guangxi_xian");
                if (TextUtils.equals("9000", status)) {
                    consume = new BusConsume();
                    // Type codes 06, 1F, 20 and 21 count as consumption; every other code is
                    // labelled UNKNOWN, never RECHARGE.
                    String temp = data.substring(72, 74);
                    if (TextUtils.equals("06", temp) ||
                            TextUtils.equals("1F", temp)||
                            TextUtils.equals("20",temp)||
                            TextUtils.equals("21",temp)) {
                        consume.transType = "CONSUME";
                    } else {
                        consume.transType = "UNKNOWN";
                    }
                    consume.aid = aid;
                    consume.tlvData = data;
                    consume.transAmount = Utilities.getAmountFen(data.substring(18, 30));
                    consume.balance = Utilities.getAmountFen(data.substring(46, 58).substring(0, 12));
                    consume.terminalCode = data.substring(80, 96);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null discards a partly filled record, so callers get either a complete
            // record or nothing.
            consume = null;
        }
        return consume;
    }


    /**
     * Uses the same layout as parseGuangxiXian except for the type. The type defaults to CONSUME
     * and becomes RECHARGE only when a record of at least 104 characters has 01 at 102..104.
     */
    private static BusConsume parseGuangxiXianRecharge(String aid, String data) {
        BusConsume consume = null;
        try {
            String tag = data.substring(0, 4);
            if (tag.equals("E301") && data.substring(4, 8).equals("9000")) {
                String status = data.substring(4, 8);
                LogUtil.d("hci", " the transaction is guangxi_xian");
                if (TextUtils.equals("9000", status)) {
                    consume = new BusConsume();
                    consume.transType = "CONSUME";
                    // The length check makes the type byte optional, so a record of 96 to 103
                    // characters is still parsed, as consumption.
                    if (data.length() >= 104) {
                        String temp = data.substring(102, 104);
                        if (TextUtils.equals("01", temp)) {
                            consume.transType = "RECHARGE";
                        }
                    }
                    consume.aid = aid;
                    consume.tlvData = data;
                    consume.transAmount = Utilities.getAmountFen(data.substring(18, 30));
                    consume.balance = Utilities.getAmountFen(data.substring(46, 58).substring(0, 12));
                    consume.terminalCode = data.substring(80, 96);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            consume = null;
        }
        return consume;
    }

    /**
     * Reached only for format "10" records. Expects 01 at 2..4, then the type at 4..6, the amount
     * at 6..14, the balance at 14..22 converted by getSZTBalance, and the terminal at 22..34. Type
     * codes outside both lists leave transType at the BusConsume default.
     */
    private static BusConsume parseSzt(String aid, String data) {
        BusConsume consume = null;
        try {
            String tag = data.substring(2, 4);
            LogUtil.d("hci", " the transaction is szt");
            if (TextUtils.equals("01", tag)) {
                consume = new BusConsume();
                String temp = data.substring(4, 6);
                if (TextUtils.equals("02", temp)|| TextUtils.equals("01", temp)) {
                    consume.transType = "RECHARGE";
                } else if(TextUtils.equals("05", temp)||
                        TextUtils.equals("06", temp)||
                        TextUtils.equals("09", temp)||
                        TextUtils.equals("11",temp)){
                    consume.transType = "CONSUME";
                }
                consume.aid = aid;
                consume.tlvData = data;
                consume.transAmount = Utilities.getAmountFen(data.substring(6, 14));
                consume.balance = Utilities.getSZTBalance(data.substring(14, 22).substring(0, 8));
                consume.terminalCode = data.substring(22, 34);
            }
        } catch (Exception e) {
            // Consume is not reset here, so a record that ends early is returned with the fields
            // set before the throw.
            e.printStackTrace();
        }
        return consume;
    }

    /**
     * Checks only the status at 4..8 and no leading tag. Code 09 at 8..10 means consumption and
     * every other code means recharge. The amount is at 10..18, the balance at 18..26 and the
     * terminal at 26..38.
     */
    private static BusConsume parseJingjinji(String aid, String data) {
        BusConsume consume = null;
        try {
            String status = data.substring(4, 8);
            LogUtil.d("hci", " the transaction is jingjinji");
            if (TextUtils.equals("9000", status)) {
                consume = new BusConsume();
                if (TextUtils.equals("09", data.substring(8, 10))) {
                    consume.transType = "CONSUME";
                } else {
                    consume.transType = "RECHARGE";
                }
                consume.aid = aid;
                consume.tlvData = data;
                consume.transAmount = Utilities.getAmountFen(data.substring(10, 18));
                consume.balance = Utilities.getAmountFen(data.substring(18, 26));
                consume.terminalCode = data.substring(26, 38);

                // A station flag at 74..76 is read only when the status byte at 42..44 is C1 or
                // C2. A record ending before either field throws; the catch keeps the filled
                // consume, so only the station status is lost.
                String statusByte = data.substring(42,44);
                if ("C1".equalsIgnoreCase(statusByte) || "C2".equalsIgnoreCase(statusByte)) {
                    String busStatusVal = data.substring(74,76);
                    if ("01".equalsIgnoreCase(busStatusVal)) {
                        consume.setStationStatus(1);
                    } else if ("02".equalsIgnoreCase(busStatusVal)) {
                        consume.setStationStatus(2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consume;
    }

    /**
     * Status 9000 is required, and a type byte of 03 at 114..116 means recharge. The balance is
     * read as hex from 132..140, so the record needs at least 140 characters or the catch returns
     * null.
     */
    private static BusConsume parseShanghai(String aid, String data) {
        BusConsume consume = null;
        try {
            String status = data.substring(4, 8);
            LogUtil.d("hci", " the transaction is shangHai");
            if (TextUtils.equals("9000", status)) {
                consume = new BusConsume();
                if (TextUtils.equals("03", data.substring(114, 116))) {
                    consume.transType = "RECHARGE";
                } else {
                    consume.transType = "CONSUME";
                }
                consume.aid = aid;
                consume.tlvData = data;
                // parseShanghaiBalance returns -1 for non-hex text instead of throwing, so a bad
                // balance field does not discard the record.
                consume.balance = parseShanghaiBalance(data.substring(132, 140));
                // The amount is optional; when the record is shorter than 202 characters, transAmount keeps
                // the BusConsume default.
                if(data.length() >= 202) {
                    consume.transAmount = parseShanghaiAmount(data.substring(194,202));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            consume = null;
        }
        return consume;
    }

    /**
     * 解析上海公交余额, 数据为16进制, 单位为分 <br>
     * 例如, "00000042"对应十进制为66, 即余额66分
     */
    private static int parseShanghaiBalance(String balance) {
        // Parsing as long accepts eight hex digits above 7FFFFFFF, which the int cast then wraps
        // to negatives; for example "FFFFFFFE" gives -2.
        int result = -1;
        try {
            long temp = Long.parseLong(balance, 16);
            result = (int)temp;
        } catch (Exception e) {
            result = -1;
            LogUtil.e(" covert balance failure,getShangHaiBalance " + balance + " is invalid ");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析上海公交交易金额, 数据为16进制, 截取为int后取绝对值
     */
    private static int parseShanghaiAmount(String amount) {
        // The cast wraps large values to negatives and Math.abs turns them positive. For example,
        // "FFFFFFF6" is 4294967286 as a long, becomes -10 as an int, and yields 10.
        int result = -1;
        try {
            long value = Long.parseLong(amount, 16);
            result = Math.abs((int) value);
        } catch (Exception e1) {
            result = -1;
            LogUtil.e(" covert amount failure,getShangHaiTransAmount "  + amount + " is invalid ");
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Reads one fixed layout with no tag or status check: the amount at 4..12, the type at 12..14,
     * the terminal code from 14..26, the date at 26..34, the time at 34..40 and the balance after
     * the transaction at 40..48.
     */
    private static BusConsume parseCompact(String aid, String data) {
        BusConsume consume = null;
        try {
            // Every substring is taken before the consume is created, so a record shorter than 48
            // characters returns null.
            String result = data.substring(0, 4);
            int balance = Utilities.getAmountFen(data.substring(4, 12));
            String tag = data.substring(12, 14); // 02为充值
            String cardId = data.substring(14, 26);
            String balanceAfter = data.substring(26, 40);
            int balanceAfterAmt = Utilities.getAmountFen(data.substring(40, 48));
            consume = new BusConsume();
            consume.aid = aid;
            consume.tlvData = data;
            consume.transAmount = balance; // 交易金额
            consume.balance = balanceAfterAmt; // 交易后余额
            consume.terminalCode = cardId;
            consume.transDate = data.substring(26, 34); // 交易日期
            consume.transTime = data.substring(34, 40); // 交易时间

            if (TextUtils.equals("02", tag)) {
                consume.transType = "RECHARGE";
            } else {
                consume.transType = "CONSUME";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consume;
    }


    /**
     * tag型解析
     */
    private static BusConsume parseGuangxiXianTags(String aid, String data) {
        BusConsume consume = null;
        try {
            // After the E301 tag and the 9000 status, four more characters are skipped. The
            // remainder is then searched for 9F02, 9F79, 9F1C and 9C in that order, and each field
            // is cut out once read so a later search cannot match inside it.
            String tag = data.substring(0, 4);
            if (tag.equals("E301")) {
                String status = data.substring(4, 8);
                LogUtil.d("hci", " the transaction is guangxi_xian");
                if (TextUtils.equals("9000", status)) {
                    consume = new BusConsume();
                    String tlvdata = data.substring(12);
                    StringBuilder tlvbuilder = new StringBuilder(tlvdata);

                    consume.aid = aid;
                    consume.tlvData = data;
                    // 分
                    consume.transAmount = Utilities.getAmountFen(extractTlvValue(tlvbuilder, "9F02"));
                    consume.balance = Utilities.getAmountFen(extractTlvValue(tlvbuilder, "9F79"));
                    consume.terminalCode = extractTlvValue(tlvbuilder, "9F1C");

                    String transactionType = extractTlvValue(tlvbuilder, "9C");
                    consume.transTypeCode = transactionType;
                    // Codes longer than two characters are judged by their first two: 03 is
                    // recharge and 01 or 02 is consumption, so "0300" gives RECHARGE. A
                    // two-character or null code is compared whole against 06, 1F, 20 and 21.
                    if (null != transactionType && transactionType.length() > 2) {
                        String temp = transactionType.substring(0, 2);
                        if (TextUtils.equals("03", temp)) {
                            consume.transType = "RECHARGE";
                        } else if (TextUtils.equals("02", temp)|| TextUtils.equals("01", temp)) {
                            consume.transType = "CONSUME";
                        } else {
                            consume.transType = "UNKNOWN";
                        }
                    } else {
                        if (TextUtils.equals("06", transactionType)||
                                TextUtils.equals("1F", transactionType)||
                                TextUtils.equals("20",transactionType)||
                                TextUtils.equals("21",transactionType)) {
                            consume.transType = "CONSUME";
                        } else {
                            consume.transType = "UNKNOWN";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            consume = null;
        }
        return consume;
    }

    /**
     * 取出tag后的值(两位十进制长度, 按字节计), 并从数据中删除该段
     */
    private static String extractTlvValue(final StringBuilder data, final String tag) {
        // indexOf matches the first occurrence anywhere in the remaining text, not only at a field
        // boundary. A missing tag returns null and leaves the builder unchanged.
        int startValue = data.indexOf(tag);
        String result = null;
        if (startValue >= 0) {
            int endValue = startValue + tag.length();
            // The two characters after the tag are a decimal byte count, doubled to get hex
            // characters. For "9F0204000001F4" the count 04 gives 8 value characters, "000001F4",
            // and all 14 characters are deleted. A non-numeric count throws, and the calling
            // parser catches it.
            int offset = Integer.valueOf(data.substring(endValue, endValue + 2)) * 2;
            endValue = endValue + 2 + offset;
            result = data.substring(startValue + tag.length() + 2, endValue);
            data.delete(startValue, endValue);
        }
        return result;
    }

    /**
     * Uses the same E301/9000 framing and tag search as parseGuangxiXianTags, plus the date 9A and
     * the time 9F21. The type defaults to CONSUME and is switched to RECHARGE only by the
     * aid-specific rules below.
     */
    private static BusConsume parseLanzhouKewei(String aid, String data) {

        BusConsume consume = null;

        try {
            String tag = data.substring(0, 4);
            if (tag.equals("E301")) {
                String status = data.substring(4, 8);
                LogUtil.d("hci", " the transaction is LanZhou_KeWei");
                if (TextUtils.equals("9000", status)) {
                    consume = new BusConsume();
                    String tlvdata = data.substring(12);
                    StringBuilder tlvbuilder = new StringBuilder(tlvdata);

                    consume.aid = aid;
                    consume.tlvData = data;

                    // 分
                    consume.transAmount = Utilities.getAmountFen(extractTlvValue(tlvbuilder, "9F02"));
                    // Only the first 12 characters of the 9F79 value are used. If the tag is
                    // absent, substring on null throws and the catch returns null.
                    consume.balance = Utilities.getAmountFen(extractTlvValue(tlvbuilder, "9F79").substring(0, 12));

                    consume.terminalCode = extractTlvValue(tlvbuilder, "9F1C");
                    consume.transDate = extractTlvValue(tlvbuilder, "9A");
                    consume.transTime = extractTlvValue(tlvbuilder, "9F21");
                    // 交易类型
                    String transactionType = extractTlvValue(tlvbuilder, "9C");
                    consume.transTypeCode = transactionType;
                    consume.transType = "CONSUME";
                    // For these three aids the whole type code must be exactly "00" to count as
                    // recharge.
                    if ("A000000632010105535A4B5700000931".equals(aid) ||
                            TextUtils.equals(aid, "A000000632010105535A4B5700000731")||
                            TextUtils.equals(aid, "315041592E5359532E44444630310791")) {
                        if (TextUtils.equals("00", transactionType)) {
                            consume.transType = "RECHARGE";
                        }
                    }

                    // For this aid, a code of at least four characters whose first two are 03,
                    // such as "0300", is recharge; shorter codes stay CONSUME.
                    if ("A0000006320101053000300100083010".equals(aid)) {
                        if (null != transactionType && transactionType.length() >= 4) {
                            String transactionDir = transactionType.substring(0, 2);
                            if ("03".equals(transactionDir)) {
                                consume.transType = "RECHARGE";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            consume = null;
        }

        return consume;

    }

    /**
     * Uses the same offsets as the generic "01" branch of queryConsume, but keeps the type code
     * raw in transTypeCode and always sets transType to CONSUME. Returns null unless the data has
     * at least 46 characters and starts with 01.
     */
    private static BusConsume parseTlvData(String aid, String data) {
        if (TextUtils.isEmpty(data)) return null;
        if (data.length() < 46) return null;

        BusConsume busConsume = null;
        try {
            String tlvdata = data.substring(0);
            if (tlvdata == null || tlvdata.length() < 46) return busConsume;

            String tag = tlvdata.substring(0, 2);
            if (!"01".equals(tag)) return busConsume;

            busConsume = new BusConsume();
            busConsume.aid = aid;
            busConsume.tlvData = data;

            // 分
            busConsume.transAmount = Utilities.getAmountFen(tlvdata.substring(2, 10));
            busConsume.transTypeCode = tlvdata.substring(10, 12);
            LogUtil.d(" tlvdata transtype:" + busConsume.transType);
            busConsume.transType = "CONSUME";
            busConsume.terminalCode = tlvdata.substring(12, 24);
            busConsume.transDate = tlvdata.substring(24, 32);
            busConsume.transTime = tlvdata.substring(32, 38);
            busConsume.balance = Utilities.getAmountFen(tlvdata.substring(38, 46));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logf(e.getMessage());
        }
        return busConsume;
    }
}
