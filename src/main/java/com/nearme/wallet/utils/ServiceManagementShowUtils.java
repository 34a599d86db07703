package com.nearme.wallet.utils;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleBusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.WalletTabInfoVO;
import com.nearme.wallet.main.domain.rsp.WalletTabRspVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the services the user switched off on the service management screen. Each switch is kept
 * per account (the account hash plus the service's bizId, open by default); the lists of all and of
 * grid service ids are kept as JSON lists of JSON arrays, one per tab or grid.
 */
public final class ServiceManagementShowUtils {
    private static Boolean allClosed;

    private ServiceManagementShowUtils() {
    }

    private static boolean isOpen(String bizId) {
        return SPreferenceCommonHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + bizId);
    }

    /** Forgets the computed "all closed" state, so that it is read again. */
    public static void resetServiceManagementState() {
        allClosed = null;
    }

    /** Whether the user switched off every service that the management screen listed. */
    public static boolean isAllServiceClosed() {
        if (allClosed == null) {
            List<String> ids = ids(SPreferenceCommonHelper.getAllServiceManagementBizidList());
            boolean closed = !ids.isEmpty();
            for (String id : ids) {
                if (isOpen(id)) {
                    closed = false;
                    break;
                }
            }
            allClosed = closed;
        }
        return allClosed;
    }

    /** Whether every entry of a grid row is switched off. */
    public static boolean isGridServiceClosed(String gridBizIds, List<SimpleBusinessEntryRspVo> entries) {
        List<String> gridIds = ids(gridBizIds);
        boolean any = false;
        if (entries != null) {
            for (SimpleBusinessEntryRspVo entry : entries) {
                if (entry == null || TextUtils.isEmpty(entry.getBizId())
                        || (!gridIds.isEmpty() && !gridIds.contains(entry.getBizId()))) {
                    continue;
                }
                any = true;
                if (isOpen(entry.getBizId())) {
                    return false;
                }
            }
        }
        return any;
    }

    /** Whether a tab (by its biz type) is one of the tabs the user switched off. */
    public static boolean isCloseService(String tabType) {
        WalletTabRspVO tabs = JSON.parseObject(WalletSPHelper.getString(AppUtil.getAppContext(),
                WalletSPHelper.KEY_NOT_HAND_MAIN_TAB_CACHE), WalletTabRspVO.class);
        if (tabs == null || tabs.getTabs() == null) {
            return false;
        }
        for (WalletTabInfoVO tab : tabs.getTabs()) {
            if (tab != null && tabType.equalsIgnoreCase(tab.getBizType()) && !TextUtils.isEmpty(tab.getBizId())) {
                return !isOpen(tab.getBizId());
            }
        }
        return false;
    }

    /** The tab response kept after the closed tabs were taken out. */
    public static String getHandTabTabRspCache() {
        return WalletSPHelper.getString(AppUtil.getAppContext(), "main_tab_cache");
    }

    /** Whether some channel of the list is switched off, so the lead to open services shows. */
    public static boolean isNeedShowGoLead(List<ChannelRspVo> channels) {
        if (channels != null) {
            for (ChannelRspVo channel : channels) {
                if (channel != null && !TextUtils.isEmpty(channel.getBizId()) && !isOpen(channel.getBizId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The more-services screen offers to open services again when all of them are off. */
    public static boolean isNeedShowMoreService(List<?> groups) {
        return isAllServiceClosed();
    }

    public static boolean isSystemApp() {
        return (AppUtil.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static List<String> ids(String jsonListOfArrays) {
        List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(jsonListOfArrays)) {
            return ids;
        }
        try {
            for (String group : JSON.parseArray(jsonListOfArrays, String.class)) {
                ids.addAll(JSON.parseArray(group, String.class));
            }
        } catch (Exception e) {
            ids.clear();
        }
        return ids;
    }
}
