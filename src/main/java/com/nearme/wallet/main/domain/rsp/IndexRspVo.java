/*
 * Serializable holder of a single channel list, with equality, hash code and string form derived
 * from that list alone.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 首页： channel 产品包信息
 *
 *
 */
public class IndexRspVo implements Serializable {
	/**
	 * The fixed serialVersionUID means edits to the class do not by themselves make previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 6529685098267757690L;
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
        return "IndexRspVo{" +
                "channelList=" + channelList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IndexRspVo that = (IndexRspVo) o;
        // Null-safe, order-sensitive comparison of the two lists.
        return Objects.equals(channelList, that.channelList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelList);
    }
}
