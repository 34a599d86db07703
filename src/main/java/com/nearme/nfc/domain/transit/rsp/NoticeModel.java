package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A notice shown on the consume screen.
 */
public class NoticeModel {
    @Tag(1)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
