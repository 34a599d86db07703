/*
 * Wraps the list of ShareCardDto entries under tag 1, so protostuff can send them as one message.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Shares of a door card.
 */
public class GetShareListRsp {
    @Tag(1)
    private List<ShareCardDto> shareCardDtoList;

    public List<ShareCardDto> getShareCardDtoList() {
        return shareCardDtoList;
    }

    public void setShareCardDtoList(List<ShareCardDto> shareCardDtoList) {
        this.shareCardDtoList = shareCardDtoList;
    }
}
