/*
 * Backs a RecyclerView with a list of image URLs. onCreateViewHolder inflates one item layout into
 * a ShiftInVH, which finds its circular image view once. onBindViewHolder casts the holder back
 * and loads the URL at that position.
 */
package com.nearme.wallet.cardpackage.shiftin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

import java.util.List;

/**
 * Shows one circular network image per URL of the list it is made with.
 */
public class ShiftInAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, not copied. The item count and bindings read it live, so a change needs a
     * notify call before the view shows it.
     */
    private List<String> urls;

    public ShiftInAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ShiftInVH) holder).image.setImageUrl(urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context, not the parent's. The parent is passed only for
        // layout params and the view is not attached, as RecyclerView requires.
        return new ShiftInVH(LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.item_cardpackage_shift_in, parent, false));
    }

    public static class ShiftInVH extends RecyclerView.ViewHolder {

        private CircleNetworkImageView image;

        public ShiftInVH(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.ivItemShiftIn);
        }

    }

}
