/*
 * Looks up the NetRequest behind the OkHttp call and rebuilds the chain with its kcout and krout
 * extras as timeouts; without a call or a match, the chain keeps the client's timeouts.
 */
package com.nearme.network.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.nearme.network.monitor.NetMonitorUtil;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.util.NetLog;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将内部Request中标记的连接、读写超时应用到当前okhttp调用
 */
public final class TimeoutInterceptor implements Interceptor{

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Call call = chain.call();

        if (call != null) {
            NetRequest nearRequest = NetMonitorUtil.findInternalRequest(call.request());
            if (nearRequest != null) {

                int contimeout  = parseTimeout(nearRequest.getExtra("kcout"));
                int rwtimeout   = parseTimeout(nearRequest.getExtra("krout"));
                // withConnectTimeout and withReadTimeout return new chains, so the reassignment is
                // needed for proceed to use them.
                chain = chain.withConnectTimeout(contimeout, TimeUnit.MILLISECONDS);
                chain = chain.withReadTimeout(rwtimeout, TimeUnit.MILLISECONDS);

            }else{
                NetLog.info("network", "timeout not map nearRequest");
            }
        }
        return chain.proceed(request);
    }

    private static int parseTimeout(String timeStr){

        // Falls back to 10000 ms when parsing fails, including for a null string, or when the
        // value lies outside 5000 to 120000; e.g. 3000 becomes 10000, while 60000 is kept.
        int timevalue = 10000;
        try {
            timevalue = Integer.parseInt(timeStr);

        }catch (Exception e){
            timevalue = 10000;
        }
        if(timevalue < 5000 || timevalue > 120000){
            timevalue = 10000;
        }
        return timevalue;

    }

}
