package com.nearme.wallet.bank.payment.carddetail;

import com.nearme.wallet.db.TransRecord;

/**
 * 封装交易记录数据，用于 TransRecordAdapter 中 ViewHolder 的数据适配；type 即 getItemViewType() 返回的类别
 */
public final class TransRecordItem {
    String title;

    /**
     * 0 means a header using title, 1 the loading row, and 2 a transaction held in record.
     */
    int type;

    TransRecord record;
}
