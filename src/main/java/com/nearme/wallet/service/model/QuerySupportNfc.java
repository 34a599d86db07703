/*
 * Wraps one int, isSupport, which the constructor sets and a getter and setter expose, with no
 * range check on its value.
 */
package com.nearme.wallet.service.model;

public class QuerySupportNfc {
    private int isSupport;

    public QuerySupportNfc(int isSupport) {
        this.isSupport = isSupport;
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }
}
