/*
 * Shows the detail page of one transit-card top-up order. onCplcReady reads the order number, aid
 * and card name from the intent, binds the views and calls loadOrderDetail. loadOrderDetail
 * requests the recharge detail for the cplc and order number. Its success callback maps the order
 * status onto the result title, the refund progress block, the fee and order-info rows, the
 * hotline and the step button. Network-restored events, retry events and a successful re-auth each
 * repeat the request. The enabled retry button opens BusRechargeResultActivity and closes this
 * page with RESULT_CODE_FINISH.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.req.GetOrderDetailReq;
import com.nearme.nfc.domain.transit.rsp.GetRechargeDetailRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.RequestThrottle;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.ObservableScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NfcTopupDetailActivity extends BusBaseActivity {


    /**
     * Opens the page with REQ_CODE; a retry click later reports RESULT_CODE_FINISH before
     * finishing, so the caller can tell a retry apart from a plain back press.
     */
    public static void start(Activity context, String orderNO, String aid, String cardName) {
        Intent intent = new Intent(context, NfcTopupDetailActivity.class);
        intent.putExtra("orderNO", orderNO);
        intent.putExtra("aid", aid);
        intent.putExtra("cardName", cardName);
        context.startActivityForResult(intent, REQ_CODE);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_nfc_top_up_detail;
    }

    private LayoutInflater inflater;
    private TextView resultText;
    private TextView amountText;
    private LinearLayout orderInfoContainer;
    private LinearLayout feeContainer;
    private NearButton stepButton;
    /**
     * Both the generated injector and onCplcReady fill this from the "orderNO" extra.
     */
    @Autowired
    protected String orderNo;
    @Autowired
    protected String aid;
    @Autowired
    protected String cardName;
    private ObservableScrollView scrollView;
    private TextView typeText;
    private ConstraintLayout failProgress;
    private LinearLayout hotLineContainer;
    private TextView progressBottomText;
    private TextView progressBottomSubText;
    private ImageView progressIcon;
    private TextView progressTopSubText;
    private TextView bottomHotLineText;
    private View dividerLine;
    private View dividerBottom;
    private View verticalLine;

    /**
     * Re-reads the three extras itself and finds every view that the success callback later writes
     * to, so the bindings must come before loadOrderDetail runs.
     */
    @Override
    public final void onCplcReady() {
        orderNo = getIntent().getStringExtra("orderNO");
        aid = getIntent().getStringExtra("aid");
        cardName = getIntent().getStringExtra("cardName");

        // finish() does not return from this method, so with an empty order number the views are
        // still bound and the request is still sent.
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
        }
        dividerBottom = findViewById(R.id.divider_bottom);
        resultText = (TextView) findViewById(R.id.topup_result);
        amountText = (TextView) findViewById(R.id.tv_amount);
        feeContainer = (LinearLayout) findViewById(R.id.topup_fee_container);
        orderInfoContainer = (LinearLayout) findViewById(R.id.order_info_container);
        stepButton = (NearButton) findViewById(R.id.step_btn);
        scrollView = findViewById(R.id.topUpDetailLayout);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The 20dp fade length is converted to pixels for the current screen density.
        scrollView.setFadingEdgeLength(ScreenUtils.dpToPx(this, 20.0F));
        typeText = findViewById(R.id.topup_type);
        setToolbarDiver(scrollView);

        failProgress = findViewById(R.id.fail_progress);
        hotLineContainer = findViewById(R.id.ll_hot_line);
        progressBottomText = findViewById(R.id.tv_progress_bottom);
        progressBottomSubText = findViewById(R.id.tv_progress_bottom_sub);
        progressIcon = findViewById(R.id.iv_progress_bottom);
        progressTopSubText = findViewById(R.id.tv_progress_top_sub);
        bottomHotLineText = findViewById(R.id.bottom_hot_line);
        dividerLine = findViewById(R.id.divider_line_bottom);
        verticalLine = findViewById(R.id.vertical_line);
        loadOrderDetail();
    }

    /**
     * Shows the loading state and requests the recharge detail for the current cplc and orderNo.
     * Each outcome reaches the UI only through the listener below, and the network-event,
     * retry-event and successful-auth paths all come back to this method.
     */
    private void loadOrderDetail() {
        showContentLoading();
        TransitCardRequests.getRechargeDetail(new GetOrderDetailReq(cplc, orderNo), new AuthTransactionListener<GetRechargeDetailRsp>() {
            @Override
            public void onSuccess(int tranId, final GetRechargeDetailRsp rsp) {
                hideContentLoading();
                // A null body counts as a server error: a toast is shown and the page closes.
                if (rsp != null) {

                    // The inflater is created only here, so createItemView and createAmountItem
                    // can only be used after a non-null response has arrived.
                    inflater = LayoutInflater.from(NfcTopupDetailActivity.this);
                    // Only "SUC" gets the blue success title; every other status, null included,
                    // gets the red failure title.
                    if (TextUtils.equals(rsp.getOrderStatus(), "SUC")) {
                        resultText.setText(R.string.trade_success);
                        resultText.setTextColor(getResources().getColor(R.color.color_FF007AFF));
                    } else {
                        resultText.setText(R.string.trade_fail);
                        resultText.setTextColor(getResources().getColor(R.color.color_FFEA3447));
                    }


                    // "SUC" hides the progress block. "REFUNDED" and "REFUND_FAIL" show it with
                    // the update time as a prefix of the sub text. Any other status shows it with
                    // a greyed icon and the expect_five_day text.
                    String status = rsp.getOrderStatus();
                    if (TextUtils.equals(status, "SUC")) {
                        failProgress.setVisibility(View.GONE);
                        dividerLine.setVisibility(View.GONE);
                    } else if (TextUtils.equals(status , "REFUNDED")){
                         // With isShowIfo true, orderTimes is the update time followed by a space,
                         // or "" when there is none. The bus_refund_tips string takes the payment
                         // channel as its argument.
                         String orderTimes = showOrderTimes(rsp, true);
                       progressBottomSubText.setText(orderTimes + getResources().getString(R.string.bus_refund_tips,rsp.getPaymentChannel()));
                       progressBottomText.setText(getResources().getString(R.string.bus_begin_refund_succeed));
                        progressBottomText.setTextColor(getResources().getColor(R.color.color_FF000000));
                        progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_sus));
                    } else if (TextUtils.equals(status , "REFUND_FAIL")) {
                        String orderTimes = showOrderTimes(rsp, true);
                        progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_sel));
                        progressBottomText.setTextColor(getResources().getColor(R.color.color_FFEA3447));
                        progressBottomText.setText(getResources().getString(R.string.order_refund_failed));
                        // The hotline number is appended after the prompt text, and only that tail
                        // is made clickable: the span runs from refund.length() to refund.length()
                        // + serviceTel.length(). A missing serviceTel leaves only the prompt, unspanned.
                        String refund = getResources().getString(R.string.call_for_refund);
                        String serviceTel = rsp.getServiceTel() == null ? "" : rsp.getServiceTel();
                        SpannableString spannableString = new SpannableString(refund + serviceTel);
                        int start = refund.length();
                        int end = start + serviceTel.length();
                        if (end > start) {
                            spannableString.setSpan(new HotlineSpan(new WeakReference<>(NfcTopupDetailActivity.this), serviceTel), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // TextUtils.concat keeps the hotline span. LinkMovementMethod is what lets
                        // a ClickableSpan receive taps, and the transparent highlight colour stops
                        // the tapped span from being tinted.
                        progressBottomSubText.setText(TextUtils.concat(orderTimes, spannableString));
                        progressBottomSubText.setHighlightColor(Color.TRANSPARENT);
                        progressBottomSubText.setMovementMethod(LinkMovementMethod.getInstance());


                    } else {
                        // Here the returned prefix is discarded; only the visibility and
                        // order-time side effects of showOrderTimes are used.
                        showOrderTimes(rsp, false);
                        progressIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_unsel));
                        progressBottomText.setTextColor(getResources().getColor(R.color.color_4D000000));
                        progressBottomText.setText(getResources().getString(R.string.bus_begin_refund_succeed));
                        progressBottomSubText.setText(getResources().getString(R.string.expect_five_day));
                    }

                    //标准头部参数, cardName,aid
                    Map<String, String> params = new HashMap<>();
                    params.put("cardName", cardName);
                    params.put("cardAid", aid);
                    if (rsp != null && !TextUtils.isEmpty(rsp.getOrderStatus())) {
                        params.put("status", rsp.getOrderStatus());
                    }

                    reportPageEvent("TransactionDetailPage", params);
                    Locale locale = Locale.getDefault();
                    // Amounts are in cents. For example, 1050 becomes 10.50f and is shown as
                    // "+10.50". The default locale can make the decimal separator a comma.
                    amountText.setText("+" + String.format(locale,"%.2f",rsp.getActualCardTopupAmount() / 100.0f));

                    // Order types 1, 2 and 3 map to the open, top-up and open-plus-top-up labels;
                    // a null or any other value leaves typeText unchanged.
                    if (rsp.getOrderType() != null) {
                        if (rsp.getOrderType() == 1) {
                            typeText.setText(getResources().getString(R.string.bus_open));
                        } else if (rsp.getOrderType() == 2) {
                            typeText.setText(getResources().getString(R.string.bus_topup));
                        } else if (rsp.getOrderType() == 3) {
                            typeText.setText(getResources().getString(R.string.bus_open_and_topup));
                        }
                    }


                    TypefaceUtil.setFont(amountText, "OPPOSANS_En_OS_Medium_1.0.ttf");
                    // The fee and order-info rows are cleared before being rebuilt so a reload
                    // does not duplicate them.
                    feeContainer.removeAllViews();
                    orderInfoContainer.removeAllViews();
                    // The order-amount row uses the combined open-card-fee-plus-top-up amount when
                    // the server sends one, and falls back to the actual top-up amount otherwise.
                    if (rsp.getOpenCardFeePlusTopupAmount() == null) {// 开卡费 + 充值费
                        feeContainer.addView(createAmountItem(rsp.getActualCardTopupAmount()));
                    } else {
                        feeContainer.addView(createAmountItem(rsp.getOpenCardFeePlusTopupAmount()));
                    }
                    // Each discount row is added only for a non-null, non-zero value, in orange.
                    // For example, an openCardAmount of 300 is formatted as "3.00" inside
                    // coupon_discount_amount.
                    if (rsp.getOpenCardAmount() != null && rsp.getOpenCardAmount() != 0) {
                        View openCardItem = createItemView(0);
                        fillItemWithColor(openCardItem, R.string.coupon_open_card_discount_tip, getString(R.string.coupon_discount_amount, String.format(Locale.getDefault(), "%.2f", rsp.getOpenCardAmount() / 100.0f)), R.color.color_FC6900);
                        feeContainer.addView(openCardItem);
                    }

                    if (rsp.getTopupAmount() != null && rsp.getTopupAmount() != 0) {
                        View topupItem = createItemView(0);
                        fillItemWithColor(topupItem, R.string.coupon_recharge_discount_tip, getString(R.string.coupon_discount_amount, String.format(Locale.getDefault(), "%.2f", rsp.getTopupAmount() / 100.0f)), R.color.color_FC6900);
                        feeContainer.addView(topupItem);
                    }
                    // The paid-amount row is always added; colorId 0 keeps the layout's default
                    // text colour.
                    View payItem = createItemView(0);
                    fillItemWithColor(payItem, R.string.actural_pay_amount, getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", rsp.getOrderRealAmount() / 100.0f)), 0);
                    feeContainer.addView(payItem);
                    if (rsp.getExperienceGoldAmount() != null && rsp.getExperienceGoldAmount() != 0) {
                        View experienceItem = createItemView(0);
                        fillItemWithColor(experienceItem, R.string.coupon_experience_discount_tip, getString(R.string.experience_gold_amount_hint, String.format(Locale.getDefault(), "%.2f", rsp.getExperienceGoldAmount() / 100.0f)), R.color.color_FC6900);
                        feeContainer.addView(experienceItem);
                    }
                    View productItem = createItemView(0);
                    fillItem(productItem, R.string.product_name, rsp.getProductName());
                    orderInfoContainer.addView(productItem);
                    View channelItem = createItemView(0);
                    fillItem(channelItem, R.string.pay_channel, rsp.getPaymentChannel());
                    orderInfoContainer.addView(channelItem);
                    View timeItem = createItemView(0);
                    fillItem(timeItem, R.string.transaction_time, rsp.getOrderTime());
                    orderInfoContainer.addView(timeItem);
                    // Id 1 makes this row clickable, and onClick copies its content to the
                    // clipboard; the invoice code row below gets the same id.
                    View orderNoItem = createItemView(1);
                    fillItem(orderNoItem, R.string.order, rsp.getOrderNo());
                    orderInfoContainer.addView(orderNoItem);

                    String invoiceAuthCode = rsp.getInvoiceAuthCode();
                    //发票授权码，返回不为空时，才展示。
                    if (!TextUtils.isEmpty(invoiceAuthCode)) {
                        View invoiceItem = createItemView(1);
                        fillItem(invoiceItem, R.string.bus_invoice_auth_code, invoiceAuthCode);
                        orderInfoContainer.addView(invoiceItem);
                    }
                    View payeeItem = createItemView(0);
                    fillItem(payeeItem, R.string.beneficiary, rsp.getPayee());
                    orderInfoContainer.addView(payeeItem);
                    // The hotline block is hidden for "SUC". Otherwise it shows the card-specific
                    // hotline label and the server's phone number, and a debounced tap dials that
                    // number.
                    TextView service = (TextView) Views.findViewById(NfcTopupDetailActivity.this, R.id.tv_customer_hotline);
                    if (TextUtils.equals(rsp.getOrderStatus(), "SUC")) {
                        hotLineContainer.setVisibility(View.GONE);
                    } else {
                        hotLineContainer.setVisibility(View.VISIBLE);
                        bottomHotLineText.setText(getResources().getString(R.string.customer_hotline, cardName));
                        service.setText(rsp.getServiceTel());
                        service.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                KefuHelper.dialPhone(getActivity(), rsp.getServiceTel());
                            }
                        });
                    }

                    // Only "ISSUE_FAIL", "TOPUP_FAIL" and "PAY_SUC" enable the retry button. The
                    // refund and failure states get their own text but a disabled, hidden button.
                    // Any other status, "SUC" included, just hides it.
                    String orderStatus = rsp.getOrderStatus();
                    if (TextUtils.equals("ISSUE_FAIL", orderStatus) || TextUtils.equals("TOPUP_FAIL", orderStatus) || TextUtils.equals("PAY_SUC", orderStatus)) {
                        showRetryButton(R.string.retry, true, rsp);
                    } else if (TextUtils.equals("REFUNDING", orderStatus)) {
                        showRetryButton(R.string.order_refunding, false, rsp);
                    } else if (TextUtils.equals("REFUNDED", orderStatus)) {
                        showRetryButton(R.string.order_refunded, false, rsp);
                    } else if (TextUtils.equals("REFUND_FAIL", orderStatus)) {
                        showRetryButton(R.string.order_refund_failed, false, rsp);
                    } else if (TextUtils.equals("INIT", orderStatus) || TextUtils.equals("PAY_FAIL", orderStatus)) {
                        showRetryButton(R.string.order_failed, false, rsp);
                    } else {
                        stepButton.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(getActivity(),R.string.network_status_tips_server_error);
                    finish();
                }
            }

            @Override
            public void onFailureDispatch(int tranId, Object error) {
                showLoadingResult(String.valueOf(error));
            }

            @Override
            public void onFailure(int code, String message) {
                showLoadingResult(code, message);
            }

            @Override
            public void onFailureUI(boolean useMessage, int code, Object result, String message) {
                Object shown = useMessage ? message : result;
                showLoadingResult(String.valueOf(shown));
            }

            @Override
            public void onAuthResult(boolean success) {
                if (success) {
                    loadOrderDetail();
                    return;
                }
                finish();
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
            }
        });
    }

    /**
     * Runs on the main thread. It does nothing if the activity is no longer alive, or if the event
     * is null or reports no network; otherwise it shows the retry loading state and reloads the
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netInfos)
    {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (netInfos != null && !netInfos.isNoneNet()) {
            retryShowContentLoading();
            loadOrderDetail();
        };
    }

    /**
     * Reloads the order on any RetryEvent while the activity is alive, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event){
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadOrderDetail();
    }

    /**
     * Makes the progress block and its divider visible and shows the order time on top, hiding
     * that line when the time is empty. It returns "updateTime " only when isShowIfo is true and
     * an update time exists, and "" in every other case.
     */
    private String showOrderTimes(GetRechargeDetailRsp rsp,boolean isShowIfo) {
        failProgress.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rsp.getOrderTime())) {
            progressTopSubText.setVisibility(View.VISIBLE);
            progressTopSubText.setText(rsp.getOrderTime());
        } else {
            progressTopSubText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rsp.getUpdateTime()) && isShowIfo) {
           return (rsp.getUpdateTime() + " ");

        }
        return "";
    }

    /**
     * stepButton is bound in onCplcReady; the null check covers a call before that. An enabled
     * button is shown and logs a page event with buttonId "RetryButton", and a disabled one is
     * hidden. The click listener is attached in both cases.
     */
    private void showRetryButton(int msgId, boolean buttonEnabled, GetRechargeDetailRsp rsp) {
        if (stepButton == null) {
            return;
        }
        stepButton.setText(msgId);
        stepButton.setEnabled(buttonEnabled);
        if (buttonEnabled) {
            stepButton.setVisibility(View.VISIBLE);

            Map<String, String> params = new HashMap<>();
            params.put("cardName", cardName);
            params.put("cardAid", aid);
            params.put("buttonId", "RetryButton");

            reportPageEvent("TransactionDetailPage", params);
        } else {
            stepButton.setVisibility(View.GONE);
        }
        stepButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The result page receives this order's number, app code, amounts and coupon
                // values with "topup" as the command; "mobile" is put as an explicit null.
                Intent intent = new Intent(NfcTopupDetailActivity.this, BusRechargeResultActivity.class);
                intent.putExtra("orderNO", rsp.getOrderNo());
                intent.putExtra("appCode", rsp.getAppCode());
                intent.putExtra("commandType", "topup");
                intent.putExtra("aid", aid);
                intent.putExtra("mobile", (String) null);
                intent.putExtra("KEY_TOPUP_AMOUNT", rsp.getOrderAmount());
                intent.putExtra("KEY_PAY_AMOUNT", rsp.getOrderRealAmount());
                intent.putExtra("KEY_PRODUCT_NAME", rsp.getProductName());
                intent.putExtra("experienceGoldAmount", rsp.getExperienceGoldAmount());
                intent.putExtra("restrictDeductionAmount", rsp.getTopupAmount());
                intent.putExtra("openCardCouponAmount", rsp.getOpenCardAmount());
                intent.putExtra("openCardFeePlusTopupAmount",rsp.getOpenCardFeePlusTopupAmount());
                startActivity(intent);
                // The result code is set before finish() so the caller started with request code
                // REQ_CODE receives it.
                setResult(RESULT_CODE_FINISH);

                finish();

                // finish() does not end this method, so the click statistics are still sent after
                // the result is set and the page is closing.
                Map<String, String> params = new HashMap<>();
                params.put("cardName", cardName);
                params.put("cardAid", aid);
                reportStaticEvent("TransactionDetailPage", "RetryButton", params);
                StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7013, "local_0015");
            }
        });
    }

    /**
     * Rows are inflated with no parent. A positive id is set on the row and the row is registered
     * through setOnclickListenerNonDouble; id 0 leaves the row with no id and no registration.
     */
    private View createItemView(int id) {
        View itemView = inflater.inflate(R.layout.layout_nfc_order_fail_detail_item, null, false);
        if (id > 0) {
            itemView.setId(id);
            setOnclickListenerNonDouble(itemView);
        }
        return itemView;
    }

    /**
     * The row layout must contain R.id.name for the label and R.id.content for the value; a null
     * value leaves the content empty.
     */
    private static void fillItem(View view, int keyId, String value) {
        TextView key = (TextView) view.findViewById(R.id.name);
        TextView value2 = (TextView) view.findViewById(R.id.content);
        key.setText(keyId);
        value2.setText(value);
    }

    private void fillItemWithColor(View view, int keyId, String value, int colorId) {
        TextView key = (TextView) view.findViewById(R.id.name);
        TextView value2 = (TextView) view.findViewById(R.id.content);
        key.setText(keyId);
        value2.setText(value);
        // A colorId of 0 means "keep the layout's default colour", because 0 is never passed as a
        // real colour resource here.
        if(colorId != 0)
        {
            value2.setTextColor(getResources().getColor(colorId));
        }
    }

    /**
     * coin is in cents: 2000 is formatted as "20.00" inside pay_unit_logo.
     */
    private View createAmountItem(int coin) {
        View itemView = createItemView(0);
        fillItemWithColor(itemView, R.string.order_amount, getString(R.string.pay_unit_logo, String.format(Locale.getDefault(),"%.2f",coin / 100.0f)), 0);
        return itemView;
    }

    /**
     * Makes the hotline number inside the refund-failure text tappable. It holds the activity only
     * through a WeakReference, so each method checks that the activity still exists before using
     * its resources or dialing.
     */
    public static final class HotlineSpan extends ClickableSpan {
        private String serviceTel;
        WeakReference<NfcTopupDetailActivity> nfcTopupDetailActivityWeakReference;
        public HotlineSpan(WeakReference<NfcTopupDetailActivity> activityWeakReference, String serviceTel)
        {
            this.nfcTopupDetailActivityWeakReference = activityWeakReference;
            this.serviceTel = serviceTel;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // The link colour and the removal of the underline apply only while the activity is
            // reachable; otherwise the default ClickableSpan styling from super stays.
            NfcTopupDetailActivity activity = nfcTopupDetailActivityWeakReference != null ? nfcTopupDetailActivityWeakReference.get() : null;
            if (null != activity) {
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                ds.setUnderlineText(false);
            }
        }

        /**
         * Each span has its own throttle, so repeated taps within its window are ignored before
         * the number is dialed again.
         */
        private RequestThrottle clickGuard = new RequestThrottle();
        @Override
        public void onClick(@NonNull View widget) {
            if (clickGuard.isThrottled())
            {
                return;
            }
            NfcTopupDetailActivity activity = nfcTopupDetailActivityWeakReference != null ? nfcTopupDetailActivityWeakReference.get() : null;
            if (null != activity) {
                KefuHelper.dialPhone(activity, serviceTel);
            }
        }
    }

    /**
     * Handles only views with id 1 or 2. It copies the text of their R.id.content child to the
     * clipboard, shows a confirmation toast and reports a click event; a view without that child
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == 1 || v.getId() == 2) {
            TextView tv = (TextView) v.findViewById(R.id.content);
            if (tv == null) {
                return;
            }
            String value = tv.getText().toString();
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(value);
            ToastUtils.showToast(getActivity(), R.string.copy_success);
            reportClickEvent("1005", "1001");
        }
    }

    @Override
    public final String requestCplc() {
        return "Wallet_001001 018 ";
    }
}
