/*
 * Holds the display content of one common-template message: two main name/text pairs, a list of
 * secondary pairs, a link, a source, a button label, an icon, an id and a remark. Every field is a
 * reference type, so any of them may be null when the encoded reply omits it. Nothing here
 * validates values or fills in defaults.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class MessageTemplateOfCommonVo implements Serializable {

    @Tag(1)
    private String title;//消息标题
    /**
     * The main info comes in name and text halves, and the two pairs are tagged in different
     * orders. Pair 1 has text on tag 2 and name on tag 3, while pair 2 has name on tag 4 and text
     * on tag 5. Match the halves by field name, not by tag order.
     */
    @Tag(2)
    private String mainInfoText1;//主体信息文字1
    @Tag(3)
    private String mainInfoName1;//主体信息字段名1
    @Tag(4)
    private String mainInfoName2;//主体信息字段名2
    @Tag(5)
    private String mainInfoText2;//主体信息文字2
    /**
     * Each element is one secondary name/text pair. A null list and an empty list are both
     * possible and are not the same.
     */
    @Tag(6)
    private List<MinorInfoVo> minorInfoVos;
    @Tag(7)
    private String h5Url;//需要跳转的url
    @Tag(8)
    private String serviceName;//消息来源
    @Tag(9)
    private String operateDesc;//删除按钮名称
    @Tag(10)
    private String icon;//消息icon
    /**
     * Boxed Long, so a missing id reads as null rather than 0. Unboxing it without a null check
     * throws NullPointerException.
     */
    @Tag(11)
    private Long id;//消息id
    @Tag(12)
    private String remark;// 备注字段


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainInfoText1() {
        return mainInfoText1;
    }

    public void setMainInfoText1(String mainInfoText1) {
        this.mainInfoText1 = mainInfoText1;
    }

    public String getMainInfoName1() {
        return mainInfoName1;
    }

    public void setMainInfoName1(String mainInfoName1) {
        this.mainInfoName1 = mainInfoName1;
    }

    public String getMainInfoName2() {
        return mainInfoName2;
    }

    public void setMainInfoName2(String mainInfoName2) {
        this.mainInfoName2 = mainInfoName2;
    }

    public String getMainInfoText2() {
        return mainInfoText2;
    }

    public void setMainInfoText2(String mainInfoText2) {
        this.mainInfoText2 = mainInfoText2;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<MinorInfoVo> getMinorInfoVos() {
        return minorInfoVos;
    }

    public void setMinorInfoVos(List<MinorInfoVo> minorInfoVos) {
        this.minorInfoVos = minorInfoVos;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOperateDesc() {
        return operateDesc;
    }

    public void setOperateDesc(String operateDesc) {
        this.operateDesc = operateDesc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null title prints as title='null'.
        // minorInfoVos prints via List.toString, and since MinorInfoVo has no toString, each
        // element appears as its class name and hash.
        return "MessageTemplateOfCommonVo{" +
                "title='" + title + '\'' +
                ", mainInfoText1='" + mainInfoText1 + '\'' +
                ", mainInfoName1='" + mainInfoName1 + '\'' +
                ", mainInfoName2='" + mainInfoName2 + '\'' +
                ", mainInfoText2='" + mainInfoText2 + '\'' +
                ", minorInfoVos=" + minorInfoVos +
                ", h5Url='" + h5Url + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", operateDesc='" + operateDesc + '\'' +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", remark='" + remark + '\'' +
                '}';
    }
}
