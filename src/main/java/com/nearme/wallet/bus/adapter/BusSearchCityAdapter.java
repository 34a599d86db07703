/*
 * Shows one scrolling list of transit card search results, then cities, with an optional footer
 * row at the end. Positions from 0 up to cardList.size() - 1 map to cardList. The next
 * cityList.size() positions map to cityList, shifted by the card count. When showFooter is set,
 * the footer sits at the index equal to the combined total. Card rows take their description, name
 * badge, status text, colours and visible controls from the card's status string. A tap on a card
 * either calls onCardAction directly or shows a notice dialog from buildNoticeDialog that calls it
 * on confirm, while city taps go to the public clickListener.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.nfc.domain.transit.rsp.CityCardDTO;
import com.nearme.wallet.bank.balance.ThrottledClickListener;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.bus.util.interfaces.CityClickListener;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.nfc.bean.SearchCardBean;
import com.nearme.wallet.nfc.ui.BusDetailActivity;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.nfc.utils.TextSpanUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers change the public lists and flags directly, and nothing here calls a notify method, so
 * the caller must notify the adapter after any change.
 */
public class BusSearchCityAdapter extends RecyclerView.Adapter {

    /**
     * Set by the constructor and may be null. A null list counts as zero rows.
     */
    public List<CityCardDTO> cityList;
    /**
     * Starts empty. getItemTotal tolerates null, but getItemViewType and city binding call
     * cardList.size() without a check, so this list should stay non-null.
     */
    public List<SearchCardBean> cardList = new ArrayList<>();
    /**
     * Adds one extra row when true. For example, 2 cards and 3 cities give 6 items, with the
     * footer at position 5.
     */
    public boolean showFooter = false;
    /**
     * Read each time a city row is bound, so a change only reaches rows bound after it.
     */
    public boolean showArrow;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. Any other
     * value would make onCreateViewHolder return a null holder.
     */
    private final static int DATA_TYPE_CARD = 1;
    private final static int DATA_TYPE_CITY = 2;
    private final static int DATA_TYPE_FOOT = 3;
    /**
     * Receives the CityCardDTO of a tapped city row. While it is null, city taps do nothing.
     */
    public CityClickListener clickListener;

    /**
     * Provides resources and dialog context, and is the starting context for every navigation in
     * onCardAction.
     */
    BaseActivity activity;
    /**
     * Replaced by a new dialog instance on each tap that needs a notice, so it only refers to the
     * most recent one.
     */
    AlertDialog noticeDialog;
    public LinearLayoutManager layoutManager;

    public BusSearchCityAdapter(BaseActivity activity,
            List<CityCardDTO> cityList) {
        this.activity = activity;
        this.cityList = cityList;
    }

    @Override
    public int getItemCount() {
        return showFooter ? getItemTotal() + 1 : getItemTotal();
    }

    private int getItemTotal() {
        // A null list counts as zero, so the total is never thrown off by a missing list.
        int cityTotal = (cityList == null) ? 0 : cityList.size();

        int cardTotal = (cardList == null) ? 0 : cardList.size();

        return cityTotal + cardTotal;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order: any position inside the card range is a card, only the exact
        // total is the footer, and everything else is a city. For example, with 2 cards, 3 cities
        // and the footer on, positions 0-1 are cards, 2-4 are cities and 5 is the footer.
        if (position < cardList.size()) {
            return DATA_TYPE_CARD;
        } else if (showFooter && (position == getItemTotal())) {
            return DATA_TYPE_FOOT;
        }
        return DATA_TYPE_CITY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        BusSearchViewHolder viewHolder = null;
        // Each type inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the item view itself.
        if (viewType == DATA_TYPE_CARD) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cp_list_item_card_layout, parent, false);
            viewHolder = new CardViewHolder(v);
        } else if (viewType == DATA_TYPE_CITY) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cp_list_item_city_layout, parent, false);
            viewHolder = new CityViewHolder(v);
        } else if (viewType == DATA_TYPE_FOOT) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cp_list_item_footer_layout, parent, false);
            viewHolder = new FooterViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends BusSearchViewHolder, so this cast holds. Footer
        // holders match neither branch below and get no binding.
        BusSearchViewHolder viewHolder = (BusSearchViewHolder) holder;
        if (viewHolder instanceof CardViewHolder) {
            // Binding uses the position argument rather than the holder's adapter position. The
            // click listeners below capture this bean.
            final int adapterPosition = position;
            if (cardList != null) {
                // Cards occupy the first positions, so the position indexes cardList without any
                // offset.
                SearchCardBean bean = cardList.get(adapterPosition);
                // A null bean or a missing cardDetail skips all binding for the row, including
                // both click listeners.
                if (bean != null && bean.cardDetail != null) {
                    CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
                    cardViewHolder.cardNameView.setText(bean.cardDetail.getCardName());
                    cardViewHolder.cardImage.setImageUrl(bean.cardDetail.getCardImg());
                    // Hidden on every bind because holders are recycled. Only the in-progress
                    // statuses further down turn it back on.
                    cardViewHolder.continueButton.setVisibility(View.GONE);

                    // OPENING, SHIFT_OUTING and SHIFT_INING get fixed status strings. Every other
                    // status, SUC included, shows the card's own label.
                    if ("OPENING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.cardDescView.setText(
                                R.string.card_list_opening);
                    } else if ("SHIFT_OUTING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.cardDescView
                                .setText(R.string.migrate_out_status);
                    } else if ("SHIFT_INING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.cardDescView
                                .setText(R.string.migrate_ining_status);
                    } else if ("SUC"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.cardDescView.setText(bean.cardDetail.getCardLabel());
                    } else {
                        cardViewHolder.cardDescView.setText(bean.cardDetail.getCardLabel());
                    }

                    // The name badge has three cases in priority order. A commend text with both
                    // colours wins; otherwise a SUC card gets the success string in fixed colours;
                    // otherwise the plain name is shown. Only the suffix is framed, from
                    // text.length() - suffix length to the end. For example, name "Metro" and
                    // commend "New" give "Metro New" (9 chars), framed from 6 to 9.
                    if (!TextUtils.isEmpty(bean.cardDetail.getCommendText()) &&
                            !TextUtils.isEmpty(bean.cardDetail.getTextColor()) &&
                            !TextUtils.isEmpty(bean.cardDetail.getFrameColor())) {
                        String text = bean.cardDetail.getCardName() + " " + bean.cardDetail
                                .getCommendText();
                        TextSpanUtils.setFramedText(cardViewHolder.cardNameView, text,
                                bean.cardDetail.getTextColor(),
                                bean.cardDetail.getFrameColor(),
                                text.length() - bean.cardDetail.getCommendText().length(),
                                text.length());
                    } else if ("SUC".equalsIgnoreCase(bean
                            .cardDetail.getStatus())) {
                        String statusText = activity.getResources().getString(
                                R.string.card_status_success);
                        String text =
                                bean.cardDetail.getCardName() + " " + statusText;
                        TextSpanUtils.setFramedText(cardViewHolder.cardNameView, text,
                                activity.getResources().getColor(R.color.color_FF007AFF),
                                activity.getResources()
                                        .getColor(R.color.color_D7EAFF),
                                text.length() - statusText.length(),
                                text.length());
                    } else {
                        cardViewHolder.cardNameView.setText(bean.cardDetail.getCardName());
                    }

                    cardViewHolder.cardStatusView.setText(
                            KefuHelper.getCardStatusText(bean.cardDetail.getStatus()));

                    // The status line is hidden for ALLOW_OPEN, SUC and SHIFT_IN and shown for
                    // every other status.
                    if ("ALLOW_OPEN"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())
                            || "SUC"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())
                            || "SHIFT_IN"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.cardStatusView.setVisibility(View.GONE);
                    } else {
                        cardViewHolder.cardStatusView.setVisibility(View.VISIBLE);
                    }

                    // Unavailable statuses hide the arrow and use the grey name and red status
                    // colours. All other statuses set the default colours back explicitly, because
                    // a recycled holder keeps whatever colours it was last given.
                    if ("MAINTAINING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())
                            || "OPENING_MAINTAINING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())
                            || "COMING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.arrowImage.setVisibility(View.GONE);
                        cardViewHolder.cardNameView.setTextColor(
                                activity.getResources()
                                        .getColor(R.color.color_8C000000));
                        cardViewHolder.cardStatusView.setTextColor(
                                activity.getResources()
                                        .getColor(R.color.color_EA3447));
                    } else {
                        cardViewHolder.arrowImage.setVisibility(View.VISIBLE);
                        cardViewHolder.cardNameView.setTextColor(
                                activity.getResources()
                                        .getColor(R.color.color_000000));
                        cardViewHolder.cardStatusView.setTextColor(
                                activity.getResources()
                                        .getColor(R.color.color_8C000000));
                    }

                    // Runs after the two blocks above so that, for in-progress cards, it overrides
                    // their arrow and status visibility and shows the continue button instead.
                    if ("OPENING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())
                            || "SHIFT_OUTING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())
                            || "SHIFT_INING"
                            .equalsIgnoreCase(bean.cardDetail.getStatus())) {
                        cardViewHolder.arrowImage.setVisibility(View.GONE);
                        cardViewHolder.cardStatusView.setVisibility(View.GONE);
                        cardViewHolder.continueButton.setVisibility(View.VISIBLE);
                    }

                    // The button and the whole row follow one rule. With no notice message, go
                    // straight to onCardAction; otherwise show a dialog whose positive button runs
                    // it. The card image is passed along as the transition view.
                    cardViewHolder.continueButton.setOnClickListener(
                            new ThrottledClickListener() {
                                @Override
                                public void onThrottledClick(View v) {
                                    if (TextUtils.isEmpty(bean.cardDetail.getNoticeMsg())) {
                                        onCardAction(BusSearchCityAdapter.this
                                                        , bean,
                                                ((CardViewHolder) viewHolder).cardImage);
                                    } else {
                                        noticeDialog = buildNoticeDialog(activity,
                                                bean, ((CardViewHolder) viewHolder).cardImage);
                                        noticeDialog.show();
                                    }
                                }
                            });

                    // A row tap, unlike the button, also sends a view-duration statistic with the
                    // card's aid. It is sent right after the action or dialog starts, whether or
                    // not the dialog is later confirmed.
                    cardViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            if (TextUtils.isEmpty(bean.cardDetail.getNoticeMsg())) {
                                onCardAction(BusSearchCityAdapter.this, bean,
                                        ((CardViewHolder) viewHolder).cardImage);
                            } else {
                                noticeDialog = buildNoticeDialog(activity,
                                        bean, ((CardViewHolder) viewHolder).cardImage);
                                noticeDialog.show();
                            }

                            StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7002,
                                    bean.cardDetail.getAid());
                        }
                    });
                }

            }
        } else if (viewHolder instanceof CityViewHolder) {
            final int adapterPosition = position;
            if (cityList != null) {
                // Cities follow the cards, so the card count is subtracted. For example, with 2
                // cards, position 3 reads cityList index 1.
                CityCardDTO cityCardDTO = cityList.get(adapterPosition - cardList.size());
                if (cityCardDTO != null) {
                    ((CityViewHolder) viewHolder).cityNameView.setText(cityCardDTO.getCityName());
                    // Visibility is set both ways because recycled rows keep whatever state they
                    // last had.
                    if (showArrow) {
                        ((CityViewHolder) viewHolder).cityArrow.setVisibility(View.VISIBLE);
                    } else {
                        ((CityViewHolder) viewHolder).cityArrow.setVisibility(View.GONE);
                    }

                    ((CityViewHolder) viewHolder).rootLayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null) {
                                        clickListener.onCityClick(cityCardDTO);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the dialog without showing it. Cancel and the negative button only dismiss. The
     * positive button dismisses and then runs onCardAction with the same bean and view.
     * bean.cardDetail must be non-null, since its notice message is read here.
     */
    public final AlertDialog buildNoticeDialog(Context context, final SearchCardBean bean,
            final View view) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.nfc_guide_open_btn)
                .setMessage(bean.cardDetail.getNoticeMsg())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onCardAction(BusSearchCityAdapter.this, bean, view);
                    }
                })
                .create();
    }

    /**
     * Picks a screen from the status, ignoring case. SUC opens card details, OPENING resumes
     * issuing, ALLOW_OPEN opens pre-open with a shared-element view, SHIFT_OUTING and SHIFT_INING
     * resume migration, SHIFT_IN checks the card limit first, and DELETING opens deletion. The
     * listed unavailable statuses and any unknown status do nothing. The method is static, so it
     * reaches the activity and card list through the adapter argument.
     */
    private static void onCardAction(BusSearchCityAdapter adapter, SearchCardBean bean,
            View view) {
        String status = bean.cardDetail.getStatus();
        if ("SUC".equalsIgnoreCase(status)) {
            BusDetailActivity
                    .launch(adapter.activity, bean.cardDetail.getAppCode(),
                            bean.cardDetail.getCardImg());
        } else if ("OPENING".equalsIgnoreCase(status)) {
            BusNavigator.openCardIssue(adapter.activity, bean.cardDetail.getAppCode(),
                    bean.cardDetail.getAid(),
                    bean.cardDetail.getStatus(), bean.cardDetail.getOrderNo());
        } else if ("ALLOW_OPEN".equalsIgnoreCase(status)) {
            BusNavigator.openPreOpenWithTransition(adapter.activity, bean.cardDetail.getAppCode(),
                    view,
                    bean.cardDetail.getCardImg());
        } else if ("COMING".equalsIgnoreCase(status) ||
                "MAINTAINING".equalsIgnoreCase(status) ||
                "OPENING_OFF".equalsIgnoreCase(status) ||
                "OPENING_MAINTAINING".equalsIgnoreCase(status)) {
            // no action for these statuses
        } else if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
            if (bean != null && bean.cardDetail != null) {
                BusNavigator.openMoveOutAlt(adapter.activity, bean.cardDetail.getAppCode(),
                        bean.cardDetail.getAid(), bean.cardDetail.getOrderNo(), "SearchCardPage");
            }
        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
            if (bean != null && bean.cardDetail != null) {
                BusNavigator.openMoveInAlt(adapter.activity, bean.cardDetail.getAppCode(),
                        bean.cardDetail.getAid(), bean.cardDetail.getOrderNo(), "SearchCardPage");
            }
        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
            // Counts listed cards whose status is SUC, OPENING, SHIFT_OUTING, SHIFT_INING or
            // DELETING. Entries with a null bean, detail or status are skipped, and the tapped
            // SHIFT_IN card is not counted.
            int ctaSize = 0;
            if (adapter.cardList != null) {
                for (int i = 0; i < adapter.cardList.size(); i++) {
                    if (adapter.cardList.get(i) != null
                            && adapter.cardList.get(i).cardDetail != null
                            && adapter.cardList.get(i).cardDetail.getStatus() != null) {
                        String cardStatus = adapter.cardList.get(i).cardDetail.getStatus();
                        if ("SUC".equalsIgnoreCase(cardStatus)
                                || "OPENING".equalsIgnoreCase(cardStatus)
                                || "SHIFT_OUTING"
                                .equalsIgnoreCase(cardStatus)
                                || "SHIFT_INING"
                                .equalsIgnoreCase(cardStatus)
                                || "DELETING".equalsIgnoreCase(cardStatus)) {
                            ctaSize++;
                        }
                    }
                }
                BusLogger.logEvent("EVENT_TrafficCardBehavior",
                        "checkMigrateAble,is not SHIFT_IN card size is  : " + ctaSize);
            }

            // Five or more counted cards block the migration with a limit dialog, while 4 still
            // let it proceed. A null cardList leaves the count at 0.
            boolean hasReachMaxCount = ctaSize >= 5;

            if (hasReachMaxCount) {
                new AlertDialog.Builder(adapter.activity).setTitle(
                        R.string.cards_list_limit_title).setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // The migrate-in route receives the full card detail as a Parcelable under the key
                // "nfcCardDetail".
                Bundle args = new Bundle();
                args.putParcelable("nfcCardDetail", bean.cardDetail);
                Navigator.navigate(adapter.activity, "/nfc/migrateInPending", args);
            }

        } else if ("DELETING".equalsIgnoreCase(status)) {
            //jump to page
            BusNavigator.openCardDelete(adapter.activity, bean.cardDetail.getAid(),
                    bean.cardDetail.getAppCode());
        }
    }

    /**
     * Holder for a city row. The root layout, not the name text, takes the click listener.
     */
    public static class CityViewHolder extends BusSearchViewHolder {
        private TextView cityNameView;
        private ImageView cityArrow;
        private RelativeLayout rootLayout;

        CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.cp_list_item_name);
            cityArrow = (ImageView) itemView.findViewById(R.id.cp_city_arrow);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_city_root);
        }
    }


    /**
     * Looks up every card-row view once at creation, so binding does no view searches. cardImage
     * also serves as the shared-element view for navigation.
     */
    public static class CardViewHolder extends BusSearchViewHolder {

        private TextView cardNameView;
        private TextView cardDescView;
        private TextView cardStatusView;
        private Button continueButton;
        CircleNetworkImageView cardImage;

        private ImageView arrowImage;
        private CardView cardBackground;

        CardViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.card_img);
            cardNameView = itemView.findViewById(R.id.card_name);
            cardDescView = itemView.findViewById(R.id.card_desc);
            cardStatusView = itemView.findViewById(R.id.card_status);
            arrowImage = itemView.findViewById(R.id.arrow_img);
            continueButton = itemView.findViewById(R.id.status_continue);
            cardBackground = itemView.findViewById(R.id.card_img_bg);
        }
    }

    /**
     * Never bound by onBindViewHolder, so the footer shows whatever its layout defines.
     */
    public static class FooterViewHolder extends BusSearchViewHolder {

        private TextView footerText;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.cp_list_footer);
        }
    }

    /**
     * Shared base type that lets onBindViewHolder cast any holder before checking its concrete
     * type.
     */
    static class BusSearchViewHolder extends RecyclerView.ViewHolder {

        BusSearchViewHolder(View itemView) {
            super(itemView);
        }
    }

}
