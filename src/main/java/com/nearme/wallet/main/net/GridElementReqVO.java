/*
 * Request payload for the more-services grid list, serialized with protostuff, where each field's
 * Tag number is its identity on the wire. MoreServiceRequest also reads cplc and channelId from it
 * to build its cache key.
 */
package com.nearme.wallet.main.net;

import io.protostuff.Tag;

public class GridElementReqVO {

    /**
     * 手机是否支持NFC.
     */
    @Tag(1)
    private Boolean nfcSupport;

    /**
     * 快应用版本
     */
    @Tag(2)
    private String quickAppVersion;

    /**
     * IC卡ID
     */
    @Tag(3)
    private String cplc;

    /**
     * Tag 4 has no description. Together with cplc, it is one of the two payload fields that
     * MoreServiceRequest joins into its cache key.
     */
    @Tag(4)
    private Long channelId;

    /**
     * The no-arg constructor leaves all four fields null, to be filled in through the setters.
     */
    public GridElementReqVO() {
    }

    public GridElementReqVO(Boolean nfcSupport, String quickAppVersion, String cplc, Long channelId) {
        this.nfcSupport = nfcSupport;
        this.quickAppVersion = quickAppVersion;
        this.cplc = cplc;
        this.channelId = channelId;
    }

    public Boolean getNfcSupport() {
        return this.nfcSupport;
    }

    public void setNfcSupport(Boolean nfcSupport) {
        this.nfcSupport = nfcSupport;
    }

    public String getQuickAppVersion() {
        return this.quickAppVersion;
    }

    public void setQuickAppVersion(String quickAppVersion) {
        this.quickAppVersion = quickAppVersion;
    }

    public String getCplc() {
        return this.cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public Long getChannelId() {
        return this.channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    /**
     * The two strings are printed inside quotes and the Boolean and Long are printed bare, so a
     * null version shows as quickAppVersion='null'.
     */
    @Override
    public String toString() {
        return "GridElementReqVO{" +
                "nfcSupport=" + nfcSupport +
                ", quickAppVersion='" + quickAppVersion + '\'' +
                ", cplc='" + cplc + '\'' +
                ", channelId=" + channelId +
                '}';
    }
}
