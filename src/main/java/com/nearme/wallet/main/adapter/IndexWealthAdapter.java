/*
 * Binds a list of IndexWealthBusinessVo items into HorizontalAverageLayout cells, and the
 * overridden getCount, getItemViewType, createViewHolder and bindViewHolder all read the list
 * stored by setData. A list of exactly one item switches to the large layout with LargeViewHolder,
 * and any other size uses the grid layout with GridViewHolder. Both bind paths show the first
 * top-right label, the product name, the yield with a percent sign and its description text. Both
 * also attach a click that opens the product detail route and records a click statistic. Every
 * bind reports an exposure for the product.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.router.Router;
import com.nearme.wallet.R;
import com.nearme.wallet.main.domain.rsp.IndexWealthBusinessVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.widget.HorizontalAverageLayout;

import java.util.ArrayList;
import java.util.List;

public final class IndexWealthAdapter extends HorizontalAverageLayout.Adapter<HorizontalAverageLayout.ViewHolder> {

    /**
     * Created once from the constructor's context and reused to inflate every holder.
     */
    private LayoutInflater inflater;

    /**
     * Kept by reference, not copied, so later changes to the caller's list appear at the next
     * bind; null means no data and getCount reports 0.
     */
    private List<IndexWealthBusinessVo> items2;
    /**
     * Package-private; the click listeners pass it to Router.open.
     */
    Context context;
    private int selectedPosition = -1;

    public IndexWealthAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null is accepted and later reads treat it as empty. The list is stored before updateItems
     * runs, so any call that method makes back into this adapter already sees the new data.
     */
    public void setData(List<IndexWealthBusinessVo> data) {
        this.items2 = data;
        updateItems();
    }

    /**
     * The returned value is a layout resource id that createViewHolder inflates directly. For
     * example, one item gives layout_index_wealth_one, while zero items, two or more items, or a
     * null list give layout_index_wealth_grid_item. The result depends on the whole list rather
     * than a position, so all cells share one type.
     */
    @Override
    public int getItemViewType() {
        if (items2 == null) {
            return R.layout.layout_index_wealth_grid_item;
        } else if (items2.size() == 1) {
            return R.layout.layout_index_wealth_one;
        } else {
            return R.layout.layout_index_wealth_grid_item;
        }
    }

    /**
     * Picks the holder class with the same test as getItemViewType instead of reading viewType, so
     * the two methods must change together or a layout could be paired with the wrong holder. The
     * view is inflated with a null parent, so it is not attached here.
     */
    @Override
    public HorizontalAverageLayout.ViewHolder createViewHolder(int viewType) {
        if (items2 == null) {
            return new GridViewHolder(inflater.inflate(viewType, null));
        } else if (items2.size() == 1) {
            return new LargeViewHolder(inflater.inflate(viewType, null));
        } else {
            return new GridViewHolder(inflater.inflate(viewType, null));
        }

    }

    /**
     * position indexes the list directly and must lie in 0..getCount()-1.
     */
    @Override
    public void bindViewHolder(HorizontalAverageLayout.ViewHolder holder, int position) {
        final IndexWealthBusinessVo vo = items2.get(position);

        // The holder class decides the path: the large holder is bound inline and the grid holder
        // goes through bindGridItem.
        if (holder instanceof LargeViewHolder) {
            LargeViewHolder vh = (LargeViewHolder) holder;
            String label = "";
            // Only the first label at the top-right position is shown; with none (or no label
            // list) the text is cleared to an empty string.
            List<IndexWealthBusinessVo.Label> labels = vo.getLabelList();
            for (IndexWealthBusinessVo.Label tmp : labels != null ? labels : new ArrayList<IndexWealthBusinessVo.Label>()) {
                if ("TOP_RIGHT_CONNER".equals(tmp.getPosition())) {
                    label = tmp.getLabel();
                    break;
                }
            }

            // Forced visible on each bind, whatever the inflated layout's default is.
            vh.container.setVisibility(View.VISIBLE);
            vh.labelView.setText(label);
            vh.productNameView.setText(vo.getProductName());
            // A yield of 3.5 shows as "3.5%"; the value is appended as returned, without rounding.
            vh.yieldInfoView.setText(vo.getYieldInfo() + "%");
            vh.yieldDescView.setText(vo.getYieldShowTypeDesc());
            // Each bind replaces the listener and the new one captures this vo, so a rebound
            // holder opens the latest item.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.open(context, vo.getProductDetailUrl());
                    AppStatisticManager.getInstance().onWelfareClick(vo.getProductNo());
                }
            });
        } else {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            bindGridItem(gridViewHolder, vo);
        }
        // Runs for both holder types on every bind, so rebinding the same position reports the
        // exposure again; "7001" is passed unchanged.
        AppStatisticManager.getInstance().welfareViewExposure("7001", vo.getProductNo());
    }

    @Override
    public int getCount() {
        if (items2 == null) {
            return 0;
        }
        return items2.size();
    }

    /**
     * Looks the views up once, so binds only set text and listeners; its clickable container is
     * the rl_big_container view of the single-item layout.
     */
    public static final class LargeViewHolder extends HorizontalAverageLayout.ViewHolder {
        TextView labelView;// 右上角
        TextView productNameView;// 产品名称
        TextView yieldInfoView;// 收益率
        TextView yieldDescView;// 收益说明
        ViewGroup container;// 整个view被点击了的外层Container

        public LargeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_big_container);
            labelView = itemView.findViewById(R.id.tv_label);
            productNameView = itemView.findViewById(R.id.tv_product_name);
            yieldInfoView = itemView.findViewById(R.id.tv_yield_info);
            yieldDescView = itemView.findViewById(R.id.tv_yield_show_type_desc);
        }
    }

    /**
     * Has the same fields as LargeViewHolder, but its container is the layout's root id; as a
     * separate class it lets bindViewHolder choose the path with instanceof.
     */
    public static final class GridViewHolder extends HorizontalAverageLayout.ViewHolder {
        TextView labelView;// 右上角
        TextView productNameView;// 产品名称
        TextView yieldInfoView;// 收益率
        TextView yieldDescView;// 收益说明
        ViewGroup container;// 整个view被点击了的外层Container

        public GridViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.root);
            labelView = itemView.findViewById(R.id.tv_label);
            productNameView = itemView.findViewById(R.id.tv_product_name);
            yieldInfoView = itemView.findViewById(R.id.tv_yield_info);
            yieldDescView = itemView.findViewById(R.id.tv_yield_show_type_desc);
        }
    }

    /**
     * A null item returns early and leaves the holder's previous text and listener in place. Any
     * exception while binding is printed and swallowed, so a partly bound cell can remain.
     */
    private void bindGridItem(GridViewHolder vh, final IndexWealthBusinessVo vo) {
        if (vo == null) {
            return;
        }
        try {
            String label = "";
            List<IndexWealthBusinessVo.Label> labels = vo.getLabelList();
            // Uses the same first-match rule as the large path. For example, labels [A at another
            // position, B at TOP_RIGHT_CONNER, C at TOP_RIGHT_CONNER] show B, and no match leaves
            // an empty string.
            for (IndexWealthBusinessVo.Label tmp : labels != null ? labels : new ArrayList<IndexWealthBusinessVo.Label>()) {
                if ("TOP_RIGHT_CONNER".equals(tmp.getPosition())) {
                    label = tmp.getLabel();
                    break;
                }
            }

            vh.labelView.setText(label);
            vh.productNameView.setText(vo.getProductName());
            vh.yieldInfoView.setText(vo.getYieldInfo() + "%");
            vh.yieldDescView.setText(vo.getYieldShowTypeDesc());
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.open(context, vo.getProductDetailUrl());
                    AppStatisticManager.getInstance().onWelfareClick(vo.getProductNo());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
