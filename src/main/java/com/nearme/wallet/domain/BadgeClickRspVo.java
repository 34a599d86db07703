/*
 * Reply body for a badge click, holding a single record id field.
 */
package com.nearme.wallet.domain;

public class BadgeClickRspVo {

    private static final long serialVersionUID = 5806962530649674678L;


    private String recordId;
}
