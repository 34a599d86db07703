package com.privevik;

import android.view.View;
import android.widget.ExpandableListView;

import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;

/**
 * The month headers of the credits history stay open: a tap on a group is consumed.
 */
public class HistoryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final UserCreditsHistoryActivity activity;

    public HistoryGroupClickListener(UserCreditsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
