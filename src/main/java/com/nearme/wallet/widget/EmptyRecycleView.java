/*
 * Shows either this list or a separately set empty view, swapping them whenever the adapter
 * reports a full data change, once both an adapter and an empty view are present.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearRecyclerView;

/**
 * 空视图绑定RecycleView，在数据为空时显示空视图，数据非空时隐藏空视图
 */
public class EmptyRecycleView extends NearRecyclerView {

    private View emptyView;

    public EmptyRecycleView(Context context) {
        super(context);
    }

    public EmptyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 仅当适配器与空视图都不为空时，方可进行显隐逻辑 */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer runs once right away, so the initial item count decides visibility.
        // setEmptyView does not run it, so the empty view must be set before setAdapter or before
        // the next notifyDataSetChanged.
        super.setAdapter(adapter);
        if(adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    /**
     * Only onChanged is overridden, so item-range notifications leave visibility unchanged. The
     * list is set GONE, not INVISIBLE, so it takes no space while empty.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // 获取当前数据条数，无数据时显示空视图
            RecyclerView.Adapter adapter = getAdapter();
            if(adapter != null && emptyView != null) {
                if(adapter.getItemCount() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                }
            }
        }
    };

}
