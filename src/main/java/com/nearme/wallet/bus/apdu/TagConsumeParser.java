/*
 * Parses an E301-framed card response into a BusConsume by searching for configurable TLV tags
 * rather than fixed offsets. putTags stores the tag for each field before parsing. queryConsume
 * then looks for each configured tag in the text after the first twelve characters, cutting each
 * field out once read. The type code's first two characters are classified against rechargeCodes
 * when set, otherwise against consumeCodes. The full code is also kept as an int.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.bean.BusConsume;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;

import java.util.HashMap;

/**
 * 基于TLV格式字段<br>
 * 按配置的tag值解析交易金额, 余额, 时间, 交易类型等字段
 */
public final class TagConsumeParser implements ConsumeQueryable {

    /**
     * 充值交易类型(TransType)集合
     */
    protected String rechargeCodes;

    /**
     * Maps fixed field keys to the tags set by putTags. An empty argument leaves any earlier entry
     * for that key in place, and a key never set returns null.
     */
    private HashMap<String, String> tagValues = new HashMap<>(10);

    /**
     * 配置TAG属性
     */
    public final void putTags(final String tagBalance, final String tagAmt, final String tagDate,
                              final String tagTime, final String tagTransType, final String tagTerm) {
        if (!TextUtils.isEmpty(tagBalance))
            tagValues.put("tag_balance", tagBalance);
        if (!TextUtils.isEmpty(tagAmt))
            tagValues.put("tag_amount", tagAmt);
        if (!TextUtils.isEmpty(tagDate))
            tagValues.put("tag_date_day", tagDate);
        if (!TextUtils.isEmpty(tagTime))
            tagValues.put("tag_date_time", tagTime);
        if (!TextUtils.isEmpty(tagTransType))
            tagValues.put("tag_trans_type", tagTransType);
        if (!TextUtils.isEmpty(tagTerm))
            tagValues.put("tag_terminal_code", tagTerm);
    }

    /**
     * 充值交易类型(TransType), 存在2位, 因此采用包含策略
     */
    public final void setRechargeCodes(String rechargeTtypes) {
        // Matched with indexOf, so any separator works; for example "02,03" makes a code starting
        // 03 a recharge.
        this.rechargeCodes = rechargeTtypes;
    }

    /**
     * 消费交易类型(TransType)集合, 未配置充值类型时使用, 交易类型不在其中即视为充值
     */
    protected String consumeCodes;

    /**
     * A null response makes the first substring throw; the catch then returns null.
     */
    @Override
    public final BusConsume queryConsume(String aid, String response) {
        return parseLanzhou(aid, response);
    }

    private BusConsume parseLanzhou(String aid, String response) {

        BusConsume consume = null;

        try {
            String tag = response.substring(0, 4);
            if (tag.equals("E301")) {
                String status = response.substring(4, 8);
                LogUtil.d("hctgprs", " the transaction is LanZhou_KeWei");
                if (TextUtils.equals("9000", status)) {
                    consume = new BusConsume();
                    // Four characters after the 9000 status are skipped before the tag search
                    // begins.
                    String tlvdata = response.substring(12);
                    StringBuilder tlvbuilder = new StringBuilder(tlvdata);
                    String tagAmt = tagValues.get("tag_amount");
                    String tagBalance = tagValues.get("tag_balance");
                    String tagDate = tagValues.get("tag_date_day");
                    String tagTime = tagValues.get("tag_date_time");
                    String tagTransType = tagValues.get("tag_trans_type");
                    String tagTerm = tagValues.get("tag_terminal_code");

                    consume.aid = aid;
                    consume.tlvData = response;
                    // 分
                    consume.transAmount = tagAmt != null ? Utilities.getAmountFen(extractTlvValue(tlvbuilder, tagAmt)) : -1;
                    consume.balance = tagBalance != null ? Utilities.getAmountFen(extractTlvValue(tlvbuilder, tagBalance)) : -1;
                    // extractTlvValue with a null tag throws inside indexOf, so the terminal,
                    // date, time and type tags must all be configured. Otherwise the record is
                    // discarded and null returned.
                    consume.terminalCode = extractTlvValue(tlvbuilder, tagTerm);
                    consume.transDate = extractTlvValue(tlvbuilder, tagDate);
                    consume.transTime = extractTlvValue(tlvbuilder, tagTime);
                    consume.transTypeCode = extractTlvValue(tlvbuilder, tagTransType);

                    String transType = consume.transTypeCode;
                    // 只取前两位code值
                    if (transType != null && transType.length() > 2) {
                        transType = transType.substring(0, 2);
                    }
                    // Worked cases: rechargeCodes "03" and code "0300" give RECHARGE. With no
                    // recharge codes and consumeCodes "06", code 09 gives RECHARGE. With neither
                    // list set, every record is CONSUME. A type tag absent from the response
                    // leaves transType null, and indexOf(null) then throws, so the record is
                    // dropped whenever a code list is set.
                    consume.transType = (TextUtils.isEmpty(rechargeCodes)) ?
                            (TextUtils.isEmpty(consumeCodes)) ? "CONSUME" :
                                    consumeCodes.indexOf(transType) >= 0 ? "CONSUME" : "RECHARGE"
                            : rechargeCodes.indexOf(transType) >= 0 ? "RECHARGE" : "CONSUME";

                    // transTypeValue uses the whole code, not the two-character prefix used for
                    // classification.
                    consume.transTypeValue = parseHexInt(consume.transTypeCode);
                }
            }
        } catch (Exception e) {
            LogUtil.w("hctgprs", "pserr:" + response);
            e.printStackTrace();
            consume = null;
        }

        return consume;

    }

    /**
     * 解析16进制数据
     */
    private static int parseHexInt(String tagHex) {
        // Only a four-character code is converted, so "0300" gives 768; other lengths and non-hex
        // text give 0.
        int result = 0;
        if (tagHex != null && tagHex.length() == 4) {
            try {
                result = Integer.parseInt(tagHex, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 取出tag后的值(两位十进制长度, 按字节计), 并从数据中删除该段
     */
    private static String extractTlvValue(final StringBuilder data, final String tag) {
        // A count of 03 after the tag means 6 value characters. The tag, count and value are then
        // cut from the builder, so each later call sees only the unread remainder.
        int startValue = data.indexOf(tag);
        String result = null;
        if (startValue >= 0) {
            int endValue = startValue + tag.length();
            int offset = Integer.valueOf(data.substring(endValue, endValue + 2)) * 2;
            endValue = endValue + 2 + offset;
            result = data.substring(startValue + tag.length() + 2, endValue);
            data.delete(startValue, endValue);
        }
        return result;
    }
}
