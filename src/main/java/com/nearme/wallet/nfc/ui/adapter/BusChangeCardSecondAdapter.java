/*
 * Feeds a RecyclerView with device cards for a card-move dialog, in one of two modes chosen by
 * showShiftTips. In plain mode a row shows image, name and a shift description. In selection mode
 * rows also show a checkbox, and one touch listener on the RecyclerView toggles it, keeps
 * selectedCards in step, logs a statistics event on each tick and tells dialogFragment whether
 * anything is selected. Binding greys out cards that cannot be shifted in and lets their tip icon
 * open a tooltip with the detail text.
 */
package com.nearme.wallet.nfc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.wallet.bus.fragment.ChangeCardDialogFragment;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.nfc.utils.RecyclerViewItemTouchListener;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusChangeCardSecondAdapter
        extends RecyclerView.Adapter {
    List<UserAllDeviceCardDto> cards;
    Context context;
    String machineName;
    RecyclerView recyclerView;
    /**
     * Cards the user has ticked. It is created only when showShiftTips is true, so it stays null
     * in plain mode and must not be read there. The item touch listener fills and empties it, and
     * onBindViewHolder reads it back.
     */
    public ArrayList<UserAllDeviceCardDto> selectedCards;
    private boolean showShiftTips;
    private boolean itemTouchListenerAdded;
    /**
     * Set from outside after construction; while it is null, selection changes are not reported to
     * the dialog.
     */
    public ChangeCardDialogFragment dialogFragment;

    public BusChangeCardSecondAdapter(Context context, List<UserAllDeviceCardDto> cards, boolean showShiftTips,
                                      String machineName, RecyclerView recyclerView) {
        this.cards = cards;
        this.context = context;
        this.showShiftTips = showShiftTips;
        this.machineName = machineName;
        this.recyclerView = recyclerView;
        if (showShiftTips) {
            selectedCards = new ArrayList<UserAllDeviceCardDto>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (showShiftTips) {
            view = LayoutInflater.from(context).inflate(R.layout.change_card_item_second_pop, parent, false);
            RecyclerView.ViewHolder holder = new BusChangeCardSecondAdapter.CardViewHolder(view);
            // The touch listener is registered on the shared RecyclerView only once, so a single
            // listener handles each tap.
            if (itemTouchListenerAdded) {
                return holder;
            }
            itemTouchListenerAdded = true;
            recyclerView.addOnItemTouchListener(new RecyclerViewItemTouchListener(context, true, recyclerView, new RecyclerViewItemTouchListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Guards against a tap arriving while the list is empty, where cards.get would
                    // otherwise throw.
                    if (Utilities.isNullOrEmpty(cards)) {
                        return;
                    }
                    UserAllDeviceCardDto card = cards.get(position);
                    if (card == null || view == null || recyclerView.getChildViewHolder(view) == null) {
                        return;
                    }
                    // The tapped view's holder supplies the checkbox to flip, so the checkbox
                    // state decides whether the card is added or removed.
                    CardViewHolder itemHolder = (CardViewHolder) recyclerView.getChildViewHolder(view);
                    if (itemHolder == null) {
                        return;
                    }
                    // Toggles first, then reads the new state. An unchecked box becomes checked
                    // and the card is added; a checked one becomes unchecked and the card is
                    // removed by equals.
                    itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                    if (itemHolder.checkBox.isChecked()) {
                        selectedCards.add(card);
                        // 数据统计
                        HashMap<String, String> params = new HashMap<>();
                        params.put("machineName", machineName);
                        // This is the whole list size, not the number selected: with 4 cards
                        // listed it is "4" whatever has been ticked.
                        params.put("machineCanMigrateCount", String.valueOf(cards.size()));
                        params.put("cardAid", card.getAid());
                        params.put("cardName", card.getCardName());
                        BusStatistics.getInstance().onEvent("905000", "7201", "CardMovementListPage",
                                "BatchMoveCardButton2", params);
                    } else {
                        selectedCards.remove(card);
                    }
                    if (dialogFragment != null) {
                        // Passes true once at least one card is selected and false when the last
                        // one is unticked.
                        dialogFragment.setFitsSystemWindowsForSheet(!Utilities.isNullOrEmpty(selectedCards));
                    }
                }
            }));

            return holder;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.change_card_item_second, parent, false);
            return new BusChangeCardSecondAdapter.CardViewHolder(view);
        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder viewHolder = (CardViewHolder) holder;
        UserAllDeviceCardDto card = cards.get(position);
        if (card == null) {
            return;
        }
        viewHolder.cardImage.setImageUrl(card.getCardImg());
        viewHolder.nameText.setText(card.getCardName());
        // Selection mode shows the card's shift tips, while plain mode shows its shift
        // description.
        viewHolder.descText.setText(showShiftTips ? card.getShiftTips() : card.getCardShiftDesc());
        // Captured here so the click listener below reads this card's detail text, not the text of
        // a later binding.
        String cardShiftDescDetail = card.getCardShiftDescDetail();
        // Shiftable cards get opaque black text with shade and tip icon hidden. Other cards get
        // black at alpha 0x4d (77 of 255, about 30%), a visible shade and a tappable tip icon.
        // Both branches set all four views, since holders are reused across cards.
        if (card.isAllowedShiftIn()) {
            viewHolder.tipView.setVisibility(View.GONE);
            viewHolder.shadeView.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(0xff000000);
            viewHolder.descText.setTextColor(0xff000000);
        } else {
            viewHolder.nameText.setTextColor(0x4d000000);
            viewHolder.descText.setTextColor(0x4d000000);
            viewHolder.shadeView.setVisibility(View.VISIBLE);
            viewHolder.tipView.setVisibility(View.VISIBLE);
            viewHolder.tipView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Shows nothing when the detail text is empty or the context is not an
                    // Activity, since the tooltip is built from the Activity's window.
                    if (!TextUtils.isEmpty(cardShiftDescDetail)
                            && context instanceof Activity) {
                        Window window = ((Activity) context).getWindow();
                        com.heytap.nearx.uikit.widget.NearToolTips helper = new com.heytap.nearx.uikit.widget.NearToolTips(window);
                        helper.dismissImmediately();
                        helper.setContent(cardShiftDescDetail);
                        helper.setDismissOnTouchOutside(true);
                        helper.show(viewHolder.tipView);
                    }
                }
            });
        }
        if (showShiftTips) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Restores the tick from selectedCards on every bind, because a recycled holder may
            // still show the previous card's checkbox state.
            viewHolder.checkBox.setChecked(selectedCards.contains(card));
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Holds view references looked up once per inflated row. Both layouts are read through the
     * same ids, and a field whose id a layout lacks stays null.
     */
    static final class CardViewHolder
            extends RecyclerView.ViewHolder {
        CircleNetworkImageView cardImage;
        ImageView shadeView;
        ImageView tipView;
        TextView nameText;
        TextView descText;
        CardView cardBackground;
        CheckBox checkBox;
        ConstraintLayout container;

        CardViewHolder(View view) {
            super(view);
            cardImage = view.findViewById(R.id.card_img);
            shadeView = view.findViewById(R.id.mShadeIV);
            tipView = view.findViewById(R.id.mShowTipIV);
            nameText = view.findViewById(R.id.tv_card_name);
            descText = view.findViewById(R.id.tv_card_desc);
            cardBackground = view.findViewById(R.id.card_img_bg);
            checkBox = view.findViewById(R.id.mCheckBox);
            container = view.findViewById(R.id.cst_card_container);
        }
    }

}
