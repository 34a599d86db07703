/*
 * Declares both sides of the foreign registration commit. The presenter takes a task id, a mail or
 * user name and a password, and the view receives either the registration response or its error.
 */
package com.platform.usercenter.account.presentation.sms;

import com.platform.usercenter.account.domain.interactor.normal_regs.NormalRegsProtocol;
import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Foreign registration with an email or user name and a password.
 */
public interface ForeignCommitRegsContract {

    interface View extends BaseView<Presenter> {
        void commitRegsSuccess(NormalRegsProtocol.NormalRegsResponse response);

        void commitRegsFail(NormalRegsProtocol.NormalRegsError error);
    }

    interface Presenter extends BasePresenter {
        void commitRegs(int taskId, String mailOrUserName, String pwd);
    }
}
