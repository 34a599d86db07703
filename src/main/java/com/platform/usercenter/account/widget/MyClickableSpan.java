package com.platform.usercenter.account.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

/**
 * A tappable phrase in the help texts, shown without an underline (its colour comes from a
 * colour span beside it).
 */
public class MyClickableSpan extends ClickableSpan {
    private final String mContent;

    public MyClickableSpan(String content) {
        mContent = content;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        UCLogUtil.d("MyClickableSpan", "click " + mContent);
    }
}
