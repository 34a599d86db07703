/*
 * Loads the center index for a view held by weak reference, and removes the channels and entries
 * the user has not opened locally before handing the result to the view. loadData sends one of two
 * index requests depending on the encryption switch. When the user is logged in and the switch is
 * off, it also asks the credit agent for sign info to update the today status. Both callbacks
 * return early once the view is detached or collected, and both skip updates whose data equals the
 * last copy received. cachedIndex holds the last non-null index shown, so an error appears only
 * before anything has been shown; detach clears it and the view reference.
 */
package com.nearme.wallet.main.presenter;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.heytap.EncryptionSwitch;
import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.UCCreditAgent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.net.FinanceMineDataRequest;
import com.nearme.wallet.main.net.MineDataRequest;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.wallet.utils.ServiceManagementShowUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;

public final class CenterIndexPresenter implements CenterContract.Presenter {
    /**
     * Last index delivered to the view; while it is set, later failures show no error.
     */
    CenterIndexRspVo cachedIndex;

    /**
     * Private so instances come only from create; the view is held weakly so a destroyed screen
     * can be collected.
     */
    private CenterIndexPresenter(CenterContract.View2 view){
        viewRef = new WeakReference<>(view);
    }

    WeakReference<CenterContract.View2> viewRef;
    /**
     * Last response received, null included; each new response is compared against it to skip
     * redundant view updates.
     */
    CenterIndexRspVo latestIndex;

    private RequestCallback<CenterIndexRspVo> requestCallback = new RequestCallback<CenterIndexRspVo>() {
        @Override
        public void onSuccess(int reqType, int seqId, Object reqData, CenterIndexRspVo data, boolean isChanged) {
            LogUtil.w("WalletCenterIndexPresenterImpl", "CenterIndexRspVo--" + data);
            if(!isViewAttached()){
                return;
            }
            if (data != null && !ListUtils.isNullOrEmpty(data.getChannelList())) {
                // Computed on the full channel list before filtering, so the section visibility
                // also counts channels that are removed below.
                boolean hasPookDepositEntry = ServiceManagementShowUtils.isNeedShowGoLead(data.getChannelList());
                //处理本地开通管理服务保存的状态
                Iterator<ChannelRspVo> iterator = data.getChannelList().iterator();
                while (iterator.hasNext()) {
                    ChannelRspVo channelRspVo = iterator.next();
                    if (channelRspVo == null) {
                        continue;
                    }
                    // A channel with a bizId whose local state for this account (key = account
                    // hash + bizId) is false is dropped whole, and the red dots of all its entries
                    // are cleared. Channels without a bizId are kept, but their entries are
                    // filtered one by one.
                    if (!TextUtils.isEmpty(channelRspVo.getBizId())
                            && !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channelRspVo.getBizId())) {
                        // Iterator.remove lets the list shrink during iteration without a
                        // ConcurrentModificationException.
                        iterator.remove();
                        if (!ListUtils.isNullOrEmpty(channelRspVo.getBusinessEntryRspVoList())) {
                            for (BusinessEntryRspVo businessEntryRspVo : channelRspVo.getBusinessEntryRspVoList()) {
                                if (businessEntryRspVo != null && !TextUtils.isEmpty(businessEntryRspVo.getBizId())) {
                                    RedDotManager.getInstance().clearRedDot(businessEntryRspVo.getBizId());
                                }
                            }
                        }
                    } else {
                        if (!ListUtils.isNullOrEmpty(channelRspVo.getBusinessEntryRspVoList())) {
                            Iterator<BusinessEntryRspVo> voIterator = channelRspVo.getBusinessEntryRspVoList().iterator();
                            while (voIterator.hasNext()) {
                                BusinessEntryRspVo rspVo = voIterator.next();
                                if (rspVo != null && !TextUtils.isEmpty(rspVo.getBizId())
                                        && !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + rspVo.getBizId())) {
                                    voIterator.remove();
                                    RedDotManager.getInstance().clearRedDot(rspVo.getBizId());
                                }
                            }
                        }
                    }
                }

                if (hasPookDepositEntry) {
                    viewRef.get().setSectionVisibility(View.VISIBLE);
                } else {
                    viewRef.get().setSectionVisibility(View.GONE);
                }
            }
            // The comparison runs after filtering, so two responses that differ only in entries
            // the user has hidden count as equal. A null response still overwrites latestIndex, so
            // the next non-null response is shown.
            boolean hasNoChange = Objects.equals(latestIndex, data);
            latestIndex = data;
            if (!hasNoChange) {
                LogUtil.w("WalletCenterIndexPresenterImpl", "CenterIndexRspVo data is not equal, call Adapter notify");
                if (data != null) {
                    cachedIndex = data;
                    viewRef.get().showCenterIndex(data);
                }

            }
        }

        @Override
        public void onFailure(int reqType, int seqId, Object reqData, Object failedReason) {
            LogUtil.w("WalletCenterIndexPresenterImpl", "failedReason--" + String.valueOf(failedReason));
            if (!isViewAttached()) {
                return;
            }
            // Errors are shown only while nothing has been shown; after a successful load, a
            // failed refresh leaves the old content in place.
            if (cachedIndex == null) {
                if (failedReason != null) {
                    viewRef.get().showError(failedReason.toString());
                } else {
                    viewRef.get().showError(null);
                }

            }

        }
    };

    /**
     * Last credit sign-info JSON that carried a todayStatus, kept to drop identical repeat
     * responses.
     */
    JSONObject ucCreditInfo;

    public static CenterIndexPresenter create(CenterContract.View2 view) {
        return new CenterIndexPresenter(view);
    }

     /**
      * Only changes of this flag reach the view, so a true that follows a true is not shown again.
      */
     boolean todayStatus;

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        cachedIndex = null;

    }


    @Override
    public void loadData() {

        // Exactly one of the two index requests is sent per call, and both share the same
        // callback, so they get the same filtering and caching.
        if (EncryptionSwitch.isEnabled()) {
            final FinanceMineDataRequest financeMineDataRequest = new FinanceMineDataRequest();
            RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(financeMineDataRequest, requestCallback);
        } else {
            final MineDataRequest mineDataRequest = new MineDataRequest();
            RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(mineDataRequest, requestCallback);
        }

        // Credit sign info is requested only for a logged-in account with the encryption switch
        // off, using the auth token and the device IMEI.
        if (AccountManager.getInstance().isLoggedIn() && !EncryptionSwitch.isEnabled()) {
            String accessToken = AccountManager.getInstance().getAuthToken();
            String imei = DeviceUtil.getIMEI(AppUtil.getAppContext());
            UCCreditAgent.getSignInfo(AppUtil.getAppContext(), accessToken, imei, new CreditCallback() {
                @Override
                public void onSuccess(int i, String s) {
                    LogUtil.w("WalletCenterIndexPresenterImpl", "onSuccess:" + s);
                    if (!isViewAttached()) {
                        return;
                    }
                    String todo = s;
                    JSONObject object = JsonUtils.getInstance().fromJson(todo, JSONObject.class);
                    if (object != null) {
                        // A payload identical to the last cached one ends the callback before
                        // todayStatus is read.
                        if (com.nearme.common.lib.utils.Objects.equal(object, ucCreditInfo)) {
                            LogUtil.w("WalletCenterIndexPresenterImpl", "equal old data....");
                            return;
                        }
                        Boolean todayStatus = object.getBoolean("todayStatus");
                        // A response without the "todayStatus" key is ignored and not cached. The
                        // first comparison is against the field's default of false.
                        if (todayStatus == null) {
                            LogUtil.e("WalletCenterIndexPresenterImpl", "UCCredit todayStatus is null, do nothing");
                            return;
                        }
                        ucCreditInfo = object;
                        // Example: with a stored false, a true response gives notifyUi true and
                        // calls showTodayStatus(true); a second true response with different other
                        // fields is cached but does not notify the view.
                        boolean notifyUi = CenterIndexPresenter.this.todayStatus != todayStatus;
                        CenterIndexPresenter.this.todayStatus = todayStatus;
                        if (notifyUi) {
                            viewRef.get().showTodayStatus(todayStatus.booleanValue());
                        }

                    } else {
                        LogUtil.e("WalletCenterIndexPresenterImpl", "UCCredit object is null, do nothing");
                    }

                }

                @Override
                public void onFailed(int i, String s) {
                    // Failures are only logged; the view keeps its current today status.
                    LogUtil.w("WalletCenterIndexPresenterImpl", "onFailed:" + s);
                }
            });
        }
    }
}
