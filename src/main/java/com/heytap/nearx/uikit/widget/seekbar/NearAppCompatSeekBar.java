/*
 * Forwards each of AppCompatSeekBar's three view constructors unchanged and adds nothing else, so
 * the kit's seek bar can extend a class in its own package.
 */
package com.heytap.nearx.uikit.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** The platform seek bar that NearSeekBar builds on. */
public class NearAppCompatSeekBar extends AppCompatSeekBar {
    public NearAppCompatSeekBar(Context context) {
        super(context);
    }

    public NearAppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearAppCompatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
