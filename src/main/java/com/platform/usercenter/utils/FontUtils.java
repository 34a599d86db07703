/*
 * Switches a TextView between regular and bold text, choosing the technique by ROM and platform
 * version.
 */
package com.platform.usercenter.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.utils.Version;

public class FontUtils
{
    public static void setSansTypeface(TextView tv, boolean bold)
    {
        // Bold is faked on the paint only when the ROM code is below 12 and hasQ() is false;
        // otherwise a real medium-weight sans-serif face is set.
        if (UCRuntimeEnvironment.mRomVersionCode < 12 && !Version.hasQ()) {
            tv.getPaint().setFakeBoldText(bold);
        } else {
            Typeface typeface;
            if (bold) {
                 typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            } else {
                typeface = Typeface.DEFAULT;
            }
            tv.setTypeface(typeface);
        }
    }
}
