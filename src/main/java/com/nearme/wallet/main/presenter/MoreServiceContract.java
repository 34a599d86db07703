/*
 * Contract between the presenter that loads a channel's categorized services and the view that
 * shows them, hides loading, reports failure and supplies its Context for reading stored values.
 */
package com.nearme.wallet.main.presenter;

import android.content.Context;

import com.nearme.wallet.qp.domain.rsp.CategoryEntriesRspVO;

import java.util.List;

public interface MoreServiceContract {
    interface Presenter {
        void detach();

        void loadServices(long channelId);
    }

    interface View2 {
        Context getHostContext();

        void hideLoadingState();

        void showServices(List<CategoryEntriesRspVO> data);

        void showLoadFailed();
    }

}
