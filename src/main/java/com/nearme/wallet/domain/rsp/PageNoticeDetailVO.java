/*
 * Describes one page notice entry: config bizId, sort number, tag, jump URL, display name, type
 * and a string map of extra data. It is both Serializable and protostuff-tagged, and
 * PageNoticeRspVO carries a list of these.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Map;

/**
 * 页面公告的详细数据
 */
public class PageNoticeDetailVO implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across builds, and changing it
     * breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -2597351651839611004L;
    /**
     * 页面公告配置表的bizId
     */
    @Tag(1)
    private String bizId;

    /**
     * 页面公告配置表的排序号
     */
    @Tag(2)
    private byte sortNo;

    /**
     * 页面公告的标志tag
     */
    @Tag(3)
    private String tag;
    
    /**
     * 点击公告跳转的页面地址
     */
    @Tag(4)
    private String openUrl;
    

    /**
     * 展示的公告名称
     */
    @Tag(5)
    private String showName;
    
    /**
     * 页面公告类型
     */
    @Tag(6)
    private Byte pageType;

    /**
     * 页面公告扩展字段
     */
    @Tag(7)
    private Map<String, String> extData;
    
    public String getBizId() {
        return bizId;
    }

    /**
     * 设置：页面公告配置表的bizId
     *
     * @param bizId
     */
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * sortNo is a primitive byte, so it reads 0 when never set and can only hold -128 to 127.
     */
    public byte getSortNo() {
        return sortNo;
    }

    /**
     * 设置：页面公告配置表的排序号
     *
     * @param sortNo
     */
    public void setSortNo(byte sortNo) {
        this.sortNo = sortNo;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 设置：页面公告的标志tag
     *
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    /**
     * 设置：点击公告跳转的页面地址
     *
     * @param openUrl
     */
    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getShowName() {
        return showName;
    }

    /**
     * 设置：展示的公告名称
     *
     * @param showName
     */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * pageType is a boxed Byte, unlike sortNo, so null here means the type was never set.
     */
    public Byte getPageType() {
        return pageType;
    }

    /**
     * 设置：页面公告类型
     * 
     * @param pageType 页面公告类型
     */
    public void setPageType(Byte pageType) {
        this.pageType = pageType;
    }

    /**
     * Returns the map held in the field itself, so changes a caller makes to it show up in this
     * object.
     */
    public Map<String, String> getExtData() {
        return extData;
    }

    /**
     * 设置：页面公告扩展字段
     *
     * @param extData 页面公告扩展字段
     */
    public void setExtData(Map<String, String> extData) {
        this.extData = extData;
    }

    @Override
    public String toString() {
        return "PageNoticeDetailVO{" + "bizId='" + bizId + '\'' + ", sortNo=" + sortNo + ", tag='" + tag + '\'' + ", openUrl='" + openUrl + '\''
                + ", showName='" + showName + '\'' + ", pageType=" + pageType + ", extData=" + extData + '}';
    }
}
