/*
 * Holds the display content of one H5-template message: a channel byte, cover image and summary, a
 * link, and a title, icon, id and button label. All fields are boxed types or strings, so each may
 * be null. The class only stores and prints them.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class MessageTemplateOfH5Vo implements Serializable {

    /**
     * Boxed Byte, so the value lies in -128..127, or is null when absent.
     */
    @Tag(1)
    private Byte channel;//通道
    @Tag(2)
    private String cover;//封面及底图
    @Tag(3)
    private String coverAbstract;//模板摘要
    @Tag(4)
    private String h5LinkUrl;//跳转链接
    @Tag(5)
    private String title ;//标题
    @Tag(6)
    private String icon ;//消息icon
    /**
     * The id stays null when absent. Unboxing it to a long without a check throws
     * NullPointerException.
     */
    @Tag(7)
    private Long id ;//消息id
    @Tag(8)
    private String operateDesc ;//删除按钮名称

    public Byte getChannel() {
        return channel;
    }

    public void setChannel(Byte channel) {
        this.channel = channel;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverAbstract() {
        return coverAbstract;
    }

    public void setCoverAbstract(String coverAbstract) {
        this.coverAbstract = coverAbstract;
    }

    public String getH5LinkUrl() {
        return h5LinkUrl;
    }

    public void setH5LinkUrl(String h5LinkUrl) {
        this.h5LinkUrl = h5LinkUrl;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getOperateDesc() {
        return operateDesc;
    }

    public void setOperateDesc(String operateDesc) {
        this.operateDesc = operateDesc;
    }

    @Override
    public String toString() {
        // channel and id print bare, while the strings print inside single quotes. For example,
        // channel 1 with every other field unset gives MessageTemplateOfH5Vo{channel=1,
        // cover='null', coverAbstract='null', ... id=null, operateDesc='null'}.
        return "MessageTemplateOfH5Vo{" +
                "channel=" + channel +
                ", cover='" + cover + '\'' +
                ", coverAbstract='" + coverAbstract + '\'' +
                ", h5LinkUrl='" + h5LinkUrl + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", id=" + id +
                ", operateDesc='" + operateDesc + '\'' +
                '}';
    }
}
