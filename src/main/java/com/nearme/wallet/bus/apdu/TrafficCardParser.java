/*
 * Builds a TrafficCardInfo from the response of one indexed command in a CommandSet. It combines
 * the cardholder name from ownerParser with fields cut at fixed positions from that response, and
 * optional parsers may then override the open and expiry dates.
 */
package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;

public final class TrafficCardParser implements ResultParser {

    protected ResultParser<String> cardTypeParser;
    protected ResultParser<String> expiryParser;
    protected int index = 1300;
    protected String cardId;
    protected ResultParser<String> ownerParser;

    public TrafficCardParser(String command, int index, ResultParser<String> ownerParser) {
        this.cardId = command;
        this.index = index;
        this.ownerParser = ownerParser;
    }

    protected final TrafficCardParser withExtraParser(ResultParser<String> expiryParser) {
        this.expiryParser = expiryParser;
        return this;
    }

    @Override
    public final Object parse(CommandSet commandSet) {
        // Returns null when there is no stored response or no ownerParser, so ownerParser is
        // required for any result.
        ApduCommand command = commandSet.getCommand(index);
        if (command == null || TextUtils.isEmpty(command.getResult())) {
            return null;
        }
        if (ownerParser != null) {
            String name = ownerParser.parse(commandSet);
            String result = command.getResult();
            TrafficCardInfo cardInfo = new TrafficCardInfo();
            cardInfo.owner = name;
            // fixed-position fields of the card record
            if (result.length() > 56) {
                String cardNumber = result.substring(0, 16);
                String startDate = result.substring(40, 48);
                String endDate = result.substring(48, 56);
                cardInfo.openDate = startDate;
                cardInfo.expiryDate = endDate;
                // logicCardNo comes from the constructor's command argument, not from the
                // response.
                cardInfo.logicCardNo = cardId;
                cardInfo.typeCode = result.substring(18, 20);
                cardInfo.defaultCard = false;
                cardInfo.cardNo = cardNumber;
                LogUtil.i(cardInfo.toString());
            }
            if (cardTypeParser != null) {
                // cardTypeParser, when set, overwrites openDate rather than the type code.
                cardInfo.openDate = cardTypeParser.parse(commandSet);
            }
            if (expiryParser != null) {
                // Replaces any sliced expiry date, and sets null if the parser returns null.
                cardInfo.expiryDate = expiryParser.parse(commandSet);
            }
            return cardInfo;
        }
        return null;
    }

    @Override
    public final int getType() {
        return 2;
    }

}
