package com.nearme.wallet.nfc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.wallet.R;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.ui.BusCityListActivity;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the city card list, bound like the recommended card (name, tag, open button by status,
 * image); the tip and heading rows show their text. While the list scrolls, new rows slide in
 * from the side they come from.
 */
public class BusCityCardAdapter extends ListBaseAdapter<NfcCardDetail> {

    private final BusCityListActivity activity;
    public boolean animateScroll;
    public boolean isScrollDown;
    public int lastFirstVisibleItem;

    public BusCityCardAdapter(BusCityListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setCards(List<NfcCardDetail> cards) {
        items = cards == null ? new ArrayList<NfcCardDetail>() : cards;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** The tip and heading rows carry only a traffic tag (1); cards carry none (0). */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getTrafficTag() == null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            TextView tip = (TextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
            tip.setText(getItem(position).getTrafficTag());
            return tip;
        }
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_bus_city_card, parent, false);
        activity.bindRecommendCard(getItem(position),
                (TextView) view.findViewById(R.id.bus_city_card_name),
                (TextView) view.findViewById(R.id.bus_city_card_open),
                (TextView) view.findViewById(R.id.bus_city_card_discount),
                (CircleNetworkImageView) view.findViewById(R.id.bus_city_card_image));
        if (animateScroll) {
            view.setTranslationY(isScrollDown ? view.getHeight() / 2f : -view.getHeight() / 2f);
            view.animate().translationY(0).setDuration(200).start();
        }
        return view;
    }
}
