/*
 * Holds a primitive supportMetro flag and a string-to-string discountMap. With no toString
 * override, it prints as the default class name and hash.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Map;

public class ListSwipeNoticeRsp implements Serializable {

    private static final long serialVersionUID = 7400986084499151173L;
    @Tag(1)
    private boolean isSupportMetro;
    @Tag(2)
    private Map<String, String> discountMap;

    public Map<String, String> getDiscountMap() {
        return discountMap;
    }

    public void setDiscountMap(Map<String, String> discountMap) {
        this.discountMap = discountMap;
    }

    /**
     * The field name starts with is, but the accessors isSupportMetro and setSupportMetro expose
     * it as the bean property supportMetro.
     */
    public boolean isSupportMetro() {
        return isSupportMetro;
    }

    public void setSupportMetro(boolean supportMetro) {
        isSupportMetro = supportMetro;
    }

    /**
     * Gives static access to the fixed serialization version declared above.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
