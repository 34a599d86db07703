package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

/**
 * Resolves the value of one tag from a card's TLV reply: the instruction set is the tag, followed
 * in the reply by two decimal digits of length in bytes and then the value (the layout
 * TagConsumeParser reads).
 */
final class ValueResolverSingleton implements ValueResolver {

    private static final ValueResolverSingleton INSTANCE = new ValueResolverSingleton();

    static ValueResolverSingleton getInstance() {
        return INSTANCE;
    }

    /** Null when the tag is absent; a malformed length throws. */
    @Override
    public String resolveValue(String originString, String instructionSet) {
        if (TextUtils.isEmpty(originString) || TextUtils.isEmpty(instructionSet)) {
            return null;
        }
        int tagStart = originString.indexOf(instructionSet);
        if (tagStart < 0) {
            return null;
        }
        int valueStart = tagStart + instructionSet.length() + 2;
        int length = Integer.parseInt(originString.substring(valueStart - 2, valueStart)) * 2;
        return originString.substring(valueStart, valueStart + length);
    }
}
