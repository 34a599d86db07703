/*
 * An ARouter interceptor for routes whose URI starts with Navigator.BASE_URL + "/main/index". When
 * the tabType query parameter names a service that ServiceManagementShowUtils reports as closed,
 * it stores true as the service dialog state. Every route continues whether or not it matched.
 */
package com.nearme.wallet.routing;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ServiceManagementShowUtils;

public class ServiceDialogInterceptor implements IInterceptor {

    private String serviceUrlPrefix;

    @Override
    public void init(Context context) {
        // The prefix is built only here, so process relies on init having run. Otherwise
        // serviceUrlPrefix is null and startsWith throws a NullPointerException.
        serviceUrlPrefix = Navigator.BASE_URL + "/main/index";
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        Uri uri = postcard.getUri();
        // This is a prefix match, so both BASE_URL + "/main/index?tabType=x" and a longer path
        // such as BASE_URL + "/main/indexFoo" pass it.
        if (uri != null && uri.toString().startsWith(serviceUrlPrefix)) {
            String selectedTabName = uri.getQueryParameter("tabType");
            if (!TextUtils.isEmpty(selectedTabName)){
                if (ServiceManagementShowUtils.isCloseService(selectedTabName)) {
                    // Only ever sets true; nothing in this class resets the state to false.
                    WalletSPHelper.setServiceDialogState(true);
                }
            }
        }

        callback.onContinue(postcard);//放行
    }
}
