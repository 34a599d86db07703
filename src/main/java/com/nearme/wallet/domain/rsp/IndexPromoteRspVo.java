/*
 * Holds a list of PromoteRspVo entries together with a showStatus string. Both stay null until set
 * or decoded.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class IndexPromoteRspVo implements Serializable {


    /**
     * Fixes the Java serialization version. Altering it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6529685098267757690L;
    @Tag(1)
    private List<PromoteRspVo> promoteList;
    @Tag(2)
    private String showStatus;


    public List<PromoteRspVo> getPromoteList() {
		return promoteList;
	}

	public void setPromoteList(List<PromoteRspVo> promoteList) {
		this.promoteList = promoteList;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	@Override
    public String toString() {
        // The list prints through List.toString, which calls toString on each PromoteRspVo. A null
        // list prints as null.
        return "IndexPromoteRspVo{" +
                "promoteList=" + promoteList +
                ", showStatus=" + showStatus +
                '}';
    }

}
