/*
 * Base for ListView-style adapters that keeps an ArrayList of items and serves it through the
 * BaseAdapter count, item and id methods; subclasses supply getView using the shared inflater.
 */
package com.nearme.wallet.nfc.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象Adapter基类 <br/>
 *
 * @param <T>
 *            数据模型
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Activity activity;
    // 列表数据
    public List<T> items;

    // 布局加载器
    protected LayoutInflater inflater;

    public ListBaseAdapter(Activity context) {
        this.activity = context;
        // 初始化一个空的List集合
        items = new ArrayList<T>();
        // 实例化一个布局加载器，这样就可以在getView中使用inflate去实例化一个View了
        inflater = LayoutInflater.from(activity) ;
    }

    @Override
    public int getCount() {
        // The null checks matter only if the public items field is set to null from outside.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when items are inserted.
        return position;
    }

    /**
     * 追加数据列表并刷新 <br/>
     * @param data 需要插入的数据
     */
    public final void appendItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 重置列表并刷新 <br/>
     * @param data 新的数据
     */
    public final void replaceItems(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Refreshes even when data is null, which leaves an empty list shown.
        notifyDataSetChanged();
    }

    /**
     * 追加数据列表，不刷新 <br/>
     * @param data 需要插入的数据
     */
    public final void appendItemsQuietly(List<T> data) {
        // The view stays stale until notifyDataSetChanged is called.
        if (data != null) {
            items.addAll(data);
        }
    }
}
