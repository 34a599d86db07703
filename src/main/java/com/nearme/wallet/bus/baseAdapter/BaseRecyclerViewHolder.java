/*
 * Base view holder that inflates the given layout into the parent without attaching it, then calls
 * initView so subclasses can look up child views with findView before bindData fills them with an
 * item of type M.
 */
package com.nearme.wallet.bus.baseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;

public abstract class BaseRecyclerViewHolder<M> extends RecyclerView.ViewHolder {


    public BaseRecyclerViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        initView();
    }

    public abstract void initView();

    /**
     * 找控件
     */
    protected final <T extends View> T findView(int resId) {
        return itemView.findViewById(resId);
    }

    public abstract void bindData(M bean);


    public static String getString(int id) {
        return AppUtil.getAppContext().getResources().getString(id);
    }

}
