/*
 * Renders a vertical list of wealth products as cards that show the name, the yield with a percent
 * sign, the yield description and labels placed by position. onBindViewHolder reads each product's
 * label list and routes every label by its position string to the chip row, the top-right badge or
 * the two right-side texts. It then sets head, foot and divider visibility from the row index.
 * Each bind also reports an exposure statistic, and a debounced tap opens the product detail URL
 * and reports a click with the product number.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.main.domain.rsp.WalletIndexProductEntryDTO;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class FinanceWealthAdapter extends RecyclerView.Adapter {
    Context context;
    private List<WalletIndexProductEntryDTO> products;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FinanceWealthAdapter.VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_finance_wealth_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return products != null && products.size() > 0 ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final VH vh = (VH) viewHolder;
        final WalletIndexProductEntryDTO dto = products.get(i);
        vh.titleView.setText(dto.getProductName());
        vh.yieldInfoView.setText(dto.getYieldInfo() + "%");
        vh.yieldInfoTitleView.setText(dto.getYieldShowTypeDesc());

        // Only the first row shows the head view, and only the last row shows the foot view with
        // its divider hidden. With a single product, the same row shows both head and foot.
        if (i == 0) {
            vh.headView.setVisibility(View.VISIBLE);
        } else {
            vh.headView.setVisibility(View.GONE);
        }
        if (i == products.size() - 1) {
            vh.lineView.setVisibility(View.GONE);
            vh.footView.setVisibility(View.VISIBLE);
        } else {
            vh.lineView.setVisibility(View.VISIBLE);
            vh.footView.setVisibility(View.GONE);
        }

        List<String> signList = new ArrayList<>();
        List<String> oneSignList = new ArrayList<>();
        String rightSiteLeftStr = "";
        String rightSiteCenter = "";
        // Labels are routed by position. Any number of TOP_LEFT, TOP_CENTER and TOP_RIGHT labels
        // become chips, and TOP_RIGHT_CONNER labels go to the badge. For the two right-side
        // positions a later label overwrites an earlier one, and a label with any other position
        // is ignored. For example, "A" then "B" at RIGHT_SITE_LEFT leave rightSiteLeftStr as "B".
        if (dto.getLabelList() != null && dto.getLabelList().size() > 0) {
            for (int j = 0; j < dto.getLabelList().size(); j++) {
                String position = dto.getLabelList().get(j).getPosition();
                String label = dto.getLabelList().get(j).getLabel();
                if ("TOP_RIGHT_CONNER".equals(position)) {
                    oneSignList.add(label);
                } else if ("RIGHT_SITE_LEFT".equals(position)) {
                    rightSiteLeftStr = label;
                } else if ("RIGHT_SITE_CENTER".equals(position)) {
                    rightSiteCenter = label;
                } else if ("TOP_LEFT".equals(position) || "TOP_CENTER".equals(position) || "TOP_RIGHT".equals(position)) {
                    signList.add(label);
                }
            }
        }
        // Existing children of signLayout are removed first, so a recycled holder shows only the
        // chips for the current product.
        vh.signLayout.removeAllViews();
        if (signList.size() > 0) {
            vh.signLayout.setVisibility(View.VISIBLE);
            for (String label : signList) {
                // Each chip is built in code with 9dip yellow text on a yellow label background.
                // It gets 3dp horizontal and 0.5dp vertical padding and a 6dp left margin that
                // spaces it from the view before it.
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.color_FFA718));
                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_label_yellow));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                textView.setText(label);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(ScreenUtils.dpToPx(AppUtil.getAppContext(), 6.0F), 0, 0, 0);
                textView.setPadding(ScreenUtils.dpToPx(AppUtil.getAppContext(), 3.0F), ScreenUtils.dpToPx(AppUtil.getAppContext(), 0.5F),
                        ScreenUtils.dpToPx(AppUtil.getAppContext(), 3.0F), ScreenUtils.dpToPx(AppUtil.getAppContext(), 0.5F));
                textView.setLayoutParams(layoutParams);
                vh.signLayout.addView(textView);
            }
        } else {
            vh.signLayout.setVisibility(View.GONE);
        }

        // Both right-side texts are set on every bind, to an empty string when no matching label
        // exists, so a recycled row never keeps an earlier product's text.
        vh.styleView.setText(rightSiteLeftStr);
        vh.styleDetailView.setText(rightSiteCenter);

        // The badge shows only the first TOP_RIGHT_CONNER label; any further ones are collected
        // but not displayed.
        if (oneSignList.size() > 0) {
            vh.signView.setVisibility(View.VISIBLE);
            vh.signView.setText(oneSignList.get(0));
        } else {
            vh.signView.setVisibility(View.GONE);
        }

        vh.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A holder that has lost its adapter position since binding ignores the click.
                if (vh.getAdapterPosition() < 0) {
                    return;
                }
                String detailUrl = dto.getProductDetailUrl();
                if (detailUrl != null && !TextUtils.isEmpty(detailUrl)) {
                    Navigator.open(context, detailUrl);
                    AppStatisticManager.getInstance().onWelfareClick(dto.getProductNo());
                }
            }
        });

        // Exposure is reported each time a row is bound, not once per product.
        AppStatisticManager.getInstance().welfareViewExposure("7001", dto.getProductNo());
    }

    static public class VH extends RecyclerView.ViewHolder {
        View headView;
        TextView titleView;
        LinearLayout signLayout;
        TextView signView;
        TextView yieldInfoView;
        TextView yieldInfoTitleView;
        TextView styleView;
        TextView styleDetailView;
        View footView;
        TextView lineView;

        public VH(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.view_head);
            titleView = itemView.findViewById(R.id.tv_title);
            signLayout = itemView.findViewById(R.id.li_sign);
            signView = itemView.findViewById(R.id.tv_sign);
            yieldInfoView = itemView.findViewById(R.id.tv_yieldInfo);
            yieldInfoTitleView = itemView.findViewById(R.id.tv_yieldInfo_title);
            styleView = itemView.findViewById(R.id.tv_style);
            styleDetailView = itemView.findViewById(R.id.tv_style_detail);
            footView = itemView.findViewById(R.id.view_foot);
            lineView = itemView.findViewById(R.id.line);
        }
    }
}
