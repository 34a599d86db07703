/*
 * Wraps one FingerFinalVerifyRspVo. The field has package access, so only classes in this package
 * can read it.
 */
package com.nearme.wallet.bank.event;

import com.nearme.wallet.domain.rsp.FingerFinalVerifyRspVo;

public final class FingerVerifyHolder {
    FingerFinalVerifyRspVo verifyResult;

    public FingerVerifyHolder(FingerFinalVerifyRspVo verifyResult) {
        this.verifyResult = verifyResult;
    }
}
