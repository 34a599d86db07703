/*
 * Carries one clicked badge's id and category as a protostuff message; only the two-argument
 * constructor fills the fields, since there are no setters.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

public class BadgeClickInfoVo {

    private static final long serialVersionUID = -5412643161989816876L;

    /**
     * Tag numbers are the wire field numbers, so renumbering them breaks decoding on the receiving
     * side.
     */
    @Tag(1)
    private String badgeId;
    @Tag(2)
    private Byte category;

    public BadgeClickInfoVo() {
    }

    public BadgeClickInfoVo(String badgeId, Byte category) {
        this.badgeId = badgeId;
        this.category = category;
    }
}
