/*
 * Carries one action-bar restyling request as immutable fields, and supplies static helpers that
 * turn its string commands into yes/no decisions and drawable resource ids. Every helper matches
 * toLight, toDark or toBlue with equalsIgnoreCase, so "TOLIGHT" counts as toLight and a null or
 * unknown value matches none of them.
 */
package com.platform.usercenter.support.eventbus;

import android.text.TextUtils;

import com.platform.usercenter.data.R;

/**
 * A page asks its web screen to change the action bar: title, back and right buttons, colours,
 * status bar tint and the home indicator. subscribeHash is the asking web view's hash.
 */
public class JSClientTitleEvent extends SingleSubscribeEvent {
    /**
     * The three command values that every helper below compares against, ignoring case.
     */
    public static final String COMMAND_TO_LIGHT = "toLight";
    public static final String COMMAND_TO_DARK = "toDark";
    public static final String COMMAND_TO_BLUE = "toBlue";

    public final String title;
    public final boolean isNeedBackIcon;
    public final String backText;
    public final String nextText;
    public final boolean isNeedRightIcon;
    public final String titleColor;
    public final String statusbarTint;
    public final String homeAsUpIndicator;
    public final String menuTextColor;
    public final boolean isCloseIcon;
    public final String rightIconId;

    public JSClientTitleEvent(int subscribeHash, String title, boolean isNeedBackIcon, String backText, String nextText,
                              boolean isNeedRightIcon, String titleColor, String statusbarTint, String homeAsUpIndicator,
                              String menuTextColor, boolean isCloseIcon, String rightIconId) {
        this.subscribeHash = subscribeHash;
        this.title = title;
        this.isNeedBackIcon = isNeedBackIcon;
        this.backText = backText;
        this.nextText = nextText;
        this.isNeedRightIcon = isNeedRightIcon;
        this.titleColor = titleColor;
        this.statusbarTint = statusbarTint;
        this.homeAsUpIndicator = homeAsUpIndicator;
        this.menuTextColor = menuTextColor;
        this.isCloseIcon = isCloseIcon;
        this.rightIconId = rightIconId;
    }

    /**
     * A null tint gives false because equalsIgnoreCase(null) is false; statusbarToDark behaves the
     * same way for toDark.
     */
    public static boolean statusbarToLight(String tint) {
        return COMMAND_TO_LIGHT.equalsIgnoreCase(tint);
    }

    public static boolean statusbarToDark(String tint) {
        return COMMAND_TO_DARK.equalsIgnoreCase(tint);
    }

    /**
     * True for any non-empty text, even a value that none of the indicator helpers recognises;
     * null and "" give false.
     */
    public static boolean needResetHomeAsUpIndicator(String indicator) {
        return !TextUtils.isEmpty(indicator);
    }

    public static boolean homeAsUpIndicatorToLight(String indicator) {
        return COMMAND_TO_LIGHT.equalsIgnoreCase(indicator);
    }

    public static boolean homeAsUpIndicatorToDark(String indicator) {
        return COMMAND_TO_DARK.equalsIgnoreCase(indicator);
    }

    public static boolean homeAsUpIndicatorToBlue(String indicator) {
        return COMMAND_TO_BLUE.equalsIgnoreCase(indicator);
    }

    /** The back arrow for the indicator asked for: white for toLight, dark for toDark. */
    public static int getHomeAsUpIndicator(String indicator) {
        // Checked in the order light, dark, blue; toBlue and every unrecognised or null value end
        // at the same nx_color_back_arrow_normal, so "purple" yields the same arrow as "toBlue".
        if (COMMAND_TO_LIGHT.equalsIgnoreCase(indicator)) {
            return R.drawable.color_actionbar_back_white;
        }
        if (COMMAND_TO_DARK.equalsIgnoreCase(indicator)) {
            return R.drawable.color_actionbar_back_normal;
        }
        if (COMMAND_TO_BLUE.equalsIgnoreCase(indicator)) {
            return R.drawable.nx_color_back_arrow_normal;
        }
        return R.drawable.nx_color_back_arrow_normal;
    }

    /** The right button's icon: white on a light request, the normal one otherwise. */
    public static int getRigitIconResId(String name) {
        // Only toLight, in any case, picks the white icon; null, toDark, toBlue or anything else
        // falls to auth_actionbar_right_menu_detail_normal.
        if (COMMAND_TO_LIGHT.equalsIgnoreCase(name)) {
            return R.drawable.icon_actionbar_right_menu_detail_white;
        }
        return R.drawable.auth_actionbar_right_menu_detail_normal;
    }
}
