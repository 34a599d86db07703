/*
 * Keeps one shared set of rules for the process, each mapping a CDN host string in a URL to a
 * source host. getCdnDegradeList fetches the rules asynchronously and appends them in the success
 * callback; before that, cdnToSource finds no match. cdnDegradeAndNoHistory arms a one-shot flag
 * for a source URL, and clearWebViewHistory uses it up the first time that URL is reported. A set
 * of hosts loaded without GSLB is also kept, and the user-exit broadcast empties it.
 */
package com.nearme.offline.respo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CdnDegradeManager {

    /**
     * Rules are kept in arrival order, and cdnToSource applies the first rule whose cdn text
     * appears in the URL.
     */
    private List<CdnSourceEntity> cdnSourceEntities = new ArrayList<>();

    private List<String> sourceUrlList = new ArrayList<>();

    private String totalCdnUrl = "";

    private String totalSourceUrl = "";

    private boolean needClearWebViewHistory = false;

    // Held here: a transaction keeps its listener only weakly, and an unheld one may be collected first.
    private UiTransactionListener<CdnDegradeRespVo> listener;

    // 记录没有使用gslb进行加载的域名
    private Set<String> gslbNotReplaceHostSet = new HashSet<>();

    /**
     * The instance is built when Holder is first loaded. The JVM does this only once, on the first
     * call to this method.
     */
    public static CdnDegradeManager getInstance() {
        return Holder.cdnDegradeManager;
    }

    private CdnDegradeManager() {
        // The receiver unregisters itself on its first user-exit broadcast, so it clears the host
        // set at most once for this instance.
        LocalBroadcastManager.getInstance(AppUtil.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CdnDegradeManager.getInstance().clearGSLBNotReplaceHostSet();
                LocalBroadcastManager.getInstance(AppUtil.getAppContext()).unregisterReceiver(this);
            }
        }, new IntentFilter("wallet.intent.action.USER_EXIT"));
    }

    /**
     * Does nothing unless AppUtil.isCtaPass() returns true. Each call replaces the held listener
     * and sends a new request. Every successful response appends its entries without removing
     * earlier ones, so repeated calls can add duplicate rules.
     */
    public void getCdnDegradeList() {
        if (AppUtil.isCtaPass()) {
            CdnDegradeConfigRequest cdnDegradeConfigRequest = new CdnDegradeConfigRequest();
            listener = new UiTransactionListener<CdnDegradeRespVo>() {


                @Override
                public void onTransactionSuccessUI(int transactionId, int respCode, Object tag, CdnDegradeRespVo body) {
                    super.onTransactionSuccessUI(transactionId, respCode, tag, body);
                    LogUtil.e("CdnDegradeManager", body.toString());
                    List<CDNSourceResult> list = body.getList();
                    // A missing or empty list adds nothing. For each map, a missing name, source
                    // or cdn key passes null to the matching setter.
                    if (list != null && list.size() > 0) {
                        for (CDNSourceResult cdnSourceResult : list) {
                            List<HashMap<String, String>> value = cdnSourceResult.getValue();
                            if (value != null && value.size() > 0) {
                                for (HashMap<String, String> map : value) {
                                    CdnSourceEntity cdnSourceEntity = new CdnSourceEntity();
                                    cdnSourceEntity.setName(map.get("name"));
                                    cdnSourceEntity.setSource(map.get("source"));
                                    cdnSourceEntity.setCdn(map.get("cdn"));
                                    cdnSourceEntities.add(cdnSourceEntity);
                                }
                                LogUtil.e("CdnDegradeManager", cdnSourceEntities.toString());
                            }
                        }
                    }
                }

                @Override
                public void onTransactionFailedUI(int transactionId, int respCode, Object tag, Object result) {
                    super.onTransactionFailedUI(transactionId, respCode, tag, result);
                    LogUtil.e("CdnDegradeManager", result.toString());
                }
            };
            // The returned dispatcher is discarded; only the effect of the call is used before the
            // static execute sends the request.
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(cdnDegradeConfigRequest, listener);
        }
    }

    /**
     * Returns the URL with every occurrence of the first matching rule's cdn text replaced by that
     * rule's source. When no rule matches, it returns an empty string, not the input. For example,
     * a rule with cdn "c1" and source "s1" turns "x/c1/c1" into "x/s1/s1".
     */
    public String cdnToSource(String cdnUrl) {
        String resultUrl = "";
        for (CdnSourceEntity cdnSourceEntity : cdnSourceEntities) {
            String cdn = cdnSourceEntity.getCdn();
            String source = cdnSourceEntity.getSource();
            // Rules with a null cdn are passed over.
            if (cdn != null && cdnUrl.contains(cdn)) {
                LogUtil.e("CdnDegradeManager", "cdn : " + cdn + "source:" + source + "cdnUrl : " + cdnUrl);
                return cdnUrl.replace(cdn, source);
            }
        }
        return resultUrl;
    }

    /**
     * Arms one history clear, which fires on the next clearWebViewHistory call whose URL equals
     * totalSourceUrl. Calling this again before then overwrites the pending values.
     */
    public void cdnDegradeAndNoHistory(String totalCdnUrl, String totalSourceUrl, boolean needClearWebViewHistory) {
        LogUtil.e("FragmentWebLoadingBase", "CdnDegradeManager totalCdnUrl + ====" + totalCdnUrl + "   totalSourceUrl ====" + totalSourceUrl + "  needClearWebViewHistory ==" + needClearWebViewHistory);
        this.totalCdnUrl = totalCdnUrl;
        this.totalSourceUrl = totalSourceUrl;
        this.needClearWebViewHistory = needClearWebViewHistory;
    }

    /**
     * Clears the history only when current_url equals the stored source URL and the flag is set;
     * TextUtils.equals also treats two nulls as equal. It then resets all three values, so later
     * loads of the same URL do nothing. Returns whether the history was cleared.
     */
    public boolean clearWebViewHistory(WebView detail_webview, String current_url) {
        LogUtil.e("FragmentWebLoadingBase", "CdnDegradeManager url + =====================" + current_url);
        if (TextUtils.equals(current_url, totalSourceUrl)) {
            if (needClearWebViewHistory) {
                detail_webview.clearHistory();
                this.needClearWebViewHistory = false;
                this.totalSourceUrl = "";
                this.totalCdnUrl = "";
                return true;
            }
        }
        return false;
    }

    public void addGSLBNotReplaceHost(String host) {
        // Adding a host that is already present changes nothing. hasHostLoadedWithoutGSLB reports
        // the host until the set is cleared.
        gslbNotReplaceHostSet.add(host);
    }

    public boolean hasHostLoadedWithoutGSLB(String host) {
        return gslbNotReplaceHostSet.contains(host);
    }

    public void clearGSLBNotReplaceHostSet() {
        gslbNotReplaceHostSet.clear();
    }

    static class Holder {
        private static CdnDegradeManager cdnDegradeManager = new CdnDegradeManager();

        private Holder() {
        }
    }

}
