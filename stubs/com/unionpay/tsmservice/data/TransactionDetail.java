/*
 * Stand-in for the UnionPay TSM service SDK: one card transaction ("transDate", "amount",
 * "merchantName", "tokenId", "orderNo", ...) and its messages.
 */
package com.unionpay.tsmservice.data;

import android.os.Bundle;

public class TransactionDetail extends BundleDetail {
    private final MessageDetail[] messageDetails;

    public TransactionDetail(Bundle detail, MessageDetail[] messageDetails) {
        super(detail);
        this.messageDetails = messageDetails;
    }

    public MessageDetail[] getMessageDetails() {
        return messageDetails;
    }
}
