/*
 * Shows a dialog listing bank cards, together with the selected card, so the user can pick one.
 * The list and the selection come from the two-argument constructor or, after recreation, from the
 * saved state under the two keys that onSaveInstanceState writes. Picking a card posts a
 * BankCardSelectEvent on the default EventBus and dismisses the dialog. The cancel button only
 * dismisses it.
 */
package com.nearme.wallet.bank.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.view.ListLinearLayout;
import com.nearme.wallet.db.BankCard;
import com.nearme.wallet.event.BankCardSelectEvent;
import com.nearme.wallet.nfc.ui.dialog.NfcBlurDialogFragment;
import com.nearme.wallet.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WalletBalenceBankCardSlecFragment extends NfcBlurDialogFragment {

	public Callback2 callback;
	
	/**
	 * Android uses the no-argument constructor when it recreates a fragment. The list then starts
	 * empty, and createContentView takes the data from savedInstanceState instead.
	 */
	public WalletBalenceBankCardSlecFragment(){
		bankCards = new ArrayList<BankCard>();
	}
	
	/**
	 * Copies the cards into a new list, so later changes to the caller's list do not reach the
	 * dialog. cards must not be null, or addAll throws.
	 */
	public WalletBalenceBankCardSlecFragment(BankCard card , List<BankCard> cards){
        bankCards = new ArrayList<BankCard>();
		bankCards.addAll(cards);
		selectedCard = card;
		callback = null;
	}
	
	private static String bankCardListKey = "LIST_BANKCARD";
	private static String bankCardInfoKey = "INFO_BANKCARD";
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saving both values lets createContentView rebuild the same dialog after recreation, when
	    // the constructor arguments are gone.
	    outState.putParcelableArrayList(bankCardListKey, bankCards);
	    outState.putParcelable(bankCardInfoKey, selectedCard);
	}
	
	ListLinearLayout listLayout;
	private ScrollView scrollView;
	ArrayList<BankCard> bankCards;
	BankCard selectedCard;
	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.balance_bancle_card_selec_layout, container, false);
		listLayout = Views.findViewById(rootView, R.id.lv_list);
		scrollView = Views.findViewById(rootView, R.id.scollView);
		listLayout.dialog = getDialog();
		Button btn = Views.findViewById(rootView , R.id.btn_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dismiss();
			}
		});
		
		listLayout.setListener(new ListLinearLayout.OnCardSelectListener(){
			@Override
			public final void onCardSelected(int messageId, BankCard card) {
				EventBus.getDefault().post(new BankCardSelectEvent(messageId , card));
				dismiss();
			}
		});
		
		// On restore, the saved list and selection replace the ones the constructor set.
		if(savedInstanceState!=null){
			bankCards = savedInstanceState.getParcelableArrayList(bankCardListKey);
			selectedCard = savedInstanceState.getParcelable(bankCardInfoKey);
			listLayout.bindCards(selectedCard, bankCards, getActivity());
            if (bankCards != null) {
                ViewGroup.LayoutParams scollParams = scrollView.getLayoutParams();
                // With more than 6 cards, the scroll area is fixed at 400 dp and scrolls. With 6
                // or fewer, it wraps its content.
                if (bankCards.size() > 6) {
                    scollParams.height = ScreenUtils.dpToPx(getActivity(), 400.0F);
                } else {
                    scollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
		}else{
			if(bankCards!=null){
				listLayout.bindCards(selectedCard, bankCards, getActivity());
                ViewGroup.LayoutParams scollParams = scrollView.getLayoutParams();
                if (bankCards.size() > 6) {
                    scollParams.height = ScreenUtils.dpToPx(getActivity(), 400.0F);
                } else {
                    scollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
			}
		}
		return rootView;
	}

	public interface Callback2{
	}
}
