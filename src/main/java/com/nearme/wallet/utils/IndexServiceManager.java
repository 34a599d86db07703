/*
 * Filters the wallet home page's channel list against per-account switches stored locally, keeps
 * grid channels filled to their original size and pushes changes to the owning fragment. A fresh
 * response enters through filterService, which calls filterChannels and then mergeBusinessEntries.
 * filterChannels removes switched-off channels and entries, records for each grid how many entries
 * were removed in serviceCache, and asks the server for extra entries. Each reply lands in
 * moreServiceCache through MoreServiceCallback, which merges again. mergeBusinessEntries refills
 * the grids, and notifyChannelChanged redraws only when the list differs from the last drawn
 * snapshot.
 */
package com.nearme.wallet.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Objects;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.instant.router.Instant;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.CacheMoreServiceData;
import com.nearme.wallet.main.domain.rsp.CacheServiceData;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.IndexRspVo;
import com.nearme.wallet.main.fragment.WalletIndexFragment;
import com.nearme.wallet.main.net.GridElementReqVO;
import com.nearme.wallet.main.net.MoreServiceRequest;
import com.nearme.wallet.qp.domain.rsp.CategoryEntriesRspVO;
import com.nearme.wallet.qp.domain.rsp.GridElementRspVO;
import com.nearme.wallet.request.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class IndexServiceManager {
    /**
     * bizId that marks a grid's trailing entry. filterChannels reads the channelId query parameter
     * from that entry's openUrl, and mergeBusinessEntries drops any grid reduced to this entry
     * alone.
     */
    public static String defaultBizId = "800000";
    /**
     * Result of the latest filterChannels call; mergeBusinessEntries rewrites the grids inside it
     * and notifyChannelChanged draws it.
     */
    public List<ChannelRspVo> channelList;
    /**
     * Copies of the channels last sent to the fragment, used to skip redraws when nothing changed.
     */
    private List<ChannelRspVo> channelListCache;
    /**
     * Keyed by grid bizId: the visible entries left after switched-off ones are removed, the list
     * they were taken from, how many were removed, and whether a more-service request is due.
     */
    private Map<String, CacheServiceData> serviceCache;
    public WalletIndexFragment fragment;
    /**
     * Keyed by grid bizId: entries from the more-service reply, already stripped of switched-off
     * items; only MoreServiceCallback fills it.
     */
    Map<String, CacheMoreServiceData> moreServiceCache;
    /**
     * One callback per grid bizId, created on the first request and reused for later ones.
     */
    Map<String, RequestCallback<?>> requestCallbacks;

    /**
     * Starts with empty caches; the fragment receives every redraw from notifyChannelChanged.
     */
    public IndexServiceManager(WalletIndexFragment walletIndexFragment) {
        this.serviceCache = new HashMap();
        this.moreServiceCache = new HashMap();
        this.requestCallbacks = new HashMap();
        this.fragment = walletIndexFragment;
    }

    /**
     * Takes a fresh index answer: drops the channels and entries the user switched off, tops grids
     * up from the "more services" cache and redraws the page when the channels changed.
     */
    public final void filterService(IndexRspVo indexRspVo) {
        // A null response, or one with no channels, leaves the previous channelList and the page
        // as they are.
        if (indexRspVo == null || ListUtils.isNullOrEmpty(indexRspVo.getChannelList())) {
            return;
        }
        this.channelList = filterChannels(indexRspVo.getChannelList());
        mergeBusinessEntries();
    }

    /**
     * Refills each cached grid from moreServiceCache and then offers the result to
     * notifyChannelChanged. It runs after every filter and after every more-service reply; grids
     * missing from either cache keep what filterChannels left.
     */
    public final void mergeBusinessEntries() {
        if (!ListUtils.isNullOrEmpty(this.channelList)) {
            // Both caches must hold something, otherwise only the redraw check below runs.
            if (this.serviceCache != null && this.serviceCache.size() > 0 && this.moreServiceCache != null && this.moreServiceCache.size() > 0) {
                for (String str : this.serviceCache.keySet()) {
                    List<BusinessEntryRspVo> arrayList;
                    List<ChannelRspVo> list = this.channelList;
                    CacheServiceData cacheServiceData = this.serviceCache.get(str);
                    CacheMoreServiceData cacheMoreServiceData = this.moreServiceCache.get(str);
                    // Skips a grid unless both its visible entries and its more-service entries
                    // are present.
                    if (!(cacheServiceData == null || ListUtils.isNullOrEmpty(cacheServiceData.getBusinessEntryRspVos()) || cacheMoreServiceData == null || ListUtils.isNullOrEmpty(cacheMoreServiceData.getBusinessEntryRspVos()))) {
                        arrayList = new ArrayList(cacheServiceData.getBusinessEntryRspVos());
                        // reduceSize becomes the grid's size before filtering, that is the removed
                        // count plus the visible count. Example: 5 entries with 2 switched off
                        // leaves 3 visible, so this is 2 + 3 = 5.
                        int reduceSize = cacheServiceData.getReduceSize() + arrayList.size();
                        List arrayList2 = new ArrayList(arrayList);
                        // Fill back entries that are not shown yet, before the trailing entry, up to the original count
                        for (BusinessEntryRspVo businessEntryRspVo : cacheMoreServiceData.getBusinessEntryRspVos()) {
                            boolean z = false;
                            for (BusinessEntryRspVo businessEntryRspVo2 : arrayList) {
                                // Matching is by bizId only; an entry with an empty bizId never
                                // counts as already shown, so it can be inserted.
                                if (!TextUtils.isEmpty(businessEntryRspVo.getBizId()) && !TextUtils.isEmpty(businessEntryRspVo2.getBizId()) && businessEntryRspVo.getBizId().equals(businessEntryRspVo2.getBizId())) {
                                    z = true;
                                }
                            }
                            // Continuing the example, visible [A, B, More] and more entries [A, C,
                            // D, E] give: A skipped as already shown, C and D inserted before More
                            // to make [A, B, C, D, More], and E dropped because the size reached
                            // 5.
                            if (!(z || arrayList2.size() >= reduceSize)) {
                                // Inserting at size - 1 keeps the trailing entry last; the list is
                                // non-empty here because the cached visible list was checked
                                // above.
                                arrayList2.add(arrayList2.size() - 1, businessEntryRspVo);
                            }
                        }
                        if (!ListUtils.isNullOrEmpty(list)) {
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                ChannelRspVo channelRspVo = (ChannelRspVo) it.next();
                                if (channelRspVo != null && !TextUtils.isEmpty(channelRspVo.getBizId()) && str.equals(channelRspVo.getBizId())) {
                                    // A grid whose only remaining entry is the default more entry
                                    // has nothing to show, so the channel is taken off
                                    // channelList.
                                    if (!ListUtils.isNullOrEmpty(arrayList2) && arrayList2.size() == 1 && !TextUtils.isEmpty(((BusinessEntryRspVo) arrayList2.get(0)).getBizId()) && defaultBizId.equals(((BusinessEntryRspVo) arrayList2.get(0)).getBizId())) {
                                        it.remove();
                                    } else {
                                        channelRspVo.setBusinessEntryRspVoList(arrayList2);
                                    }
                                }
                            }
                            for (ChannelRspVo channelRspVo2 : list) {
                                if (channelRspVo2 != null && !TextUtils.isEmpty(channelRspVo2.getBizId()) && str.equals(channelRspVo2.getBizId())) {
                                    channelRspVo2.setBusinessEntryRspVoList(arrayList2);
                                }
                            }
                        }
                    }
                }
            }
            // Runs whenever channelList has items, even if no grid was refilled, because
            // filterChannels may have removed channels or entries.
            notifyChannelChanged();
        }
    }

    /**
     * Replaces the snapshot with one ChannelRspVo.copy result per channel; a null or empty list
     * leaves the previous snapshot untouched.
     */
    private void copyChannels(List<ChannelRspVo> list) {
        if (Utilities.isNullOrEmpty(list)) {
            return;
        }
        if (this.channelListCache == null) {
            this.channelListCache = new ArrayList();
        } else {
            this.channelListCache.clear();
        }
        for (ChannelRspVo channelRspVo : list) {
            this.channelListCache.add(new ChannelRspVo().copy(channelRspVo));
        }
    }

    /**
     * Wraps channelList in a new IndexRspVo and redraws only when it differs from the snapshot
     * under Objects.equal, then refreshes the snapshot.
     */
    private void notifyChannelChanged() {
        IndexRspVo indexRspVo = new IndexRspVo();
        indexRspVo.setChannelList(this.channelList);
        if (!Objects.equal(this.channelListCache, indexRspVo.getChannelList())) {
            this.fragment.updateIndexView(indexRspVo);
            copyChannels(indexRspVo.getChannelList());
        }
    }

    /**
     * Works on a copy of the outer list, so removing channels leaves the response's list alone,
     * but entry lists inside the channels are shortened in place. Each switch is read from
     * WalletSPHelper under the account's ssoId hash joined with the bizId. Channels with no bizId
     * or no showType pass through unchanged.
     */
    public final List<ChannelRspVo> filterChannels(List<ChannelRspVo> list) {
        LogUtil.w("IndexServiceManager", "IteratorService");
        List arrayList = new ArrayList(list);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ChannelRspVo channelRspVo = (ChannelRspVo) it.next();
            if (channelRspVo != null && !TextUtils.isEmpty(channelRspVo.getBizId()) && !TextUtils.isEmpty(channelRspVo.getShowType())) {
                if ("GRIDVIEW".equals(channelRspVo.getShowType())) {
                    String bizId = channelRspVo.getBizId();
                    // Grid channel switched on: strip its closed entries, update serviceCache and,
                    // when due, request more entries.
                    if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channelRspVo.getBizId())) {
                        LogUtil.w("IndexServiceManager", "found grid channel: " + bizId);
                        List businessEntryRspVoList = channelRspVo.getBusinessEntryRspVoList();
                        if (!ListUtils.isNullOrEmpty(businessEntryRspVoList)) {
                            CacheServiceData cacheServiceData;
                            // The last entry is read before countClosedEntries edits the list, so
                            // the channelId comes from the grid as the server sent it.
                            BusinessEntryRspVo businessEntryRspVo = (BusinessEntryRspVo) businessEntryRspVoList.get(businessEntryRspVoList.size() - 1);
                            // channelId is taken only when that last entry is the default more
                            // entry with a non-empty openUrl; otherwise it stays empty and the
                            // request below is skipped.
                            String queryParameter = (businessEntryRspVo == null || TextUtils.isEmpty(businessEntryRspVo.getBizId()) || !defaultBizId.equals(businessEntryRspVo.getBizId()) || TextUtils.isEmpty(businessEntryRspVo.getOpenUrl())) ? "" : Uri.parse(businessEntryRspVo.getOpenUrl()).getQueryParameter("channelId");
                            int i = countClosedEntries(businessEntryRspVoList);
                            if (this.serviceCache != null) {
                                cacheServiceData = this.serviceCache.get(bizId);
                                // First time this grid is seen: store copies of the
                                // already-filtered entries and mark a request as due.
                                if (cacheServiceData == null) {
                                    cacheServiceData = new CacheServiceData();
                                    cacheServiceData.setBusinessEntryRspVos(new ArrayList(businessEntryRspVoList));
                                    cacheServiceData.setOldBusinessEntryRspVos(new ArrayList(businessEntryRspVoList));
                                    cacheServiceData.setReduceSize(i);
                                    cacheServiceData.setNeedRefresh(Boolean.TRUE);
                                    this.serviceCache.put(bizId, cacheServiceData);
                                } else if (!Objects.equal(cacheServiceData.getOldBusinessEntryRspVos(), businessEntryRspVoList)) {
                                    cacheServiceData.setNeedRefresh(Boolean.TRUE);
                                    cacheServiceData.setReduceSize(i);
                                    cacheServiceData.setBusinessEntryRspVos(new ArrayList(businessEntryRspVoList));
                                    cacheServiceData.setOldBusinessEntryRspVos(new ArrayList(businessEntryRspVoList));
                                }
                            }
                            // A request needs a channelId, at least one removed entry to replace,
                            // and a pending needRefresh flag.
                            if (!(TextUtils.isEmpty(queryParameter) || i <= 0 || this.serviceCache == null)) {
                                cacheServiceData = this.serviceCache.get(bizId);
                                if (!(cacheServiceData == null || cacheServiceData.getNeedRefresh() == null || !cacheServiceData.getNeedRefresh().booleanValue())) {
                                    LogUtil.w("IndexServiceManager", "request More service: " + queryParameter + ", gridId: " + bizId);
                                    boolean isFeatureEnabled = DeviceFeatures.Holder.INSTANCE.isFeatureEnabled();
                                    String version = Instant.getVersion(AppUtil.getAppContext());
                                    // channelId must parse as a long, or Long.valueOf throws.
                                    MoreServiceRequest moreServiceRequest = new MoreServiceRequest(new GridElementReqVO(Boolean.valueOf(isFeatureEnabled), version, NfcSpHelper.getString(AppUtil.getAppContext(), "cplc"), Long.valueOf(queryParameter)));
                                    RequestDispatcher.getInstance(AppUtil.getAppContext());
                                    // Reusing the grid's callback keeps one MoreServiceCallback
                                    // per bizId across filter calls.
                                    RequestCallback requestCallback = this.requestCallbacks.get(bizId);
                                    if (requestCallback == null) {
                                        requestCallback = new MoreServiceCallback(bizId);
                                        this.requestCallbacks.put(bizId, requestCallback);
                                    }
                                    RequestDispatcher.execute(moreServiceRequest, requestCallback);
                                    // Cleared right after dispatch, so whether the reply succeeds
                                    // or fails, the grid is not requested again until its filtered
                                    // entries change.
                                    cacheServiceData.setNeedRefresh(Boolean.FALSE);
                                }
                            }
                        }
                    } else {
                        // Grid switched off: drop the channel, clear its red dots and forget both
                        // cached records, so a later switch-on starts fresh.
                        LogUtil.w("IndexServiceManager", "close grid channel: " + channelRspVo.getBizId() + channelRspVo.getName());
                        it.remove();
                        clearRedDots(channelRspVo.getBusinessEntryRspVoList());
                        if (this.serviceCache != null && this.serviceCache.size() > 0 && this.serviceCache.containsKey(bizId)) {
                            this.serviceCache.remove(bizId);
                        }
                        if (this.moreServiceCache != null && this.moreServiceCache.size() > 0 && this.moreServiceCache.containsKey(bizId)) {
                            this.moreServiceCache.remove(bizId);
                        }
                    }
                } else if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + channelRspVo.getBizId())) {
                    it.remove();
                    clearRedDots(channelRspVo.getBusinessEntryRspVoList());
                } else {
                    removeClosedEntries(channelRspVo.getBusinessEntryRspVoList());
                }
            }
        }
        return arrayList;
    }

    /**
     * Concatenates each category's entries in category order, skipping empty ones; the list itself
     * must not be null. The result is a new list, so removals from it leave the categories intact.
     */
    public static List<BusinessEntryRspVo> flattenEntries(List<CategoryEntriesRspVO> list) {
        List<BusinessEntryRspVo> arrayList = new ArrayList();
        for (CategoryEntriesRspVO categoryEntriesRspVO : list) {
            if (!ListUtils.isNullOrEmpty(categoryEntriesRspVO.getBusinessEntryRspVoList())) {
                arrayList.addAll(categoryEntriesRspVO.getBusinessEntryRspVoList());
            }
        }
        return arrayList;
    }

    /**
     * Clears the red dot of each entry that has a bizId; used when a whole channel disappears.
     */
    private static void clearRedDots(List<BusinessEntryRspVo> list) {
        if (!ListUtils.isNullOrEmpty(list)) {
            for (BusinessEntryRspVo businessEntryRspVo : list) {
                if (businessEntryRspVo != null && !TextUtils.isEmpty(businessEntryRspVo.getBizId())) {
                    RedDotManager.getInstance().clearRedDot(businessEntryRspVo.getBizId());
                }
            }
        }
    }

    /**
     * Receives the more-service reply for the one grid named by gridId and feeds it into
     * moreServiceCache.
     */
    final class MoreServiceCallback extends RequestCallback {
        private String gridId;

        public MoreServiceCallback(String str) {
            this.gridId = str;
        }

        @Override
        public final void onSuccess(int resultCode, int t, Object gridRequest, Object result, boolean z) {
            GridElementRspVO gridElementRspVO = (GridElementRspVO) result;
            LogUtil.w("IndexServiceManager", "  result :" + gridElementRspVO);
            if (!(gridElementRspVO == null || ListUtils.isNullOrEmpty(gridElementRspVO.getBusinessEntryCategoryRspList()))) {
                List flattenEntries = IndexServiceManager.flattenEntries(gridElementRspVO.getBusinessEntryCategoryRspList());
                if (!ListUtils.isNullOrEmpty(flattenEntries)) {
                    Iterator it = flattenEntries.iterator();
                    while (it.hasNext()) {
                        BusinessEntryRspVo businessEntryRspVo = (BusinessEntryRspVo) it.next();
                        if (businessEntryRspVo != null && !TextUtils.isEmpty(businessEntryRspVo.getBizId()) && !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + businessEntryRspVo.getBizId())) {
                            it.remove();
                        }
                    }
                }
                updateNew(this.gridId, flattenEntries);
            }
        }

        /**
         * The same list is stored as both current and old, and an equal reply leaves the record as
         * it is. Either way the merge runs so the page reflects the cache.
         */
        private void updateNew(String gridId, List<BusinessEntryRspVo> businessEntryRspVos) {
            LogUtil.w("IndexServiceManager", "updateNew");
            if (IndexServiceManager.this.moreServiceCache != null) {
                CacheMoreServiceData cacheMoreServiceData = IndexServiceManager.this.moreServiceCache.get(gridId);
                if (cacheMoreServiceData == null) {
                    cacheMoreServiceData = new CacheMoreServiceData();
                    cacheMoreServiceData.setBusinessEntryRspVos(businessEntryRspVos);
                    cacheMoreServiceData.setOldBusinessEntryRspVos(businessEntryRspVos);
                    IndexServiceManager.this.moreServiceCache.put(gridId, cacheMoreServiceData);
                } else if (!Objects.equal(cacheMoreServiceData.getOldBusinessEntryRspVos(), businessEntryRspVos)) {
                    cacheMoreServiceData.setBusinessEntryRspVos(businessEntryRspVos);
                    cacheMoreServiceData.setOldBusinessEntryRspVos(businessEntryRspVos);
                }
            }
            IndexServiceManager.this.mergeBusinessEntries();
        }

        @Override
        public final void onFailure(int resultCode, int t, Object i, Object e) {
            LogUtil.w("IndexServiceManager", "  code :" + i + " failedReason :" + e);
        }
    }

    /**
     * Removes switched-off entries from the list in place and clears their red dots; used for
     * non-grid channels, which need no count.
     */
    private static void removeClosedEntries(List<BusinessEntryRspVo> list) {
        if (!ListUtils.isNullOrEmpty(list)) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                BusinessEntryRspVo businessEntryRspVo = (BusinessEntryRspVo) it.next();
                if (businessEntryRspVo != null && !TextUtils.isEmpty(businessEntryRspVo.getBizId()) && !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + businessEntryRspVo.getBizId())) {
                    LogUtil.w("IndexServiceManager", "delete item: " + businessEntryRspVo.getBizId() + "_" + businessEntryRspVo.getName());
                    it.remove();
                    RedDotManager.getInstance().clearRedDot(businessEntryRspVo.getBizId());
                }
            }
        }
    }

    // Removes entries the user switched off and returns how many were removed
    private static int countClosedEntries(List<BusinessEntryRspVo> list) {
        // The list is edited in place, so the caller's channel keeps the shortened list; the
        // returned count becomes the grid's reduceSize.
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            BusinessEntryRspVo businessEntryRspVo = (BusinessEntryRspVo) it.next();
            if (businessEntryRspVo != null && !TextUtils.isEmpty(businessEntryRspVo.getBizId()) && !WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + businessEntryRspVo.getBizId())) {
                i++;
                it.remove();
                RedDotManager.getInstance().clearRedDot(businessEntryRspVo.getBizId());
            }
        }
        return i;
    }
}
