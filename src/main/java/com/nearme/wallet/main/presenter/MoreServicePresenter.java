/*
 * Loads the categorized services of one channel and passes them to a weakly held view, after
 * removing what the user has not opened locally. loadServices builds a request from a device
 * feature flag, an instant-app version, the stored cplc value and the channel id. The shared
 * callback then filters the categories, skips a response equal to the last one and shows the rest.
 * cachedRsp keeps the last shown response, so a failed refresh shows it again instead of an error.
 * detach clears the callback, the cache and the view reference, after which loadServices does
 * nothing.
 */
package com.nearme.wallet.main.presenter;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.instant.router.Instant;
import com.nearme.network.RequestDispatcher;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.net.GridElementReqVO;
import com.nearme.wallet.main.net.MoreServiceRequest;
import com.nearme.wallet.qp.domain.rsp.CategoryEntriesRspVO;
import com.nearme.wallet.qp.domain.rsp.GridElementRspVO;
import com.nearme.wallet.request.RequestCallback;
import com.nearme.reddot.RedDotManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;

public final class MoreServicePresenter implements MoreServiceContract.Presenter {
    GridElementRspVO cachedRsp;

    public MoreServicePresenter(MoreServiceContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    private RequestCallback<GridElementRspVO> requestCallback = new RequestCallback<GridElementRspVO>() {
        @Override
        public void onSuccess(int requestCode, int serialId, Object from, GridElementRspVO gridElementRspVO, boolean isChanged) {
            if (!isViewAttached()) {
                return;
            }
            GridElementRspVO data = gridElementRspVO;
            if (data != null && !ListUtils.isNullOrEmpty(data.getBusinessEntryCategoryRspList())) {
                Iterator<CategoryEntriesRspVO> categoryEntriesRspVOIterator = data.getBusinessEntryCategoryRspList().iterator();
                //处理本地开通管理服务保存的状态
                while (categoryEntriesRspVOIterator.hasNext()) {
                    CategoryEntriesRspVO rspVO = categoryEntriesRspVOIterator.next();
                    // Null categories and categories without entries are removed before their
                    // entries are examined.
                    if (rspVO == null || ListUtils.isNullOrEmpty(rspVO.getBusinessEntryRspVoList())) {
                        categoryEntriesRspVOIterator.remove();
                        continue;
                    }
                    Iterator<BusinessEntryRspVo> voIterator = rspVO.getBusinessEntryRspVoList().iterator();
                    while (voIterator.hasNext()) {
                        BusinessEntryRspVo rspVo = voIterator.next();
                        // An entry with a bizId whose local state for this account (account hash +
                        // bizId) is false is removed and its red dot cleared; entries without a
                        // bizId are kept.
                        if (rspVo != null && !TextUtils.isEmpty(rspVo.getBizId())
                                && !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + rspVo.getBizId())) {
                            voIterator.remove();
                            RedDotManager.getInstance().clearRedDot(rspVo.getBizId());
                        }

                    }
                    // A category emptied by the filtering is removed too, so the view gets no
                    // empty group. Example: a category whose two entries are both switched off
                    // locally disappears from the list.
                    if (ListUtils.isNullOrEmpty(rspVO.getBusinessEntryRspVoList())) {
                        categoryEntriesRspVOIterator.remove();
                    }
                }
            }
            // Compared after filtering. An equal response neither hides loading nor updates the
            // view, and a null response is recorded so the next non-null one is shown.
            boolean equals = Objects.equals(latestRsp, gridElementRspVO);
            latestRsp = gridElementRspVO;
            if (!equals) {
                if (gridElementRspVO != null) {
                    viewRef.get().hideLoadingState();
                    cachedRsp = gridElementRspVO;
                    viewRef.get().showServices(gridElementRspVO.getBusinessEntryCategoryRspList());

                }
            }

        }

        @Override
        public void onFailure(int requestCode, int serialId, Object code, Object error) {
            if (!isViewAttached()) {
                return;
            }
            viewRef.get().hideLoadingState();
            // When an earlier result exists, a failure shows it again; only a failed first load
            // reaches showLoadFailed.
            if (cachedRsp != null) {
                viewRef.get().showServices(cachedRsp.getBusinessEntryCategoryRspList());
            } else {//刷新失败不影响原有数据展示
                if (error != null) {
                    LogUtil.w("WalletMoreServicePresenterImpl", error.toString());
                    viewRef.get().showLoadFailed();
                } else {
                    viewRef.get().showLoadFailed();
                }
            }
        }
    };

    GridElementRspVO latestRsp;
    WeakReference<MoreServiceContract.View2> viewRef;


    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detach() {
        // loadServices returns early once the view reference is gone, so this null callback is
        // never passed to the dispatcher.
        requestCallback = null;
        cachedRsp = null;
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void loadServices(final long channelId) {
        if (!isViewAttached()) {
            return;
        }
        boolean isAdoptFeatureOK = DeviceFeatures.getInstance().isFeatureEnabled();
        String version = Instant.getVersion(AppUtil.getAppContext());
        // The host Context is needed to read the stored cplc value, which is why the request is
        // built only while the view is attached.
        String cplc = NfcSpHelper.getString(viewRef.get().getHostContext(), "cplc");
        GridElementReqVO reqVO = new GridElementReqVO(isAdoptFeatureOK, version, cplc, channelId);
        MoreServiceRequest moreServiceRequest = new MoreServiceRequest(reqVO);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(moreServiceRequest, requestCallback);
    }
}
