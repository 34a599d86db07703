/*
 * Shows one group of payment cards in a RecyclerView: a title row at position 0, then one row per
 * card, with cardType ("1" to "5") choosing the single layout that every card row uses. On each
 * bind, CardActionsDelegateHelper builds a delegate that supplies the texts, colours, visibility
 * and click behaviour, and the adapter copies these into the holder's views. resetData diffs the
 * old and new lists through CardListDiffCallback, swaps in the new list and dispatches the
 * changes. Rows rebound with a payload take their card from the payload instead of from cards. The
 * title row and traffic rows also register their red dot views with RedDotManager.
 */
package com.nearme.wallet.cardpackage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.util.AppUtil;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.cardpackage.action.CardActionsDelegateHelper;
import com.nearme.wallet.cardpackage.action.detail.CardActionDelegate;
import com.nearme.wallet.cardpackage.action.add.CardAction;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

public class CardPackageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: 0 is the title row, and 1 to 5 match the cardType strings "1" to "5" one for
     * one.
     */
    private static final int HEAD_VIEW_TYPE = 0;
    private static final int CARD_CHARGE_VIEW_TYPE = 1;
    private static final int CARD_TRANSFORM_VIEW_TYPE = 2;
    private static final int CARD_ACCESS_VIEW_TYPE = 3;
    private static final int CARD_BUS_REFUND_VIEW_TYPE = 4;
    private static final int CARD_BLE_KEY_VIEW_TYPE = 5;
    private Context context;
    /**
     * Backs rows 1 onward, so row n shows cards.get(n - 1). resetData replaces it wholesale, and
     * CardListDiffCallback reads it as the old list while diffing.
     */
    List<PayCardInfo> cards = new ArrayList<>();
    /**
     * Selects the view type of every card row and is passed to every delegate factory. The value
     * "2" also turns on the migratable count check in CardListDiffCallback.
     */
    String cardType = "";
    /**
     * Passed unchanged to the list delegate that fills the title row.
     */
    String cardGroupId = "";
    /**
     * Key under which the title row's red dot is registered; it is also passed to the list
     * delegate.
     */
    String redDotKey = "";

    public CardPackageDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated against the parent but not attached, because RecyclerView attaches
        // them itself. BLE key rows reuse the door card layout with their own holder class.
        if (viewType == HEAD_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_package_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == CARD_CHARGE_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_package_detail, parent, false);
            return new BankCardViewHolder(view);
        } else if (viewType == CARD_TRANSFORM_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_package_detail_traffic, parent, false);
            return new TrafficCardViewHolder(view);
        } else if (viewType == CARD_ACCESS_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_package_detail_door, parent, false);
            return new DoorCardViewHolder(view);
        } else if (viewType == CARD_BUS_REFUND_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_package_detail_center_des, parent, false);
            return new CenterDescriptionViewHolder(view);
        } else if (viewType == CARD_BLE_KEY_VIEW_TYPE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_card_package_detail_door, parent, false);
            return new BleKeyViewHolder(view);
        } else {
            // Not reached for types from getItemViewType, which returns only 0 to 5.
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, cardType "3" with two cards gives view types 0, 3, 3.
        if (position == 0) {
            return HEAD_VIEW_TYPE;
        } else if (TextUtils.equals("1", cardType)) {
            return CARD_CHARGE_VIEW_TYPE;
        } else if (TextUtils.equals("2", cardType)) {
            return CARD_TRANSFORM_VIEW_TYPE;
        } else if (TextUtils.equals("3", cardType)) {
            return CARD_ACCESS_VIEW_TYPE;
        } else if (TextUtils.equals("4", cardType)) {
            return CARD_BUS_REFUND_VIEW_TYPE;
        } else if (TextUtils.equals("5", cardType)) {
            return CARD_BLE_KEY_VIEW_TYPE;
        } else {
            return HEAD_VIEW_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads come from CardListDiffCallback.getChangePayload; when there are none, the full
        // bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) != HEAD_VIEW_TYPE) {
                // The payload is the new card itself, so the row binds from it instead of looking
                // it up in cards. Only the first payload is used.
                PayCardInfo orderDigitalCard = (PayCardInfo) payloads.get(0);
                bindCardHolder(holder, orderDigitalCard);
            } else {
                bindTitleHolder(holder);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The title row is recognised by holder class, not by position. Card rows read cards at
        // position - 1 to skip the title row.
        if (cards != null) {
            if (holder instanceof TitleViewHolder) {
                bindTitleHolder(holder);
            } else {
                PayCardInfo card = cards.get(position - 1);
                bindCardHolder(holder, card);
            }
        }
    }

    private void bindTitleHolder(@NonNull RecyclerView.ViewHolder holder) {
        // The list delegate is rebuilt on each bind from the current cards, so the title, add icon
        // visibility and click action follow the latest list. When it is null, the holder keeps
        // whatever it showed before.
        CardAction action = CardActionsDelegateHelper.createListDelegate(context, cardType, cards, cardGroupId, redDotKey);
        if (action != null) {
            TitleViewHolder holderView = (TitleViewHolder) holder;
            // The page id comes from the simple class name of the red dot view's context. The dot
            // is registered under redDotKey so that RedDotManager can bind node changes into it.
            String pageId = StatisticLoader.getPageId(holderView.redDot.getContext().getClass().getSimpleName());
            RedDotManager.getInstance().register(pageId, redDotKey, node -> RedDotViewBinder.bind(holderView.redDot, node));
            holderView.titleText.setText(action.getTitle());
            holderView.addCardIcon.setVisibility(action.getVisibility());
            // Setting a listener on each bind replaces the one from the previous bind, so a
            // recycled holder runs only the current action.
            holderView.addCardIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    action.onClick();
                }
            });
        }
    }

    private void bindCardHolder(@NonNull RecyclerView.ViewHolder holder, PayCardInfo card) {
        // Dispatch goes by holder class. A null card or a null delegate leaves the holder
        // unchanged, still showing its previous content.
        if (holder instanceof BankCardViewHolder && card != null) {
            CardActionDelegate action = CardActionsDelegateHelper.createActionDelegate(context, cardType, card, cards);
            if (action != null) {
                BankCardViewHolder chargeHolder = (BankCardViewHolder) holder;
                chargeHolder.cardImage.setImageUrl(card.getCardImg());
                chargeHolder.topDescription.setText(action.getTitle());
                chargeHolder.centerDescription.setText(action.getDescription());
                chargeHolder.bottomDescription.setText(action.getSubtitle());
                chargeHolder.rightDescription.setText(action.getStatusText());
                // Bank rows never show the bottom button. The status view is set to GONE when the
                // status text is empty, so it takes no space in the layout.
                chargeHolder.bottomButton.setVisibility(View.GONE);
                chargeHolder.rightDescription.setVisibility(TextUtils.isEmpty(action.getStatusText()) ? View.GONE : View.VISIBLE);
                chargeHolder.rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onClick();
                    }
                });
            }
        } else if (holder instanceof TrafficCardViewHolder && card != null) {
            CardActionDelegate action = CardActionsDelegateHelper.createActionDelegate(context, cardType, card, cards);
            if (action != null) {
                TrafficCardViewHolder trafficHolder = (TrafficCardViewHolder) holder;
                trafficHolder.cardImage.setImageUrl(card.getCardImg());
                trafficHolder.topDescription.setText(action.getTitle());
                trafficHolder.centerDescription.setText(action.getDescription());
                trafficHolder.bottomButton.setText(action.getSubtitle());
                trafficHolder.bottomButton.setVisibility(action.getButtonVisibility());
                trafficHolder.bottomButton.setButtonDrawableColor(action.getBackgroundColor());
                trafficHolder.bottomButton.setTextColor(action.getTextColor());
                trafficHolder.rightDescription.setText(action.getStatusText());
                trafficHolder.rightDescription.setVisibility(TextUtils.isEmpty(action.getStatusText()) ? View.GONE : View.VISIBLE);
                // When getBusService returns null, the service does not update the dot, but the
                // dot is still registered with RedDotManager below.
                BusOperaterService busService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
                if (busService != null) {
                    busService.updateRedDot(trafficHolder.redDot, card.getAid());
                }
                String trafficPageId = StatisticLoader.getPageId(trafficHolder.redDot.getContext().getClass().getSimpleName());
                // Traffic red dots are keyed by each card's aid, one per card, unlike the title
                // dot, which is keyed by redDotKey.
                RedDotManager.getInstance().register(trafficPageId, card.getAid(), node -> RedDotViewBinder.bind(trafficHolder.redDot, node));
                // The bottom button asks the delegate to refresh the card, while a tap anywhere
                // else on the row goes to onClick.
                trafficHolder.bottomButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onRefresh();
                    }
                });
                trafficHolder.rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        BusOperaterService busService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
                        if (busService != null) {
                            // The dot is marked read before updateRedDot so that the view shows
                            // the read state, and both happen before the delegate's onClick runs.
                            busService.markRedDotRead(card.getAid());
                            busService.updateRedDot(trafficHolder.redDot, card.getAid());
                        }
                        action.onClick();
                    }
                });
            }
        } else if (holder instanceof DoorCardViewHolder && card != null) {
            CardActionDelegate action = CardActionsDelegateHelper.createActionDelegate(context, cardType, card, cards);
            if (action != null) {
                DoorCardViewHolder doorHolder = (DoorCardViewHolder) holder;
                doorHolder.cardImage.setImageUrl(card.getCardImg());
                doorHolder.topDescription.setText(action.getTitle());
                doorHolder.centerDescription.setText(action.getDescription());
                doorHolder.bottomButton.setText(action.getSubtitle());
                doorHolder.bottomButton.setVisibility(action.getButtonVisibility());
                doorHolder.bottomButton.setButtonDrawableColor(action.getBackgroundColor());
                doorHolder.bottomButton.setTextColor(action.getTextColor());
                doorHolder.rightDescription.setText(action.getStatusText());
                doorHolder.rightDescription.setVisibility(TextUtils.isEmpty(action.getStatusText()) ? View.GONE : View.VISIBLE);
                doorHolder.bottomButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onRefresh();
                    }
                });
                doorHolder.rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onClick();
                    }
                });
                // The margin is set in both cases because holders are recycled: a disabled card
                // gets 15 dp of top margin, and a later enabled card must reset it to 0. The
                // RIGHT_OF rule keeps the title beside the card image, and setLayoutParams applies
                // the edited params to the view.
                RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) doorHolder.topDescription.getLayoutParams();
                tvParams.topMargin = action.isDisabled() ? ScreenUtils.dpToPx(AppUtil.getAppContext(), 15.0F) : 0;
                tvParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivDetailImg);
                doorHolder.topDescription.setLayoutParams(tvParams);
            }
        } else if (holder instanceof CenterDescriptionViewHolder && card != null) {
            // Center description rows show only the image, one description and the status; the
            // delegate's title, subtitle and button values are not used.
            CardActionDelegate action = CardActionsDelegateHelper.createActionDelegate(context, cardType, card, cards);
            if (action != null) {
                CenterDescriptionViewHolder busHolder = (CenterDescriptionViewHolder) holder;
                busHolder.cardImage.setImageUrl(card.getCardImg());
                busHolder.centerDescription.setText(action.getDescription());
                busHolder.rightDescription.setText(action.getStatusText());
                busHolder.rightDescription.setVisibility(TextUtils.isEmpty(action.getStatusText()) ? View.GONE : View.VISIBLE);
                busHolder.rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onClick();
                    }
                });
            }
        } else if (holder instanceof BleKeyViewHolder && card != null) {
            // Binds exactly like the door branch, since both holders come from the same layout.
            CardActionDelegate action = CardActionsDelegateHelper.createActionDelegate(context, cardType, card, cards);
            if (action != null) {
                BleKeyViewHolder doorHolder = (BleKeyViewHolder) holder;
                doorHolder.cardImage.setImageUrl(card.getCardImg());
                doorHolder.topDescription.setText(action.getTitle());
                doorHolder.centerDescription.setText(action.getDescription());
                doorHolder.bottomButton.setText(action.getSubtitle());
                doorHolder.bottomButton.setVisibility(action.getButtonVisibility());
                doorHolder.bottomButton.setButtonDrawableColor(action.getBackgroundColor());
                doorHolder.bottomButton.setTextColor(action.getTextColor());
                doorHolder.rightDescription.setText(action.getStatusText());
                doorHolder.rightDescription.setVisibility(TextUtils.isEmpty(action.getStatusText()) ? View.GONE : View.VISIBLE);
                doorHolder.bottomButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onRefresh();
                    }
                });
                doorHolder.rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        action.onClick();
                    }
                });
                // Same reset of the recycled margin as in the door branch.
                RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) doorHolder.topDescription.getLayoutParams();
                tvParams.topMargin = action.isDisabled() ? ScreenUtils.dpToPx(AppUtil.getAppContext(), 15.0F) : 0;
                tvParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivDetailImg);
                doorHolder.topDescription.setLayoutParams(tvParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the title, so an empty list still shows the title. This requires cards
        // to be non-null, so resetData must not be passed null.
        return cards.size() + 1;
    }

    /**
     * Diffs the current list against newCards synchronously on the calling thread, then stores
     * newCards itself rather than a copy. Later changes to that list therefore change what the
     * adapter reads, without any notification.
     */
    public void resetData(List<PayCardInfo> newCards) {
        // calculateDiff must run before the swap, because CardListDiffCallback reads cards as the
        // old list for the migratable count.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CardListDiffCallback(this, cards, newCards));
        cards = newCards;
        // Dispatched after the swap, so rows rebound by these updates read newCards.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Title row: the title text, the add-card icon and a red dot view.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView addCardIcon;
        public RedDotView redDot;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            addCardIcon = itemView.findViewById(R.id.ivAddCard);
            redDot = itemView.findViewById(R.id.red_dot);
        }
    }

    /**
     * bottomButton here is a plain TextView, and bindCardHolder always hides it for bank rows.
     */
    public static class BankCardViewHolder extends RecyclerView.ViewHolder {
        public CircleNetworkImageView cardImage;
        public TextView topDescription;
        public TextView centerDescription;
        public TextView bottomDescription;
        public TextView rightDescription;
        public RelativeLayout rootLayout;
        public TextView bottomButton;

        public BankCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.ivDetailImg);
            topDescription = itemView.findViewById(R.id.tvDescriptionTop);
            centerDescription = itemView.findViewById(R.id.tvDescriptionCenter);
            bottomDescription = itemView.findViewById(R.id.tvDescriptionBottom);
            rightDescription = itemView.findViewById(R.id.tvDescriptionRight);
            rootLayout = itemView.findViewById(R.id.rlDetailRoot);
            bottomButton = itemView.findViewById(R.id.tvBottomBtn);
        }
    }

    /**
     * The only card holder that has a red dot view.
     */
    public static class TrafficCardViewHolder extends RecyclerView.ViewHolder {
        public CircleNetworkImageView cardImage;
        public TextView topDescription;
        public TextView centerDescription;
        public NearButton bottomButton;
        public RelativeLayout rootLayout;
        public TextView rightDescription;
        public RedDotView redDot;

        public TrafficCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.ivDetailImg);
            topDescription = itemView.findViewById(R.id.tvDescriptionTop);
            centerDescription = itemView.findViewById(R.id.tvDescriptionCenter);
            bottomButton = itemView.findViewById(R.id.tvBottomBtn);
            rootLayout = itemView.findViewById(R.id.rlDetailRoot);
            rightDescription = itemView.findViewById(R.id.tvDescriptionRight);
            redDot = itemView.findViewById(R.id.red_dot);
        }
    }

    /**
     * Holds the same views as BleKeyViewHolder from the same layout; the separate class only
     * selects a different branch in bindCardHolder.
     */
    public static class DoorCardViewHolder extends RecyclerView.ViewHolder {
        public CircleNetworkImageView cardImage;
        public TextView topDescription;
        public TextView centerDescription;
        public NearButton bottomButton;
        public RelativeLayout rootLayout;
        public TextView rightDescription;

        public DoorCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.ivDetailImg);
            topDescription = itemView.findViewById(R.id.tvDescriptionTop);
            centerDescription = itemView.findViewById(R.id.tvDescriptionCenter);
            bottomButton = itemView.findViewById(R.id.tvBottomBtn);
            rootLayout = itemView.findViewById(R.id.rlDetailRoot);
            rightDescription = itemView.findViewById(R.id.tvDescriptionRight);
        }
    }

    /**
     * Holds no top text, bottom text or button, only the image, center and right texts, and the
     * root.
     */
    public static class CenterDescriptionViewHolder extends RecyclerView.ViewHolder {
        public CircleNetworkImageView cardImage;
        public TextView centerDescription;
        public RelativeLayout rootLayout;
        public TextView rightDescription;

        public CenterDescriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.ivDetailImg);
            centerDescription = itemView.findViewById(R.id.tvDescriptionCenter);
            rootLayout = itemView.findViewById(R.id.rlDetailRoot);
            rightDescription = itemView.findViewById(R.id.tvDescriptionRight);
        }
    }

    public static class BleKeyViewHolder extends RecyclerView.ViewHolder {
        public CircleNetworkImageView cardImage;
        public TextView topDescription;
        public TextView centerDescription;
        public NearButton bottomButton;
        public RelativeLayout rootLayout;
        public TextView rightDescription;

        public BleKeyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.ivDetailImg);
            topDescription = itemView.findViewById(R.id.tvDescriptionTop);
            centerDescription = itemView.findViewById(R.id.tvDescriptionCenter);
            bottomButton = itemView.findViewById(R.id.tvBottomBtn);
            rootLayout = itemView.findViewById(R.id.rlDetailRoot);
            rightDescription = itemView.findViewById(R.id.tvDescriptionRight);
        }
    }
}
