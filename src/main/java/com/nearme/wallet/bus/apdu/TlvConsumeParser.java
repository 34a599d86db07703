/*
 * Parses a card record that starts with 01 by cutting each field at a fixed character offset and
 * byte length. The offsets and lengths are held in two maps filled by the constructor. parseFields
 * looks up both values for each field and takes the characters from index to index plus twice the
 * length. It then classifies the type code's first two characters against rechargeCodes, or
 * against consumeCodes when no recharge codes are set. The full code is also kept as an int.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.bean.BusConsume;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;

import java.util.HashMap;

/**
 * 按固定偏移量与长度解析交易记录字段<br>
 * 可配置充值/消费交易类型集合, 用于识别交易类型。
 */
public class TlvConsumeParser implements ConsumeQueryable {
    private static final String TAG = TlvConsumeParser.class.getSimpleName();
    /**
     * 充值交易类型(TransType)集合, 非空时交易类型包含其中即视为充值
     */
    protected String rechargeCodes;
    /**
     * 消费交易类型(TransType)集合, 未配置充值类型时使用, 交易类型不在其中即视为充值
     */
    protected String consumeCodes;

    /**
     * Offsets are in characters and lengths in bytes, so each field spans length * 2 characters;
     * for example, the amount at 2 with length 4 covers characters 2..10.
     */
    private HashMap<String, Integer> indexOffsets = new HashMap<>(10);
    private HashMap<String, Integer> fieldLengths = new HashMap<>(10);

    /**
     * 偏移量按字符计算, 字段长度按字节计算
     */
    public TlvConsumeParser() {
        // With these defaults the balance field ends at 38 + 4 * 2 = 46, which is why records
        // shorter than 46 characters are rejected.
        putFieldSpec("index_amount", "length_amount", 2, 4);
        putFieldSpec("index_trans_type", "length_trans_type", 10, 1);
        putFieldSpec("index_terminal_code", "length_terminal_code", 12, 6);
        putFieldSpec("index_date_day", "length_date_day", 24, 4);
        putFieldSpec("index_date_time", "length_date_time", 32, 3);
        putFieldSpec("index_balance", "length_balance", 38, 4);
    }

    /**
     * 字段长度与偏移量必须同时不小于零才是有效记录
     */
    private void putFieldSpec(String indexKey, String lengthKey, int index, int length) {
        // A negative offset or length skips the entry. lookupOffset then returns -1 for it, and
        // substringField yields null for that field.
        if (index >= 0 && length >= 0) {
            indexOffsets.put(indexKey, index);
            fieldLengths.put(lengthKey, length);
        }
    }

    /**
     * 配置充值类型(operate-type), 取决各服务定制
     */
    public final void setRechargeCodes(String rechargeCodes) {
        this.rechargeCodes = rechargeCodes;
    }

    @Override
    public final BusConsume queryConsume(String aid, String response) {
        return parseFields(aid, response);
    }

    private BusConsume parseFields(String aid, String content) {
        if (TextUtils.isEmpty(content) || content.length() < 46) {
            return null;
        }
        BusConsume consume = null;
        try {
            String data = content.substring(0);
            // parse the consume fields
            if (data == null || data.length() < 46 || !"01".equals(data.substring(0, 2))) {
                return null;
            }

            Integer indexAmount = lookupOffset(indexOffsets, "index_amount");
            Integer indexBalance = lookupOffset(indexOffsets, "index_balance");
            Integer indexDateDay = lookupOffset(indexOffsets, "index_date_day");
            Integer indexDateTime = lookupOffset(indexOffsets, "index_date_time");
            Integer indexTransType = lookupOffset(indexOffsets, "index_trans_type");
            Integer indexTerminalCode = lookupOffset(indexOffsets, "index_terminal_code");

            Integer lengthAmount = lookupOffset(fieldLengths, "length_amount");
            Integer lengthBalance = lookupOffset(fieldLengths, "length_balance");
            Integer lengthDateDay = lookupOffset(fieldLengths, "length_date_day");
            Integer lengthDateTime = lookupOffset(fieldLengths, "length_date_time");
            Integer lengthTransType = lookupOffset(fieldLengths, "length_trans_type");
            Integer lengthTerminalCode = lookupOffset(fieldLengths, "length_terminal_code");

            consume = new BusConsume();
            consume.aid = aid;
            consume.tlvData = content;
            // 交易金额, 分
            consume.transAmount = Utilities.getAmountFen(substringField(data, indexAmount, lengthAmount));
            consume.balance = Utilities.getAmountFen(substringField(data, indexBalance, lengthBalance));

            consume.terminalCode = substringField(data, indexTerminalCode, lengthTerminalCode);
            consume.transDate = substringField(data, indexDateDay, lengthDateDay);
            consume.transTime = substringField(data, indexDateTime, lengthDateTime);
            consume.transTypeCode = substringField(data, indexTransType, lengthTransType);

            String transType = consume.transTypeCode;
            // 只取前两位code值
            if (transType != null && transType.length() > 2) {
                transType = transType.substring(0, 2);
            }
            // 配置了充值类型时按充值类型判断, 否则按消费类型判断
            consume.transType = (TextUtils.isEmpty(rechargeCodes)) ?
                    (TextUtils.isEmpty(consumeCodes)) ? "CONSUME" :
                            consumeCodes.indexOf(transType) >= 0 ? "CONSUME" : "RECHARGE"
                    : rechargeCodes.indexOf(transType) >= 0 ? "RECHARGE" : "CONSUME";
            consume.transTypeValue = parseHexInt(consume.transTypeCode);
        } catch (Exception e) {
            // The catch does not reset consume, so an exception after it is created returns the
            // fields set so far.
            LogUtil.w(TAG, "pserr:" + content);
            e.printStackTrace();
        }
        return consume;
    }

    /**
     * Returns -1 for an absent key, the value substringField treats as not configured.
     */
    private static Integer lookupOffset(HashMap<String, Integer> dataSource, String index) {
        Integer value = dataSource.get(index);
        value = (value != null) ? value : -1;
        return value;
    }

    /**
     * Only four-character codes convert. With the default type length of 1 byte the code is 2
     * characters, so transTypeValue stays 0.
     */
    private static int parseHexInt(String tagHex) {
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

    private static String substringField(String source, int idx, int len) {
        // Throws if idx + len * 2 passes the end of the source; parseFields catches that.
        return (idx >= 0 && len >= 0) ? source.substring(idx, idx + (len * 2)) : null;
    }
}
