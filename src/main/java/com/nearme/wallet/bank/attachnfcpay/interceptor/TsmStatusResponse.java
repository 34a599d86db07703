/*
 * Mutable result carried back through the interceptors. available starts false, errorCode and msg
 * start null, availableCardNumber starts at -1 and maxCardNumReached starts false, until an
 * interceptor or the chain's end sets them.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

public final class TsmStatusResponse {

    public boolean available;

    public String errorCode;

    public String msg;

    public int availableCardNumber = -1;

    public boolean maxCardNumReached = false;

    @Override
    public final String toString() {
        return "TsmStatusResponse{"
                + "available=" + available
                + ", errorCode='" + errorCode + '\''
                + ", msg='" + msg + '\''
                + ", availableCardNumber=" + availableCardNumber
                + ", maxCardNumReached=" + maxCardNumReached
                + '}';
    }
}
