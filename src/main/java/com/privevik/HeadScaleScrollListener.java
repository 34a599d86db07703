/*
 * Forwards every scroll change to the HeadScaleBehavior's onListScroll; the positions passed in
 * are dropped, so onListScroll receives no offsets.
 */
package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.widget.HeadScaleBehavior;

public class HeadScaleScrollListener implements View.OnScrollChangeListener {
    public final HeadScaleBehavior behavior;

    public HeadScaleScrollListener(HeadScaleBehavior headScaleBehavior) {
        behavior = headScaleBehavior;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        behavior.onListScroll();
    }
}
