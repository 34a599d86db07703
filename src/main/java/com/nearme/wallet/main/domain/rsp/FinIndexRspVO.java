/*
 * Serializable holder of a single channel list whose equality, hash code and string form all come
 * from that list alone.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 金融首页： channel 产品包信息
 *
 *
 */
public class FinIndexRspVO implements Serializable {
    @Tag(1)
    private List<ChannelRspVo> channelList;

    public List<ChannelRspVo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelRspVo> channelList) {
        this.channelList = channelList;
    }

    @Override
    public String toString() {
        return "FinIndexRspVO{" +
                "channelList=" + channelList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check means a subclass instance is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FinIndexRspVO that = (FinIndexRspVO) o;
        // Equal when both lists are null or List.equals holds, meaning same elements in the same
        // order.
        return Objects.equals(channelList, that.channelList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelList);
    }
}
