/*
 * Stand-in for the UnionPay TSM service SDK: a message of a transaction ("messageId", "content").
 */
package com.unionpay.tsmservice.data;

import android.os.Bundle;

public class MessageDetail extends BundleDetail {
    public MessageDetail(Bundle detail) {
        super(detail);
    }
}
