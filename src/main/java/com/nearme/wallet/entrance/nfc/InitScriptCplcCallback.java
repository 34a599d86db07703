/*
 * Runs the first round of an AppletDeleter.ScriptFlow. After ScriptFlow.start fetches the CPLC,
 * onResult asks the server for the action's first script and passes its commands to
 * ScriptFlow.proceedStep1, which runs them and starts the follow rounds through
 * FollowScriptCplcCallback. Failures end the flow through finishFailure with the error code and
 * show a toast; a sign-in result is forwarded to the caller.
 */
package com.nearme.wallet.entrance.nfc;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.BizError;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.domain.door.req.InitScriptReq;
import com.nearme.nfc.domain.door.request.ReqGetScriptInitRequest;
import com.nearme.nfc.domain.door.rsp.CommandRspVO;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.card.RequestEntityParser;
import com.nearme.wallet.utils.ToastUtils;

final class InitScriptCplcCallback implements NfcSettingHelper.Callback2 {
    final AppletDeleter.ScriptFlow flow;
    final String capturedAppCode;
    final String capturedOrderNo;
    final String capturedActionType;
    final String capturedExtra;

    InitScriptCplcCallback(final AppletDeleter.ScriptFlow scriptFlow, String appCode, String orderNo, String actionType, String extra) {
        this.flow = scriptFlow;
        this.capturedAppCode = appCode;
        this.capturedOrderNo = orderNo;
        this.capturedActionType = actionType;
        this.capturedExtra = extra;
    }

    private void process1(String tag, String appCode, String orderNo, String actionType, String extra, String acplc) {
        LogUtil.w(tag, "process1");

        RequestEntityParser parser = this.flow.parser;
        InitScriptReq req = new InitScriptReq();
        req.setCplc(acplc);
        req.setOrderNo(orderNo);
        // The first request carries an empty card number and no step, session or command results;
        // those are only sent in follow rounds.
        req.setCardNo("");
        req.setAppCode(appCode);
        req.setActionType(actionType);
        // As in follow rounds, the extra info is run through decryptPayload with this CPLC.
        req.setExtraInfo(RequestEntityParser.decryptPayload(acplc, extra));
        this.proceed2(req);
    }

	private void proceed2(InitScriptReq req) {

		new RequestEntityParser();
		AuthTransactionListener<CommandRspVO> callback = new AuthTransactionListener<CommandRspVO>() {
			@Override
			public void onSuccess(int code, CommandRspVO response) {
				CommandRspVO commandRspVO = response;
                LogUtil.w(AppletDeleter.getLogTag(), "end2");
				Content content = RequestEntityParser.toContent(commandRspVO);

				// From here on, the order number is the one the server returns, not the captured
				// one, and the follow rounds keep reusing it.
				String orderNo = commandRspVO.getOrderNo();

				// proceedStep1 never treats this script as the last one. After its commands run,
				// the flow moves to step 1, reports 20 percent progress and fetches the CPLC for
				// the first follow request.
				flow.proceedStep1(commandRspVO.getAppCode(), orderNo,
						content, commandRspVO.getSession());
			}

			@Override
			public void onFailureDispatch(int errorCode, Object errorMsg) {
                // Each failure callback reports to the flow before it shows a toast, so the
                // caller's onFailure comes before the message.
                flow.finishFailure(String.valueOf(errorCode), String.valueOf(errorMsg));
                LogUtil.w(AppletDeleter.getLogTag(), "end1");
				ToastUtils.showToast(String.valueOf(errorMsg));
			}

            @Override
            public void onFailure(final int errorType, String errorMsg) {
                flow.finishFailure(String.valueOf(errorType), errorMsg);
                LogUtil.w(AppletDeleter.getLogTag(), "end3");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showToast(errorMsg);
                } else {
                    // Without a message, errorType is read as a string resource id.
                    ToastUtils.showToast(AppUtil.getAppContext().getResources().getString(errorType));
                }
            }

            @Override
            public void onFailureUI(boolean needRestore, int errorType, Object errorMsg, String reason) {
                flow.finishFailure(String.valueOf(errorType), String.valueOf(errorMsg));
                LogUtil.w(AppletDeleter.getLogTag(), "end4");
                // BizError data shows its description; other data shows its toString.
                if (errorMsg instanceof BizError) {
                    BizError bizError = (BizError) errorMsg;
                    ToastUtils.showToast(bizError.getErrorDesc());
                } else {
                    ToastUtils.showToast(errorMsg.toString());
                }
            }

            @Override
            public void onAuthResult(boolean result) {
                flow.authResult(result);
                LogUtil.w(AppletDeleter.getLogTag(), "end5");
            }

            @Override
            public void onAuthFinished() {
                LogUtil.w(AppletDeleter.getLogTag(), "end6");
                
            }
        };

		//开始请求
		LogUtil.w("EVENT_CREATE_DIGIT_CARD", "getFirstScript");
		ReqGetScriptInitRequest request = new ReqGetScriptInitRequest(req,
				callback);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		// The listener above goes to the request's constructor, while execute gets the request's
		// add-card-type callback.
		RequestDispatcher.execute(new AuthResponseTransaction(request),
				request.getAddCardTypeCallback());
	}

    @Override
    public final void onResult(Object obj) {
        final String acplc = (String) obj;
        final String appCode = capturedAppCode;
        final String orderNo = capturedOrderNo;
        final String actionType = capturedActionType, extra = capturedExtra;
        final String TAG = AppletDeleter.getLogTag() + "301";

        process1(TAG, appCode, orderNo, actionType, extra, acplc);

    }

}
