/*
 * Sends one GSLB DNS request at a time from a background transaction. query drops calls while a
 * transaction is in flight, and startQuery marks one in flight and dispatches a QueryTransaction.
 * Its getDefaultCache runs runQueries, which tries each host of DnsHosts.hosts in turn through
 * HttpDns's dnsService. The outcome reaches the caller's QueryCallback through the transaction
 * listener, which also clears inFlight so the next query can start.
 */
package com.nearme.network.httpdns;

import com.nearme.dns.DnsRequest;
import com.nearme.dns.DnsResult;
import com.nearme.dns.UseHistory;
import com.nearme.network.NetworkEngine;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.monitor.NetworkMonitor;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.proto.ProtoRequest;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionListener;
import com.nearme.transaction.TransactionManager;

import java.util.List;

/**
 * httpdns请求
 */
final class HttpDnsQuerier {
    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_DONE = 2;

    interface QueryCallback {
        void onResult(DnsResult result);
    }

    /**
     * Synchronized on the class so two callers cannot both see inFlight false and start two
     * requests; a dropped call never gets its callback invoked.
     */
    public synchronized static void query(int reqSrc, List<UseHistory> history, QueryCallback callback) {
        if (QueryTransaction.inFlight) {
            return;
        }
        QueryTransaction.startQuery(reqSrc, history, callback);
    }

    static final class QueryTransaction extends DnsRequestTransaction {
        /**
         * Set by startQuery and cleared in either listener callback after the caller's callback
         * has run.
         */
        private static boolean inFlight;
        /**
         * Index into DnsHosts.hosts of the next host to try; it is reset to 0 for each new
         * transaction.
         */
        private static int urlIndex = 0;
        /**
         * Computed once when the class loads; urlIndex is 0 then, so this is the first entry of
         * DnsHosts.hosts, which must be non-empty.
         */
        private static final String currentHost;
        TransactionListener<DnsResult> callback;
        QueryCallback resultCallback;
        GslbRequest request2;

        /**
         * Returns null because runQueries has already delivered the result through the listener.
         */
        @Override
        public Object getDefaultCache() {
            return runQueries();
        }

        public static void startQuery(int reqSrc, List<UseHistory> history, QueryCallback callback) {
            NetLog.warn("httpdns", "HttpDnsQuerier::query");
            inFlight = true;
            if (null != history) {
                for (UseHistory h : history) {
                    NetLog.warn("httpdns", "HttpDnsQuerier::query history: " + h);
                }
            }
            QueryTransaction dnsTransaction = new QueryTransaction(reqSrc, history, callback);
            TransactionManager.getInstance().dispatch(dnsTransaction, TransactionManager.getProvider().getBackgroundScheduler());
        }

        @Override
        public NetworkEngine getSecondaryCache() {
            return HttpDns.getInstance().dnsService;
        }

        /**
         * The listener forwards the data, or null on failure, to the caller's callback before
         * clearing inFlight.
         */
        private QueryTransaction(int reqSrc, List<UseHistory> history, QueryCallback callback) {
            super(BaseTransaction.Priority.HIGH);
            this.callback = new TransactionListener<DnsResult>() {
                @Override
                public void onTransactionSucess(int id, int flag, Object tag, DnsResult data) {
                    DnsResult result = data;
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    inFlight = false;
                }

                @Override
                public void onTransactionFailed(int id, int flag, Object tag, Object data) {
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    }
                    inFlight = false;
                }
            };
            resultCallback = callback;
            setListener(this.callback);

            // The URL built here is replaced by runQueries before each attempt.
            urlIndex = 0;
            int netType = NetworkMonitor.getInstance().getNetTypeCode();
            String netDetail = NetworkMonitor.getInstance().getNetDetail();
            request2 = new GslbRequest(buildGslbUrl(currentHost), NetworkConfig.getSsid(), NetworkConfig.getUserAgent(), reqSrc, netType, netDetail, history);
        }

        private static String buildGslbUrl(String gslbUrl) {
            return "https://" + gslbUrl + "/gslb/d/v2";
        }

        /**
         * Tries hosts from urlIndex on, advancing the index before executing, so an exception or a
         * null result moves on to the next host. With three hosts where the first throws and the
         * second returns null, the third's result is reported; if all fail, notifyFailed is called
         * once.
         */
        private DnsResult runQueries() {
            DnsResult result = null;

            boolean success = false;
            while (urlIndex < DnsHosts.hosts.size()) {
                String url = buildGslbUrl(DnsHosts.hosts.get(urlIndex));
                request2.setUrl(url);
                try {
                    urlIndex++;;
                    result = HttpDns.getInstance().dnsService.execute(request2);
                    if (result == null) {
                        continue;
                    }
                    success = true;
                    break;
                } catch (Exception e) {
                    NetLog.warn("httpdns", "gslb url:" + url + " HttpDnsTransaction, Fail, exception: " + e);
                    e.printStackTrace();
                }
            }

            if (success) {
                notifySuccess(result, 0);
            } else {
                notifyFailed(0, "");
            }
            return null;
        }

        static final class GslbRequest extends ProtoRequest<DnsResult> {
            /**
             * Forces a network fetch and fills the DnsRequest body from the arguments: ssid as
             * appId, user agent as appVersion, plus request source, network type, network detail
             * and usage history. The reply is parsed as DnsResult.
             */
            public GslbRequest(String gslbUrl, String ssid, String userAgent, int reqSrc, int netType, String netDetail, List<UseHistory> history) {
                super(gslbUrl);
                setCacheStragegy(CacheStrategy.FORCE_NETWORK);
                setMethod(1);
                DnsRequest requestBody = new DnsRequest();
                requestBody.appId = ssid;
                requestBody.appVersion = userAgent;
                requestBody.reqSrc = reqSrc;
                requestBody.netType = netType;
                requestBody.netDetail = netDetail;
                requestBody.historyList = history;
                setRequestBody(new ProtoBody(requestBody));
                initResult(DnsResult.class);
            }
        }

        static {
            int currentIdx = 0;
            if (urlIndex >= DnsHosts.hosts.size()) {
                currentIdx = 0;
            } else {
                currentIdx = urlIndex;
            }
            currentHost = DnsHosts.hosts.get(currentIdx);
        }
    }
}
