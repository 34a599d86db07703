/*
 * Passes each registration contract call straight to a QuickRegisterModel it creates itself,
 * keeping all arguments and the callback unchanged. The constructor calls setPresenter on the
 * view, so building the presenter is what wires the view to it. Only checkUser filters input, and
 * onDestroy does nothing.
 */
package com.platform.usercenter.account.presentation.register;

import android.text.TextUtils;

public class QuickRegisterPresenter implements QuickRegisterContract.IQuickRegisterPresenter {

    /**
     * Created in the constructor and never replaced, so every request from this presenter goes
     * through the same model.
     */
    private final QuickRegisterModel mModel;

    public QuickRegisterPresenter(QuickRegisterContract.IQuickRegisterView mView){
        this.mModel=new QuickRegisterModel();

        // The view receives the presenter before the constructor returns; the fragment needs this
        // before any resend or next click.
        mView.setPresenter(this);
    }

    @Override
    public void checkUser(int taghash, boolean isEmail, String registerName,String appendCode, String ptoken, String idToken, QuickRegisterContract.IQuickRegisterCallback callback) {
        // A null or empty registerName sends no request and calls no callback method at all, so
        // the caller sees neither startRequest nor a result.
        if (!TextUtils.isEmpty(registerName)){
            mModel.requestCheckUser(taghash,isEmail,registerName,appendCode,ptoken,idToken,callback);
        }
    }

    @Override
    public void sendSmsCode(int taghash, boolean isEmail, String sendCodeType, String ptoken, QuickRegisterContract.IQuickRegisterCallback callback) {
        mModel.requestSendSmsCode(taghash,isEmail,sendCodeType,ptoken,callback);
    }

    @Override
    public void checkSmsCode(int taghash, boolean isEmail, String ptoken, String code, QuickRegisterContract.IQuickRegisterCallback callback) {
        mModel.requestValidateSmsCode(taghash,isEmail,ptoken,code,callback);
    }

    @Override
    public void setPassword(int taghash, boolean isEmail, boolean isOnekeyOper,String registerName, String password, String ptoken, QuickRegisterContract.IRegisterResultCallback callback) {
        mModel.requestSetPassword(taghash,isEmail,isOnekeyOper,registerName,password,ptoken,callback);
    }

    @Override
    public void onDestroy() {

    }
}
