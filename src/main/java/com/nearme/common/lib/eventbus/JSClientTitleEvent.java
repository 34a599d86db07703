/*
 * Carries web-page title-bar and status-bar settings as a single-subscriber event, created either
 * through the long public constructor or through the nested Builder. The Builder is the only path
 * that fills subscribeHash; the public constructor leaves it at the inherited default of 0. The
 * static helpers classify the string commands stored in statusbarTint and homeAsUpIndicator
 * without needing null checks. Receivers read the public fields directly.
 */
package com.nearme.common.lib.eventbus;

import android.text.TextUtils;

public class JSClientTitleEvent extends SingleSubscribeEvent {
    /**
     * The home indicator and status bar tint commands share the same strings, so "toLight" and
     * "toDark" satisfy the matching helpers of both families.
     */
    public static final String COMMADN_HOME_INDICATOR_TOLIGHT = "toLight";
    public static final String COMMADN_HOME_INDICATOR_TODARK = "toDark";
    public static final String COMMADN_HOME_INDICATOR_TOBLUE = "toBlue";
    public static final String COMMADN_STATUSBAR_TINT_TOLIGHT = "toLight";
    public static final String COMMADN_STATUSBAR_TINT_TODARK = "toDark";

    public String title;
    public boolean isNeedBackIcon;
    public String nextText;
    public String backText;
    public boolean isNeedRightIcon;
    public String titleColor;
    public String statusbarTint;
    public String homeAsUpIndicator;
    public String homeAsUpIndicatorUrl;
    public String homeAsUpIndicatorColor;
    public String menuIconUrl;
    /**
     * These two settings are kept as raw strings rather than booleans, and no helper here
     * interprets them.
     */
    public String mUseCenterTitle;
    public String mRightButtonEnable;

    /**
     * Compares case-insensitively with the constant as the receiver, so a null intent returns
     * false instead of throwing; for example "TOLIGHT" returns true.
     */
    public static boolean statusbarToLight(String intent){
        return COMMADN_STATUSBAR_TINT_TOLIGHT.equalsIgnoreCase(intent);
    }

    public static boolean statusbarToDark(String intent){
        return COMMADN_STATUSBAR_TINT_TODARK.equalsIgnoreCase(intent);
    }

    public static boolean homeAsUpIndicatorToLight(String intent){
        return COMMADN_HOME_INDICATOR_TOLIGHT.equalsIgnoreCase(intent);
    }

    public static boolean homeAsUpIndicatorToDark(String intent){
        return COMMADN_HOME_INDICATOR_TODARK.equalsIgnoreCase(intent);
    }

    /**
     * Only the indicator family has a blue command; no status bar helper matches "toBlue".
     */
    public static boolean homeAsUpIndicatorToBlue(String intent){
        return COMMADN_HOME_INDICATOR_TOBLUE.equalsIgnoreCase(intent);
    }

    /**
     * Returns true for any non-null, non-empty URL, so both null and "" return false.
     */
    public static boolean needResetHomeAsUpIndicator(String homeAsUpIndicatorUrl) {
        return !TextUtils.isEmpty(homeAsUpIndicatorUrl);
    }

    /**
     * Reached only from Builder.createEvent, which sets every field right after construction.
     */
    private JSClientTitleEvent(){}

    /**
     * Copies all thirteen values straight into the fields without validation; subscribeHash is not
     * a parameter, so events built here carry 0.
     */
    public JSClientTitleEvent(String title,
                                boolean isNeedBackIcon,
                                String nextText,
                                String backText,
                               boolean isNeedRightIcon,
                               String titleColor,
                               String statusbarTint,
                               String homeAsUpIndicator,
                               String homeAsUpIndicatorUrl,
                               String homeAsUpIndicatorColor,
                               String menuIconUrl,
                               String useCenterTitle,
                               String rightButtonEnable){
        this.title = title;
        this.isNeedBackIcon = isNeedBackIcon;
        this.nextText = nextText;
        this.backText = backText;
        this.isNeedRightIcon = isNeedRightIcon;
        this.titleColor = titleColor;
        this.statusbarTint = statusbarTint;
        this.homeAsUpIndicator = homeAsUpIndicator;
        this.homeAsUpIndicatorUrl = homeAsUpIndicatorUrl;
        this.homeAsUpIndicatorColor = homeAsUpIndicatorColor;
        this.menuIconUrl = menuIconUrl;
        // The useCenterTitle and rightButtonEnable parameters are stored in the m-prefixed fields.
        this.mUseCenterTitle = useCenterTitle;
        mRightButtonEnable = rightButtonEnable;
    }

    /**
     * Lists every field except subscribeHash, and puts string values in single quotes, so a null
     * string prints as 'null'.
     */
    @Override
    public String toString() {
        return "JSClientTitleEvent{" +
                "title='" + title + '\'' +
                ", isNeedBackIcon=" + isNeedBackIcon +
                ", nextText='" + nextText + '\'' +
                ", backText='" + backText + '\'' +
                ", isNeedRightIcon=" + isNeedRightIcon +
                ", titleColor='" + titleColor + '\'' +
                ", statusbarTint='" + statusbarTint + '\'' +
                ", homeAsUpIndicator='" + homeAsUpIndicator + '\'' +
                ", homeAsUpIndicatorUrl='" + homeAsUpIndicatorUrl + '\'' +
                ", homeAsUpIndicatorColor='" + homeAsUpIndicatorColor + '\'' +
                ", menuIconUrl='" + menuIconUrl + '\'' +
                ", mUseCenterTitle='" + mUseCenterTitle + '\'' +
                ", mRightButtonEnable='" + mRightButtonEnable + '\'' +
                '}';
    }

    /**
     * Accumulates values through chained setters that each return this; any field left unset keeps
     * its Java default (null, false or 0) when createEvent copies it.
     */
    public static class Builder {
        private int subscribeHash;

        private String title;

        private boolean isNeedBackIcon;

        private String nextText;

        private String backText;

        private boolean isNeedRightIcon;

        private String titleColor;

        private String statusbarTint;

        private String homeAsUpIndicator;
        private String menuIconUrl;
        public String homeAsUpIndicatorColor;
        private String homeAsUpIndicatorUrl;
        private String mUseCenterTitle;
        private String mRightButtonEnable;

        /**
         * Returns a fresh Builder with every field at its default.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Builds a new event from the builder's current values on each call; the builder is not
         * reset, so a later call after more setters produces a second, independent event that
         * keeps any earlier values not overwritten.
         */
        public JSClientTitleEvent createEvent() {
            JSClientTitleEvent event = new JSClientTitleEvent();
            event.subscribeHash = this.subscribeHash;
            event.title = this.title;
            event.isNeedBackIcon = this.isNeedBackIcon;
            event.nextText = this.nextText;
            event.backText = this.backText;
            event.isNeedRightIcon = this.isNeedRightIcon;
            event.titleColor = this.titleColor;
            event.statusbarTint = this.statusbarTint;
            event.homeAsUpIndicator = this.homeAsUpIndicator;
            event.homeAsUpIndicatorUrl = this.homeAsUpIndicatorUrl;
            event.homeAsUpIndicatorColor = this.homeAsUpIndicatorColor;
            event.menuIconUrl = this.menuIconUrl;
            event.mUseCenterTitle = this.mUseCenterTitle;
            event.mRightButtonEnable = this.mRightButtonEnable;
            return event;
        }

        /**
         * Sets the value copied into the event's subscribeHash; if it is never called, the event
         * carries 0.
         */
        public Builder setSubscribeHash(int subscribeHash) {
            this.subscribeHash = subscribeHash;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNeedBackIcon(boolean isNeedBackIcon) {
            this.isNeedBackIcon = isNeedBackIcon;
            return this;
        }

        public Builder setNextText(String nextText) {
            this.nextText = nextText;
            return this;
        }

        public Builder setBackText(String backText) {
            this.backText = backText;
            return this;
        }

        public Builder setNeedRightIcon(boolean isNeedRightIcon) {
            this.isNeedRightIcon = isNeedRightIcon;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setStatusbarTint(String statusbarTint) {
            this.statusbarTint = statusbarTint;
            return this;
        }

        public Builder setHomeAsUpIndicator(String homeAsUpIndicator) {
            this.homeAsUpIndicator = homeAsUpIndicator;
            return this;
        }

        public Builder setHomeAsUpIndicatorUrl(String homeAsUpIndicatorUrl) {
            this.homeAsUpIndicatorUrl = homeAsUpIndicatorUrl;
            return this;
        }

        public Builder setHomeAsUpIndicatorColor(String homeAsUpIndicatorColor) {
            this.homeAsUpIndicatorColor = homeAsUpIndicatorColor;
            return this;
        }

        public Builder setMenuIconUrl(String menuIconUrl) {
            this.menuIconUrl = menuIconUrl;
            return this;
        }

        /**
         * The setter names keep the m prefix of the fields they fill.
         */
        public Builder setmUseCenterTitle(String mUseCenterTitle) {
            this.mUseCenterTitle = mUseCenterTitle;
            return this;
        }

        public Builder setmRightButtonEnable(String mRightButtonEnable) {
            this.mRightButtonEnable = mRightButtonEnable;
            return this;
        }
    }
}
