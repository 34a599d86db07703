/*
 * Lists payment channels, keeps track of one selected channel and reports each selection to
 * BusStatistics. getView binds the icon, the title and the check state from each DTO's select
 * flag, and wires both the row and the check to selectChannel. selectChannel moves the select flag
 * from the tracked channel to the new one, logs an event and calls notifyDataSetChanged so every
 * row redraws its check from the flags. getChannelName maps the tracked channel's type to a name.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.nfc.domain.transit.rsp.PayChannelDTO;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.nfc.utils.TextSpanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayChannelAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PayChannelDTO> mList;
    /**
     * Set only by selectChannel and null until the first selection, which getChannelName reports
     * as an empty string.
     */
    private PayChannelDTO selectedChannel;

    final class PayChannelHolder {
        public CircleNetworkImageView check;
        public CircleNetworkImageView icon;
        public TextView title;

        public PayChannelHolder(View view) {
            this.icon = (CircleNetworkImageView) Views.findViewById(view, R.id.deposit_icon);
            this.title = (TextView) Views.findViewById(view, R.id.deposit_title);
            this.check = (CircleNetworkImageView) Views.findViewById(view, R.id.deposit_check);
        }
    }

    public PayChannelAdapter(Context context, List<PayChannelDTO> list) {
        this.context = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.mList.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PayChannelHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.widget_pay_channel_item, parent, false);
            holder = new PayChannelHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayChannelHolder) convertView.getTag();
        }
        final PayChannelDTO channel = this.mList.get(position);
        // An empty icon URL leaves the icon view as it was, which on a recycled row is the
        // previous channel's image.
        if (!TextUtils.isEmpty(channel.getChannelIcon())) {
            holder.icon.setImageUrl(channel.getChannelIcon());
        }
        // An empty show name skips the title entirely, leaving whatever text the row last held.
        if (!TextUtils.isEmpty(channel.getShowName())) {
            // The framed style needs all three of recommendation text, text colour and frame
            // colour; if any one is empty, only the plain name is shown.
            if (TextUtils.isEmpty(channel.getCommendText()) || TextUtils.isEmpty(channel.getTextColor()) || TextUtils.isEmpty(channel.getFrameColor())) {
                holder.title.setText(channel.getShowName());
            } else {
                String title = channel.getShowName() + " " + channel.getCommendText();
                // The frame covers just the suffix. For example, name "Pay" and text "Hot" give
                // "Pay Hot" of length 7, so the span runs from 7 - 3 = 4 to 7.
                TextSpanUtils.setFramedText(holder.title, title, channel.getTextColor(), channel.getFrameColor(), title.length() - channel.getCommendText().length(), title.length());
            }
        }
        // A new listener is made on every bind and captures this position's channel, so a recycled
        // row never selects the channel it showed before.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PayChannelAdapter.this.selectChannel(channel);
            }
        };
        holder.check.setOnClickListener(listener);
        convertView.setOnClickListener(listener);
        // The check reflects the DTO flag, which selectChannel keeps in step with the tracked
        // selection.
        if (channel.isSelect()) {
            holder.check.setSelected(true);
        } else {
            holder.check.setSelected(false);
        }
        return convertView;
    }

    public final String getChannelName() {
        if (this.selectedChannel == null) {
            return "";
        }
        String name = null;
        // Only types 1 to 3 have names. There is no default case, so any other type returns null,
        // unlike the empty string for no selection.
        switch (this.selectedChannel.getChannelType()) {
            case 1:
                name = "UNIONPAY";
                break;
            case 2:
                name = "ALIPAY";
                break;
            case 3:
                name = "WECHAT";
                break;
        }
        return name;
    }

    public final void selectChannel(PayChannelDTO channel) {
        if (channel == null) {
            return;
        }
        String buttonName;
        // Clearing the old flag first keeps at most the tracked channel marked once this method
        // returns.
        if (this.selectedChannel != null) {
            this.selectedChannel.setSelect(false);
        }
        channel.setSelect(true);
        this.selectedChannel = channel;
        switch (channel.getChannelType()) {
            case 1:
                buttonName = "UnionPayButton";
                break;
            case 2:
                buttonName = "AlipayButton";
                break;
            case 3:
                buttonName = "WechatPayButton";
                break;
            // An unknown type still logs the event, with an empty button name.
            default:
                buttonName = "";
                break;
        }
        Map<String, String> map = new HashMap<>();
        map.put("brandName", BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
        // The event fires on every call, including a tap on the channel that is already selected.
        BusStatistics.getInstance().onEvent("905000", "7201", "PaymentCenterPage", buttonName, map);
        // Redraws all rows so the old check clears and the new one shows, since getView reads the
        // flags again.
        notifyDataSetChanged();
    }
}
