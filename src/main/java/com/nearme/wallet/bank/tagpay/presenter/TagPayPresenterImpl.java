/*
 * Works out whether tag payment is on, and whether the user has a bank card and a payment
 * password, then passes the answer to a weakly held view. queryStatus first reads the CPLC through
 * an APDU job, because the bank-card key needs it. On success it builds one key request with three
 * descriptors (config, pin, bankcard) and dispatches it, and resultCallback turns the reply into
 * showResult or showError. Every callback checks isViewAttached first, so after detach the query
 * still runs but the view is left alone. A failed CPLC read closes the view's Activity instead of
 * showing an error.
 */
package com.nearme.wallet.bank.tagpay.presenter;

import android.app.Activity;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.NoCacheKeyRequest;
import com.nearme.wallet.domain.req.KeyReqVo;
import com.nearme.wallet.domain.rsp.KeyRspVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TagPayPresenterImpl implements TagPayContract.Presenter {
    private static final String TAG = "TagPayTransitionPresenterImpl";
    /**
     * A weak reference, so a pending APDU job or network call does not keep the view alive; detach
     * sets it to null, which isViewAttached also treats as detached.
     */
    WeakReference<TagPayContract.View2> viewRef;

    private TagPayPresenterImpl(TagPayContract.View2 view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Only way to build the presenter, since the constructor is private; the view is bound once
     * and cannot be swapped.
     */
    public static TagPayPresenterImpl create(TagPayContract.View2 view) {
        return new TagPayPresenterImpl(view);
    }

    /**
     * True only while detach has not been called and the view has not been garbage collected.
     */
    public final boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public final void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public final void queryStatus() {
        // Without a view there is nobody to show the result to, so nothing is submitted.
        if (!isViewAttached()) {
            return;
        }
        LogUtil.w(TAG, "queryDataByKey start");
        // The CPLC comes back asynchronously, and the key request is built only inside onSuccess
        // because the bankcard descriptor carries it.
        ApduManager.getInstance().submitJob(new CplcJob(), new ApduCallback<String>() {
            @Override
            public final void onSuccess(String cplc) {
                KeyReqVo keyReqVo = new KeyReqVo();
                List<KeyReqVo.KeyDescriptor> keyList = new ArrayList<>(0);

                //获取标签状态
                KeyReqVo.KeyDescriptor keyDescriptor = new KeyReqVo.KeyDescriptor();
                List<String> keys = new ArrayList<>();
                keys.add("tag.pay.status");
                keyDescriptor.setKeys(keys);
                // Each descriptor pairs a key type with the keys asked under it; the reply map is
                // read back by these same key names.
                keyDescriptor.setKeyType("config");
                keyList.add(keyDescriptor);

                //获取有无支付密码
                keyDescriptor = new KeyReqVo.KeyDescriptor();
                keys = new ArrayList<>();
                keys.add("has.pay.pwd");
                keyDescriptor.setKeyType("pin");
                keyDescriptor.setKeys(keys);
                keyList.add(keyDescriptor);

                //有无银行卡
                keyDescriptor = new KeyReqVo.KeyDescriptor();
                keys = new ArrayList<>();
                keys.add("has.bank.card");
                keyDescriptor.setKeyType("bankcard");
                Map<String, Object> params = new HashMap<>(1);
                params.put("cplc", cplc);
                // Only the bankcard lookup gets the CPLC as an extra argument; the config and pin
                // lookups send none.
                keyDescriptor.setSpecialArgs(params);
                keyDescriptor.setKeys(keys);
                keyList.add(keyDescriptor);

                keyReqVo.setKeyDescriptors(keyList);
                NoCacheKeyRequest request = new NoCacheKeyRequest(keyReqVo);
                RequestDispatcher.getInstance(AppUtil.getAppContext())
                        .execute(request, resultCallback);
                LogUtil.w(TAG, "queryDataByKey request end");
            }

            @Override
            public final void onError(Object result) {
                // Without the CPLC the status cannot be asked, so the screen is closed; the cast
                // needs the view's Context to be an Activity.
                LogUtil.e(TAG, "getCplc fail :" + result.toString());
                if (isViewAttached()) {
                    ((Activity) viewRef.get().getContext()).finish();
                }
            }
        });
    }

    /**
     * 回调
     */
    UiTransactionListener<KeyRspVo> resultCallback =
            new UiTransactionListener<KeyRspVo>() {
                // Handles the key reply: when the view is attached and both the reply and its
                // result map are non-null, it reads the three flags; otherwise it does nothing.
                @Override
                public final void onTransactionSuccessUI(int paramInt1, int paramInt2,
                                                         Object paramO, KeyRspVo paramT) {

                    super.onTransactionSuccessUI(paramInt1, paramInt2, paramO, paramT);
                    try {
                        if (isViewAttached() && paramT != null) {
                            LogUtil.w(TAG, "KeyRspVo ：" + paramT.toString());
                            TagPayContract.View2 v = viewRef.get();
                            Map<String, Object> result = paramT.getResult();
                            if (result != null) {
                                // Unboxing needs all three keys present as Booleans; a missing key
                                // throws here and ends in the catch, which reports the network
                                // error string.
                                boolean tagPayStatus = (boolean) result.get("tag.pay.status");
                                boolean hasBankCard = (boolean) result.get("has.bank.card");
                                boolean hasPayPwd = (boolean) result.get("has.pay.pwd");
                                // 银行卡标志 + 支付密码标志 + 固定后缀004
                                String resp = String.format("%d%d004", hasBankCard ? 1 : 0,
                                        hasPayPwd ? 1 : 0);
                                // Worked example: bank card true and payment password false give
                                // resp "10004", passed with the tag-pay flag.
                                viewRef.get().showResult(tagPayStatus, resp);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the reply, including a missing key, is logged
                        // and shown as the generic network error.
                        LogUtil.e(TAG, e.getMessage());
                        viewRef.get().
                                showError(AppUtil.getAppContext().getString(R.string.net_error));
                    }
                }

                // On failure, the payload's text is shown when there is one, else the generic
                // network error string; the log line runs even after detach.
                @Override
                public final void onTransactionFailedUI(int paramInt1, int paramInt2,
                                                        Object paramObject1, Object paramObject2) {
                    super.onTransactionFailedUI(paramInt1, paramInt2, paramObject1, paramObject2);
                    LogUtil.e(TAG, "onTransactionFailedUI :" + paramObject2);
                    if (!isViewAttached()) {
                        return;
                    }
                    TagPayContract.View2 v = viewRef.get();
                    if (paramObject2 != null) {
                        viewRef.get().showError(paramObject2.toString());
                    } else {
                        viewRef.get().
                                showError(AppUtil.getAppContext().getString(R.string.net_error));
                    }
                }
            };
}
