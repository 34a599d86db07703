/*
 * Shows the detail of one top-up order for a bus card. initView reads the card and the order
 * number from the arguments and caches the views. initData sends an order-detail request when a
 * card is present, and the UI callback stores the response and calls bindOrderDetail. Binding
 * needs both the response and viewReady, so it does nothing if the response comes before the views
 * are found. bindOrderDetail maps the order status string to the result text, the progress block,
 * the fee and order-info rows, the hotline area and a retry button that opens TopupFragment.
 */
package com.nearme.wallet.tagcard.bus;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.OrderDetailReqVo;
import com.nearme.nfc.domain.transit.rsp.OrderDetailRspVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.RequestThrottle;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.net.OrderDetailRequest;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.ObservableScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class OrderDetailFragment extends TagcardFragment{

    /**
     * Card read from the arguments. When it is null, initData sends no request. It also supplies
     * the aid and serial for analytics and the product-name row.
     */
    BusCard busCard;

    private View bottomLine;
    private View verticalLine;
    /**
     * Set last in initView. bindOrderDetail checks it so that a response never touches views that
     * have not yet been looked up.
     */
    private boolean viewReady;
    private TextView resultText;
    private TextView customerHotline;
    private TextView progressSubText;
    private TextView progressText;
    private TextView amountText;
    private TextView typeText;
    private ConstraintLayout failProgress;
    private TextView hotLineText;
    private ImageView progressIcon;
    private ObservableScrollView scrollView;
    private NearButton stepButton;
    private View bottomDivider;

    /**
     * Last non-null response, written by orderCallback and read by bindOrderDetail and by the
     * retry click handler.
     */
    OrderDetailRspVo orderDetail;
    /**
     * Created in bindOrderDetail before any createItemView call, which depends on it being set.
     */
    private LayoutInflater inflater;
    private LinearLayout feeContainer;
    private LinearLayout orderInfoContainer;
    private LinearLayout hotLineContainer;
	/**
	 * Order number from the arguments. It is sent in the detail request and reused as
	 * PayParam.orderNo when the user retries.
	 */
	protected String orderNo;

	@Override
    public int getLayoutId(){
        return R.layout.layout_tagcard_order_detail;
    }

    @Override
    public void initView(View ret){
        // Arguments are optional. Without them, busCard and orderNo stay null and initData sends
        // nothing.
        Bundle bundle = getArguments();
        if(bundle != null){
            busCard = bundle.getParcelable("extra_bean_parcelable");
	        orderNo = bundle.getString("extra_order_no");
        }

        initToolbar(ret);
        setToolbarTitle(R.string.order_detail_title);
        bottomDivider=ret.findViewById(R.id.divider_bottom);

        resultText = (TextView) ret.findViewById(R.id.topup_result);
        amountText = (TextView) ret.findViewById(R.id.tv_amount);
        feeContainer = (LinearLayout) ret.findViewById(R.id.topup_fee_container);
        orderInfoContainer = (LinearLayout) ret.findViewById(R.id.order_info_container);
        stepButton = (NearButton) ret.findViewById(R.id.step_btn);
        scrollView = (ObservableScrollView) ret.findViewById(R.id.topUpDetailLayout);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The 20dp fading edge is converted to pixels for the current screen density.
        scrollView.setFadingEdgeLength(ScreenUtils.dpToPx(getActivity(), 20.0F));
        typeText = (TextView) ret.findViewById(R.id.topup_type);
        failProgress=(ConstraintLayout) ret.findViewById(R.id.fail_progress);
        hotLineContainer=(LinearLayout) ret.findViewById(R.id.ll_hot_line);
        progressText=(TextView) ret.findViewById(R.id.tv_progress_bottom);
        progressSubText=(TextView) ret.findViewById(R.id.tv_progress_bottom_sub);
	    progressIcon=(ImageView)ret.findViewById(R.id.iv_progress_bottom);
        hotLineText=(TextView)ret.findViewById(R.id.bottom_hot_line);
        customerHotline = (TextView)ret.findViewById(R.id.tv_customer_hotline);
        bottomLine=ret.findViewById(R.id.divider_line_bottom);
        verticalLine=ret.findViewById(R.id.vertical_line);
        // Set only after every lookup above, so a true value means all view fields are assigned.
        viewReady = true;
    }
    /**
     * Builds the analytics attribute map. It adds the card aid and serial when a card is known,
     * and adds buttonId and status only when they are non-empty, so null or "" values are left out
     * instead of being sent. Every event is reported under the same category and page name.
     */
    private void trackEvent(String buriedPoint, String buttonId, String status) {
        HashMap<String, String> map = new HashMap<>();
        if (busCard != null) {
            map.put("cardAid", busCard.getAid());
            map.put("cardName", busCard.getCardSerial());
        }
        if (!TextUtils.isEmpty(buttonId)) {
            map.put("buttonId", buttonId);
        }

        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        BusStatistics.getInstance().onEvent("905000",
                buriedPoint,
                "PhysicalCardTransactionRecordsPage",
                map);
    }
    /**
     * Clickable span for a phone number inside text. It is drawn in the link colour without
     * underline, and a click dials phoneNumber through KefuHelper. The Activity is held weakly so
     * text holding the span does not keep it alive. If the Activity has been collected, both the
     * styling and the dialing are skipped.
     */
    public static final class LinkSpan extends ClickableSpan {
        private WeakReference<Activity> activityRef;

        private String phoneNumber;

        /**
         * One throttle per span. Taps that RequestThrottle reports as throttled return early
         * without dialing.
         */
        private RequestThrottle throttle = new RequestThrottle();

        public LinkSpan(WeakReference<Activity> weakReference) {
            activityRef = weakReference;
            phoneNumber = null;
        }

        public final void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                textPaint.setColor(activity.getResources().getColor(R.color.color_007AFF));
                textPaint.setUnderlineText(false);
            }
        }

        public final void onClick(View view) {
            if (throttle.isThrottled()) {
                return;
            }
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                KefuHelper.dialPhone(activity, phoneNumber);
            }
        }
    }
    @Override
    public void initData(){
        // Only runs with a card. The request carries the card's aid and card number plus the order
        // number, and the result comes back through orderCallback.
        if(busCard != null){
            OrderDetailReqVo reqVo = new OrderDetailReqVo();
            reqVo.setAid(busCard.getAid());
            reqVo.setCardNo(busCard.getCardNo());
            reqVo.setOrderNo(orderNo);
            OrderDetailRequest request = new OrderDetailRequest(reqVo);
            // The returned instance is discarded; the request itself goes through the static
            // execute call.
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, orderCallback);
        }
    }

    @Override
    public void setViews(){
    }

    @Override
    public void setListener(){
    }

    /**
     * Inflates one name/content row without attaching it to a parent. An id above zero makes the
     * row clickable: the row gets that id and the fragment's non-double click listener, so onClick
     * can recognise it. Passing 0 gives a plain row with no id and no listener.
     */
    private View createItemView(int id) {
        View itemView = inflater.inflate(R.layout.layout_nfc_order_fail_detail_item, null, false);
        if (id > 0) {
            itemView.setId(id);
            setOnclickListenerNonDouble(itemView);
        }
        return itemView;
    }

    private static void bindRow(View container, int nameResId, String content) {
        TextView nameTv = (TextView) container.findViewById(R.id.name);
        TextView contentTv = (TextView) container.findViewById(R.id.content);
        nameTv.setText(nameResId);
        contentTv.setText(content);
    }

    private static void bindFeeRow(View container, int nameResId, String content) {
        TextView nameTv = (TextView) container.findViewById(R.id.name);
        TextView contentTv = (TextView) container.findViewById(R.id.content);
        nameTv.setText(nameResId);
        contentTv.setText(content);
    }
    /**
     * Views with the pay id are ignored. Id 1 is the order-number row made by createItemView(1),
     * and its content text is copied. Every other id goes to the base fragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay) {
            return;
        } else if (id == 1) {
            // the order number row: copy its content to the clipboard
            TextView contentTv = (TextView) v.findViewById(R.id.content);
            // Guards against a view with id 1 that has no content child.
            if (contentTv == null) {
                return;
            }
            String text = contentTv.getText().toString();
            ClipboardManager copy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(text);
            ToastUtils.showToast(getActivity(), R.string.copy_success);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Results arrive on the UI thread. A null result is ignored, so the screen keeps its layout
     * defaults. A failure only runs the base handler.
     */
    private UiTransactionListener<OrderDetailRspVo> orderCallback = new UiTransactionListener<OrderDetailRspVo>() {

        @Override
        public final void onTransactionSuccessUI(int flag, int respCode,
                Object sender, OrderDetailRspVo result) {
            if (result != null) {
                orderDetail = result;
                bindOrderDetail();
            }
        }

        @Override
        public final void onTransactionFailedUI(int flag, int errCode, Object sender, Object result) {
            super.onTransactionFailedUI(flag, errCode, sender, result);
        }
        };

    /**
     * Fills the whole screen from orderDetail. Statuses "3" and "9" show success and hide the
     * progress block. Statuses "5", "4", "8" and "2" show the block in the selected style with a
     * status-specific line. Status "6" shows the refund-failed text in red. Any other value shows
     * the refunded line in the unselected grey style. Example: status "4" gives the selected icon,
     * the refund-in-progress text and a hidden sub line.
     */
    private void bindOrderDetail() {
        OrderDetailRspVo detail = orderDetail;
        String appealPhoneNumber = null;
        if (detail != null && viewReady) {
            // Reports the page view with the raw order status attached.
            trackEvent("7002", null, detail.getOrderStatus());
            inflater = LayoutInflater.from(getActivity());
            if (TextUtils.equals(orderDetail.getOrderStatus(), "3") || TextUtils.equals(orderDetail.getOrderStatus(), "9")) {
                resultText.setText(R.string.trade_success);
                resultText.setTextColor(getResources().getColor(R.color.color_FF007AFF));
            } else {
                resultText.setText(R.string.trade_fail);
                resultText.setTextColor(getResources().getColor(R.color.color_FFEA3447));
            }
            if(TextUtils.equals(orderDetail.getOrderStatus(), "3")||TextUtils.equals(orderDetail.getOrderStatus(), "9")){
                failProgress.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            }else {
                if(TextUtils.equals(orderDetail.getOrderStatus(), "5")
                        ||TextUtils.equals(orderDetail.getOrderStatus(), "4")
                        ||TextUtils.equals(orderDetail.getOrderStatus(), "8")
                        ||TextUtils.equals(orderDetail.getOrderStatus(), "2")){
                    failProgress.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_sel));
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.color_EA3447));
                    progressText.setTextColor(getResources().getColor(R.color.color_FF000000));
                    // Only status "5" keeps the expected-five-day sub text. Statuses "4", "8" and
                    // "2" make the sub line INVISIBLE, so it keeps its space in the layout.
                    if(TextUtils.equals(orderDetail.getOrderStatus(), "5")){
                        progressText.setText(getResources().getString(R.string.tagcard_pay_order_refunded));
                        progressSubText.setText(getResources().getString(R.string.expect_five_day));
                    }else {
                        if(TextUtils.equals(orderDetail.getOrderStatus(), "4")){
                            progressText.setText(getResources().getString(R.string.tagcard_pay_order_refund_ing));
                        }else if(TextUtils.equals(orderDetail.getOrderStatus(), "8")){
                            progressText.setText(getResources().getString(R.string.tagcard_pay_order_complain));
                        }else if(TextUtils.equals(orderDetail.getOrderStatus(), "2")){
	                        progressText.setText(getResources().getString(R.string.tagcard_pay_order_payed));
                        }
                        progressSubText.setVisibility(View.INVISIBLE);
                    }
                }else if(TextUtils.equals(orderDetail.getOrderStatus(),"6")){
                    failProgress.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_sel));
                    progressText.setTextColor(getResources().getColor(R.color.color_FFEA3447));
                    progressText.setText(getResources().getString(R.string.order_refund_failed));
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.color_EA3447));
                    if(!TextUtils.isEmpty(appealPhoneNumber)){
                        String callforRefundStr = getResources().getString(R.string.call_for_refund);
                        String callforRefund = callforRefundStr + appealPhoneNumber;
                        SpannableString spannableInfo = new SpannableString(callforRefund);
                        // The span covers only the number after the prefix. With a 10-character
                        // prefix and a 7-digit number, it runs from 10 to 17.
                        int start = callforRefundStr.length();
                        int end = start + appealPhoneNumber.length();
                        LinkSpan callPhoneSpan = new LinkSpan(new WeakReference<Activity>(getActivity()));
                        spannableInfo.setSpan(callPhoneSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressSubText.setText(spannableInfo);
                        // The transparent highlight removes the tap flash. LinkMovementMethod is
                        // what routes taps on the text to the ClickableSpan.
                        progressSubText.setHighlightColor(Color.TRANSPARENT);
                        progressSubText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }else{
                    failProgress.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    verticalLine.setBackgroundColor(getResources().getColor(R.color.color_1A000000));
                    progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_unsel));
                    progressText.setTextColor(getResources().getColor(R.color.color_4D000000));
                    progressText.setText(getResources().getString(R.string.tagcard_pay_order_refunded));
                    progressSubText.setText(getResources().getString(R.string.expect_five_day));
                }
            }

            // Amounts are in minor units. An order amount of 1234 becomes 12.34 and is shown as
            // "+12.34". The default locale decides the decimal separator.
            amountText.setText("+" + String.format(Locale.getDefault(), "%.2f", (float) detail.getOrderAmount().intValue() / 100.0f));
            typeText.setText(getResources().getString(R.string.bus_topup));
            TypefaceUtil.setFont(amountText, "OPPOSANS_En_OS_Medium_1.0.ttf");
            // 手续费信息
            feeContainer.removeAllViews();

            LinearLayout linearLayout = feeContainer;
            View orderAmount = createItemView(0);
            // Both fee rows divide by 100 in the same way and put the number into the
            // currency-format string.
            bindFeeRow(orderAmount, R.string.order_amount, getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", ((float) detail.getOrderAmount().intValue() / 100.0f))));
            linearLayout.addView(orderAmount);

            linearLayout = feeContainer;
            View actualPayAmount = createItemView(0);
            bindFeeRow(actualPayAmount, R.string.actural_pay_amount, getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", ((float) detail.getPayAmount().intValue() / 100.0f))));
            linearLayout.addView(actualPayAmount);

            // Empty when there is no card, so the row still appears with blank content.
            String productName = "";
            if (busCard != null) {
                productName = busCard.getCardSerial();
            }
            // 添加订单信息
            LinearLayout linearLayout2 = orderInfoContainer;
            View productNameView = createItemView(0);
            bindRow(productNameView, R.string.product_name, productName);
            linearLayout2.addView(productNameView);

            linearLayout2 = orderInfoContainer;
            View payChannelView = createItemView(0);
            bindRow(payChannelView, R.string.pay_channel, detail.getPayChannel());
            linearLayout2.addView(payChannelView);
            linearLayout2 = orderInfoContainer;
            View transactionTimeView = createItemView(0);
            bindRow(transactionTimeView, R.string.transaction_time, detail.getOrderCreateTime());
            linearLayout2.addView(transactionTimeView);

            linearLayout2 = orderInfoContainer;
            // Id 1 links this row to the copy-to-clipboard branch in onClick.
            View orderView = createItemView(1);
            bindRow(orderView, R.string.order, detail.getOrderNo());
            linearLayout2.addView(orderView);

            linearLayout2 = orderInfoContainer;
            View beneficiaryView = createItemView(0);
            bindRow(beneficiaryView, R.string.beneficiary, detail.getPayee());
            linearLayout2.addView(beneficiaryView);

            // Only the exact status "SUC" hides the hotline area. For any other status the area is
            // shown, and the label and the clickable number are filled only when servicePhone is
            // non-empty.
            if(TextUtils.equals(detail.getOrderStatus(), "SUC")){
                hotLineContainer.setVisibility(View.GONE);
            }else{
                hotLineContainer.setVisibility(View.VISIBLE);
                String cardName="";
                if (busCard!=null){
                    cardName= busCard.getCardSerial();
                }
                final String servicePhone = null;
	            if (TextUtils.isEmpty(servicePhone)) {
                    hotLineText.setVisibility(View.INVISIBLE);
                } else {
                    hotLineText.setVisibility(View.VISIBLE);
                    hotLineText.setText(getResources().getString(R.string.customer_hotline,cardName));
                    customerHotline.setText(servicePhone);
                    // The debounced listener calls onSafeClick instead of onClick, so rapid
                    // repeated taps go through DebouncedClickListener's filtering before dialing.
                    customerHotline.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public final void onSafeClick(View v) {
                            KefuHelper.dialPhone(getActivity(), servicePhone);
                        }
                    });
                }
            }

            // Only status "2" gets the retry button. Its exposure is tracked with event 7001 each
            // time the screen is bound.
            if (TextUtils.equals("2", orderDetail.getOrderStatus())) {
                if (stepButton != null) {
                    int text = R.string.retry;
                    stepButton.setText(text);
                    stepButton.setEnabled(true);
                    stepButton.setVisibility(View.VISIBLE);
                    trackEvent("7001", "RetryButton", null);

                    stepButton.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public final void onSafeClick(View view) {
	                        trackEvent("7201", "RetryButton", null);
                            // The retry payment reuses the argument orderNo and the response's pay
                            // amount. It hands both the card and the PayParam to TopupFragment
                            // under the same argument keys that PayFailedFragment reads.
                            PayParam payParam = new PayParam();
                            payParam.orderNo = orderNo;
	                        payParam.amount = orderDetail.getPayAmount();

                            TopupFragment fragment = new TopupFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("extra_bean_parcelable", busCard);
                            bundle.putParcelable("extra_payparam_parcelable", payParam);
                            fragment.setArguments(bundle);
                            addFragment(fragment);
                        }
                    });
                }
            } else {
                // For every status other than "2", the button is removed from the layout.
                stepButton.setVisibility(View.GONE);
            }
        }
    }
}
