/*
 * Shows a transit-card message detail page in one of four modes, chosen by the "style" extra.
 * initViews reads and checks the extras, binds every view, sets the toolbar title and calls
 * loadData. loadData shows a loading state and sends a refund-detail request for cardDeleteRefund,
 * or a card-status request for every other style. The success callbacks store the response in a
 * field, then fill the refund or move-out layout, show an empty state, or open another screen and
 * finish. The stored card-status response gates the move-in button and stops network-change
 * retries, while an auth result or a retry event reruns loadData.
 */
package com.nearme.wallet.bus.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.req.DeleteCardRefundDetailReq;
import com.nearme.nfc.domain.transit.rsp.DeleteCardRefundDetailRsp;
import com.nearme.nfc.domain.transit.rsp.GetCardStatusRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bus.present.CardStatusRequests;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base class drives this page through the hooks overridden here: requestCplc, getLayoutResId,
 * initViews and onClick, plus the loading helpers called below.
 */
public class BusMessageInfoActivity extends BusBaseActivity {

    private NearToolbar toolbar;
    private RelativeLayout noResultLayout;
    private ImageView noResultImage;
    private TextView noResultText;

    private RelativeLayout moveOutInfoLayout;
    private TextView moveOutDescText;
    private TextView cardNameText;
    private TextView moveInText;
    private NearButton moveInButton;

    private RelativeLayout cardNameLayout;
    private TextView cardNameTitle;
    private TextView cardNameContent;

    private RelativeLayout balanceLayout;
    private TextView balanceTitle;
    private TextView balanceContent;

    private RelativeLayout moveOutTimeLayout;
    private TextView moveOutTimeTitle;
    private TextView moveOutTimeContent;

    private RelativeLayout moveOutDeviceLayout;
    private TextView moveOutDeviceTitle;
    private TextView moveOutDeviceContent;

    private RelativeLayout statusLayout;
    private TextView statusTitle;
    private TextView statusContent;


    //退卡相关
    private ConstraintLayout refundDetailLayout;
    /**
     * Children of refundDetailLayout, filled only on the cardDeleteRefund path. deleteTimeText and
     * progressRefundTime both show the same delete date.
     */
    private TextView deleteTimeText;
    private TextView progressRefundTip;
    private TextView progressRefundTime;
    private TextView progressFinishTime;
    private TextView couponTip;
    private TextView refundTitle;
    private TextView amountText;
    private View dividerLine;
    private ImageView progressFinishIcon;


    /**
     * Set only by a successful card-status response, so it stays null on the cardDeleteRefund
     * path. While it is null, the move-in button does nothing and network-change events keep
     * triggering reloads.
     */
    private GetCardStatusRsp cardStatusRsp;
    /**
     * Set from the refund-detail response, which may itself be null. In that case the refund
     * layout is left as the layout file defines it.
     */
    private DeleteCardRefundDetailRsp deleteRefundRsp;

    /**
     * Created in initViews, but the requests in this class go through static calls on
     * CardStatusRequests and TransitCardRequests.
     */
    private CardStatusRequests presenter;

    /**
     * Filled from intent extras in initViews, under the same keys the ARouter injector uses.
     * orderNo is required for every style except cardDeleteRefund, which needs cardId instead.
     * balance is an integer string in hundredths, shown divided by 100.
     */
    protected String orderNo;
    protected String cardId;
    protected String style;
    protected String balance;

    @Override
    protected final String requestCplc() {
        // This same tag string is the event name loadCardStatus logs under.
        return "Wallet_001001 027 ";
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_message_info;
    }

    @Override
    public final void initViews() {
        // A null intent leaves the four fields with whatever values they already had, for example
        // values set by injection.
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNO");
            cardId = intent.getStringExtra("cardId");
            style = intent.getStringExtra("style");
            balance = intent.getStringExtra("balance");

        }
        // cardDeleteRefund needs cardId, and every other style, including a null one, needs both
        // style and orderNo. finish() does not leave this method, so after the toast the views are
        // still bound and loadData still runs.
        if ("cardDeleteRefund".equals(style)) {
            if (TextUtils.isEmpty(style) || TextUtils.isEmpty(cardId)) {
                ToastUtils.showToast(getResources().getString(R.string.param_error));
                finish();
            }
        } else {
            if (TextUtils.isEmpty(style) || TextUtils.isEmpty(orderNo)) {
                ToastUtils.showToast(getResources().getString(R.string.param_error));
                finish();
            }
        }

        presenter = new CardStatusRequests();

        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        noResultLayout = (RelativeLayout) Views.findViewById(this, R.id.noResultLayout);
        noResultImage = (ImageView) Views.findViewById(this, R.id.noResultIv);
        noResultText = (TextView) Views.findViewById(this, R.id.noResultTv);

        moveOutInfoLayout = (RelativeLayout) findViewById(R.id.moveOutInfoLayout);
        moveOutDescText = (TextView) findViewById(R.id.TxMoveOutDesc);
        cardNameText = (TextView) findViewById(R.id.TxCardName);
        moveInText = (TextView) findViewById(R.id.TxMoveIn);
        moveInButton = (NearButton) findViewById(R.id.btnMoveIn);

        cardNameLayout = (RelativeLayout) findViewById(R.id.cardNameLayout);
        cardNameTitle = cardNameLayout.findViewById(R.id.title);
        cardNameContent = cardNameLayout.findViewById(R.id.content);

        balanceLayout = (RelativeLayout) findViewById(R.id.cardBalanceLayout);
        balanceTitle = balanceLayout.findViewById(R.id.title);
        balanceContent = balanceLayout.findViewById(R.id.content);

        moveOutTimeLayout = (RelativeLayout) findViewById(R.id.cardMoveOutTimeLayout);
        moveOutTimeTitle = moveOutTimeLayout.findViewById(R.id.title);
        moveOutTimeContent = moveOutTimeLayout.findViewById(R.id.content);

        moveOutDeviceLayout = (RelativeLayout) findViewById(R.id.cardMoveOutDeviceLayout);
        moveOutDeviceTitle = moveOutDeviceLayout.findViewById(R.id.title);
        moveOutDeviceContent = moveOutDeviceLayout.findViewById(R.id.content);

        statusLayout = (RelativeLayout) findViewById(R.id.cardStatusLayout);
        statusTitle = statusLayout.findViewById(R.id.title);
        statusContent = statusLayout.findViewById(R.id.content);

        refundDetailLayout = (ConstraintLayout) findViewById(R.id.cardRefundDetailLayout);
        deleteTimeText = refundDetailLayout.findViewById(R.id.tv_delete_time);
        progressRefundTip = refundDetailLayout.findViewById(R.id.tv_progress_refund_tip);
        progressRefundTime = refundDetailLayout.findViewById(R.id.tv_progress_refund_time);
        progressFinishTime = refundDetailLayout.findViewById(R.id.tv_progress_finish_time);
        couponTip = refundDetailLayout.findViewById(R.id.tv_coupon_tip);
        refundTitle = refundDetailLayout.findViewById(R.id.tv_title);
        amountText = refundDetailLayout.findViewById(R.id.tv_amount);
        dividerLine = refundDetailLayout.findViewById(R.id.line);
        progressFinishIcon= refundDetailLayout.findViewById(R.id.iv_progress_finish);


        // Applies the named font file to the refund amount only.
        TypefaceUtil.setFont(amountText, "OPPOSANS_En_OS_Medium_1.0.ttf");

        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // cardInfo and orderInfo share one title. Any other style keeps the layout's default
        // title.
        if ("cardInfo".equals(style)) {
            toolbar.setTitle(getResources().getString(R.string.message_info));
        } else if ("orderInfo".equals(style)) {
            toolbar.setTitle(getResources().getString(R.string.message_info));
        } else if ("shiftOut".equals(style)) {
            toolbar.setTitle(getResources().getString(R.string.shift_info));
        } else if ("cardDeleteRefund".equals(style)) {
            toolbar.setTitle(getResources().getString(R.string.bus_delete_refund_detail));
        }
        // loadData must come after view binding, because its callbacks write into these views.
        loadData();
        // Routes moveInButton clicks to onClick below. Whether the button is visible is decided
        // later, in the shiftOut branch of the card-status callback.
        setOnclickListenerNonDouble(moveInButton);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnMoveIn) {
            // Move-in needs the appCode and aid from the card-status response, so clicks before
            // that response arrives are ignored.
            if (cardStatusRsp == null) {
                return;
            }
            //弹出对话框
            UserAgreementDialogs.showAgreementDialog(this, null, getResources().getString(R.string.dialog_move_in_content),
                    getResources().getString(R.string.cancel), getResources().getString(R.string.dialog_start_move_in), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Confirming starts the move-in flow with the card's appCode and aid
                            // and this page's orderNo. The page then finishes, so navigating back
                            // does not return to it.
                            dialog.dismiss();
                            //碰卡移入操作
                            BusNavigator.openMoveIn(BusMessageInfoActivity.this, cardStatusRsp.getAppCode(), cardStatusRsp.getAid(), "", orderNo, 0, null);
                            finish();
                        }
                    });
        }
    }

    private void loadData() {
        // This loading state is cleared by hideContentLoading in a success callback or in
        // onAuthFinished, or replaced by showLoadingResult on failure.
        showContentLoading();
        if ("cardDeleteRefund".equals(style)) {
            loadRefundDetail();
        } else {
            //使用接口
            loadCardStatus();
        }
    }

    private void loadRefundDetail() {
        // Requests refund detail by cardId, with an empty string as the request's first field.
        TransitCardRequests.getDeleteRefundDetail(new DeleteCardRefundDetailReq("", cardId), new AuthTransactionListener<DeleteCardRefundDetailRsp>() {
            @Override
            public final void onSuccess(int tag, final DeleteCardRefundDetailRsp cardRefundDetailRsp) {
                hideContentLoading();
                deleteRefundRsp = cardRefundDetailRsp;
                if ("cardDeleteRefund".equals(style)) {
                    if (deleteRefundRsp != null) {
                        noResultLayout.setVisibility(View.GONE);
                        refundDetailLayout.setVisibility(View.VISIBLE);
                        // A work status of 7 selects the success icon for the finish step; any
                        // other value selects the unselected icon.
                        if (deleteRefundRsp.getWorkStatus() == 7) {
                            progressFinishIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_sus));
                        } else {
                            progressFinishIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_unsel));
                        }

                        // Example: balance "1250" parses to 1250 and shows as "+12.50". A null or
                        // non-numeric balance such as "12.5" throws NumberFormatException and
                        // hides the amount row and divider. balanceNumber then stays 0, so the
                        // hidden text becomes "+0.00".
                        int balanceNumber = 0;
                        try {
                            balanceNumber = Integer.valueOf(balance);
                            refundTitle.setVisibility(View.VISIBLE);
                            amountText.setVisibility(View.VISIBLE);
                            dividerLine.setVisibility(View.VISIBLE);
                        } catch (NumberFormatException e) {
                            refundTitle.setVisibility(View.GONE);
                            amountText.setVisibility(View.GONE);
                            dividerLine.setVisibility(View.GONE);
                        } catch (Exception e) {
                            refundTitle.setVisibility(View.GONE);
                            amountText.setVisibility(View.GONE);
                            dividerLine.setVisibility(View.GONE);
                        }
                        amountText.setText("+" + String.format("%.2f", balanceNumber / 100f));
                        // The delete date is formatted once as year/month/day and reused for the
                        // refund-progress time below. SimpleDateFormat built from a pattern alone
                        // uses the device's default locale and time zone.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        String date = format.format(deleteRefundRsp.getDeleteTime());
                        deleteTimeText.setText(date);

                        // The coupon amount is also in hundredths, so 300 appears as "3.00" in the
                        // tip. Zero or a negative amount hides the tip.
                        if (deleteRefundRsp.getCouponAmount() > 0) {
                            couponTip.setVisibility(View.VISIBLE);
                            String coupon = String.format("%.2f", deleteRefundRsp.getCouponAmount() / 100f);
                            couponTip.setText(getResources().getString(R.string.refund_coupon_tip, coupon));
                        } else {
                            couponTip.setVisibility(View.GONE);
                        }
                        // The refund-term text is replaced only when the term is positive, but the
                        // tip is shown either way. Without a positive term it keeps the layout's
                        // text.
                        if (deleteRefundRsp.getTransitRefundTerm() > 0) {
                            String data = getResources().getString(R.string.bus_delete_refund_day, deleteRefundRsp.getTransitRefundTerm());
                            progressRefundTip.setText(data);
                        }
                        progressRefundTip.setVisibility(View.VISIBLE);
                        progressRefundTime.setText(date);
                        // When a refunded time exists, the finish row shows that date, a space and
                        // the refund tip. Otherwise the finish row is hidden.
                        if (deleteRefundRsp.getRefundedTime() != null) {
                            format = new SimpleDateFormat("yyyy/MM/dd");
                            date = format.format(deleteRefundRsp.getRefundedTime());
                            String finishTip = getResources().getString(R.string.bus_refund_tip);
                            date = date + " " + finishTip;
                            progressFinishTime.setText(date);
                            progressFinishTime.setVisibility(View.VISIBLE);
                        } else {
                            progressFinishTime.setVisibility(View.GONE);
                        }
                    }

                    return;
                }
                //成功查询处理
                if (cardStatusRsp != null && ActivityUtil.isContextAlive(BusMessageInfoActivity.this)) {
                    if ("cardInfo".equals(style) && "SUC".equals(cardStatusRsp.getCardStatus())) {
                        //跳转至充值
                        BusNavigator.openRecharge(BusMessageInfoActivity.this, cardStatusRsp.getAppCode());
                        finish();
                    } else if ("orderInfo".equals(style) && "SUC".equals(cardStatusRsp.getCardStatus())) {
                        //订单详情页面
                        BusNavigator.openTopupDetail(BusMessageInfoActivity.this, orderNo, cardStatusRsp.getAid(), cardStatusRsp.getCardName());
                        finish();
                    } else if (("cardInfo".equals(style) || "orderInfo".equals(style)) && "DEL".equals(cardStatusRsp.getCardStatus())) {
                        //已删除或移出
                        showEmptyState(getResources().getString(R.string.has_deleted_or_shift));
                    } else if (("cardInfo".equals(style) || "orderInfo".equals(style)) && "SHIFT_OUT".equals(cardStatusRsp.getCardStatus())) {
                        //已删除或移出
                        showEmptyState(getResources().getString(R.string.has_deleted_or_shift));
                    } else if ("shiftOut".equals(style)) {
                        noResultLayout.setVisibility(View.GONE);
                        moveOutInfoLayout.setVisibility(View.VISIBLE);
                        String currentState = cardStatusRsp.getCurrentState();
                        moveOutDescText.setText(getResources().getString(R.string.move_out_label, cardStatusRsp.getShiftOutDeviceName()));
                        cardNameText.setText(cardStatusRsp.getCardName());
                        cardNameTitle.setText(getResources().getString(R.string.card_name));
                        cardNameContent.setText(cardStatusRsp.getCardName());

                        if (cardStatusRsp.getBalance() != null && cardStatusRsp.getBalance().intValue() != 0) {
                            balanceLayout.setVisibility(View.VISIBLE);
                            balanceTitle.setText(getResources().getString(R.string.card_balance));
                            balanceContent.setText(getResources().getString(R.string.move_amount,
                                    String.format(Locale.getDefault(), "%.2f", cardStatusRsp.getBalance().intValue() / 100.0f)));
                        } else {
                            balanceLayout.setVisibility(View.GONE);
                        }
                        moveOutTimeTitle.setText(getResources().getString(R.string.move_out_time));
                        if (cardStatusRsp.getShiftOutTime() != null) {
                            moveOutTimeContent.setText(WalletStringUtils.formatTimestampWith(cardStatusRsp.getShiftOutTime(), WalletStringUtils.minuteFormat));
                        }
                        moveOutDeviceTitle.setText(getResources().getString(R.string.move_out_device));
                        moveOutDeviceContent.setText(cardStatusRsp.getShiftOutDeviceName());
                        statusTitle.setText(getResources().getString(R.string.current_status));

                        if ("unShiftIn".equals(currentState)) {
                            moveInText.setVisibility(View.VISIBLE);
                            moveInButton.setVisibility(View.VISIBLE);
                            statusContent.setText(getResources().getString(R.string.wait_move_in));
                        } else if ("shiftIn".equals(currentState)) {
                            moveInText.setVisibility(View.GONE);
                            moveInButton.setVisibility(View.GONE);
                            statusContent.setText(getResources().getString(R.string.move_in));
                        } else {
                            moveInText.setVisibility(View.GONE);
                            moveInButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // All three failure paths replace the loading state with a failure view. Only
            // onFailure passes the server's code and message through.
            @Override
            public final void onFailureDispatch(int tag, Object response) {
                showLoadingResult(getString(R.string.load_failed));
            }

            @Override
            public final void onFailure(int errorCode, String errorMsg) {
                showLoadingResult(errorCode, errorMsg);
            }

            @Override

            public final void onFailureUI(boolean isAuthError, int tag, Object response, String jsonResponse) {
                showLoadingResult(getString(R.string.load_failed));
            }

            // A successful re-authentication restarts the whole load through loadData, which again
            // picks the request by style. A failed one closes the page.
            @Override
            public final void onAuthResult(boolean success) {
                //返回加载主页面
                if (success) {
                    loadData();
                } else {
                    finish();
                }
            }

            @Override
            public final void onAuthFinished() {
                hideContentLoading();
            }
        });
    }

    private void loadCardStatus() {
        // Queries card status by orderNo. Each outcome is logged under the tag requestCplc
        // returns.
        CardStatusRequests.getCardStatus(orderNo, new AuthTransactionListener<GetCardStatusRsp>() {
            @Override
            public final void onSuccess(int tag, final GetCardStatusRsp cardStatusRsp) {
                hideContentLoading();
                BusLogger.logEvent("Wallet_001001 027 ", "onSuccess");
                // The parameter shadows the field, so the qualified name is needed to store it.
                // Once stored, this field stops later network-change reloads.
                BusMessageInfoActivity.this.cardStatusRsp = cardStatusRsp;

                if ("cardDeleteRefund".equals(style)) {
                    if (deleteRefundRsp != null) {
                        noResultLayout.setVisibility(View.GONE);
                        refundDetailLayout.setVisibility(View.VISIBLE);
                        if (deleteRefundRsp.getWorkStatus() == 7) {
                            progressFinishIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_sus));
                        } else {
                            progressFinishIcon.setBackground(getResources().getDrawable(R.drawable.icon_bus_detail_unsel));
                        }


                        int balanceNumber = 0;
                        try {
                            balanceNumber = Integer.valueOf(balance);
                            refundTitle.setVisibility(View.VISIBLE);
                            amountText.setVisibility(View.VISIBLE);
                            dividerLine.setVisibility(View.VISIBLE);
                        } catch (NumberFormatException e) {
                            refundTitle.setVisibility(View.GONE);
                            amountText.setVisibility(View.GONE);
                            dividerLine.setVisibility(View.GONE);
                        } catch (Exception e) {
                            refundTitle.setVisibility(View.GONE);
                            amountText.setVisibility(View.GONE);
                            dividerLine.setVisibility(View.GONE);
                        }
                        amountText.setText("+" + String.format("%.2f", balanceNumber / 100f));

                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        String date = format.format(deleteRefundRsp.getDeleteTime());
                        deleteTimeText.setText(date);


                        if (deleteRefundRsp.getCouponAmount() > 0) {
                            couponTip.setVisibility(View.VISIBLE);
                            String coupon = String.format("%.2f", deleteRefundRsp.getCouponAmount() / 100f);
                            couponTip.setText(getResources().getString(R.string.refund_coupon_tip, coupon));
                        } else {
                            couponTip.setVisibility(View.GONE);
                        }
                        if (deleteRefundRsp.getTransitRefundTerm() > 0) {
                            String data = getResources().getString(R.string.bus_delete_refund_day, deleteRefundRsp.getTransitRefundTerm());
                            progressRefundTip.setText(data);
                        }
                        progressRefundTip.setVisibility(View.VISIBLE);
                        progressRefundTime.setText(date);
                        if (deleteRefundRsp.getRefundedTime() != null) {
                            format = new SimpleDateFormat("yyyy/MM/dd");
                            date = format.format(deleteRefundRsp.getRefundedTime());
                            String finishTip = getResources().getString(R.string.bus_refund_tip);
                            date = date + " " + finishTip;
                            progressFinishTime.setText(date);
                            progressFinishTime.setVisibility(View.VISIBLE);
                        } else {
                            progressFinishTime.setVisibility(View.GONE);
                        }
                    }
                    return;
                }


                //成功查询处理
                if (BusMessageInfoActivity.this.cardStatusRsp != null && ActivityUtil.isContextAlive(BusMessageInfoActivity.this)) {

                    // Cases are checked in order. A SUC card opens recharge under cardInfo or
                    // top-up detail under orderInfo, and both then finish this page. DEL or
                    // SHIFT_OUT under either style shows the deleted-or-moved-out empty state. Any
                    // other status under those styles leaves the page with loading hidden and no
                    // content shown. The isContextAlive check before this skips all UI work if the
                    // page is already gone.
                    if ("cardInfo".equals(style) && "SUC".equals(cardStatusRsp.getCardStatus())) {
                        //跳转至充值
                        BusNavigator.openRecharge(BusMessageInfoActivity.this, cardStatusRsp.getAppCode());
                        finish();
                    } else if ("orderInfo".equals(style) && "SUC".equals(cardStatusRsp.getCardStatus())) {
                        //订单详情页面
                        BusNavigator.openTopupDetail(BusMessageInfoActivity.this, orderNo, cardStatusRsp.getAid(), cardStatusRsp.getCardName());
                        finish();
                    } else if (("cardInfo".equals(style) || "orderInfo".equals(style)) && "DEL".equals(cardStatusRsp.getCardStatus())) {
                        //已删除或移出
                        showEmptyState(getResources().getString(R.string.has_deleted_or_shift));
                    } else if (("cardInfo".equals(style) || "orderInfo".equals(style)) && "SHIFT_OUT".equals(cardStatusRsp.getCardStatus())) {
                        //已删除或移出
                        showEmptyState(getResources().getString(R.string.has_deleted_or_shift));
                    } else if ("shiftOut".equals(style)) {
                        // The shiftOut style shows move-out details whatever the card status is.
                        noResultLayout.setVisibility(View.GONE);
                        moveOutInfoLayout.setVisibility(View.VISIBLE);
                        String currentState = cardStatusRsp.getCurrentState();
                        moveOutDescText.setText(getResources().getString(R.string.move_out_label, cardStatusRsp.getShiftOutDeviceName()));
                        cardNameText.setText(cardStatusRsp.getCardName());
                        cardNameTitle.setText(getResources().getString(R.string.card_name));
                        cardNameContent.setText(cardStatusRsp.getCardName());

                        // The balance is in hundredths and formatted with the default locale. 1999
                        // shows as 19.99, or 19,99 where the locale uses a decimal comma. A null
                        // or zero balance hides the row.
                        if (cardStatusRsp.getBalance() != null && cardStatusRsp.getBalance().intValue() != 0) {
                            balanceLayout.setVisibility(View.VISIBLE);
                            balanceTitle.setText(getResources().getString(R.string.card_balance));
                            balanceContent.setText(getResources().getString(R.string.move_amount,
                                    String.format(Locale.getDefault(), "%.2f", cardStatusRsp.getBalance().intValue() / 100.0f)));
                        } else {
                            balanceLayout.setVisibility(View.GONE);
                        }
                        moveOutTimeTitle.setText(getResources().getString(R.string.move_out_time));
                        // Without a shift-out time, the time content keeps the layout's text.
                        if (cardStatusRsp.getShiftOutTime() != null) {
                            moveOutTimeContent.setText(WalletStringUtils.formatTimestampWith(cardStatusRsp.getShiftOutTime(), WalletStringUtils.minuteFormat));
                        }
                        moveOutDeviceTitle.setText(getResources().getString(R.string.move_out_device));
                        moveOutDeviceContent.setText(cardStatusRsp.getShiftOutDeviceName());
                        statusTitle.setText(getResources().getString(R.string.current_status));

                        // unShiftIn shows the move-in prompt and button with a waiting status.
                        // shiftIn hides them and shows the moved-in status. Any other state hides
                        // them and leaves statusContent unset.
                        if ("unShiftIn".equals(currentState)) {
                            moveInText.setVisibility(View.VISIBLE);
                            moveInButton.setVisibility(View.VISIBLE);
                            statusContent.setText(getResources().getString(R.string.wait_move_in));
                        } else if ("shiftIn".equals(currentState)) {
                            moveInText.setVisibility(View.GONE);
                            moveInButton.setVisibility(View.GONE);
                            statusContent.setText(getResources().getString(R.string.move_in));
                        } else {
                            moveInText.setVisibility(View.GONE);
                            moveInButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public final void onFailureDispatch(int tag, Object response) {
                showLoadingResult(getString(R.string.load_failed));
                // Failure logs carry the listener's tag or error code and the raw response or
                // message.
                BusLogger.logEvent("Wallet_001001 027 ", "onFail,code=" + tag + ",msg=" + response);
            }

            @Override
            public final void onFailure(int errorCode, String errorMsg) {
                showLoadingResult(errorCode, errorMsg);
                BusLogger.logEvent("Wallet_001001 027 ", "onNetError,code=" + errorCode + ",msg=" + errorMsg);
            }

            @Override
            public final void onFailureUI(boolean isAuthError, int tag, Object response, String jsonResponse) {
                showLoadingResult(getString(R.string.load_failed));
                BusLogger.logEvent("Wallet_001001 027 ", "onInnerError,code=" + tag + ",msg=" + response);
            }

            @Override
            public final void onAuthResult(boolean success) {
                //返回加载主页面
                BusLogger.logEvent("Wallet_001001 027 ", "onAuthResult,result=" + success);
                if (success) {
                    loadData();
                } else {
                    finish();
                }
            }

            @Override
            public final void onAuthFinished() {
                hideContentLoading();
            }
        });
    }


    /**
     * Swaps the move-out layout for the no-result view with the given message. refundDetailLayout
     * is not changed here.
     */
    private void showEmptyState(String title) {
        noResultLayout.setVisibility(View.VISIBLE);
        moveOutInfoLayout.setVisibility(View.GONE);
        noResultText.setText(title);
        // On Lollipop and later, the no_content image is started when its drawable is Animatable.
        // Older versions get a static image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noResultImage.setImageResource(R.drawable.no_content);
            Drawable drawable = noResultImage.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } else {
            noResultImage.setImageResource(R.drawable.icon_consume_enpty);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Reloads only when the page is alive, no card status has been loaded yet, and the event
        // reports a connection. On the cardDeleteRefund path cardStatusRsp is never set, so every
        // such event reloads the refund detail.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (cardStatusRsp != null) {
            //已经获取到了卡片信息，不需要retry
            return;
        }
        if (event == null || event.isNoneNet()) {
            return;
        }
        // Shows the retry loading state before restarting the load through loadData.
        retryShowContentLoading();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // Unlike onNetworkChanged, a RetryEvent reloads even when data has already been loaded.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadData();
    }
}
