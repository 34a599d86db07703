/*
 * Describes one car brand entry and its display text: a list image and titles, button labels for
 * first download and for creation, a jump link, creation tips with their link, a dialog app icon
 * and name, a package name and an action name. All twelve fields are protostuff-tagged strings
 * with only getters and setters, and no value is checked or derived here.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * 品牌和文案等信息
 */
public class CarBrandModel {
    /**
     * 首页品牌列表图片
     */
    @Tag(3)
    private String img;

    /**
     * 首页品牌列表标题
     */
    @Tag(1)
    private String title;

    /**
     * 首页品牌列表子标题
     */
    @Tag(2)
    private String subTitle;

    /**
     * 第一次下载按钮的文字
     */
    @Tag(6)
    private String downloadContent;

    /**
     * 创建的时候按钮的文字。
     */
    @Tag(7)
    private String createContent;

    /**
     * 链接跳转地址
     */
    @Tag(8)
    private String linkUrl;

    /**
     * 创建车钥匙小卡成功的提示
     */
    @Tag(10)
    private String createTips;

    /**
     * 创建车钥匙小卡成功的提示里面的超链接
     */
    @Tag(11)
    private String createTipsLinks;

    /**
     * 弹窗里面的app图标
     */
    @Tag(5)
    private String dialogAppIcon;

    /**
     * 弹窗里面的app的名字
     */
    @Tag(4)
    private String dialogAppName;

    /**
     * 包名
     */
    @Tag(9)
    private String pkgName;

    /**
     * 下载dc后或者启动的dc的actionname
     */
    @Tag(12)
    private String actionName;

    /**
     * img is declared first but carries tag 3; protostuff matches fields by tag number, so
     * declarations can be reordered freely, while renumbering any tag breaks decoding of payloads
     * from the other side.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDownloadContent() {
        return downloadContent;
    }

    public void setDownloadContent(String downloadContent) {
        this.downloadContent = downloadContent;
    }

    public String getCreateContent() {
        return createContent;
    }

    public void setCreateContent(String createContent) {
        this.createContent = createContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCreateTips() {
        return createTips;
    }

    public void setCreateTips(String createTips) {
        this.createTips = createTips;
    }

    /**
     * The tip's link is kept as its own string under tag 11, so the tip text and its link are set
     * independently.
     */
    public String getCreateTipsLinks() {
        return createTipsLinks;
    }

    public void setCreateTipsLinks(String createTipsLinks) {
        this.createTipsLinks = createTipsLinks;
    }

    /**
     * dialogAppIcon uses tag 5 and dialogAppName tag 4, so across the twelve fields the tags cover
     * 1 to 12 with no gaps, though not in declaration order.
     */
    public String getDialogAppIcon() {
        return dialogAppIcon;
    }

    public void setDialogAppIcon(String dialogAppIcon) {
        this.dialogAppIcon = dialogAppIcon;
    }

    public String getDialogAppName() {
        return dialogAppName;
    }

    public void setDialogAppName(String dialogAppName) {
        this.dialogAppName = dialogAppName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
