/*
 * Shows a bottom-sheet dialog listing door cards, from which the user picks at most one for
 * automatic switching, then writes that choice into the AutoCards set passed in through the
 * arguments. The list arrives through setCardItems. The fragment and its inner adapter share
 * selectedIndex: initSelection seeds it from the items' selected flags, row taps overwrite it, and
 * binding copies it back into those flags. The confirm button adds the chosen card and removes
 * every other listed card, while the skip button removes them all. Both buttons then post an
 * AutoCardEntry of type 2 carrying the updated set and dismiss the dialog.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.AutoCardEntry;
import com.nearme.wallet.autoswitch.AutoCards;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddSwitchDoorCardFragment extends DialogFragment {

    private View rootView;
    private List<LoopCardItem> cardItems = new ArrayList<>();
    private AutoCards autoCards;
    private Window window;
    private DoorCardAdapter adapter;
    /**
     * Position of the single chosen row in cardItems, or -1 for none; the inner adapter reads and
     * writes it, and the confirm button reads it.
     */
    int selectedIndex = -1;

    private static final String TAG = AddSwitchDoorCardFragment.class.getSimpleName();


    /**
     * Title and card set are stored as arguments so they are restored with the fragment; they are
     * read back only in onCreateView, so autoCards stays null until the view exists.
     */
    public static AddSwitchDoorCardFragment newInstance(String title, AutoCards mAutoCards){
        Bundle args = new Bundle();
        args.putString("titleString", title);
        args.putParcelable("mAutoCard", mAutoCards);
        AddSwitchDoorCardFragment fragment = new AddSwitchDoorCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null){
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflated with no parent because it becomes dialog content; width, height and position
        // are applied to the window in onStart instead.
        rootView = inflater.inflate(R.layout.dialog_add_switch_door,null);

        TextView mNotAdd = rootView.findViewById(R.id.tv_dont_sel);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_added_list);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        // The 20 dp fade marks the list edges once the height cap set in onStart makes the list
        // scroll.
        recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(),20.0F));
        TextView titleView = rootView.findViewById(R.id.title);
        TextView subTitleView = rootView.findViewById(R.id.sub_title);
        subTitleView.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if (bundle != null){
            String titleDesc = bundle.getString("titleString");
            autoCards = bundle.getParcelable("mAutoCard");
            if (!TextUtils.isEmpty(titleDesc)){
                titleView.setText(titleDesc);
            }
        }

        // Skip: clears every item's flag and removes each listed card's aid from the set, so none
        // of the offered door cards remains in it; with an empty list nothing is posted, but the
        // dialog still closes.
        mNotAdd.setOnClickListener(view -> {
            if (!Utilities.isNullOrEmpty(cardItems)) {
                for (int i = 0; i < cardItems.size(); i++) {
                    LoopCardItem item = cardItems.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.selected) {
                        item.selected = false;
                    }
                    if (autoCards != null ) {
                        autoCards.removeCard(item.card.getAid());
                    }
                }
                EventBus.getDefault().post(new AutoCardEntry(2, autoCards));
            }
            dismiss();
        });

        // Confirm: a card is added only when its index equals selectedIndex, so at most one listed
        // card ends up in the set, and with -1 every listed card is removed. Example: three items
        // with selectedIndex 1 add item 1 and remove items 0 and 2.
        rootView.findViewById(R.id.sure_btn).setOnClickListener(view -> {
            int cardNum = 0;
            if (!Utilities.isNullOrEmpty(cardItems)) {
                for (int i = 0; i < cardItems.size(); i++) {
                    LoopCardItem item = cardItems.get(i);
                    if (item == null || autoCards == null) {
                        continue;
                    }
                    if (i == selectedIndex) {
                        autoCards.addCard(item.card);
                    } else {
                        autoCards.removeCard(item.card.getAid());
                    }
                }
                EventBus.getDefault().post(new AutoCardEntry(2, autoCards));
                // cardNum is the set's door count after the edits, not the number of listed rows;
                // it stays 0 when the list is empty, and the statistics event is sent in both
                // cases.
                if(autoCards != null){
                    cardNum = autoCards.getDoorSize();
                }
            }
            dismiss();
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("Quantity", String.valueOf(cardNum));
            BusStatistics.getInstance().onEvent("905000", "7201", "9000", "1003", paramMap);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        adapter = new DoorCardAdapter(getContext());
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is configured here, once the dialog exists, anchoring the sheet to the
        // bottom of the screen at full display width.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.bg_use_notice);
                window.setWindowAnimations(R.style.bottomDialog);
                WindowManager.LayoutParams frameLayoutParams = window.getAttributes();
                frameLayoutParams.gravity = Gravity.BOTTOM;
                frameLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
                window.setAttributes(frameLayoutParams);

                // Caps the dialog at 66% of screen height, e.g. 2400 px gives 1584 px; the cap is
                // checked only after the first layout, when the content's measured height is
                // known.
                double maxHeight = getResources().getDisplayMetrics().heightPixels * 0.66;
                final View decorView = window.getDecorView();
                final int maxHeightFinal = (int) maxHeight;
                if (decorView != null && decorView.getViewTreeObserver() != null) {
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int decorViewHeight = decorView.getMeasuredHeight();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            // The height changes only when the content is taller than the cap;
                            // shorter content keeps its own height.
                            if (decorViewHeight > maxHeightFinal) {
                                attributes.height = maxHeightFinal;
                                window.setAttributes(attributes);
                            }
                            // Removed after the first pass so later layouts, including the one
                            // triggered by setAttributes, do not run the check again.
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the list contents only for a non-null list; null keeps the old items. If the view
     * exists, selection is re-derived from the new flags and every row redrawn; before that,
     * adapter is null and the adapter constructor's initSelection reads the items instead.
     */
    public final void setCardItems(List<LoopCardItem> mCard){
        if (mCard != null){
            cardItems.clear();
            cardItems.addAll(mCard);
        }
        if (adapter != null){
            adapter.initSelection();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner, non-static adapter, so it reads cardItems and writes selectedIndex of the enclosing
     * fragment directly.
     */
    final class DoorCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private Context context;

        public DoorCardAdapter(Context ctx){
            this.context = ctx;
            initSelection();
        }

        /**
         * If several items are flagged selected, the last one wins. If none is flagged,
         * selectedIndex is reset to -1.
         */
        private void initSelection(){
            selectedIndex = -1;
            for (int i = 0; i < cardItems.size(); i++) {
                LoopCardItem item = cardItems.get(i);
                if (item == null) {
                    continue;
                }
                if (item.selected) {
                    selectedIndex = i;
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
           View view = LayoutInflater.from(context).inflate(R.layout.auto_card_fragment_item,viewGroup,false);
            return new DoorCardHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (cardItems == null || cardItems.size() <= 0){
                return;
            }

            LoopCardItem item = cardItems.get(position);
            DoorCardHolder cardHolder = (DoorCardHolder) viewHolder;
            if (item == null) {
                return;
            }

            // Uses the entrance image when the service returns a non-empty path to a file that
            // exists; otherwise, or when there is no service, it loads the card's own image URL.
            if (item.card != null) {
                cardHolder.nameView.setText(item.card.getDisplayName());
                EntranceOperateService entrance = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());

                if (entrance != null) {
                    String url = entrance.getEntranceUrl(item.card.getAid());
                    if (!TextUtils.isEmpty(url) && MediaFileUtils.isFileExists(url)) {
                        cardHolder.cardImage.setImageUrl(url);
                    } else {
                        cardHolder.cardImage.setImageUrl(item.card.getCardImg());
                    }
                } else {
                    cardHolder.cardImage.setImageUrl(item.card.getCardImg());
                }
            }
            // The check box stays hidden; selection is shown only through checkImage's selected
            // state.
            cardHolder.checkBox.setVisibility(View.GONE);
            cardHolder.checkImage.setVisibility(View.VISIBLE);
            // Binding writes selectedIndex back into item.selected, so the flags that the skip
            // button and initSelection later read match what is displayed.
            if (selectedIndex == position) {
                cardHolder.checkImage.setSelected(true);
                item.selected = true;
            } else {
                cardHolder.checkImage.setSelected(false);
                item.selected = false;
            }

            cardHolder.rootItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refreshing every row instead of one clears the mark on the previously chosen
                    // row, which gives single-choice behaviour; tapping the chosen row again keeps
                    // it chosen.
                    selectedIndex = position;
                    DoorCardAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (cardItems == null || cardItems.size() <= 0){
                return 0;
            }
            return cardItems.size();
        }

        abstract class  BaseCardHolder<DATA> extends RecyclerView.ViewHolder{

            private BaseCardHolder(View itemView) {
                super(itemView);
            }
        }

        final class DoorCardHolder extends BaseCardHolder<LoopCardItem> {

            CircleNetworkImageView cardImage;
            TextView nameView;
            CircleNetworkImageView checkImage;
            NearCheckBox checkBox;
            View rootItem;

            private DoorCardHolder(View itemView) {
                super(itemView);
                cardImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.iv_img);
                nameView = (TextView) Views.findViewById(itemView, R.id.tv_name);
                checkImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.cniv_check);
                rootItem = Views.findViewById(itemView, R.id.item_root);
                checkBox = (NearCheckBox) Views.findViewById(itemView, R.id.ncb);
            }
        }

    }

}
