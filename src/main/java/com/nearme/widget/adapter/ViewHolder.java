package com.nearme.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes the subclass's item view to the RecyclerView base constructor.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    protected  ViewHolder(View itemView){
        super(itemView);
    }
}
