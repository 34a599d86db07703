/*
 * One pay channel as a protostuff message: a channel type code, an icon, display text and colour
 * strings, and a selection flag. It matches PayChannelVo field for field on tags 1 to 6 and adds
 * select as tag 7.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A pay channel offered for a top-up.
 */
public class PayChannelDTO {
    /**
     * Primitive int, so an unset type reads 0; the codes are not mapped to channels in this class.
     */
    @Tag(1)
    private int channelType;
    @Tag(2)
    private String channelIcon;
    @Tag(3)
    private String showName;
    @Tag(4)
    private String commendText;
    @Tag(5)
    private String textColor;
    @Tag(6)
    private String frameColor;
    /**
     * Primitive boolean, false by default; nothing here limits how many channels in a list have it
     * set, so whoever builds the list decides which entries are selected.
     */
    @Tag(7)
    private boolean select;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getCommendText() {
        return commendText;
    }

    public void setCommendText(String commendText) {
        this.commendText = commendText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(String frameColor) {
        this.frameColor = frameColor;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
