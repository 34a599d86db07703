package com.nearme.wallet.bus.apdu;

import com.nearme.bean.BusConsume;

/**
 * Interface for querying consume records.
 */
public interface ConsumeQueryable {
    /**
     * Returns the consume details parsed from transactionData for the card identified by aid.
     */
    BusConsume queryConsume(String aid, String transactionData);
}
