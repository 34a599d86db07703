/*
 * Lets the user recharge a bus card. It shows the amount, loads the pay channels allowed for the
 * card's aid, and on the recharge button asks the server for a pay order whose signed data goes to
 * the WeChat, Alipay or UnionPay flow. The card and PayParam come from the arguments bundle, and
 * PayParam is passed on, with its channel and order number filled in, to whichever fragment comes
 * next. The payment result comes back through onActivityResult or through EventBus events for
 * WeChat and Alipay. A PayResult created for each order decides the next screen, and payHandled
 * keeps a result from being acted on more than once.
 */
package com.nearme.wallet.tagcard.bus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.router.OnlinePayOperateRouter;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.PayOrderNoReqVo;
import com.nearme.nfc.domain.transit.rsp.PayChannelDTO;
import com.nearme.nfc.domain.transit.rsp.PayChannelRspVo;
import com.nearme.nfc.domain.transit.rsp.PayChannelVo;
import com.nearme.nfc.domain.transit.rsp.PayOrderRspVo;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.utils.AppInstallUtils;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bus.adapter.PayChannelAdapter;
import com.nearme.wallet.callback.PayCallback;
import com.nearme.wallet.network.TsmNetworkDialogHelper;
import com.nearme.wallet.pay.ali.AliPayHelper;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.net.PayChannelRequest;
import com.nearme.wallet.tagcard.net.PayOrderNoRequest;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DepositFragment extends TagcardFragment {

    private ListView payChannelListView;

    private PayChannelAdapter payChannelAdapter;

    /**
     * The same list instance is given to the adapter, so the channel callback refills it in place
     * instead of replacing it.
     */
    private List<PayChannelDTO> payChannels;

    private BusCard busCard;

    /**
     * Holds the recharge amount in cents. The channel and order number are written into it later,
     * and the same object is forwarded to TopupFragment or PayFailedFragment.
     */
    private PayParam payParam;

    private PayChannelRspVo payChannelRsp;

    /**
     * Kept so the order callback can read back which channel the order was requested for.
     */
    private PayOrderNoReqVo payOrderNoReq;

    private PayOrderRspVo payOrderRsp;

    /**
     * Null until an order response arrives; a new instance is created for each order and handed to
     * the pay helpers.
     */
    private PayResult payResult;

    /**
     * 是否已处理过支付结果，防止重复处理回调
     */
    private boolean payHandled = false;

    /**
     * 该fragment是否初始化完毕标记
     */
    private boolean initialized;

    @Override
    public int getLayoutId() {
        return R.layout.layout_tagcard_deposit;
    }

    @Override
    public void initView(View view) {
        // Without arguments, busCard and payParam stay null: the screen shows 0.00 and no channel
        // or order request is sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            busCard = bundle.getParcelable("extra_bean_parcelable");
            payParam = bundle.getParcelable("extra_payparam_parcelable");
        }
        initToolbar(view);
        setToolbarTitle(R.string.deposit_title);
        payChannelListView = view.findViewById(R.id.payChannelLv);
        /**
         * 充值按钮
         */
        NearButton rechargeBtn = view.findViewById(R.id.deposit_recharge_button);
        setOnclickListenerNonDouble(rechargeBtn);

        TextView depositGoods = view.findViewById(R.id.deposit_goods);
        TextView depositAmount = view.findViewById(R.id.deposit_amount);

        // The amount is in cents, e.g. 1050 becomes 10.50. Formatting uses the default locale, so
        // the decimal separator may be a comma.
        int amount = payParam != null ? payParam.amount : 0;
        String amountStr = String.format(Locale.getDefault(), "%.2f", (float) amount / 100);
        String rechargeStr = getResources().getString(R.string.deposit_pay_logo_space,amountStr);
        rechargeBtn.setText(rechargeStr);
        depositAmount.setText(amountStr);
        TypefaceUtil.setFont(depositAmount, "OPPOSANS_En_OS_Medium_1.0.ttf");
        if (busCard != null) {
            /** 充值商品名称 **/
            depositGoods.setText(busCard.getCardSerial());
        }
        initialized = true;
    }

    @Override
    public void setViews() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initData() {
        // Relies on initView having run first, because payChannelListView is assigned there.
        payChannels = new ArrayList<PayChannelDTO>();
        payChannelAdapter = new PayChannelAdapter(getContext(), payChannels);
        payChannelListView.setAdapter(payChannelAdapter);
        /*
         * 远程请求支持的支付渠道
         */
        if (busCard != null) {
            // Channels are queried per card aid. Without a card the list stays empty and the
            // recharge button finds no channel name.
            final String aid = busCard.getAid();
            PayChannelRequest request = new PayChannelRequest(aid);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, payChannelCallback);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.deposit_recharge_button) {
            boolean enable = true;
            // The name comes from the adapter's current selection. It is empty while the channel
            // list has not loaded or failed to load, and then the button does nothing.
            String payChannelName = payChannelAdapter.getChannelName();
            if (TextUtils.isEmpty(payChannelName)) {
                enable = false;
            } else {
                // Alipay and WeChat need their apps installed, otherwise a dialog is shown and no
                // order is created. UNIONPAY passes without a check, and any other name gets the
                // unsupported-pay dialog.
                if (TextUtils.equals(payChannelName, "ALIPAY")) {
                    if (!AppInstallUtils.isAlipayInstalled(getActivity())) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.alipa_uninstalled)
                                .setCancelable(true)
                                .setMessage(R.string.alipay_uninstalled_tip)
                                .setPositiveButton(R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                        enable = false;
                    }
                } else if (TextUtils.equals(payChannelName, "WECHAT")) {
                    if (!AppInstallUtils.isWeChatInstalled(getActivity())) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.wchat_uninstalled)
                                .setCancelable(true)
                                .setMessage(R.string.weixin_uninstalled_tip)
                                .setPositiveButton(R.string.sure,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                        enable = false;
                    }
                } else if (TextUtils.equals(payChannelName, "UNIONPAY")) {
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.unsupport_pay)
                            .setCancelable(true)
                            .setMessage(R.string.unsupport_pay_tip)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    enable = false;
                }
            }
            if (enable) {
                // 填充支付渠道
                if (payParam != null) {
                    // Stores the chosen channel on the shared payParam so it travels with the
                    // order number to the next fragment.
                    payParam.payChannel = payChannelAdapter.getChannelName();
                }
                /**
                 * 业务处理
                 */
                if (busCard != null && payParam != null) {
                    // Built from the card's current aid, balance and number plus the amount and
                    // channel. Saving it in payOrderNoReq is what lets payOrderCallback branch on
                    // the channel.
                    PayOrderNoReqVo payOrderNoReqVo = new PayOrderNoReqVo();
                    payOrderNoReqVo.setAid(busCard.getAid());
                    payOrderNoReqVo.setBalance(busCard.getBalance());
                    payOrderNoReqVo.setCardNo(busCard.getCardNo());
                    payOrderNoReqVo.setPayChannel(payParam.payChannel);
                    payOrderNoReqVo.setRechargeAmount(payParam.amount);
                    this.payOrderNoReq = payOrderNoReqVo;
                    PayOrderNoRequest request = new PayOrderNoRequest(payOrderNoReqVo);
                    RequestDispatcher.getInstance(AppUtil.getAppContext());
                    RequestDispatcher.execute(request, payOrderCallback);
                }
            }
        } else {
            // Every other view click falls through to the base fragment.
            super.onClick(v);
        }
    }

    private UiTransactionListener<PayChannelRspVo> payChannelCallback = new UiTransactionListener<PayChannelRspVo>() {
        @Override
        public void onTransactionSuccessUI(int what, int pageId, Object extendParam, PayChannelRspVo result) {
            // A null result or a null channel list leaves the previously shown list untouched.
            if (result != null) {
                payChannelRsp = result;
                List<PayChannelVo> list = payChannelRsp.getPayChannelVoList();
                if (list != null) {
                    // Only display fields are copied into DTOs, and the first entry becomes the
                    // default selection. With three channels the first is preselected. With an
                    // empty list the shown list is cleared and selectChannel gets null.
                    List<PayChannelDTO> newList = new ArrayList<PayChannelDTO>();
                    PayChannelDTO selectedDto = null;
                    for (int i = 0; i < list.size(); i++) {
                        PayChannelVo vo = list.get(i);
                        PayChannelDTO dto = new PayChannelDTO();
                        dto.setChannelIcon(vo.getChannelIcon());
                        dto.setChannelType(vo.getChannelType());
                        dto.setCommendText(vo.getCommendText());
                        dto.setFrameColor(vo.getFrameColor());
                        dto.setShowName(vo.getShowName());
                        dto.setTextColor(vo.getTextColor());
                        newList.add(dto);
                        if (selectedDto == null) {
                            selectedDto = dto;
                        }
                    }
                    // Clear and addAll keep the adapter's list instance. The adapter is notified
                    // before the default is selected.
                    payChannels.clear();
                    payChannels.addAll(newList);
                    payChannelAdapter.notifyDataSetChanged();
                    payChannelAdapter.selectChannel(selectedDto);
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int what, int pageId, Object extendParam, Object result) {
            // On failure only the base handling runs, so the list stays empty and the recharge
            // button stays inert.
            super.onTransactionFailedUI(what, pageId, extendParam, result);
        }
    };

    private UiTransactionListener<PayOrderRspVo> payOrderCallback = new UiTransactionListener<PayOrderRspVo>() {
        @Override
        public void onTransactionSuccessUI(int what, int pageId, Object extendParam,
                                           PayOrderRspVo result) {
            // The response, the stored request and the card are all needed. If any is null nothing
            // happens, including no hideLoading call.
            if (result != null && payOrderNoReq != null && busCard != null) {
                payOrderRsp = result;
                // 支付费用参数
                String payParam = payOrderRsp.getSignedData();
                String orderNo = payOrderRsp.getOrderNo();
                String payChannel = payOrderNoReq.getPayChannel();

                if (DepositFragment.this.payParam != null) {
                    // The order number is kept on payParam so success and failure screens receive
                    // it.
                    DepositFragment.this.payParam.orderNo = orderNo;
                }
                // A fresh PayResult and a reset payHandled for each order let the first result of
                // this order be processed even if an earlier order was already handled.
                payResult = new PayResult();
                payHandled = false;
                // For WeChat the signed data is parsed into a PayReq. Empty or unparsable data
                // falls to cancel, which does nothing.
                if (TextUtils.equals("WECHAT", payChannel)) {
                    hideLoading();
                    PayReq req = null;
                    if (TextUtils.equals("WECHAT", payChannel) && payOrderRsp != null && !TextUtils.isEmpty(payOrderRsp.getSignedData())) {
                        req = WxPayHelper.parse(payOrderRsp.getSignedData());
                    }
                    if (req != null) {
                        WxPayHelper.pay(getActivity(), req);
                    } else {
                        payResult.cancel();
                    }
                } else if (TextUtils.equals("ALIPAY", payChannel)) {
                    hideLoading();
                    if (!TextUtils.isEmpty(payParam)) {
                        AliPayHelper.startPay(getActivity(), payParam);
                    } else {
                        payResult.cancel();
                    }
                } else if (TextUtils.equals("UNIONPAY", payChannel)) {
                    // When the UnionPay flow is started, loading is not hidden here; it is hidden
                    // only when there is no signed data to pay with.
                    if (!TextUtils.isEmpty(payParam)) {
                        OnlinePayOperateRouter.startOnlinePay(getActivity(), payParam, null);
                    } else {
                        hideLoading();
                        payResult.cancel();
                    }
                } else {
                    // An unrecognised channel just ends the loading state.
                    hideLoading();
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int what, int biz, Object extendParam, Object result) {
            super.onTransactionFailedUI(what, biz, extendParam, result);
            // Loading is hidden before the toast, and the toast is shown only while the activity
            // context is alive.
            hideLoading();
            Context context = getActivity();
            if (ActivityUtil.isContextAlive(context)) {
                getActivity();
                ToastUtils.showToast("\u652f\u4ed8\u5931\u8d25");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 101 is ignored entirely. Any other code is read from the "pay_result"
        // extra, compared without regard to case.
        if (resultCode != 101) {
            if (data != null && data.getExtras() != null) {
                String payResult = data.getExtras().getString("pay_result");
                // Once a result for the current order has been handled, later results are dropped.
                if (payHandled) {
                    return;
                }
                // Only success sets payHandled here, so a cancel or fail result still allows a
                // later result to be processed. payResult.success then swaps in TopupFragment.
                if ("success".equalsIgnoreCase(payResult)) {
                    payHandled = true;
                    getContext();
                    ToastUtils.showToast("\u652f\u4ed8\u6210\u529f");
                    /**
                     * 支付成功
                     */
                    this.payResult.success();
                } else if ("cancel".equalsIgnoreCase(payResult)) {
                    /**
                     * 支付取消
                     */
                } else if ("fail".equalsIgnoreCase(payResult)) {
                    /** 支付失败 **/
                    if (NetworkControlUtil.hasPermission()) {
                        // On a failure, if network access is permitted, a network-state check
                        // dialog is shown. Each of its callbacks only schedules a background task
                        // 50 ms later.
                        TsmNetworkDialogHelper dialogHelper = new TsmNetworkDialogHelper();
                        dialogHelper.checkNetworkState(getActivity(), new TsmNetworkDialogHelper.NetworkDialogCallback() {
                            @Override
                            public void onStateChanged(int i) {
                                if (i == 3) {
                                    ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, 50);
                                }
                            }

                            @Override
                            public void onForbid() {
                                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 50);
                            }

                            @Override
                            public void onSettings() {
                                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 50);
                            }

                            @Override
                            public void onDismiss() {
                                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 50);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 处理微信支付事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWChatPayEvent(WxPayHelper.WxPayEvent event) {
        // Only the first WeChat event after an order is acted on. Its result code and payResult
        // are handed to WxPayHelper, which reports back through the PayCallback methods.
        if (event == null) {
            return;
        }
        if (payHandled) {
            return;
        }
        payHandled = true;
        WxPayHelper.WxPayEvent.notifyResult(getActivity().getApplicationContext(), event.resultCode, payResult);
    }

    /**
     * 处理支付宝支付后事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayEvent(AliPayHelper.AliPayEvent event) {
        // Same once-per-order guard as the WeChat handler, passing Alipay's status code to
        // AliPayHelper together with payResult.
        if (event == null) {
            return;
        }
        if (payHandled) {
            return;
        }
        payHandled = true;
        AliPayHelper.AliPayEvent.handle(getActivity().getApplicationContext(), event.statusCode, payResult);
    }

    /**
     * Receives the outcome of a payment and picks the next screen, always carrying the same card
     * and payParam.
     */
    class PayResult implements PayCallback {

        @Override
        public void success() {
            // On success this fragment is replaced by TopupFragment, which gets the card and the
            // payParam now holding the channel and order number.
            TopupFragment topupFragment = new TopupFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_bean_parcelable", DepositFragment.this.busCard);
            bundle.putParcelable("extra_payparam_parcelable", DepositFragment.this.payParam);
            topupFragment.setArguments(bundle);
            replaceFragment(topupFragment);
        }

        @Override
        public void failed(int code, String msg) {
            // Every failure, whatever its code, goes through showErrorPager with the message.
            showErrorPager(msg);
        }

        @Override
        public void cancel() {
            // Nothing
        }

        private void showErrorPager(String msg) {
            // An empty message shows only a param_error toast instead of the failure page.
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(getActivity(), R.string.param_error);
            } else {
                PayFailedFragment fragment = new PayFailedFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_bean_parcelable", DepositFragment.this.busCard);
                bundle.putParcelable("extra_payparam_parcelable", DepositFragment.this.payParam);
                fragment.setArguments(bundle);
                // PayFailedFragment is added over a hidden DepositFragment and put on the back
                // stack, so Back returns to this screen. commitAllowingStateLoss lets the commit
                // go through even if the activity state has already been saved.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .hide(DepositFragment.this).add(R.id.main_container, fragment, "payFail")
                        .addToBackStack("payFail").commitAllowingStateLoss();
            }
        }
    }
}
