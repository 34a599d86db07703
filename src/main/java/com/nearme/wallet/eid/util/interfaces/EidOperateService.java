/*
 * ARouter provider contract for eID operations: a session tied to a QR view, listener registration
 * against an app initializer, and string queries answered asynchronously through a callback.
 */
package com.nearme.wallet.eid.util.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.mvp.EidCardOperations;
import com.nearme.eid.mvp.MyQrView;
import com.nearme.init.CompositeAppInitializer;

public interface EidOperateService extends IProvider {

    EidCardOperations startSession(MyQrView viewCallback);

    void registerListener(CompositeAppInitializer compositeAppInitializer);

    void queryResult(String query, EidCallback<String> callback);

}
