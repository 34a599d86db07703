/*
 * Request body holding a list of page type bytes, set only through the constructor and serialized
 * as tag 1.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.util.List;

public class NoticePageTypeReq {

    @Tag(1)
    private List<Byte> pageTypes;

    public NoticePageTypeReq() {
    }

    public NoticePageTypeReq(List<Byte> pageTypes) {
        this.pageTypes = pageTypes;
    }
}
