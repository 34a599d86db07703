/*
 * Holds the imageNo and uniqueId returned for an uploaded ID image. The fields use plain accessors
 * and protostuff tags, and a fixed serialVersionUID supports Java serialization.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class IdImageUploadRspVO implements Serializable {
    private static final long serialVersionUID = 2397367105585850104L;
    @Tag(1)
    private String imageNo;
    @Tag(2)
    private String uniqueId;

    public String getImageNo() {
        return this.imageNo;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Quotes both values, so a null prints as 'null' inside the quotes.
        return "IdImageUploadRspVO{imageNo='" + this.imageNo + '\'' + ", uniqueId='" + this.uniqueId + '\'' + '}';
    }
}
