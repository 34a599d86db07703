/*
 * Stand-in for the UnionPay TSM service SDK: a card's transactions and the tag of the newest.
 */
package com.unionpay.tsmservice.result;

import com.unionpay.tsmservice.data.TransactionDetail;

public class TransactionDetailsResult extends TsmResult {
    private final TransactionDetail[] transactionDetails;
    private final String lastUpdatedTag;

    public TransactionDetailsResult(TransactionDetail[] transactionDetails, String lastUpdatedTag) {
        this.transactionDetails = transactionDetails;
        this.lastUpdatedTag = lastUpdatedTag;
    }

    public TransactionDetail[] getTransactionDetails() {
        return transactionDetails;
    }

    public String getLastUpdatedTag() {
        return lastUpdatedTag;
    }
}
