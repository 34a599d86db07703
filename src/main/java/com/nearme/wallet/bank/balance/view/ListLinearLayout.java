/*
 * Lists bank cards as inflated rows inside a vertical layout and lets the user pick one, showing
 * the choice through a ViewFlipper per row. bindCards rebuilds all rows from a list and marks the
 * current card, and onClick updates every row's flipper and notifies the listener. Child 2 of a
 * flipper means selected and child 1 means not selected. Only debit and add-card rows get a click
 * listener, so credit rows are shown greyed out and cannot be picked. The owner must set the
 * public dialog field, because tapping the already selected row dismisses it.
 */
package com.nearme.wallet.bank.balance.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.BankCard;

import java.util.List;

public class ListLinearLayout extends LinearLayout implements View.OnClickListener {

    LayoutInflater inflater;
    private Resources resources;
    List<BankCard> cards;
    Activity activity;
    BankCard selectedCard;

    //存储item里flip当前显示项(checkbox)
    private SparseIntArray flipStates = new SparseIntArray();

    public Dialog dialog;

    public ListLinearLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from XML, and it alone sets up the
     * inflater and resources that bindCards needs.
     */
    public ListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.setOrientation(VERTICAL);
    }

    /**
     * selected must be non-null whenever the list is non-empty, because each row compares its
     * virtual card number against it.
     */
    public final void bindCards(BankCard selected, List<BankCard> cardList, Activity activityItem) {
        removeAllViews();
        activity = activityItem;
        selectedCard = selected;
        cards = cardList;

        // A null or empty list still clears the old rows and updates the fields, leaving the
        // layout empty.
        if (cardList == null || cardList.size() <= 0) {
            return;
        }

        // flipStates is cleared on each rebind, so the get calls below fall back to their
        // defaults: 2 for the selected card when it is a debit card, and 1 for every other row,
        // including a selected credit card.
        flipStates.clear();
        // Rows are added in list order, so child index i in onClick maps to cards.get(i).
        for (int position = 0; position < cards.size(); position++) {
            View item = inflater.inflate(R.layout.cell_bank_card_list, this, false);
            ViewFlipper flipper = (ViewFlipper) item.findViewById(R.id.iv_card_selected);
            TextView nameView = (TextView) item.findViewById(R.id.tv_card_name);
            TextView cardFlag = (TextView) item.findViewById(R.id.tv_card_flag);

            CircleNetworkImageView iconView = (CircleNetworkImageView) item.findViewById(R.id.iv_card);
            BankCard bankCard = cardList.get(position);

            iconView.setImageUrl(bankCard.getBankLogo());

            if (selected.getVirtualCardNo().equals(bankCard.getVirtualCardNo())) {
                if ("DEBIT".equals(bankCard.getCardType())) {
                    flipper.setDisplayedChild(flipStates.get(position, 2));
                } else {
                    flipper.setDisplayedChild(flipStates.get(position, 1));
                }
            } else {
                flipper.setDisplayedChild(flipStates.get(position, 1));
            }

            // Rows with a null or unrecognised card type are still added, but with default text
            // and no click listener.
            if (bankCard.getCardType() != null) {
                if ("CREDIT".equals(bankCard.getCardType())) {
                    nameView.setTextColor(activity.getResources().getColor(R.color.color_4C000000));
                    // The label is bank name, type text, then the last digits in parentheses. For
                    // example, a bank name, the credit label and last digits 1234 end in "(1234)".
                    nameView.setText(bankCard.getBankName() + activity.getString(R.string.balance_type_credit) + ("(") + bankCard.getCardLastDigits() + (")"));
                    cardFlag.setVisibility(View.VISIBLE);
                } else if ("DEBIT".equals(bankCard.getCardType())) {
                    nameView.setTextColor(Color.BLACK);
                    nameView.setText(bankCard.getBankName() + activity.getString(R.string.balance_type_debit) + ("(") + bankCard.getCardLastDigits() + (")"));
                    cardFlag.setVisibility(View.GONE);
                    item.setOnClickListener(this);
                } else if ("ADD_CARD".equals(bankCard.getCardType())) {
                    nameView.setTextColor(Color.BLACK);
                    nameView.setText(bankCard.getBankName());
                    cardFlag.setVisibility(View.GONE);
                    item.setOnClickListener(this);
                }
            }
            addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Relies on the row layout having a LinearLayout root whose third child is the
        // ViewFlipper.
        LinearLayout contentLayout = (LinearLayout) view;
        ViewFlipper itemFlipper = (ViewFlipper) contentLayout.getChildAt(2);
        // A tap on a row already showing child 2 is taken as choosing the current card again, so
        // the dialog closes and the listener is not called.
        if (itemFlipper.getDisplayedChild() == 2) {
            dialog.dismiss();
        } else {
            // For example, with three rows and a tap on row 1, row 1 flips to child 2 and the
            // listener receives index 1 and cards.get(1), while rows 0 and 2 flip to child 1. An
            // add-card row is handled the same way as a debit card.
            for (int i = 0; i < getChildCount(); i++) {
                View tempView = ListLinearLayout.this.getChildAt(i);
                if (tempView == view) {
                    LinearLayout tmpContentLayout = (LinearLayout) tempView;
                    ViewFlipper tmpItemFlipper = (ViewFlipper) tmpContentLayout.getChildAt(2);
                    tmpItemFlipper.setDisplayedChild(flipStates.get(i, 2));
                    if (listener != null) {
                        listener.onCardSelected(i, cards.get(i));
                    }
                } else {
                    LinearLayout tmpContentLayout = (LinearLayout) tempView;
                    ViewFlipper tmpItemFlipper = (ViewFlipper) tmpContentLayout.getChildAt(2);
                    tmpItemFlipper.setDisplayedChild(flipStates.get(i, 1));
                }
            }
        }
    }


    public OnCardSelectListener listener;

    public interface OnCardSelectListener {
        void onCardSelected(int selectedPosition, BankCard bankCard);
    }

    public void setListener(OnCardSelectListener listener) {
        this.listener = listener;
    }

}
