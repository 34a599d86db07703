/*
 * Holds one secondary name/text pair of strings, both null until set or decoded. With no toString,
 * it prints as its class name and hash.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class MinorInfoVo implements Serializable {

    @Tag(1)
    private String minorInfoName;//非主要信息字段名
    @Tag(2)
    private String minorInfoText;//非主要信息文字

    public String getMinorInfoName() {
        return minorInfoName;
    }

    public void setMinorInfoName(String minorInfoName) {
        this.minorInfoName = minorInfoName;
    }

    public String getMinorInfoText() {
        return minorInfoText;
    }

    public void setMinorInfoText(String minorInfoText) {
        this.minorInfoText = minorInfoText;
    }
}
