/*
 * Shows a bottom dialog that lists cards with a single-choice check and writes the choice into an
 * AutoCards set. The host passes a title and the AutoCards through newInstance and fills the list
 * with updateCards. The adapter and both buttons share cardList and selectedIndex, where -1 means
 * nothing is chosen. The confirm button adds the chosen card and removes the others, the other
 * button removes every listed card, and both post an AutoCardEntry of type 1 with the updated
 * AutoCards on the default EventBus before dismissing.
 */
package com.nearme.wallet.autoswitch.loop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.AutoCardEntry;
import com.nearme.wallet.autoswitch.AutoCards;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddSwitchBusCardFragment extends DialogFragment {
    private static final String TAG = AddSwitchBusCardFragment.class.getSimpleName();
    private AutoCards autoCards;
    private Window dialogWindow;
    private View rootView;
    private BusCardAdapter adapter;
    private List<LoopCardItem> cardList = new ArrayList<LoopCardItem>();
    /**
     * Index of the checked row in cardList, or -1 for none. Row clicks, syncSelectedIndex and the
     * deselect button all write it, and the items' selected flags follow it on the next bind.
     */
    int selectedIndex = -1;

    abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        private BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the views of one row from auto_card_bus_fragment_item; the selected state of checkIcon
     * shows whether the row is chosen.
     */
    final class CardViewHolder extends BaseViewHolder<LoopCardItem> {
        CircleNetworkImageView cardImage;
        CircleNetworkImageView checkIcon;
        TextView nameText;
        View itemRoot;

        CardViewHolder(View view) {
            super(view);
            cardImage = (CircleNetworkImageView) Views.findViewById(view, R.id.iv_img);
            checkIcon = (CircleNetworkImageView) Views.findViewById(view, R.id.cniv_check);
            nameText = (TextView) Views.findViewById(view, R.id.tv_name);
            itemRoot = Views.findViewById(view, R.id.item_root);
        }
    }

    final class BusCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public BusCardAdapter(Context context) {
            this.context = context;
            // Reads the selection from the items' own flags when the adapter is built, so a list
            // given through updateCards before the view exists opens with its earlier choice
            // checked.
            syncSelectedIndex();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final CardViewHolder cardViewHolder = (CardViewHolder) holder;
            if (cardList != null && cardList.size() > 0) {
                LoopCardItem cardItem = cardList.get(position);
                if (cardItem != null) {
                    cardViewHolder.cardImage.setImageUrl(cardItem.card.getCardImg());
                    cardViewHolder.nameText.setText(cardItem.card.getDisplayName());
                    // Binding writes the selection back into the item, so each bound item's flag
                    // mirrors selectedIndex after a redraw.
                    if (selectedIndex == position) {
                        cardViewHolder.checkIcon.setSelected(true);
                        cardItem.selected = true;
                    } else {
                        cardViewHolder.checkIcon.setSelected(false);
                        cardItem.selected = false;
                    }
                    // The click stores the bind-time position and redraws every row, which is how
                    // the previous check mark is cleared; only one index is kept, so only one row
                    // can be checked.
                    cardViewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public final int getItemCount() {
            // A null or empty list shows no rows.
            if (cardList != null && cardList.size() > 0) {
                return cardList.size();
            }
            return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.auto_card_bus_fragment_item, viewGroup, false);
            return new CardViewHolder(inflate);
        }

        /**
         * Sets selectedIndex to -1 when no item is selected. If several are selected, the
         * last one wins.
         */
        private void syncSelectedIndex() {
            selectedIndex = -1;
            for (int i = 0; i < cardList.size(); i++) {
                LoopCardItem cardItem = cardList.get(i);
                if (cardItem != null && cardItem.selected) {
                    selectedIndex = i;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String string;
        // The title bar is removed before the layout is inflated into the dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = layoutInflater.inflate(R.layout.dialog_add_switch_bus, null);
        TextView textView = rootView.findViewById(R.id.tv_dont_sel);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_added_list);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20.0f));
        TextView textView2 = rootView.findViewById(R.id.title);
        // Without arguments the default title stays and autoCards stays null; the buttons then
        // change nothing but still post the event.
        Bundle arguments = getArguments();
        if (arguments != null) {
            string = arguments.getString("titleString");
            autoCards = arguments.getParcelable("mAutoCard");
            if (!TextUtils.isEmpty(string)) {
                textView2.setText(string);
            }
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With nothing chosen, i never equals -1, so this loop removes every listed card.
                // When the list is empty, no event is posted and the dialog just closes.
                if (selectedIndex == -1) {
                    if (!Utilities.isNullOrEmpty(cardList)) {
                        for (int i = 0; i < cardList.size(); i++) {
                            LoopCardItem loopCardItem = cardList.get(i);
                            if (loopCardItem != null && autoCards != null) {
                                if (i == selectedIndex) {
                                    autoCards.addCard(loopCardItem.card);
                                } else {
                                    autoCards.removeCard(loopCardItem.card.getAid());
                                }
                            }
                        }
                        EventBus.getDefault().post(new AutoCardEntry(1, autoCards));
                    }
                    dismiss();
                    return;
                }
                if (!Utilities.isNullOrEmpty(cardList)) {
                    // Deselects the current card and, as nothing is chosen, removes every card of
                    // the list from autoCards, the one enabled before as well.
                    LoopCardItem loopCardItem2 = cardList.get(selectedIndex);
                    if (loopCardItem2 != null) {
                        if (loopCardItem2.selected) {
                            loopCardItem2.selected = false;
                        }
                        selectedIndex = -1;
                    }
                    for (LoopCardItem loopCardItem : cardList) {
                        if (loopCardItem != null && autoCards != null) {
                            autoCards.removeCard(loopCardItem.card.getAid());
                        }
                    }
                    EventBus.getDefault().post(new AutoCardEntry(1, autoCards));
                }
                dismiss();
            }
        });
        rootView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A statistics event is logged on every confirm, even when the list is empty.
                BusStatistics.getInstance().onEvent("905000", "7201", "9000", "1005");
                if (Utilities.isNullOrEmpty(cardList)) {
                    dismiss();
                    return;
                }
                // The card at selectedIndex is added and every other listed card is removed by
                // aid; with selectedIndex at -1, all of them are removed.
                for (int i = 0; i < cardList.size(); i++) {
                    LoopCardItem loopCardItem = cardList.get(i);
                    if (loopCardItem != null && autoCards != null) {
                        if (i == selectedIndex) {
                            autoCards.addCard(loopCardItem.card);
                        } else {
                            autoCards.removeCard(loopCardItem.card.getAid());
                        }
                    }
                }
                EventBus.getDefault().post(new AutoCardEntry(1, autoCards));
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter is created once per fragment instance and reused when the view is recreated,
        // so its selection carries over.
        if (adapter == null) {
            adapter = new BusCardAdapter(getContext());
        }
        recyclerView.setAdapter(adapter);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styled each time the dialog starts: it is cancelable, pinned to the bottom at full
        // screen width, and its height is capped after the first layout.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            dialogWindow = getDialog().getWindow();
            Window window = dialogWindow;
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.bg_use_notice);
                dialogWindow.setWindowAnimations(R.style.bottomDialog);
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = getResources().getDisplayMetrics().widthPixels;
                dialogWindow.setAttributes(attributes);
                // The cap is two thirds of the screen height, so a 2400 px screen gives 1584 px; a
                // shorter dialog keeps its own height.
                int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.66d);
                final View decorView = dialogWindow.getDecorView();
                if (decorView != null && decorView.getViewTreeObserver() != null) {
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (decorView.getMeasuredHeight() > maxHeight) {
                                WindowManager.LayoutParams attributes2 = dialogWindow.getAttributes();
                                attributes2.height = maxHeight;
                                dialogWindow.setAttributes(attributes2);
                            }
                            // The listener removes itself after the first layout, so the height is
                            // checked once per start.
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
    }

    public final void updateCards(List<LoopCardItem> list) {
        // A null list keeps the current contents; otherwise the items are copied into cardList
        // rather than the list being kept.
        if (list != null) {
            cardList.clear();
            cardList.addAll(list);
        }
        // The selection is re-read from the items' flags before redrawing. Before onCreateView the
        // adapter is still null, and the new adapter does this sync itself.
        if (adapter != null) {
            adapter.syncSelectedIndex();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The keys titleString and mAutoCard must match the ones read in onCreateView.
     */
    public static AddSwitchBusCardFragment newInstance(String str, AutoCards autoCards2) {
        Bundle bundle = new Bundle();
        bundle.putString("titleString", str);
        bundle.putParcelable("mAutoCard", autoCards2);
        AddSwitchBusCardFragment addSwitchBusCardFragment = new AddSwitchBusCardFragment();
        addSwitchBusCardFragment.setArguments(bundle);
        return addSwitchBusCardFragment;
    }
}
