/*
 * Lays out promotion banners as rounded network images whose size and margins are computed from
 * the screen width at bind time. onBindViewHolder sizes each image, sets its corner radius, error
 * drawable and URL, and attaches a touch scale effect and a click handler. openPromote then
 * navigates to the promotion URL and reports a promote click with its business id.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.ui.TouchScaleHelper;
import com.nearme.wallet.utils.Navigator;
import com.platform.usercenter.utils.DensityUtil;

import java.util.List;

public class IndexPromoteAdapter extends RecyclerView.Adapter {

    private List<BusinessEntryRspVo> promotes;
    private Context context;

    public IndexPromoteAdapter(Context context, List<BusinessEntryRspVo> promotes) {
        this.context = context;
        this.promotes = promotes;
    }


    @Override
    public int getItemCount() {
        return promotes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PromoteViewHolder promoteViewHolder = (PromoteViewHolder) viewHolder;
        final BusinessEntryRspVo promote = promotes.get(position);
        // A null entry is counted in the size but bound as nothing.
        if (promote != null) {
            String imgUrl = promote.getIconUrl();

            // 计算图片宽高
            int w = DensityUtil.getScreenWidth(AppUtil.getAppContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int screenMargin = ToolUtil.dp2px(AppUtil.getAppContext(), 20.0F);
            int normalMargin = ToolUtil.dp2px(AppUtil.getAppContext(), 7.0F);

            // One banner spans the screen minus a 20dp margin on each side. With several, each
            // banner is one margin narrower so the next banner peeks in. Height is always 11/20 of
            // width, using integer division. At a width of 1080px and density 3 (20dp = 60px), one
            // banner is 960 by 528px and several are 900 by 495px.
            if (promotes.size() == 1) {
                layoutParams.width = w - screenMargin * 2;
                layoutParams.height = layoutParams.width * 11 / 20;
                layoutParams.leftMargin = screenMargin;
                layoutParams.rightMargin = screenMargin;
            } else {
                layoutParams.width = w - screenMargin * 3;
                layoutParams.height = layoutParams.width * 11 / 20;
                // The first banner keeps the full screen margin on its left and the last keeps it
                // on its right, while the 7dp gaps between banners sit on the inner sides.
                if (position == 0) {
                    layoutParams.leftMargin = screenMargin;
                    layoutParams.rightMargin = normalMargin;
                } else if (position == promotes.size() - 1) {
                    layoutParams.leftMargin = normalMargin;
                    layoutParams.rightMargin = screenMargin;
                } else {
                    layoutParams.leftMargin = normalMargin;
                    layoutParams.rightMargin = normalMargin;
                }
            }
            promoteViewHolder.imageView.setLayoutParams(layoutParams);

            promoteViewHolder.imageView.setImgType(576);
            promoteViewHolder.imageView.setRoundPx(ToolUtil.dp2px(AppUtil.getAppContext(), 8.0F));
            promoteViewHolder.imageView.setErrorDrawable(R.drawable.circle_imageview_bg);
            promoteViewHolder.imageView.setImageUrl(imgUrl);
            promoteViewHolder.imageView.setOnClickListener(v -> openPromote(promote, v));

            TouchScaleHelper touchScaleHelper = new TouchScaleHelper();
            touchScaleHelper.attachTo(promoteViewHolder.imageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with no parent drops the root's XML layout parameters, so RecyclerView gives
        // the root default ones, and the banner size comes from the parameters set on the image at
        // bind time.
        View view = View.inflate(context, R.layout.widget_wallet_index_promote_item, null);
        return new PromoteViewHolder(view);
    }

    private void openPromote(BusinessEntryRspVo promote, View v) {
        Navigator.open(context, promote.getOpenUrl());
        AppStatisticManager.getInstance().onPromoteClick(promote.getBizId());
    }

    static final class PromoteViewHolder extends RecyclerView.ViewHolder {
        private CircleNetworkImageView imageView;

        public PromoteViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleNetworkImageView) itemView.findViewById(R.id.mCircleNetworkImageView);
        }
    }


}
