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

    /**
     * Shows the given date (yyyy-MM-dd, as {@link #getCurDate()} gives it); an empty or malformed
     * date leaves the picker as it is.
     */
    public void setOldDate(String date) {
        if (date == null) {
            return;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            mPicker.updateDate(year, month - 1, day);
        } catch (RuntimeException e) {
            // Not a date: the picker keeps its current date.
        }
    }
}
