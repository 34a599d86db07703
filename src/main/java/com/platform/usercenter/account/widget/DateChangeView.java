package com.platform.usercenter.account.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.platform.usercenter.data.R;

import java.util.Locale;

/**
 * A date picker for the birthday dialogs; the chosen date is read as parts or as yyyy-MM-dd.
 */
public class DateChangeView extends FrameLayout {
    private final DatePicker mPicker;

    public DateChangeView(Context context) {
        super(context);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setId(R.id.pickers);
        mPicker = new DatePicker(context);
        mPicker.setCalendarViewShown(false);
        pickers.addView(mPicker, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(pickers, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMaxDate(long maxDate) {
        mPicker.setMaxDate(maxDate);
    }

    public int getYear() {
        return mPicker.getYear();
    }

    /** The month, 1 to 12. */
    public int getMonth() {
        return mPicker.getMonth() + 1;
    }

    public int getDayOfMonth() {
        return mPicker.getDayOfMonth();
    }

    /** The chosen date as yyyy-MM-dd. */
    public String getCurDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth(), getDayOfMonth());
    }
}
