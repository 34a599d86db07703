package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Notice shown on the card list.
 */
public class ListNoticeRsp {
    @Tag(1)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
