/*
 * Lists the user's bank cards in a RecyclerView, or a single placeholder row when there are none.
 * getItemCount and getItemViewType both switch on whether cards is null or empty, so an empty list
 * yields exactly one row of the empty type, and onCreateViewHolder inflates the matching layout.
 * Card rows show the list image, bank name, card kind and last digits, and open
 * BankCardDetailActivity when tapped. The empty row, when showEmptyButton is set, posts a
 * BankDetailPlaceholder event on tap.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.BankDetailPlaceholder;
import com.nearme.wallet.bank.event.IndexHolder;
import com.nearme.wallet.bank.payment.carddetail.BankCardDetailActivity;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.domain.rsp.StBankCardRspVo;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BankCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; the layout is
     * chosen by these values, not by position.
     */
    private static final int MY_CARD_EMPTY_VIEW = 1;
    private static final int MY_CARD_LIST = 2;

    private Context context;

    public List<StBankCardRspVo> cards = new ArrayList<>();

    /**
     * Null is replaced by an empty list so the size checks fall through to the placeholder row.
     * notifyDataSetChanged makes the RecyclerView query the count and view types again.
     */
    public void setCards(List<StBankCardRspVo> cards) {
        this.cards = cards == null ? new ArrayList<StBankCardRspVo>() : cards;
        notifyDataSetChanged();
    }

    public BankCardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Read only while binding the empty row, so a change takes effect once that row is rebound,
     * for example through setCards.
     */
    public boolean showEmptyButton = false;

    /**
     * An empty or null list still reports one item so the placeholder can be drawn; for example 0
     * cards give 1 row, while 3 cards give 3 rows.
     */
    @Override
    public int getItemCount() {
        if (this.cards == null || this.cards.size() == 0) {
            return 1;
        } else {
            return this.cards.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, since the list is either wholly empty (one
        // placeholder row) or wholly cards.
        if (this.cards == null || this.cards.size() == 0) {
            return MY_CARD_EMPTY_VIEW;
        }
        return MY_CARD_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MY_CARD_EMPTY_VIEW) {
            View itemView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.bankcard_item_empty_view, parent, false);
            return new EmptyViewHolder(itemView);

        } else if (viewType == MY_CARD_LIST) {
            View itemView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.bankcard_item_card_list, parent, false);
            return new CardListViewHolder(itemView);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class rather than the view type; each holder class is created
        // for exactly one type.
        if (holder instanceof EmptyViewHolder) {
            // With the flag off, the whole empty frame is hidden, so the row shows nothing.
            if (showEmptyButton) {
                ((EmptyViewHolder) holder).emptyRootFrame.setVisibility(View.VISIBLE);
                ((EmptyViewHolder) holder).emptyRootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        EventBus.getDefault().post(new BankDetailPlaceholder());
                    }
                });
            } else {
                ((EmptyViewHolder) holder).emptyRootFrame.setVisibility(View.GONE);
            }

        } else if (holder instanceof CardListViewHolder) {
            // A null entry at this position leaves the row unbound.
            if (this.cards != null && this.cards.get(position) != null) {
                final StBankCardRspVo card = this.cards.get(position);
                // An empty image URL skips setImageUrl, leaving the image view as it was.
                if (!TextUtils.isEmpty(card.getBankCardListImg())) {
                    ((CardListViewHolder) holder).cardImage.setImageUrl(card.getBankCardListImg());
                }

                ((CardListViewHolder) holder).bankNameText.setText(card.getBankName());

                // Only the exact strings DEBIT and CREDIT map to localized labels; any other
                // non-empty value leaves the text unchanged.
                if (!TextUtils.isEmpty(card.getCardType())) {
                    if ("DEBIT".equals(card.getCardType())) {
                        ((CardListViewHolder) holder).cardTypeText.setText(context.getResources().getString(R.string.debit_card));
                    } else if ("CREDIT".equals(card.getCardType())) {
                        ((CardListViewHolder) holder).cardTypeText.setText(context.getResources().getString(R.string.credit_card));
                    }
                }


                // The mask text and digits appear together; when digits are missing starText
                // is hidden and lastDigitsText is cleared.
                if (!TextUtils.isEmpty(card.getCardLastDigits())) {
                    ((CardListViewHolder) holder).starText.setVisibility(View.VISIBLE);
                    ((CardListViewHolder) holder).lastDigitsText.setText(card.getCardLastDigits());
                } else {
                    ((CardListViewHolder) holder).starText.setVisibility(View.GONE);
                    ((CardListViewHolder) holder).lastDigitsText.setText("");
                }

                ((CardListViewHolder) holder).rootLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The IndexHolder event is posted before the detail screen starts. The
                        // intent passes the card's virtual number under virtualCardNo and a type
                        // of 0, and a statistics record is sent after the activity is started.
                        EventBus.getDefault().post(new IndexHolder());
                        String cardNo = card.getVirtualCardNo();
                        final Intent intent = new Intent(context, BankCardDetailActivity.class);
                        intent.putExtra("virtualCardNo", cardNo);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                        StatisticsUtils.sendViewDuration("10009", "002");
                    }
                });

                // Only the last card shows the bottom view: with 3 cards, position 2 gets VISIBLE
                // and positions 0 and 1 get GONE. The view is set both ways because holders are
                // recycled.
                if (position == this.cards.size() - 1) {
                    ((CardListViewHolder) holder).bottomView.setVisibility(View.VISIBLE);
                } else {
                    ((CardListViewHolder) holder).bottomView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Caches the placeholder layout's views, looked up once at creation so that binding does no
     * lookups.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private CircleNetworkImageView emptyImage;
        private TextView nameText;
        private TextView descriptionText;
        private RelativeLayout emptyRootLayout;
        private FrameLayout emptyRootFrame;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyImage = (CircleNetworkImageView) itemView.findViewById(R.id.ivEmptyView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            descriptionText = (TextView) itemView.findViewById(com.nearme.wallet.R.id.tvDescription);
            emptyRootLayout = (RelativeLayout) itemView.findViewById(R.id.rlEmptyRoot);
            emptyRootFrame = (FrameLayout) itemView.findViewById(R.id.flEmptyRoot);
        }
    }

    /**
     * Caches the card row's views; rootLayout receives the row's click listener, and starText is
     * shown only alongside non-empty last digits.
     */
    public static class CardListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private CircleNetworkImageView cardImage;
        private TextView bankNameText;
        private TextView cardTypeText;
        private TextView starText;
        private TextView lastDigitsText;
        private View bottomView;

        public CardListViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rlDetailRoot);
            cardImage = (CircleNetworkImageView) itemView.findViewById(R.id.ivDetailImg);
            bankNameText = (TextView) itemView.findViewById(R.id.tvDescriptionTop);
            cardTypeText = (TextView) itemView.findViewById(R.id.tvDescriptionCenter);
            starText = (TextView) itemView.findViewById(R.id.star_text);
            lastDigitsText = (TextView) itemView.findViewById(R.id.tvDescriptionBottom);
            bottomView = itemView.findViewById(R.id.bottom_view);
        }
    }
}
