/*
 * Holds one page of MessageVo entries with its page number and a flag for a further page. Because
 * the class is Serializable, Java serialization of a filled list also needs each MessageVo to be
 * serializable.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class UserMessageInfoQueryRspVo implements Serializable{

    @Tag(1)
    private List<MessageVo> messageVos;
    /**
     * pageNum and existNextPage are primitives, so when unset they read 0 and false rather than
     * null.
     */
    @Tag(2)
    private int pageNum;
    @Tag(3)
    private boolean existNextPage;

    public List<MessageVo> getMessageVos() {
        return messageVos;
    }

    public void setMessageVos(List<MessageVo> messageVos) {
        this.messageVos = messageVos;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isExistNextPage() {
        return existNextPage;
    }

    public void setExistNextPage(boolean existNextPage) {
        this.existNextPage = existNextPage;
    }

    @Override
    public String toString() {
        return "UserMessageInfoQueryRspVo{" +
                "messageVos=" + messageVos +
                ", pageNum=" + pageNum +
                ", existNextPage=" + existNextPage +
                '}';
    }
}
