/*
 * Contract pairing the presenter that loads the center index data with the view that displays the
 * index, today's status flag, errors and one section's visibility.
 */
package com.nearme.wallet.main.presenter;

import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;

public interface CenterContract {
    interface Presenter {
        void loadData();
        void detach();
    }
    interface View2 {
        void showCenterIndex(CenterIndexRspVo rspVo);
        void showTodayStatus(boolean todayStatus);
        void showError(String errorMessage);
        void setSectionVisibility(int visibility);

    }
}
