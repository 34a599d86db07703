package com.nearme.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes a null item view to the RecyclerView base constructor.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    protected  ViewHolder(){
        super(null);
    }
}
