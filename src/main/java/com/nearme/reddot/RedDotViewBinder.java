/*
 * Draws a RedDotNode's dot onto a RedDotView, either as a plain dot, a count badge or a corner
 * image, or hides the view. bind picks the form from the info's type and guards against empty
 * data. showNumber sizes the text badge by digit count, with margins and padding scaled from
 * screen density. bindNormal reuses bind with a synthetic NORMAL node to show a plain dot.
 */
package com.nearme.reddot;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.widget.RedDotView;

public final class RedDotViewBinder {
    /**
     * A throwaway node carrying only a NORMAL type, so bind draws the plain dot.
     */
    public static void bindNormal(RedDotView redDotView) {
        RedDotNode node = new RedDotNode();
        RedDotInfo info = new RedDotInfo.RedDotInfoBuilder()
            .withType(RedDotType.NORMAL)
            .info;
        node.setRedDotInfo(info);
        bind(redDotView, node);
    }

    public static void bind(RedDotView redDotView, RedDotNode redDotNode) {
        if (redDotNode == null) {
            return;
        }

        RedDotInfo redDotInfo = redDotNode.getRedDotInfo();
        if (redDotInfo == null) {
            // 默认隐藏，就不需要显示
            hide(redDotView);
            return;
        }

        // NORMAL becomes a plain dot through showNumber with 0. NUMBER and CORNER hide the view
        // when they lack a positive digit or an image URL. A null node leaves the view untouched.
        switch (redDotInfo.getType()) {
            case NORMAL:
                showNumber(redDotView, 0);
                break;
            case NUMBER:
                if (redDotInfo.getDigit() != null && redDotInfo.getDigit() > 0) {
                    showNumber(redDotView, redDotInfo.getDigit());
                } else {
                    hide(redDotView);
                }
                break;
            case NONE:
                hide(redDotView);
                break;
            case CORNER:
                if (redDotInfo.getImgUrl() != null) {
                    showImage(redDotView, redDotInfo.getImgUrl());
                } else {
                    hide(redDotView);
                }
                break;
            // Types not listed change nothing, so the view keeps whatever it showed before.
            default:
        }
    }

    /**
     * Shows the image and hides the text view, the reverse of showNumber.
     */
    private static void showImage(RedDotView redDotView, String url) {
        if (redDotView == null) {
            return;
        }
        redDotView.getImageView().setImageUrl(url);
        redDotView.setVisibility(View.VISIBLE);
        redDotView.getImageView().setVisibility(View.VISIBLE);
        redDotView.getTextView().setVisibility(View.GONE);
    }

    /**
     * 清除红点
     */
    public static void hide(RedDotView redDotView) {
        if (redDotView != null) {
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示红点
     */
    private static void showNumber(RedDotView redDotView, long num) {
        // A null view is ignored. Both views' visibility is set before sizing, so any earlier
        // image is hidden.
        if (redDotView == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redDotView.getTextView().getLayoutParams();
        DisplayMetrics displayMetrics = redDotView.getResources().getDisplayMetrics();
        redDotView.setVisibility(View.VISIBLE);
        redDotView.getTextView().setVisibility(View.VISIBLE);
        redDotView.getImageView().setVisibility(View.GONE);
        // For example, at density 3 this is 24 px, giving 24 px end margin for two digits and 48
        // px for one.
        int baseMergin = (int) (8 * displayMetrics.density);
        // Zero or negative draws a textless 7 by 7 dp dot with a 25 dp end margin and no
        // half-height rounding.
        if (num <= 0) {
            redDotView.getTextView().setText("");
            params.width = ScreenUtils.dpToPx(AppUtil.getAppContext(), 7);
            params.height = ScreenUtils.dpToPx(AppUtil.getAppContext(), 7);
            params.setMarginEnd(ScreenUtils.dpToPx(AppUtil.getAppContext(), 25));
            redDotView.getTextView().setIsRadiusHalfHeight(false);
            redDotView.getTextView().setLayoutParams(params);
            return;
        }
        String str = String.valueOf(num);
        // Values above 99 show "99+" with no end margin. Two digits get 4 dp side padding and one
        // digit gets 5 dp, with 1 dp top and bottom in each case.
        if (num > 99) {
            params.setMarginEnd(0);
            redDotView.getTextView().setPadding((int) (4 * displayMetrics.density),
                (int) (1 * displayMetrics.density), (int) (4 * displayMetrics.density),
                (int) (1 * displayMetrics.density));
            str = "99+";
        } else if (num > 9) {
            redDotView.getTextView().setPadding((int) (4 * displayMetrics.density),
                (int) (1 * displayMetrics.density), (int) (4 * displayMetrics.density),
                (int) (1 * displayMetrics.density));
            params.setMarginEnd(baseMergin);
        } else if (num > 0) {
            params.setMarginEnd(2 * baseMergin);
            redDotView.getTextView().setPadding((int) (5 * displayMetrics.density),
                (int) (1 * displayMetrics.density), (int) (5 * displayMetrics.density),
                (int) (1 * displayMetrics.density));
        }

        redDotView.getTextView().setText(str);
        redDotView.getTextView().setIsRadiusHalfHeight(true);
        // Counts use wrap-content size and 10 dp text, and the new params are applied before
        // redrawing.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        redDotView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        redDotView.getTextView().setLayoutParams(params);
        redDotView.postInvalidate();
    }
}
