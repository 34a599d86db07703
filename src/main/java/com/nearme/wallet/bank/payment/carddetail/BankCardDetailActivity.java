/*
 * Shows one card's details and lets the user remove it. The intent's "type" extra chooses a view
 * and presenter pair. onCreate fills the load parameters, builds the pair into the activity's
 * fields and asks the presenter to load. The view fills the shared layout in bindView and wires
 * the delete button to the listener for its kind of card. The activity's start and stop are passed
 * on to the presenter. The two inner views share loading, error and finish handling through
 * DetailView, which calls back into the activity.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.CurrencyUtils;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.domain.rsp.BankCardLimitRspVo;
import com.nearme.wallet.qp.domain.rsp.CardDetailRspVo;
import com.nearme.wallet.utils.ToastUtils;

/**
 * One bank card's details and its removal. Type 0 is a card bound to the balance account
 * ("virtualCardNo"): its limits are shown and removing it unbinds it. Type 1 is a card set up for
 * NFC or QR pay ("virtualRefId", "qrTokenId"): its bank details are shown and removing it goes to
 * the card removal flow.
 */
public class BankCardDetailActivity extends BankBaseActivity {

    /** Card status from the detail answer; 1 is a card in use. */
    int cardStatus;
    /** Removes the card shown, for the delete dialogs. */
    CardDetailContract.CardDetailPresenter cardDeleteHelper;
    /** The presenter's view, held here: the presenter keeps it only weakly. */
    CardDetailContract.CardDetailView cardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detail);
        ViewGroup content = findViewById(R.id.fl_card_detail_content);
        CardDetailContract.CardDetailParams params = new CardDetailContract.CardDetailParams();
        // When "type" is missing it counts as 1, so only an explicit 0 takes the balance card
        // branch.
        if (getIntent().getIntExtra("type", 1) == 0) {
            params.cardNumber = getIntent().getStringExtra("virtualCardNo");
            cardView = new BalanceCardDetailCallback(content);
            cardDeleteHelper = new BalanceCardDetailPresenter(cardView);
        } else {
            params.cardId = getIntent().getStringExtra("virtualRefId");
            params.deviceCardId = getIntent().getStringExtra("qrTokenId");
            // nfcFlag is true only when a virtualRefId came in. A card known only by its qrTokenId
            // gets false.
            params.nfcFlag = !TextUtils.isEmpty(params.cardId);
            cardView = new CardDetailCallback(content);
            cardDeleteHelper = new NfcCardDetailPresenter(cardView);
        }
        // Both fields are set in either branch before this call, so onStart and onStop can use
        // them without a null check.
        cardDeleteHelper.loadCard(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter starts after the framework's own onStart has run.
        cardDeleteHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter stops after the framework's onStop, the mirror of onStart.
        cardDeleteHelper.onStop();
    }

    /** What both kinds of card show the same way. */
    abstract class DetailView<T> extends CardDetailViewBinder<T> {
        /**
         * Lets the inner views call the activity's loading and finish methods, and is what
         * getActivity returns.
         */
        final BankCardDetailActivity activity = BankCardDetailActivity.this;
        TextView nameView;
        TextView digitsView;
        TextView infoView;
        TextView phoneView;
        TextView appUrlView;
        View deleteButton;

        DetailView(ViewGroup parent) {
            super(parent);
        }

        @Override
        public View createView(ViewGroup parent) {
            // attachToRoot is true, so the layout joins parent at once and inflate returns parent
            // itself. The lookups below search parent's tree and find the new children.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bank_card_detail, parent, true);
            nameView = view.findViewById(R.id.tv_card_name);
            digitsView = view.findViewById(R.id.tv_card_digits);
            infoView = view.findViewById(R.id.tv_card_info);
            phoneView = view.findViewById(R.id.tv_service_phone);
            appUrlView = view.findViewById(R.id.tv_app_url);
            deleteButton = view.findViewById(R.id.btn_delete_card);
            return view;
        }

        @Override
        public void showLoading() {
            activity.showLoading();
        }

        @Override
        public void hideLoading() {
            activity.hideLoading();
        }

        /**
         * Closing a dialog here only hides the activity's loading indicator.
         */
        @Override
        public void dismissDialog() {
            activity.hideLoading();
        }

        /**
         * A null message shows nothing. Any other object is shown through its String.valueOf form.
         */
        @Override
        public void showError(Object msg) {
            if (msg != null) {
                ToastUtils.showToast(String.valueOf(msg));
            }
        }

        @Override
        public BankBaseActivity getActivity() {
            return activity;
        }

        @Override
        public void finishPage() {
            activity.finish();
        }
    }

    public final class CardDetailCallback extends DetailView<CardDetailRspVo> {

        CardDetailCallback(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void bindView(View view, CardDetailRspVo detail) {
            // A null detail returns early and leaves the views as inflated, and cardStatus
            // unchanged.
            if (detail == null) {
                return;
            }
            // The status becomes a number only when it is non-empty and all digits, and otherwise
            // 0. For example "1" gives 1, while "" or "-1" gives 0.
            cardStatus = !TextUtils.isEmpty(detail.getStatus()) && TextUtils.isDigitsOnly(String.valueOf(detail.getStatus())) ? Integer.parseInt(detail.getStatus()) : 0;
            nameView.setText(detail.getDisplayName());
            digitsView.setText(detail.getLastDigits());
            infoView.setText(detail.getDeviceCardNum());
            phoneView.setText(detail.getServiceNumber());
            // The service number is both shown and dialled on tap. The app link listener gets the
            // whole detail object.
            phoneView.setOnClickListener(new DialPhoneClickListener(this, detail.getServiceNumber()));
            appUrlView.setOnClickListener(new AppUrlClickListener(this, detail));
            deleteButton.setOnClickListener(new CupCardDeleteClickListener(this));
        }
    }

    public final class BalanceCardDetailCallback extends DetailView<BankCardLimitRspVo> {

        BalanceCardDetailCallback(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void bindView(View view, BankCardLimitRspVo limit) {
            // A null limit answer leaves the views as inflated, with no delete listener set.
            if (limit == null) {
                return;
            }
            nameView.setText(limit.getDisplayName());
            digitsView.setText(limit.getCardLastDigits());
            // Both amounts go through formatAmount with "156" as given. They fill
            // card_detail_limits in order: once limit first, then day limit.
            infoView.setText(getString(R.string.card_detail_limits, CurrencyUtils.formatAmount("156", limit.getOnceLimit()),
                    CurrencyUtils.formatAmount("156", limit.getDayLimit())));
            // A balance card uses BankCardDeleteClickListener, and the other kind of card uses
            // CupCardDeleteClickListener.
            deleteButton.setOnClickListener(new BankCardDeleteClickListener(this));
        }
    }
}
