/*
 * Holds one slide-menu entry's icon, background, title and width, with the background and width
 * taken from library resources when it is created.
 */
package com.heytap.nearx.uikit.widget.slideview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.heytap.nearx.uikit.R;

public final class SlideViewMenuItem {
    Context context;

    Drawable icon;
    Drawable background;
    CharSequence title;
    int menuItemWidth = 54;

    public SlideViewMenuItem(Context context, Drawable icon ) {
        this.context = context;
        this.icon = icon;
        background = context.getResources().getDrawable(R.color.nx_color_white);
        title = null;
        // Replaces the initial 54 with the width dimension converted to whole pixels for the
        // device density.
        menuItemWidth = context.getResources().getDimensionPixelSize( R.dimen.NXcolor_slideview_menuitem_width );
    }

}
