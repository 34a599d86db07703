/*
 * Records the timeline of each monitored OkHttp call into one NetMonitorItem. The item is kept in
 * the extras of the NetRequest registered for the call's Request and is reached through
 * NetMonitorUtil. callStart fills in the request identity and the network state. The DNS, connect,
 * TLS and connection callbacks stamp their phase times and peer details. callEnd or callFailed
 * writes the outcome, passes the item to reportCall and unregisters the Request. All times come
 * from SystemClock.elapsedRealtime, so the logs and reportCall can subtract them directly.
 */
package com.nearme.network.monitor;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.network.util.NetLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp event listener that records per-call timings into the NetMonitorItem attached to the
 * matching NetRequest; every callback does nothing unless isMonitored(call) is true.
 */
public final class NetEventListener extends EventListener {

    /**
     * Creates a new listener for every Call, tagged with the seq that the call's Request maps to
     * at creation time.
     */
    public static final Factory factory = new Factory() {
        @Override
        public EventListener create(Call call) {
            // The seq comes from NetRequest extras, so it is -1 when the request was never
            // registered through putRequest or has no CLIENT_REQUEST_SEQ extra.
            long callSeq = NetMonitorUtil.getRequestSeq(call.request());
            return new NetEventListener(callSeq);
        }
    };

    /**
     * Stored only; the callbacks below read the seq from the request again instead of using this
     * field.
     */
    private long seq;

    public NetEventListener(long seq) {
        super();
        this.seq = seq;
    }

    @Override
    public void callStart(Call call) {

        // isMonitored needs both a registered Request and the debug flag; returning here, before
        // any item is created, leaves unmonitored calls without any record.
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }

        // The first monitored callback creates the item in the NetRequest extras, and every later
        // callback of the same call gets that same instance.
        NetMonitorItem item = NetMonitorUtil.getOrCreateMonitorItem(call.request());

        if (call.request() != null) {
            // Comes from the REQUEST_RETRY_COUNT extra; it is 0 when that extra is absent or not a
            // number.
            item.retryCount = NetMonitorUtil.getRetryCount(call.request());

            if (call.request().url() != null) {
                item.url = call.request().url().toString();
                item.scheme = call.request().url().scheme();
                item.port = call.request().url().port();
            }
            item.originDomain = NetMonitorUtil.getDomain(call.request());
            // Null unless the NetRequest carries an extHttpDnsIp extra; the connect logs print it
            // in place of originDomain when it is non-empty.
            item.httpDnsIp = NetMonitorUtil.getHttpDnsIp(call.request());
            item.apiName = NetMonitorUtil.getPath(call.request());
            item.method = call.request().method();
            item.seq = NetMonitorUtil.getRequestSeq(call.request());
        }
        // Baseline for the costtime in the connect logs and for the total time "at" in reportCall.
        item.startTime = SystemClock.elapsedRealtime();

        // The network type and detail are sampled once, at call start, so a network change during
        // the call is not reflected.
        item.netType = NetworkMonitor.getInstance().getNetType();
        item.networkState = NetworkMonitor.getInstance().getNetDetail();
        NetLog.error("NetMonitor", "CallStart seq: " + item.seq + " retry: " + item.retryCount + " method: " + item.method + " url: " + item.url + " port: " + item.port + " originDn: " + item.originDomain + " httpDnsIp: " + item.httpDnsIp);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // When a call reuses a pooled connection OkHttp emits no DNS or connect events, so these
        // times stay 0 and reportCall then computes a zero duration.
        dataBag.dnsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }

        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());

        dataBag.dnsEndTime = SystemClock.elapsedRealtime();
        // A null or empty address list counts as a failed lookup (dnsResult -1). Two addresses
        // give dnsMsg "(size=2)  " followed by each host address with a trailing "|".
        boolean suc = (inetAddressList == null || inetAddressList.isEmpty()) ? false : true;
        if (suc) {
            dataBag.dnsResult = 1;
            dataBag.dnsMsg = "(size=" + (inetAddressList == null ? 0 : inetAddressList.size()) + ")  " + joinHostAddresses(inetAddressList);
        } else {
            dataBag.dnsResult = -1;
            dataBag.dnsMsg = "dns lookup err";
        }
    }

    /**
     * Appends "|" after every address, including the last one; the null branch is not reached from
     * dnsEnd, which only calls this with a non-empty list.
     */
    private static String joinHostAddresses(List<InetAddress> inetAddressList) {
        if (inetAddressList == null) {
            return "result is null";
        }
        StringBuffer buffer = new StringBuffer();
        for (InetAddress inetAddress : inetAddressList) {
            buffer.append(inetAddress.getHostAddress() + "|");
        }
        return buffer.toString();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }

        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // OkHttp may call connectStart once per route it tries, so a later attempt overwrites the
        // start time and address of an earlier one.
        dataBag.connectStartTime = SystemClock.elapsedRealtime();
        if (address != null) {
            if (address.getAddress() != null) {
                // This is the intended target address; connectionAcquired later overwrites it with
                // the peer of the socket actually obtained.
                dataBag.remoteIp = address.getAddress().getHostAddress();
            }
            dataBag.port = address.getPort();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        dataBag.tlsStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        dataBag.tlsEndTime = SystemClock.elapsedRealtime();
        // tlsVersion is null when the handshake has no version; getCipherSuite returns "" instead
        // of null, so cipherSuite is never null here.
        dataBag.tlsVersion = NetMonitorUtil.getTlsVersion(handshake);
        dataBag.cipherSuite = NetMonitorUtil.getCipherSuite(handshake) + "";
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        dataBag.connectEndTime = SystemClock.elapsedRealtime();
        // A successful connect always records "SUC"; connectFailed records the exception
        // description instead.
        dataBag.connectResult = "SUC";
        long seq = NetMonitorUtil.getRequestSeq(call.request());
        // costtime runs from callStart to the connect end. The DNS, SOCKET and TSL segments print
        // each phase's result, duration and details. socketType, tlsStatus and tlsExtra are not
        // assigned anywhere in this listener, so they print their defaults.
        NetLog.error("NetMonitor", "ConnSucc seq: " + seq
                + " retry: " + dataBag.retryCount + " result: 1"
                + " costtime: " + (dataBag.connectEndTime - dataBag.startTime)
                + " detail:\n"
                + " \t(" + seq + ")DNS[" + dataBag.dnsResult + "|" + (dataBag.dnsEndTime - dataBag.dnsStartTime) + "|" + (TextUtils.isEmpty(dataBag.httpDnsIp) ? dataBag.originDomain : dataBag.httpDnsIp) + "|" + dataBag.dnsMsg + "]\n" +
                " \t(" + seq + ")SOCKET[" + dataBag.socketType + "|" + (dataBag.connectEndTime - dataBag.connectStartTime) + "|" + dataBag.remoteIp + ":" + dataBag.port + "|" + dataBag.connectResult + "]\n" +
                " \t(" + seq + ")TSL[" + dataBag.tlsStatus + "|" + (dataBag.tlsEndTime - dataBag.tlsStartTime) + "|" + dataBag.tlsVersion + "|" + dataBag.cipherSuite + "|" + dataBag.tlsExtra + "]\n");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress address, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // The connect end time is stamped on failure too, so the SOCKET duration covers the failed
        // attempt. connectResult gets a form such as "ConnectException(message)".
        dataBag.connectEndTime = SystemClock.elapsedRealtime();
        dataBag.connectResult = NetMonitorUtil.describeException(ioe);
        long seq = NetMonitorUtil.getRequestSeq(call.request());
        NetLog.error("NetMonitor", "ConnFailed seq: " + seq + " retry: " + dataBag.retryCount + " result: " + dataBag.connectResult + " costtime: " + (dataBag.connectEndTime - dataBag.startTime) + " detail:\n" +
                " \t(" + seq + ")DNS[" + dataBag.dnsResult + "|" + (dataBag.dnsEndTime - dataBag.dnsStartTime) + "|" + (TextUtils.isEmpty(dataBag.httpDnsIp) ? dataBag.originDomain : dataBag.httpDnsIp) + "|" + dataBag.dnsMsg + "]\n" +
                " \t(" + seq + ")SOCKET[" + dataBag.socketType + "|" + (dataBag.connectEndTime - dataBag.connectStartTime) + "|" + dataBag.remoteIp + ":" + dataBag.port + "|" + dataBag.connectResult + "]\n" +
                " \t(" + seq + ")TSL[" + dataBag.tlsStatus + "|" + (dataBag.tlsEndTime - dataBag.tlsStartTime) + "|" + dataBag.tlsVersion + "|" + dataBag.cipherSuite + "|" + dataBag.tlsExtra + "]\n");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // Fires for both new and pooled connections. callEnd and callFailed measure costtime from
        // the later of this time and connectStartTime.
        dataBag.connAcquiredTime = SystemClock.elapsedRealtime();
        if (connection != null) {
            if (connection.socket() != null) {
                if (connection.socket().getInetAddress() != null) {
                    // Reading the peer from the live socket records the address actually in use,
                    // including for pooled connections where connectStart never fired.
                    dataBag.remoteIp = connection.socket().getInetAddress().getHostAddress();
                }
                dataBag.port = connection.socket().getPort();
                connection.socket().hashCode();
            }
            if (connection.protocol() != null) {
                // Protocol.toString yields the ALPN name, for example "http/1.1" or "h2".
                dataBag.protocol = connection.protocol().toString();
            }
            if (connection.handshake() != null) {
                // A plain HTTP connection has no handshake, so the TLS fields keep whatever
                // secureConnectEnd stored, or their defaults.
                dataBag.tlsVersion = NetMonitorUtil.getTlsVersion(connection.handshake());
                dataBag.cipherSuite = NetMonitorUtil.getCipherSuite(connection.handshake()) + "";
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {

    }

    @Override
    public void requestHeadersStart(Call call) {

    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {

    }

    @Override
    public void requestBodyStart(Call call) {
        // Only the monitoring check runs here; nothing is recorded at the start of the request
        // body.
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // OkHttp only reports body events for requests that have a body, so GET calls keep
        // requestLength at -1 and requestCode at 0.
        dataBag.requestBodyEndTime = SystemClock.elapsedRealtime();
        dataBag.requestLength = byteCount;
        dataBag.requestCode = 1;
        // requestMsg is not set by this listener, so it logs as null.
        NetLog.error("NetMonitor", "requestBodyEnd seq: " + NetMonitorUtil.getRequestSeq(call.request()) + " retry: " + dataBag.retryCount + " code: " + dataBag.requestCode + " contentLength: " + dataBag.requestLength + " msg: " + dataBag.requestMsg);
    }

    @Override
    public void responseHeadersStart(Call call) {

    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // Stays 0 in the report when the call fails before any response headers arrive.
        dataBag.httpCode = response.code();
    }

    @Override
    public void responseBodyStart(Call call) {

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // Provisional; callEnd or callFailed overwrites endTime with the final completion time.
        dataBag.endTime = SystemClock.elapsedRealtime();
        // responseLength keeps its default of -1 if the response body is never read to its end.
        dataBag.responseLength = byteCount;
    }

    @Override
    public void callEnd(Call call) {

        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }

        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        // Re-reads the seq so the final log and report carry the current CLIENT_REQUEST_SEQ even
        // if callStart ran with an earlier value.
        dataBag.seq = NetMonitorUtil.getRequestSeq(call.request());

        dataBag.endTime = SystemClock.elapsedRealtime();
        dataBag.resultCode = 1;
        dataBag.success = 1;
        dataBag.resultMsg = "SUC";
        // costtime starts at the later of connAcquiredTime and connectStartTime, so it leaves out
        // DNS and any earlier wait. For example, connectStartTime 1000, connAcquiredTime 1150 and
        // endTime 1400 log 250.
        NetLog.error("NetMonitor", "callEnd" + " seq: " + dataBag.seq + " url: " + call.request().url() + " retry: " + dataBag.retryCount + " code: " + dataBag.resultCode + " httpCode: " + dataBag.httpCode + " contentLength: " + dataBag.responseLength + " costtime: " + (dataBag.endTime - Math.max(dataBag.connAcquiredTime, dataBag.connectStartTime)) + " msg: " + dataBag.resultMsg);
        if (call != null) {
            // Reports first, then removes the map entry. Removal ends monitoring for this Request,
            // so any later callback for it returns early; the item itself stays in the NetRequest
            // extras.
            NetMonitorUtil.reportCall(call.request().url().toString(), null, dataBag, NetMonitorUtil.getNetworkFlags());
            NetMonitorUtil.removeRequest(call.request());
        }
    }

    @Override
    public void callFailed(Call call, IOException e) {

        if (!NetMonitorUtil.isMonitored(call)) {
            return;
        }
        NetMonitorItem dataBag = NetMonitorUtil.getOrCreateMonitorItem(call.request());
        dataBag.seq = NetMonitorUtil.getRequestSeq(call.request());


        dataBag.endTime = SystemClock.elapsedRealtime();

        // Failure is marked -1 in both resultCode and success; the exception text goes into
        // resultMsg, and httpCode stays 0 unless headers were received.
        dataBag.resultCode = -1;
        dataBag.success = -1;
        dataBag.resultMsg = NetMonitorUtil.describeException(e);

        NetLog.error("NetMonitor", "CallFailed seq: " + dataBag.seq + " url: " + call.request().url() + " retry: " + dataBag.retryCount + " code: " + dataBag.resultCode + " httpCode: " + dataBag.httpCode + " contentLength: " + dataBag.responseLength + " costtime: " + (dataBag.endTime - Math.max(dataBag.connAcquiredTime, dataBag.connectStartTime)) + " msg: " + dataBag.resultMsg);
        if (call != null) {
            // Passing the exception lets reportCall fill the error parameter; callEnd passes null
            // for it.
            NetMonitorUtil.reportCall(call.request().url().toString(), e, dataBag, NetMonitorUtil.getNetworkFlags());
            NetMonitorUtil.removeRequest(call.request());
        }
    }

}
