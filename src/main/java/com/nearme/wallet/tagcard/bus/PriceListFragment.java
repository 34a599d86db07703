/*
 * Shows the top-up amounts offered for a physical bus card, lets the user pick one, and opens
 * `DepositFragment` with the chosen amount. `initView` reads the `BusCard` from the arguments and
 * binds the views. `initData` then calls `loadRechargeAmount`, whose `rechargeCallback` turns the
 * response into `topupFees` and fills the amount grid. A pay click reads the adapter's
 * `selectedIndex` to look up the fee and pass it on in a `PayParam`. A network-change event
 * retries the load only while no response has been stored yet.
 */
package com.nearme.wallet.tagcard.bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountRspVo;
import com.nearme.nfc.domain.transit.rsp.TopupFee;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.TopupFeeAdapter;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.ConstantGridView;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.net.RechargeAmountRequest;
import com.nearme.wallet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PriceListFragment extends TagcardFragment {

	/**
	 * Set only at the end of `initView`; until then, a successful response enables the pay button
	 * but does not build the amount grid.
	 */
	private boolean viewReady;

	private View maintainingView;
	private TextView noticeText;
	private CircleNetworkImageView cardImage;
	private ConstantGridView amountGrid;
	private TextView amountView;

	private Button payButton;
	private NetStatusErrorView errorView;

	private BusCard busCard;
	private RechargeAmountRspVo rechargeAmount;
	/**
	 * Built from `rechargeAmount` by `TopupFee.format` and indexed by the adapter's
	 * `selectedIndex`, both for the pay click and for the initial amount shown.
	 */
	private ArrayList<TopupFee> topupFees;
	private TopupFeeAdapter amountAdapter;
	/**
	 * Records a back navigation asked for while the fragment state was already saved, so that
	 * `onResume` carries it out later.
	 */
	private boolean pendingRetry = false;

	@Override
	public int getLayoutId() {
		return R.layout.layout_tagcard_price_list;
	}

	@Override
	public void initView(View rootView) {
		final Bundle arguments = getArguments();
		if (arguments != null) {
			// The same key is used when forwarding the card to `DepositFragment`, so both
			// fragments read it alike.
			this.busCard = arguments.getParcelable("extra_bean_parcelable");
		}

		this.toolbar = rootView.findViewById(com.nearme.nfc.R.id.action_bar);
		if (toolbar != null) {
			toolbar.setIsTitleCenterStyle(true);
			toolbar.setTitle("");
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			toolbar.getMenu().clear();
			toolbar.inflateMenu(R.menu.menu_title_view);
			toolbar.getMenu().findItem(R.id.action_cancel).setTitle(getString(R.string.cancel));
			toolbar.getMenu().findItem(R.id.action_cancel).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					navigateBack();
					return true;
				}
			});
		}
		errorView = rootView.findViewById(R.id.net_error_view);
		errorView.setBg(com.nearme.lib.common.R.color.white);

		payButton = rootView.findViewById(R.id.pay);

		maintainingView = rootView.findViewById(R.id.maintaining_relative);
		noticeText = rootView.findViewById(R.id.tv_notice_content);
		noticeText.setText(getResources().getString(R.string.recharge_maintaining_tip));

		cardImage = rootView.findViewById(R.id.recharge_detail_card_img);
		amountGrid = rootView.findViewById(R.id.popup_dialog_grid);
		amountView = rootView.findViewById(R.id.amountTotal);

		if (this.busCard != null) {
			cardImage.setImageUrl(this.busCard.getRemark());
		}

		this.viewReady = true;

		trackEvent("7002", null, null, "PhysicalCardDetailPage");
	}

	/**
	 * Adds each optional value only when it is non-empty, and the card fields whenever a card is
	 * present; the category and page name are fixed for every event here.
	 */
	final void trackEvent(String eventCode, String buttonId, String amount, String from) {
		Map<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(from)) {
			params.put("from", from);
		}
		if (busCard != null) {
			params.put("cardAid", busCard.getAid());
			params.put("cardName", busCard.getCardSerial());
		}
		if (!TextUtils.isEmpty(buttonId)) {
			params.put("buttonId", buttonId);
		}
		if (!TextUtils.isEmpty(amount)) {
			params.put("amount", amount);
		}
		BusStatistics.getInstance().onEvent("905000", eventCode, "PhysicalCardTopUpPage", params);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void initData() {
		if (this.busCard != null) {
			// Without a card no request is made, so the adapter stays null and a pay click only
			// shows the empty-list toast.
			this.loadRechargeAmount(this.busCard.getAid());
		}
	}

	@Override
	public void setListener() {
		setOnclickListenerNonDouble(payButton);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay) {
			// The adapter exists only after a successful, non-null response with the view ready,
			// so a tap before that is refused here.
			if (this.amountAdapter == null || this.amountAdapter.isEmpty()) {
				ToastUtils.showToast(getActivity(), R.string.recharge_detail_list_empty);
				return;
			}
			int position = this.amountAdapter.selectedIndex;
			int amount = 0;
			PayParam param = new PayParam();
			// If the selection is outside the fee list, the amount stays 0 and 0 is still passed
			// on.
			if (this.topupFees != null && this.topupFees.size() > position) {
				amount = this.topupFees.get(position).getNormal();
			}
			trackEvent("7201", "PayButton", String.valueOf(amount), null);
			// `getNormal` values are in hundredths, as `showAmount` divides them by 100 before
			// display.
			param.amount = amount;
			if (busCard != null) {
				param.cardSerial = busCard.getCardSerial();
			}
			DepositFragment fragment = new DepositFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("extra_bean_parcelable", busCard);
			bundle.putParcelable("extra_payparam_parcelable", param);
			fragment.setArguments(bundle);
			addFragment(fragment);
			return;
		}
		super.onClick(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Performs the deferred back navigation that `onTransactionFailedUI` queued while the
		// state was saved.
		if (pendingRetry) {
			this.pendingRetry = false;
			navigateBack();
		}
	}

	private UiTransactionListener<RechargeAmountRspVo> rechargeCallback = new UiTransactionListener<RechargeAmountRspVo>() {
		@Override
		public void onTransactionSuccessUI(int resultCode, int requestCode, Object request, RechargeAmountRspVo result) {
			// A null result changes nothing: the button state, banner and grid stay as they were.
			if (result == null) {
				return;
			}
			rechargeAmount = result;
			ArrayList<TopupFee> fees = TopupFee.format(rechargeAmount);
			topupFees = fees;
			if (payButton != null) {
				payButton.setEnabled(true);
				trackEvent("7001", "PayButton", null, null);
			}
			if (null != maintainingView) {
				maintainingView.setVisibility(View.GONE);
			}
			if (rechargeAmount == null || !viewReady) {
				return;
			}
			// A new adapter is built on every successful response; its listener keeps the
			// displayed total in step with the tapped fee.
			amountAdapter = new TopupFeeAdapter(getActivity(), false, 0,
					new TopupFeeAdapter.FeeSelectListener() {
						@Override
						public void onFeeSelected(TopupFee topupFee, int selection) {
							if (topupFee == null) {
								return;
							}
							showAmount(topupFee.getNormal());
							trackEvent("7201", "TopUpAmountButton", topupFee.getNormal() + "", null);
						}
					}, false, null);

			amountGrid.setAdapter(amountAdapter);
			amountGrid.setClickable(true);

			amountAdapter.replaceItems(topupFees);
			amountAdapter.notifyDataSetChanged();

			// Shows the adapter's default selection at once, or "0" when that index is outside the
			// list.
			int selectedIndex = amountAdapter.selectedIndex;
			if (topupFees != null && topupFees.size() > selectedIndex) {
				showAmount(topupFees.get(selectedIndex).getNormal());
			} else {
				showAmount(0);
			}

		}

		@Override
		public void onTransactionFailedUI(int resultCode, int requestCode, Object request, Object error) {
			// For this request code the page is left; if the state is already saved, leaving is
			// put off until `onResume`.
			if (99990 == (Integer) request) {
				if (isStateSaved()) {
					pendingRetry = true;
				} else {
					navigateBack();
				}
			}
			if (payButton != null) {
				payButton.setEnabled(false);
			}
			// Compares the request's string form, so the maintenance banner shows only for this
			// code; every other failure hides it and shows the error text in a toast.
			if ("91003002".equalsIgnoreCase(String.valueOf(request))) {
				if (null != maintainingView) {
					maintainingView.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != maintainingView) {
					maintainingView.setVisibility(View.GONE);
				}
				if (error != null) {
					String msg = String.valueOf(error);
					ToastUtil.getInstance(getContext()).showToast(msg, Toast.LENGTH_SHORT);
					LogUtil.w(TAG, "fetch public notice fail:" + msg);
				}
			}
		}
	};

	/**
	 * For example, 1050 gives "10.50" under the default locale's number format; zero or negative
	 * amounts show a bare "0".
	 */
	private void showAmount(int amount) {
		String content = "0";
		if (amount > 0) {
			float yuan = amount / 100.0f;
			content = String.format(Locale.getDefault(), "%.2f", yuan);
		}
		amountView.setText(amountView.getResources().getString(R.string.open_card_rmb_logo, content));
	}

	private void loadRechargeAmount(String aid) {
		// While offline, the error view is shown with state 3 and no request is sent; a later
		// network event can retry.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			errorView.showError(3,
					getResources().getString(R.string.no_network_connect_str));
			return;
		} else {
			errorView.setVisibility(View.GONE);
			errorView.setFinishTag(true);
		}

		RechargeAmountRequest request = new RechargeAmountRequest(aid);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		RequestDispatcher.execute(request, this.rechargeCallback);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkChanged(NetStateChangeEvent e) {
		// Skips the reload when the activity is gone, when amounts are already loaded, or when the
		// event reports no network.
		if (!ActivityUtil.isContextAlive(getActivity())) {
			return;
		}
		if (rechargeAmount != null) {
			return;
		}
		if (e != null && !e.isNoneNet()) {
			if (this.busCard != null) {
				loadRechargeAmount(this.busCard.getAid());
			}
		}
	}
}
