/*
 * Footer tap handler that calls triggerLoadMore, which ignores the tap while loading, with no more
 * data, or when detached.
 */
package com.privevik;

import android.view.View;

public class FooterClickListener implements View.OnClickListener {
    public final LoadMoreHelper helper;

    public FooterClickListener(LoadMoreHelper loadMoreHelper) {
        helper = loadMoreHelper;
    }

    @Override
    public void onClick(View view) {
        helper.triggerLoadMore();
    }
}
