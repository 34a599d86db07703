/*
 * Gathers a list of ProblemNoAndAnswerVo entries with a pin token, virtual card ref id, cplc, qr
 * token id, stage and unique id into one protostuff message. It is built through setters on the
 * implicit no-argument constructor.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class UserSecurityReqVo implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization accept instances across builds of the class
     * while the fields stay compatible, and changing it makes previously serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 1030687762494113540L;

    @Tag(1)
    private List<ProblemNoAndAnswerVo> problemNoAndAnswerVos;
    @Tag(2)
    private String pinToken;
    @Tag(3)
    private String virtualCardRefId;
    @Tag(4)
    private String cplc;
    @Tag(5)
    private String qrTokenId;
    @Tag(6)
    private String stage;
    @Tag(7)
    private String uniqueId;

    /**
     * Returns the list reference held in the field, so changes made through it affect this object.
     */
    public List<ProblemNoAndAnswerVo> getProblemNoAndAnswerVos() {
        return problemNoAndAnswerVos;
    }

    /**
     * Keeps the caller's list reference as is, and null is accepted.
     */
    public void setProblemNoAndAnswerVos(List<ProblemNoAndAnswerVo> problemNoAndAnswerVos) {
        this.problemNoAndAnswerVos = problemNoAndAnswerVos;
    }

    public String getPinToken() {
        return pinToken;
    }

    public void setPinToken(String pinToken) {
        this.pinToken = pinToken;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Writes every field, pinToken and uniqueId included, exactly as stored; the list part
        // uses the list's own string form.
        return "UserSecurityReqVo{" +
                "problemNoAndAnswerVos=" + problemNoAndAnswerVos +
                ", pinToken='" + pinToken + '\'' +
                ", virtualCardRefId='" + virtualCardRefId + '\'' +
                ", cplc='" + cplc + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                ", stage='" + stage + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
