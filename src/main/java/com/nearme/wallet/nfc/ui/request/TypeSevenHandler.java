/*
 * Runs EidStageBehavior's startStage when any type code is "7" and returns a handled Result, which
 * ends a chain. The first match returns at once, and with no match or no types it returns null.
 */
package com.nearme.wallet.nfc.ui.request;

import com.nearme.common.util.ListUtils;
import com.nearme.wallet.nfc.ui.cardaction.EidStageBehavior;

import java.util.List;

public final class TypeSevenHandler implements Handler {
    @Override
    public Object handle(Object obj) {
        Request request = (Request) obj;
        List<String> types = ((Request) obj).types;
        if (!ListUtils.isNullOrEmpty(types)) {
            for (String s : types) {
                if ("7".equals(s)) {
                    new EidStageBehavior().startStage(request.activity);
                    return new Result((byte) 0);
                }
            }
        }
        return null;
    }
}
