package com.heytap.nearx.uikit.internal.widget;

/**
 * What a switch is drawn from: the bar and circle sizes and colours it reads from its style,
 * and the animated values (circle position and scale, colours, alpha) its animator moves.
 */
public class SearchAnimationConfig {
    public int barWidth;
    public int barHeight;
    public int barCheckedColor;
    public int barUncheckedColor;
    public int barCheckedDisabledColor;
    public int barUncheckedDisabledColor;
    public int barColor;
    public int circleWidth;
    public int outerCircleStrokeWidth;
    public int circleCheckedColor;
    public int circleUncheckedColor;
    public int circleCheckedDisabledColor;
    public int circleUncheckedDisabledColor;
    public int circleColor;
    public int circlePadding;
    public int innerCircleWidth;
    public int innerCircleColor;
    public int innerCircleCheckedDisabledColor;
    public int innerCircleUncheckedDisabledColor;
    public int innerCircleInset;
    public float padding;
    public int circleTranslation;
    public int maxCircleTranslation;
    public float circleScaleX = 1f;
    public float circleScale = 1f;
    public float innerCircleAlpha = 1f;
}
