/*
 * Stacks ViewPager2 pages vertically. Each page moves up by its height times its position, less a
 * fixed offset per position step, and shrinks in proportion to that offset.
 */
package com.nearme.wallet.cardpackage.shiftin;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.nearme.common.lib.utils.LogUtil;

public class CPShiftPageTransformer implements ViewPager2.PageTransformer {

    private int pageOffset = 80;

    @Override
    public void transformPage(@NonNull View page, float position) {
        LogUtil.w("CPShiftPageTransformer", "position:" + position);
        // For a 1000px-wide page at position 1: (1000 - 80) / 1000 = 0.92. At negative positions
        // the scale goes above 1.
        float scale = (page.getWidth() - pageOffset * position) / (page.getWidth());
        page.setTranslationY(- page.getHeight() * position + pageOffset * position);
        page.setScaleX(scale);
        page.setScaleY(scale);

    }

}
