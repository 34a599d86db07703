/*
 * Receives the default AID lookup result and passes it on to the notifier, together with the card
 * list given at construction.
 */
package com.nearme.wallet.main.operate;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;

public final class DefaultAidCallback extends MainThreadCallback {
    final CardTypeNotifier outer;
    final PayCardListRspVo payCardListRsp;

    public DefaultAidCallback(CardTypeNotifier cardTypeNotifier, PayCardListRspVo payCardListRspVo) {
        super();
        final CardTypeNotifier outer$ = cardTypeNotifier;
        payCardListRsp = payCardListRspVo;
        outer = outer$;
    }

    @Override
    public final void handleResult(Object result) {
        // The result is cast to String, so any other type throws ClassCastException. A null result
        // is passed on as null.
        String defaultAid = (String) result;
        LogUtil.w("TEMP_TAG","notifyServiceCardType get default aid");
        outer.notifyServiceCardType(payCardListRsp, defaultAid);
    }

    @Override
    public final void handleError(Object err){
        // On error only a warning is logged, and the notifier is not called.
        LogUtil.w("TEMP_TAG","notifyServiceCardType get default aid fail");
    }
}
