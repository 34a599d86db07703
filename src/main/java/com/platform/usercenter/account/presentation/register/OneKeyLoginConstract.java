package com.platform.usercenter.account.presentation.register;

import com.platform.usercenter.account.domain.RegisterEntity;
import com.platform.usercenter.presentation.ui.mvp.IBaseModel;

/**
 * One-key registration: the model checks the SIM, sends the SMS and polls the mobile check;
 * the screen is told the result.
 */
public interface OneKeyLoginConstract {

    interface IOneKeyLogModel extends IBaseModel {
        int startCheckSimTask();

        void onLoginTimeout();

        void sendSMSMsgByChoose(int position);

        interface IOneKeyTaskCallback extends IBaseModel.IBaseModelCallback {
            void registerFail(int errCode, String loginName);

            void checkMobileSuccess(String token, String mobile);

            void checkMobileSuccess(String token, String mobile, RegisterEntity registerEntity);

            void showDoubleSimChooseDialog();
        }
    }
}
