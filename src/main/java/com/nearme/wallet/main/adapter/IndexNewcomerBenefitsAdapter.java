/*
 * Lists newcomer benefit entries, each with a logo, title, description and a receive button whose
 * colours and backgrounds follow the entry's tag. getItemViewType picks one of two layouts from
 * the list size, and onCreateViewHolder inflates that layout. onBindViewHolder fills and styles
 * the row, attaches a click that opens the entry link through the router, and reports a welfare
 * exposure statistic.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.GlideRequests;
import com.nearme.router.Router;
import com.nearme.wallet.R;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;

import java.util.ArrayList;
import java.util.List;

public class IndexNewcomerBenefitsAdapter extends RecyclerView.Adapter {
    final Context context;
    List<BusinessEntryRspVo> benefits;

    public IndexNewcomerBenefitsAdapter(Context context) {
        this.context = context;
        benefits = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return benefits == null ? 0 : benefits.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position. Exactly one benefit gives type
        // 1 and any other size gives type 2, so every row shares one layout, and a size change to
        // or from one switches all of them. A null list falls back to the default type, which
        // onCreateViewHolder treats like type 2.
        if (benefits != null) {
            int benefitsSize = benefits.size();
            if (benefitsSize == 1) {
                return 1;
            }
            return 2;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        VH vh;
        // Type 1 uses the single-item layout; every other type, including the default, uses the
        // multi-item layout.
        if (type == 1) {
            vh = new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_newcomer_benefits_one_item, viewGroup, false), type);
        } else {
            vh = new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_newcomer_benefits_item, viewGroup, false), type);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        VH vh = (VH) viewHolder;
        // The bound position is checked against the list, so an index past its end binds nothing
        // instead of throwing.
        if (i < benefits.size()) {
            BusinessEntryRspVo vo = benefits.get(i);
            String tag = vo.getTag();

            // The tag picks one of four styles. COUPON, RP and TRANSIT each set their own title
            // and description colours plus button and row backgrounds. Any other tag, or a null
            // tag, falls to the default style, whose title and description share one colour.
            if ("COUPON".equals(tag)) {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.color_24B36F));
                vh.descView.setTextColor(context.getResources().getColor(R.color.color_8024B36F));
                vh.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.benefits_btn_rp_bg));
                vh.rootView.setBackground(context.getResources().getDrawable(R.drawable.benefits_rp_bg));
            } else if ("RP".equals(tag)) {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.color_ff3f54));
                vh.descView.setTextColor(context.getResources().getColor(R.color.color_80ff3f54));
                vh.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.benefits_btn_coupon_bg));
                vh.rootView.setBackground(context.getResources().getDrawable(R.drawable.benefits_coupon_bg));
            } else if ("TRANSIT".equals(tag)) {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.color_601AF3));
                vh.descView.setTextColor(context.getResources().getColor(R.color.color_80720AEC));
                vh.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.benefits_btn_transit_bg));
                vh.rootView.setBackground(context.getResources().getDrawable(R.drawable.benefits_transit_bg));
            } else {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.color_007AFF));
                vh.descView.setTextColor(context.getResources().getColor(R.color.color_007AFF));
                vh.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.benefits_btn_default_bg));
                vh.rootView.setBackground(context.getResources().getDrawable(R.drawable.benefits_default_bg));
            }

            ((GlideRequests) Glide.with(vh.logoView)).load(vo.getIconUrl()).into(vh.logoView);
            vh.titleView.setText(vo.getShowName());
            vh.descView.setText(vo.getWording());
            vh.receiveButton.setText(vo.getShowDesc());

            // Unlike the rows in the other adapters, this click is not debounced, and it opens the
            // entry's URL through the router rather than the navigator.
            vh.rootView.setOnClickListener((view -> {
                Router.open(context, vo.getOpenUrl());
                AppStatisticManager.getInstance().onWelfareClick(vo.getBizId());
            }));
            // Exposure is reported each time the row is bound.
            AppStatisticManager.getInstance().welfareViewExposure("7001", vo.getBizId());
        }
    }

    static public class VH extends RecyclerView.ViewHolder {
        ViewGroup rootView;
        TextView titleView;
        TextView descView;
        TextView receiveButton;
        ImageView logoView;
        int viewType;

        public VH(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            rootView = (ViewGroup) itemView.findViewById(R.id.root);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            receiveButton = (TextView) itemView.findViewById(R.id.bt_receive);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
        }
    }
}
