/*
 * Describes one entry of the door-card category list as a protostuff message of eleven fields: two
 * ints for style and type and nine strings for title, content, image, app code, link, user right,
 * package name and two dialog texts. Only accessors are present; nothing here interprets style or
 * type or checks that links and package names are well formed.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * An entry of the door-card category list.
 */
public class CardDisplayEntity {
    /**
     * Style and type are primitive ints, so an entry received without them reads as 0; the class
     * itself gives no value a meaning.
     */
    @Tag(1)
    private int style;
    @Tag(2)
    private int type;
    @Tag(3)
    private String title;
    @Tag(4)
    private String content;
    @Tag(5)
    private String categoryImg;
    @Tag(6)
    private String appCode;
    /**
     * The link is kept as a plain string, not parsed, so an empty or malformed value is stored as
     * given.
     */
    @Tag(7)
    private String linkUrl;
    @Tag(8)
    private String userRight;
    @Tag(9)
    private String packageName;
    /**
     * Both dialog texts are plain strings and stay null when the message carries none.
     */
    @Tag(10)
    private String openDialogContent;
    @Tag(11)
    private String installDialogContent;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUserRight() {
        return userRight;
    }

    public void setUserRight(String userRight) {
        this.userRight = userRight;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOpenDialogContent() {
        return openDialogContent;
    }

    public void setOpenDialogContent(String openDialogContent) {
        this.openDialogContent = openDialogContent;
    }

    public String getInstallDialogContent() {
        return installDialogContent;
    }

    public void setInstallDialogContent(String installDialogContent) {
        this.installDialogContent = installDialogContent;
    }
}
