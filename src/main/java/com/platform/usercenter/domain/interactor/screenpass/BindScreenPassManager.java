/*
 * Process-wide holder that forwards the screen-password check and bind calls to a delegate set
 * through setInstall. Until a delegate is set, both calls return at once and never invoke the
 * callback, so setInstall must come first.
 */
package com.platform.usercenter.domain.interactor.screenpass;

import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.ui.IRequestTaskCallback;

public class BindScreenPassManager implements IBindScreenPass {

    private IBindScreenPass install;

    private BindScreenPassManager() {

    }

    /**
     * 获取实例
     */
    public static BindScreenPassManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setInstall(IBindScreenPass install) {
        this.install = install;
    }

    /**
     * True when no delegate has been set; both forwarding methods return early in that case.
     */
    public boolean existInstall() {
        return install == null;
    }

    @Override
    public void checkBind(String userToken, String businessCode, IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callback) {
        if (existInstall()) {
            return;
        }
        install.checkBind(userToken, businessCode, callback);
    }

    @Override
    public void bind(String userToken, String processToken, IRequestTaskCallback<CommonResponse> callback) {
        if (existInstall()) {
            return;
        }
        install.bind(userToken, processToken, callback);
    }

    /**
     * 使用一个内部类来维护单例
     */
    static class SingletonHolder {

        /**
         * Created when SingletonHolder is first touched, that is, on the first getInstance call.
         */
        private static BindScreenPassManager INSTANCE = new BindScreenPassManager();

        private SingletonHolder() {
        }
    }
}
