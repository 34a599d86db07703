package com.nearme.wallet.bank.openaccount.mvp;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

public interface ProfessionContract {
    interface View2 {
        Context getContext();

        void setAdapter(BaseExpandableListAdapter adapter);

        void setLoading(boolean loading);

        void closeView();

    }

    interface Presenter {

        void loadData();

        /**
         * After detach, the presenter's network callbacks find no view and return without updating
         * the UI.
         */
        void detach();

        void onItemClick(int groupPosition, int childPosition);

        String getTitle();

    }
}
