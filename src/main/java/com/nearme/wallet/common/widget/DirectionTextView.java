/*
 * TextView that sets its text direction from a numeric textDirection attribute when it is inflated
 * in a right-to-left resource configuration. Anywhere else it behaves as a plain TextView.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nearme.common.lib.utils.Version;
import com.nearme.lib.common.R;

public class DirectionTextView extends TextView{

    public DirectionTextView(Context context) {
        this(context, null);
    }

    public DirectionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectionTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Views created in code have no attributes to read, so construction ends here.
        if(attrs == null) {
            return;
        }
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.DirectionTextView, defStyle, 0);

            if (typedArray != null) {
                // A missing attribute reads as 0, which maps to TEXT_DIRECTION_INHERIT.
                int direction = typedArray.getInteger(R.styleable.DirectionTextView_textDirection, 0);
                // Three conditions must all hold: the is_right_to_left boolean resource is true,
                // the value is non-negative, and Version.hasJellyBeanMr1() passes. Otherwise the
                // attribute is ignored.
                if (getResources().getBoolean(R.bool.is_right_to_left) && direction >= 0 && Version.hasJellyBeanMr1()) {
                    // Values 0 to 5 map directly. Values 6 and 7 also need Version.hasM(), and any
                    // other value changes nothing; for example, 6 on an older device keeps the
                    // default direction.
                    if(direction == 0)
                        setTextDirection(View.TEXT_DIRECTION_INHERIT);
                    else if(direction == 1)
                        setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
                    else if(direction == 2)
                        setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
                    else if(direction == 3)
                        setTextDirection(View.TEXT_DIRECTION_LTR);
                    else if(direction == 4)
                        setTextDirection(View.TEXT_DIRECTION_RTL);
                    else if(direction == 5)
                        setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    else if(direction == 6 && Version.hasM())
                        setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_LTR);
                    else if(direction == 7 && Version.hasM())
                        setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_RTL);
                }

                typedArray.recycle();
            }
        }


    }
}
