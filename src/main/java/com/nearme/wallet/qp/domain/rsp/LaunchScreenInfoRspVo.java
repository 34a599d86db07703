/*
 * Holds the list of launch screen entries as protostuff field 1; there is no setter, so outside
 * the class the list is filled only by deserialisation or reflection.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class LaunchScreenInfoRspVo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialisation from deriving a new one when the class is
     * recompiled.
     */
    private static final long serialVersionUID = 1290561355117522641L;
    @Tag(1)
    private List<LaunchScreenRspVo> launchScreenRspVoList;

    public List<LaunchScreenRspVo> getLaunchScreenRspVoList() {
        return launchScreenRspVoList;
    }

    @Override
    public String toString() {
        return "LaunchScreenInfoRspVo{" +
                "launchScreenRspVoList=" + launchScreenRspVoList +
                '}';
    }
}
