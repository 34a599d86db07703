/*
 * Shows a bus card's transaction history in two swipeable tabs: consumption at position 0 and
 * recharge at position 1. `RecordPage` wraps an `NfcRecordView`, and its subclasses supply
 * refresh, load-more and item count. Both pages are built once in `initView` and handed to the
 * `ViewPager` by `RecordsPagerAdapter`. `onPageSelected` leaves only the visible page active,
 * updates the shared footer and sends statistics. `RecordViewHolder` formats one row: the amount
 * from hundredths, the time cut from the record string by character positions, a title from the
 * payment channel, and a status label.
 */
package com.nearme.wallet.tagcard.bus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.heytap.nearx.uikit.widget.NearTabLayout;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.DeviceUtil;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.nfc.ui.NfcRecordView;
import com.nearme.wallet.nfc.utils.ViewUtils;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 公交卡的交易记录
 *
 */
public class RecordsFragment extends TagcardFragment implements ViewPager.OnPageChangeListener {

	private BusCard busCard;
	private String[] tabTitles;
	/**
	 * Holds the last index passed to `onPageSelected`.
	 */
	private int currentTab = 0;
	private boolean viewReady;
	/**
	 * Created once per view and reused by the pager; position 0 always maps here and any other
	 * position to `rechargePage`.
	 */
	private RecordPage consumePage;
	private RecordPage rechargePage;
	private ViewPager recordPager;

	private NearTabLayout tabLayout;
	private TextView footerText;

	@Override
	public int getLayoutId() {
		return R.layout.layout_tagcard_records;
	}

	@Override
	public void initView(View rootView) {
		final Bundle arguments = getArguments();
		if (arguments != null) {
			this.busCard = arguments.getParcelable("extra_bean_parcelable");
		}
		initToolbar(rootView);
		setToolbarTitle(R.string.transaction_history);

		tabLayout = rootView.findViewById(R.id.viewpager_header);
		footerText = rootView.findViewById(R.id.tv_bottom);

		ViewPager pager = rootView.findViewById(R.id.view_pager);
		tabTitles = getResources().getStringArray(R.array.nfc_transation_record_title_short);
		// Only the recharge page receives this fragment as well as the activity and card.
		consumePage = new ConsumeRecordPage(getActivity(), busCard);
		rechargePage = new BusTransactionRecordPage(this, getActivity(), busCard);

		pager.setOnPageChangeListener(this);
		pager.setAdapter(new RecordsPagerAdapter());
		pager.setCurrentItem(0);
		recordPager = pager;

		// Tab labels come from `getPageTitle`, so the title array needs at least two entries.
		tabLayout.setupWithViewPager(pager);

		tabLayout.setTabTextSize(ToolUtil.dp2px(getContext(), 16.0F));

		tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.color_000000_night1), ContextCompat.getColor(getContext(), R.color.color_007AFF));
		tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.color_007AFF));

		footerText.setText(R.string.consume_record_footer);

		viewReady = true;
	}

	@Override
	public void setViews() {

	}

	@Override
	public void initData() {
		if (this.busCard != null) {
			// Both pages load together, before either is shown, and only when a card was passed
			// in.
			this.consumePage.reload();
			this.rechargePage.reload();
		}
	}

	@Override
	public void setListener() {

	}

	/**
	 * Adds card fields when a card exists and `buttonId` only when non-empty, under a fixed page
	 * name.
	 */
	private void trackClick(String eventCode, String buttonId) {
		Map<String, String> params = new HashMap<>();
		if (busCard != null) {
			params.put("cardAid", busCard.getAid());
			params.put("cardName", busCard.getCardSerial());
		}
		if (!TextUtils.isEmpty(buttonId)) {
			params.put("buttonId", buttonId);
		}
		BusStatistics.getInstance().onEvent("905000", eventCode, "PhysicalCardTransactionRecordsPage", params);
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Forwards the pager's scroll progress so the tab indicator follows the swipe.
		tabLayout.setScrollPosition(position, positionOffset, true);
	}

	@Override
	public void onPageSelected(int i) {
		if (footerText != null) {
			currentTab = i;
			// Both pages are first marked inactive, then the selected one is reactivated, so for
			// positions 0 and 1 exactly one page stays active.
			consumePage.recordView.inactive = true;
			rechargePage.recordView.inactive = true;

			switch (i) {
				case 0:
					trackClick("7001", "ConsumptionButton");
					consumePage.recordView.inactive = false;
					// The footer appears only when the page has items, and its visibility then
					// comes from the record view.
					if (consumePage != null && consumePage.getItemCount() > 0) {
						footerText.setVisibility(consumePage.recordView.getActivityFooterVisiable());
						footerText.setText(R.string.recharge_record_footer);
					} else {
						footerText.setVisibility(View.GONE);
					}
					break;
				case 1:
					trackClick("7001", "TopUpButton");
					rechargePage.recordView.inactive = false;
					if (rechargePage != null && rechargePage.getItemCount() > 0) {
						footerText.setVisibility(rechargePage.recordView.getActivityFooterVisiable());
						footerText.setText(R.string.recharge_record_footer);
					} else {
						footerText.setVisibility(View.GONE);
					}
					break;
				default:
					footerText.setVisibility(View.GONE);
					footerText.setText("");
					break;
			}
		}

		String eventId;
		// Index 0 sends the first page event; any other index sends the second.
		eventId = i == 0 ? StatisticsUtils.eventId7006 : StatisticsUtils.eventId7007;
		StatisticsUtils.sendPageEvent(eventId);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabLayout.onPageScrollStateChanged(state);
	}

	class RecordsPagerAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The record view itself is the page key, which is why `isViewFromObject` compares
			// identity.
			RecordPage page = position == 0 ? consumePage : rechargePage;
			container.addView(page.recordView);
			return page.recordView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			RecordPage page = position == 0 ? consumePage : rechargePage;
			container.removeView(page.recordView);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public abstract static class RecordPage implements View.OnClickListener {
		public static int[] TYPES = {0, 1, 2};

		protected Context context;
		protected NfcRecordView recordView;
		protected boolean loaded;
		/**
		 * The value 1 counts as the normal state; `setPageState` forwards states to the view only
		 * while in it.
		 */
		protected int pageState = 1;

		public RecordPage(Context context) {
			this.context = context;
			// The anonymous subclass routes the view's load-more trigger to `onLoadMore`, so each
			// page handles its own paging.
			this.recordView = new NfcRecordView(context) {
				@Override
				public void loadMore() {
					RecordPage.this.onLoadMore();
				}
			};
		}

		protected abstract void onRefresh();

		protected abstract void onLoadMore();

		public abstract int getItemCount();

		final void setAdapter(BaseAdapter adapter) {
			recordView.setAdapter(adapter);
		}

		@Override
		public void onClick(View v) {
			// A tap on the network error view re-runs `onRefresh` as a retry.
			if (v instanceof NetStatusErrorView) {
				onRefresh();
			}
		}

		/**
		 * Stores the flag and tells the view that loading finished.
		 */
		final void setLoaded(boolean loaded) {
			this.loaded = loaded;
			recordView.notifyLoaded();
		}

		final void reload() {
			onRefresh();
		}

		final void setPageState(int pageState) {
			if (isNormalState()) {
				recordView.showState(pageState);
			}
		}

		final void showMessage(String msg) {
			recordView.showMessage(msg);
		}

		final void showMessage(int state, String msg) {
			recordView.showMessage(state, msg);
		}

		final boolean isNormalState() {
			return this.pageState == 1;
		}
	}

	static final class RecordViewHolder {
		private Context context;
		TextView titleText;
		TextView timeText;
		TextView amountText;
		TextView statusText;
		ImageView arrowIcon;
		View monthLine;
		View itemView;

		public RecordViewHolder(Context context) {
			this.context = context;
		}

		public final void bindViews(View rootView) {
			titleText = Views.findViewById(rootView, R.id.nfc_record_title);
			timeText = Views.findViewById(rootView, R.id.nfc_record_time);
			amountText = Views.findViewById(rootView, R.id.nfc_record_amount);
			statusText = Views.findViewById(rootView, R.id.nfc_record_status);
			arrowIcon = Views.findViewById(rootView, R.id.next);
			monthLine = Views.findViewById(rootView, R.id.tv_month_line);
			itemView = rootView;
		}

		public final void bind(boolean deduct, String title, String time, Integer amount, String status, View.OnClickListener onClickListener) {

			// A null amount shows "0.00"; 1234 shows "12.34".
			float amountF = 0.0f;
			if (amount != null){
				amountF = amount.intValue() / 100f;
			}
			String amountString = String.format(Locale.getDefault(), "%.2f", amountF);

			if (deduct) {
				arrowIcon.setVisibility(View.GONE);
				amountText.setText(amountString);

				// Deduct times are read as packed digits: characters 4–6 month (leading zero
				// dropped), 6–8 day, 8–10 hour, 10–12 minute, and 12–14 second only when the
				// string is at least 14 long, giving "M/dd hh:mm[:ss]".
				if (!Utilities.isEmpty(time)) {
					String month = ViewUtils.safeSubstringSkipLeadingZero(time, 4, 6);
					String day = ViewUtils.safeSubstring(time, 6, 8);
					String hour = ViewUtils.safeSubstring(time, 8, 10);
					String minute = ViewUtils.safeSubstring(time, 10, 12);
					String second = null;
					if (time.length() >= 14) {
						second = ViewUtils.safeSubstring(time, 12, 14);
					}

					time = month + "/" + day + " "
							+ hour + ":" + minute + (second != null ? ":" + second : "");

					timeText.setText(time);
				}
				titleText.setText(title);
			} else {
				arrowIcon.setVisibility(View.VISIBLE);
				amountText.setText(amountString);

				if (!Utilities.isEmpty(time)) {
					// Recharge times are read as separated text: characters 5–7 month, 8–10 day,
					// then everything from index 10 on is appended unchanged.
					time = ViewUtils.safeSubstringSkipLeadingZero(time, 5, 7) + "/" + ViewUtils.safeSubstring(time, 8,
							10) + (time.length() > 10 ? time.substring(10, time.length()) : "");
					timeText.setText(time);
				}
				if (!TextUtils.isEmpty(title)) {
					int resId = R.string.my_card_topup;
					// Matching ignores case; unknown channels, and the UNIONPAY case when
					// `isOOBrand` is false, use the generic top-up label.
					switch (title.toUpperCase()) {
						case "ALIPAY":
							resId = R.string.deposit_type_ali;
							break;
						case "WECHAT":
							resId = R.string.deposit_type_wx;
							break;
						case "EXPERIENCEPAY":
							resId = R.string.pay_type_experience_gold;
							break;
						case "UNIONPAY":
							if (DeviceUtil.isOOBrand()){
								resId = R.string.deposit_type_unionpay;
							} else {
								resId = R.string.my_card_topup;
							}
							break;
						default:
							resId = R.string.my_card_topup;
							break;
					}
					titleText.setText(resId);
				}
			}
			// "SUC" hides the status label; for other values `BusOrderStatusUtil` decides whether
			// a label is shown, drawn in the warning color.
			if (TextUtils.equals("SUC", status)) {
				amountText.setTextColor(context.getResources().getColor(R.color.color_000000));
				statusText.setVisibility(View.GONE);
			} else {
				statusText.setVisibility(View.VISIBLE);
				if (BusOrderStatusUtil.isSuccessStatus(status)) {
					statusText.setText("");
					statusText.setVisibility(View.GONE);
				} else {
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(BusOrderStatusUtil.getStatusText(status));
				}
				statusText.setTextColor(context.getResources().getColor(R.color.color_EA3447));
				amountText.setTextColor(context.getResources().getColor(R.color.color_000000));
			}
			// Only recharge rows get a click listener, and only when one is supplied.
			if (!deduct) {
				if (onClickListener != null) {
					itemView.setOnClickListener(onClickListener);
				}
			}
		}
	}

	/**
	 * Holds the views of a month header row.
	 */
	static final class MonthTitleHolder {
		TextView monthTitle;
		View titleView;

		public final void bindViews(View rootView) {
			this.monthTitle = Views.findViewById(rootView, R.id.tv_month_title);
			this.titleView = rootView;
		}
	}
	/**
	 * Holds the views of a month separator row.
	 */
	static final class MonthLineHolder {
		View monthLine;
		View lineRootView;

		public final void bindViews(View rootView) {
			this.monthLine = Views.findViewById(rootView, R.id.tv_month_line);
			this.lineRootView = rootView;
		}
	}
}
