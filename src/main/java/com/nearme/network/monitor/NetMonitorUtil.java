/*
 * Links each OkHttp Request to the NetRequest it was built from, so listener callbacks can read
 * and write that call's extras. putRequest registers a pair when shouldMonitor allows it. The
 * getters read seq, retry count, original URL and HttpDNS IP from the extras, and removeRequest
 * drops the pair when the call finishes. Sequence numbers come from one process-wide counter.
 * reportCall clamps the phase durations of a finished item and builds the t100007 parameter map,
 * which it hands to DelegateHolder.delegate when remote config and a one-time sample draw allow
 * it.
 */
package com.nearme.network.monitor;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.network.NetworkManager;
import com.nearme.network.config.RemoteConfig;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.util.DelegateHolder;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Handshake;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers that link OkHttp Requests to NetRequest wrappers through pendingRequests and build
 * report parameters. The map is a plain HashMap, so the methods here that use it are synchronized,
 * as are nextSeq and refreshClientIp.
 */
public final class NetMonitorUtil {

    /**
     * Holds -1 until the first nextSeq call seeds it; after that it only grows.
     */
    private static AtomicLong seqCounter = new AtomicLong(-1);

    /**
     * Empty until a response carries an x-ocip header; sent as "clientip" in every report.
     */
    public static String clientIp = "";

    /**
     * -1 means not drawn yet. Once reportCall draws it, it stays 0 or 1 for the life of the
     * process, so the sampling decision is made only once.
     */
    private static int statSampleFlag = -1;

    /**
     * Only requests accepted by shouldMonitor are put here; callEnd and callFailed remove them,
     * which keeps finished calls from accumulating.
     */
    public static HashMap<Request, NetRequest> pendingRequests = new HashMap<>();

    /**
     * The first call picks a seed from a time-seeded Random: nextInt(30000) gives 0 to 29999, and
     * values under 10000 are raised by 10000, so the seed lies in 10000 to 29999. For example,
     * 4321 becomes 14321, and the next call returns 14322.
     */
    private static synchronized long nextSeq() {
        if (seqCounter.get() > 0) {
            return seqCounter.incrementAndGet();
        }
        Random random = new Random(System.currentTimeMillis());
        long seq = random.nextInt(30000);
        if (seq < 0) {
            seq *= -1;
        }
        if (seq < 10000) {
            seq += 10000;
        }
        seqCounter.set(seq);
        return seqCounter.get();
    }

    /**
     * 通过Request获取InternalRequest的seq
     */
    public static long getRequestSeq(Request request) {
        NetRequest internalRequest = findInternalRequest(request);
        // Returns -1 when the Request is not registered, has no CLIENT_REQUEST_SEQ extra, or the
        // extra is not a number.
        long seq = -1;
        if (internalRequest != null && internalRequest.getExtras() != null && internalRequest.getExtra("CLIENT_REQUEST_SEQ") != null) {
            try {
                seq = Long.parseLong(internalRequest.getExtra("CLIENT_REQUEST_SEQ"));
            } catch (Throwable throwable) {

            }
        }

        return seq;
    }

    /**
     * 给当前的Request设置唯一值
     */
    public static long assignSeq(NetRequest request) {

        // The seq is stored as a decimal string under CLIENT_REQUEST_SEQ, which getRequestSeq
        // parses back; -1 is returned and nothing is stored when the request or its extras are
        // null.
        if (request != null && request.getExtras() != null) {
            long seq = nextSeq();
            request.getExtras().put("CLIENT_REQUEST_SEQ", String.valueOf(seq));
            return seq;
        } else {
            return -1;
        }
    }

    /**
     * 根据okhttp层的Request寻找二级封装后的InternalRequest
     */
    public static synchronized NetRequest findInternalRequest(Request originRequest) {
        if (pendingRequests.containsKey(originRequest)) {
            return pendingRequests.get(originRequest);
        } else {
            return null;
        }
    }

    public static synchronized void putRequest(Request originRequest, NetRequest internalRequest) {

        // Requests rejected here are never put in the map, so every listener check for them fails
        // and they get no item or report.
        if (!shouldMonitor(internalRequest)) {
            return;
        }

        pendingRequests.put(originRequest, internalRequest);
    }

    public static synchronized void removeRequest(Request originRequest) {
        if (originRequest == null) {
            return;
        }
        if (pendingRequests.containsKey(originRequest)) {
            pendingRequests.remove(originRequest);
        }
    }


    public static boolean isMonitored(Call call) {
        if (call != null) {
            return isRequestMonitored(call.request());
        } else {
            return false;
        }
    }

    /**
     * Returns false only when the TAG_NOT_MONITOR extra is present and either its value is
     * "not_monitor" in any case, or the URL or original URL contains "/common/v1". Without that
     * extra, or when an exception is thrown, it returns true. For example, with the tag set to
     * "x", a URL ending "/common/v1/list" is excluded and "/api/a" is monitored.
     */
    private static boolean shouldMonitor(NetRequest internalRequest) {

        try {
            if (internalRequest != null && internalRequest.getExtras() != null) {
                if (internalRequest.getExtras().containsKey("TAG_NOT_MONITOR")) {
                    String tag = internalRequest.getExtra("TAG_NOT_MONITOR");

                    if ("not_monitor".equalsIgnoreCase(tag)) {
                        return false;
                    }

                    String url = internalRequest.getUrl();
                    String orgUrl = internalRequest.getOriginUrl();

                    if (url != null && (url.contains("/common/v1/stream") || url.contains("/common/v1"))) {
                        return false;
                    }

                    if (orgUrl != null) {
                        return !orgUrl.contains("/common/v1/stream") && !orgUrl.contains("/common/v1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static synchronized boolean isRequestMonitored(Request originRequest) {

        if (originRequest == null) {
            return false;
        } else {
            // Unregistered requests are rejected before the debug flag or extras are looked at.
            if (pendingRequests == null || !pendingRequests.containsKey(originRequest)) {
                return false;
            }
        }

        try {
            NetRequest internalRequest = pendingRequests != null ? pendingRequests.get(originRequest) : null;
            // Even registered requests are monitored only while NetworkManager.debugEnabled is
            // set.
            return NetworkManager.debugEnabled && shouldMonitor(internalRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the request is unregistered or the extOriginalUrl extra is missing; a
     * value that is not a String is also turned into null by the catch.
     */
    private static String getOriginalUrl(Request originRequest) {
        NetRequest internalRequest = findInternalRequest(originRequest);
        if (internalRequest != null && internalRequest.getExtras() != null && internalRequest.getExtras().get("extOriginalUrl") != null) {
            try {
                return (String) internalRequest.getExtras().get("extOriginalUrl");
            } catch (Throwable e) {
                // ignore
            }
        }

        return null;
    }

    public static String getHttpDnsIp(Request originRequest) {
        NetRequest internalRequest = findInternalRequest(originRequest);
        if (internalRequest != null && internalRequest.getExtras() != null && internalRequest.getExtras().get("extHttpDnsIp") != null) {
            try {
                return (String) internalRequest.getExtras().get("extHttpDnsIp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Defaults to 0 when the extra is missing, is not a String, or does not parse as an int.
     */
    public static int getRetryCount(Request originRequest) {
        NetRequest internalRequest = findInternalRequest(originRequest);
        if (internalRequest != null && internalRequest.getExtras() != null && internalRequest.getExtras().get("REQUEST_RETRY_COUNT") != null) {
            try {
                return Integer.parseInt((String) internalRequest.getExtras().get("REQUEST_RETRY_COUNT"));
            } catch (Throwable e) {
                // ignore
            }
        }

        return 0;
    }

    /**
     * Returns null for an unregistered request, a missing NET_MONITOR_ITEM extra, or a value of
     * another type, since the cast failure is caught.
     */
    public static NetMonitorItem getMonitorItem(Request originRequest) {
        try {
            Object item = null;
            NetRequest internalRequest = findInternalRequest(originRequest);
            if (internalRequest != null && internalRequest.getExtras() != null && !TextUtils.isEmpty("NET_MONITOR_ITEM")) {
                item = internalRequest.getExtras().get("NET_MONITOR_ITEM");
            }

            if (item != null) {
                return (NetMonitorItem) item;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static NetMonitorItem getOrCreateMonitorItem(Request originRequest) {
        // Repeated calls return the same instance stored in extras. Without a NetRequest a new
        // throwaway item is returned and is never kept.
        NetMonitorItem item = getMonitorItem(originRequest);
        if (item != null) {
            return item;
        } else {
            item = new NetMonitorItem();
            NetRequest internalRequest = findInternalRequest(originRequest);
            if (internalRequest != null && internalRequest.getExtras() != null && !TextUtils.isEmpty("NET_MONITOR_ITEM")) {
                internalRequest.getExtras().put("NET_MONITOR_ITEM", item);
            }
            return item;
        }
    }

    /**
     * An IOException with message "reset" gives "IOException(reset)"; a null message shows as
     * "(null)", and a null throwable gives null.
     */
    public static String describeException(Throwable e) {
        if (e != null && e.getClass() != null) {
            return e.getClass().getSimpleName() + "(" + e.getMessage() + ")";
        } else {
            return null;
        }
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return null;
        }
        // Walks at most 11 links of the cause chain; an UnknownHostException deeper than that is
        // not seen, and the full trace is returned instead.
        int level = 0;
        Throwable t = tr;
        while (t != null && level <= 10) {
            level++;
            // no stack trace for UnknownHostException anywhere in the cause chain
            if (t instanceof UnknownHostException) {
                return "";
            }

            try {
                t = t.getCause();
            } catch (Throwable e) {
                return null;
            }
        }

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Prints the trace of the original throwable, not of the last cause reached in the
            // walk.
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } catch (Throwable th) {
        }
        return null;
    }

    public static String getTlsVersion(Handshake handshake) {
        if (handshake != null && handshake.tlsVersion() != null) {
            // javaName gives the standard TLS name, for example "TLSv1.2".
            return handshake.tlsVersion().javaName();
        } else {
            return null;
        }
    }

    public static String getCipherSuite(Handshake handshake) {
        if (handshake != null && handshake.cipherSuite() != null) {
            return handshake.cipherSuite().toString();
        } else {
            // Returns "" rather than null, so the listener's cipherSuite field never becomes null.
            return "";
        }
    }


    public static void reportCall(String url, Throwable e, NetMonitorItem item, int sts) {
        if (item == null) {
            return;
        }

        // A negative duration means the end was never stamped. The end is then set to the call's
        // end time when that comes later, or else to the start, which gives 0. For example,
        // dnsStartTime 5000, dnsEndTime 0 and endTime 5300 give dt 300. Durations over 10 seconds
        // are reset to 0. The item is changed in place.
        long dnsTime = item.dnsEndTime - item.dnsStartTime;
        if (dnsTime < 0) {
            if ((item.endTime - item.dnsStartTime) > 0) {
                item.dnsEndTime = item.endTime;
            } else {
                item.dnsEndTime = item.dnsStartTime;
            }

        } else if (dnsTime > 10 * 1000) {
            item.dnsStartTime = item.dnsEndTime;

        }
        // TLS uses the same clamping as DNS, but a missing end falls back to connectEndTime
        // instead of the call's end.
        long tslTime = item.tlsEndTime - item.tlsStartTime;
        if (tslTime < 0) {
            if ((item.connectEndTime - item.tlsStartTime) > 0) {
                item.tlsEndTime = item.connectEndTime;
            } else {
                item.tlsEndTime = item.tlsStartTime;
            }

        } else if (tslTime > 10 * 1000) {
            item.tlsStartTime = item.tlsEndTime;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", "t100007");
        params.put("url", stripQuery(url));
        params.put("seq", String.valueOf(item.seq));
        // sts holds the getNetworkFlags bits: deep sleep, foreground and screen on.
        params.put("sts", String.valueOf(sts));
        params.put("clientip", clientIp);
        params.put("ip", item.remoteIp);
        params.put("domain", item.originDomain);
        params.put("dt", (item.dnsEndTime - item.dnsStartTime) + "");
        params.put("tt", (item.tlsEndTime - item.tlsStartTime) + "");
        params.put("ct", (item.connectEndTime - item.connectStartTime) + "");
        params.put("at", (item.endTime - item.startTime) + "");
        params.put("api", item.apiName);
        params.put("code", String.valueOf(item.httpCode));
        params.put("suc", String.valueOf(item.success));

        params.put("error", NetError.getErrorFromException(e, false));
        params.put("retry", String.valueOf(item.retryCount));


        // Nothing is sent unless the remote "stat" value is exactly 1; otherwise only the debug
        // line below is logged.
        boolean stat = RemoteConfig.getInt("stat", NetworkConfig.getRetryCount()) == 1;
        if (stat) {
            if (statSampleFlag == -1) {
                // p falls in 0 to 99 and the flag becomes 1 when p is at most statSample. For
                // example, a statSample of 30 accepts 31 of the 100 values, about 31 percent of
                // processes.
                double r = Math.random();
                int p = (int) (r * 100);
                int sampleConfig = RemoteConfig.getInt("statSample", NetworkConfig.getMaxRetry());
                statSampleFlag = (p >= 0 && p <= sampleConfig) ? 1 : 0;
            }
            boolean report = statSampleFlag > 0;
            if (report) {
                long start = System.currentTimeMillis();

                // With no delegate set, the report is dropped silently, and the method still
                // returns before the debug log.
                if (DelegateHolder.delegate != null) {
                    DelegateHolder.delegate.accept("100111", "t100007", params);
                }
                return;
            }
        }
        NetLog.debug("NetMonitor", "reportNetMonior noreport by config forbidden");
    }

    private static String stripQuery(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("?")) {
                try {
                    str = str.substring(0, str.indexOf("?"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }


    /**
     * Prefers the extOriginalUrl extra when it is non-empty, so reports name the URL the caller
     * asked for rather than the one OkHttp sent.
     */
    public static String getRequestUrl(Request originRequest) {
        if (originRequest == null || originRequest.url() == null) {
            return null;
        }
        String url = originRequest.url().toString();

        String orgUrl = getOriginalUrl(originRequest);
        if (!TextUtils.isEmpty(orgUrl)) {
            return orgUrl;
        } else {
            return url;
        }
    }

    public static String getDomain(Request originRequest) {
        if (originRequest == null || originRequest.url() == null) {
            return null;
        }

        String url = originRequest.url().toString();
        String originUrl = getRequestUrl(originRequest);
        String originDomain = null;
        if (!TextUtils.isEmpty(originUrl)) {
            // Takes the host from the preferred URL and falls back to the OkHttp URL only when
            // that is empty.
            originDomain = extractHost(originUrl);
        } else {
            originDomain = extractHost(url);
        }

        return originDomain;
    }

    private static String extractHost(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            URL url1 = new URL(url);
            return url1.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            // When java.net.URL cannot parse the string, the whole string minus its query is used
            // as the domain.
            return stripQuery(url);
        }
    }

    public static String getPath(Request originRequest) {
        if (originRequest == null || originRequest.url() == null || originRequest.url().pathSegments() == null) {
            return null;
        }

        // Each segment is followed by "/", so "/api/v1/list" gives "api/v1/list/". A root URL,
        // whose single segment is empty in OkHttp, gives "/".
        if (originRequest.url().pathSegments().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < originRequest.url().pathSegments().size(); i++) {
                sb.append(originRequest.url().pathSegments().get(i));
                sb.append("/");
            }

            return sb.toString();
        } else {
            return null;
        }
    }


    public static int getNetworkFlags() {
        long now = System.currentTimeMillis();
        boolean isDeepPower = DeepSleepMonitor.getInstance().isInDeepSleep(now);
        boolean isFg = AppUtil.isForeground();

        PowerManager pm = (PowerManager) AppUtil.getAppContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        // For example, a foreground app with the screen on and no deep sleep gives 0 + 2 + 4 = 6.
        int flag = (isDeepPower ? 1 : 0);

        //客户端是否在前台 true为前台，false为后台
        flag += ((isFg ? 1 : 0) << 1);

        //是否亮屏：true为亮屏，false为灭屏
        flag += (isScreenOn ? 1 : 0) << 2;

        return flag;
    }

    public synchronized static void refreshClientIp(Response response) {
        if (response != null) {
            String ip = response.header("x-ocip");
            // Only a non-empty header that differs, ignoring case, replaces clientIp, so the log
            // line appears only when the address changes.
            if (!TextUtils.isEmpty(ip)) {
                if (!ip.equalsIgnoreCase(clientIp)) {
                    clientIp = ip;
                    NetLog.error("NetMonitor", "refreshClientIp: " + clientIp);
                }
            }
        }
    }
}
