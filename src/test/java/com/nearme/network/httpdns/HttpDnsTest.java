package com.nearme.network.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nearme.ComponentManager;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.tam.TamLastVersionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;

import standin.backend.Backend;

/** HTTP-DNS: a lookup asks the GSLB server for the hosts' addresses, and later requests are routed to them. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void lookupFetchesRoutesAndRequestsGoThroughThem() throws Exception {
        INetRequestEngine engine = (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent("netengine");
        List<IpInfoLocal> ips = HttpDns.getInstance().lookup("app.example");
        for (int i = 0; i < 300 && ips.isEmpty(); i++) {
            Thread.sleep(50);
            ips = HttpDns.getInstance().lookup("app.example");
        }
        assertFalse("no HTTP-DNS answer", ips.isEmpty());
        assertEquals(InetAddress.getByName("app.example").getHostAddress(), ips.get(0).ip);
        assertEquals("https", ips.get(0).protocol);

        // The request goes to the IP with the domain in its host header and the route's idc in "ols".
        engine.request(null, new TamLastVersionRequest("1", "com.example", "ta", "v0.0", "model", "sig"), null);
        List<Backend.Request> calls = Backend.get().calls("/" + TamLastVersionRequest.PATH_TAM_LASET_VERSION);
        Backend.Request last = calls.get(calls.size() - 1);
        assertEquals("app.example", last.host);
        assertEquals("standin", last.header("ols"));
    }
}
