/*
 * Shared holder for the listener of a QR-delete transaction, assigned in
 * DeleteQrCallback.onTeeIdReceived.
 */
package com.nearme.wallet.web.delegate;

import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;

public final class DeleteQrHandler {
    UiTransactionListener<DeleteQrRspVo> deleteTransaction;
}
