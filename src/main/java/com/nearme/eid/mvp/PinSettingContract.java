/*
 * Defines the PIN setup screen contract and its presenter. The presenter compares two entered PINs
 * locally, and sends rule checks and PIN setting to the transaction API. Each remote call shows
 * loading first, and its listener hides loading before reporting the outcome to the view.
 */
package com.nearme.eid.mvp;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.domain.PinRuleCheckRsp;

import java.util.LinkedList;

public interface PinSettingContract {
    
    /**
     * showPinRuleResult carries availability and a message; a request failure reports false with
     * the error text.
     */
    interface PinSettingView extends LoadingView {
        void showPinRuleResult(boolean bSuccess, String msg);
        
        void showPinSetSuccess(String msg);
        
        void showPinSetFailed();
    }
    
    interface PinSettingPresenter extends EidPresenter {
        
        boolean comparePin(LinkedList<Byte> pin, LinkedList<Byte> pinConfirm);
        
        void checkPinRule(Context context, String pin);
        
        void setPin(Context context, String pin);
        
    }
    
    /**
     * Holds nothing beyond its view, one request service and two listener fields that are reused
     * for every call.
     */
    final class PinSettingPresenterImpl extends BasePresenter<PinSettingView>
            implements PinSettingPresenter {
        
        private static final String TAG = "UserSettingPwPresenterI";
        
        public PinSettingPresenterImpl(PinSettingView view) {
            super(view);
        }
        
        private EidTransactionApi pinCardApi = new EidRequestServiceImpl();
        
        @Override
        public void start() {
            // start only closes the view, through finish2.
            view.finish2();
        }
        
        /**
         * Server answers arrive as PinRuleCheckRsp. A null failure result hides loading and
         * reports nothing more.
         */
        private UiTransactionListener checkPinListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int transactionId, int responseCode, Object notifyId,
                    Object result) {
                PinRuleCheckRsp rsp = (PinRuleCheckRsp) result;
                view.hideLoading();
                LogUtil.d(TAG, "");
                view.showPinRuleResult(rsp.isAvailable(), rsp.getMsg());
            }
            
            @Override
            public void onTransactionFailedUI(int transactionId, int responseCode, Object notifyId,
                    Object result) {
                view.hideLoading();
                if (result != null) {
                    String msg = (String) result;
                    LogUtil.d(TAG, msg);
                    view.showPinRuleResult(false, msg);
                }
            }
        };
        
        
        /**
         * On success the result string becomes the message. A failure with a non-null result calls
         * showPinSetFailed without passing the message.
         */
        private UiTransactionListener setPinListener = new UiTransactionListener() {
            @Override
            public void onTransactionSuccessUI(int transactionId, int responseCode, Object notifyId,
                    Object result) {
                String msg = (String) result;
                view.hideLoading();
                view.showPinSetSuccess(msg);
            }
            
            @Override
            public void onTransactionFailedUI(int transactionId, int responseCode, Object notifyId,
                    Object result) {
                view.hideLoading();
                LogUtil.d(TAG, "SetPSWListener ---onTransactionFailedUI");
                if (result != null) {
                    String msg = (String) result;
                    LogUtil.d(TAG, msg);
                    view.showPinSetFailed();
                }
            }
        };
        
        /**
         * Description 校验pin是否一致
         */
        @Override
        public boolean comparePin(LinkedList<Byte> pin, LinkedList<Byte> pinConfirm) {
            // Lists of different sizes never match. Null elements in pin throw.
            if (pin.size() != pinConfirm.size()) {
                return false;
            }
            // Compares Byte values in order; for example, [1,2,3] against [1,2,4] fails at index
            // 2. LinkedList.get walks the list on each call, so the loop time grows quadratically
            // with PIN length.
            for (int i = 0, length = pin.size(); i < length; i++) {
                if (!pin.get(i).equals(pinConfirm.get(i))) {
                    return false;
                }
            }
            return true;
        }
        
        /**
         * Description 请求服务器是否满足开启PIN的条件
         *
         * @param context
         * @param cplc
         */
        @Override
        public void checkPinRule(Context context, String cplc) {
            // The second argument goes unchanged to activateApplet, and the answer arrives in
            // checkPinListener.
            view.showLoading();
            pinCardApi.activateApplet(context, cplc, checkPinListener);
        }
        
        /**
         * Description 设置卡片PIN码
         *
         * @param context
         * @param pin
         */
        @Override
        public void setPin(Context context, String pin) {
            view.showLoading();
            // The PIN goes to deactivateApplet, whose answer arrives in setPinListener.
            pinCardApi.deactivateApplet(context, pin, setPinListener);
        }
    }
    
}
