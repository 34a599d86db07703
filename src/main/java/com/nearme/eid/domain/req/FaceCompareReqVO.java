/*
 * Request body of three strings that can be serialized both by Java serialization and by
 * protostuff through its field tags. The no-argument constructor leaves every field null, ready
 * for deserialization or setters.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class FaceCompareReqVO implements Serializable {
    private static final long serialVersionUID = -1093771063409622842L;

    /**
     * Protostuff identifies fields by these tag numbers, so renumbering one breaks reading data
     * written with the old numbers.
     */
    @Tag(1)
    private String userId;

    @Tag(2)
    private String facePacket;

    @Tag(3)
    private String userIdInfo;

    public FaceCompareReqVO() {
    }

    public FaceCompareReqVO(String userId, String facePacket, String userIdInfo) {
        this.userId = userId;
        this.facePacket = facePacket;
        this.userIdInfo = userIdInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFacePacket() {
        return facePacket;
    }

    public void setFacePacket(String facePacket) {
        this.facePacket = facePacket;
    }

    public String getUserIdInfo() {
        return userIdInfo;
    }

    public void setUserIdInfo(String userIdInfo) {
        this.userIdInfo = userIdInfo;
    }
}
