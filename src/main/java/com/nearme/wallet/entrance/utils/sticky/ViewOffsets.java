package com.nearme.wallet.entrance.utils.sticky;

import android.view.View;

/**
 * 计算View相对上层View的偏移
 * 
 */
public final class ViewOffsets {

    public static int defaultSize = 100;

    /**
     * 计算 v 相对 stopAt 的偏移
     *
     * @param stopAt 到达某一级时停下, null 时计算到顶层 DecorView 的左边和上边距离, 传入一个 parentView 获取相对这个 parent 边距
     */
    public static OffsetResult computeOffset(View v, View stopAt) {
        int[] pos = new int[] { 0, 0 };
        View anchor = null;

        while (true) {
            // If stopAt is never reached and no DecorView is met, the sum runs up to a null parent
            // and the anchor is null.
            if (v == null) {
                anchor = null;
                break;
            } else {
                // 当到达指定parent时停下
                // 没有指定就停在最顶层
                if (stopAt != null && v == stopAt) {
                    anchor = v;
                    break;
                }

                // The left and top of each level below stopAt are added up, so the result is v's
                // position inside stopAt.
                pos[0] += v.getLeft();
                pos[1] += v.getTop();
                
                // 至多找到顶层
                if (v.toString().contains("DecorView")) {
                    anchor = v;
                    break;
                }

                v = (View) v.getParent();
            }
        }

        OffsetResult result = new OffsetResult();
        result.left = pos[0];
        result.top = pos[1];
        result.anchor = anchor;
        return result;
    }

    public static final class OffsetResult {
        public int left;
        public int top;
        public View anchor = null;
    }
}
