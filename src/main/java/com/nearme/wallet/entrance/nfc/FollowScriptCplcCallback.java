/*
 * Runs the second and later rounds of an AppletDeleter.ScriptFlow. Once the CPLC is fetched,
 * onResult sends the previous script's command results, the step number and the session to the
 * server, and hands the next script to ScriptFlow.proceedStep2. The constructor captures
 * everything the request needs because fetchCplc answers later, through onResult. Each failure
 * path ends the flow through finishFailure with the error code and then shows a toast; a sign-in
 * result is forwarded to the flow's caller.
 */
package com.nearme.wallet.entrance.nfc;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.BizError;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.bean.Command;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.domain.door.req.CommandResultsVO;
import com.nearme.nfc.domain.door.req.ScriptRequestReq;
import com.nearme.nfc.domain.door.request.ReqGetFollowScriptRequest;
import com.nearme.nfc.domain.door.rsp.CommandRspVO;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.card.RequestEntityParser;
import com.nearme.wallet.utils.ToastUtils;

final class FollowScriptCplcCallback implements NfcSettingHelper.Callback2 {
     final AppletDeleter.ScriptFlow flow;
     final String capturedOrderNo;
     /**
      * capturedCurrentStep is the flow's step counter as text, already incremented: the first
      * script's results go with "1" and the second's with "2".
      */
     final String capturedAppCode, capturedActionType, capturedCurrentStep, capturedSession;
     final CommandResultsVO capturedCommandResults;
     final String capturedExtra;
    
     FollowScriptCplcCallback(AppletDeleter.ScriptFlow scriptFlow2, String orderNo, String appCode, String actionType,String currentStep, String session, CommandResultsVO commandResultsVO, String extra) {
       
        this.flow=scriptFlow2;
        this.capturedOrderNo = orderNo;
        this.capturedAppCode = appCode;
        this.capturedActionType = actionType;
        this.capturedCurrentStep = currentStep;
        this.capturedSession = session;
        this.capturedCommandResults = commandResultsVO;
        this.capturedExtra = extra;
    }

    private void followProcess1(String TAG, String orderNo, String appCode, String actionType,String currentStep, String session, CommandResultsVO commandResults, String extra, String cplc) {
        LogUtil.w(TAG, "process1");
        
        RequestEntityParser parser = flow.parser;
        
        ScriptRequestReq req = new ScriptRequestReq();
        req.setCplc(cplc);
        req.setOrderNo(orderNo);
        req.setCardNo("");
        req.setAppCode(appCode);
        req.setActionType(actionType);
        req.setCurrentStep(currentStep);
        req.setSession(session);
        req.setCommandResults(commandResults);
        // The extra info goes through RequestEntityParser.decryptPayload with this round's CPLC
        // before it is put on the request.
        req.setExtraInfo(RequestEntityParser.decryptPayload(cplc, extra));
        RequestEntityParser parser2 = this.flow.parser;
        
		AuthTransactionListener<CommandRspVO> callback = new AuthTransactionListener<CommandRspVO>() {
			@Override
			public void onSuccess(int code, CommandRspVO response) {
				CommandRspVO followScriptVO = response;
				LogUtil.w(AppletDeleter.getLogTag(), "endfc");
				// A missing response becomes a terminal script with one empty exception command.
				// proceedStep2 then runs it as the last script, and the flow ends through the
				// check of its commands instead of asking for another round.
				if (followScriptVO == null) {
					followScriptVO = new CommandRspVO();
					Command command = new Command();
					followScriptVO.setTerminal(Boolean.TRUE);
					followScriptVO.setExceptionCommands(command);
					Content content = RequestEntityParser
							.toContent(followScriptVO);
					flow.proceedStep2(followScriptVO.getAppCode(),
							capturedOrderNo, content,
							followScriptVO.getSession(),
							followScriptVO.getTerminal());
				} else {
					Content content = RequestEntityParser
							.toContent(followScriptVO);
					// The order number stays the captured one, while appCode, session and the
					// terminal flag come from the server's script. A null terminal flag counts as
					// not last and starts another round.
					flow.proceedStep2(followScriptVO.getAppCode(),
							capturedOrderNo, content,
							followScriptVO.getSession(),
							followScriptVO.getTerminal());
				}

			}
			@Override
			public void onFailureDispatch(int errorType, Object extra) {
                // The caller learns of the failure through finishFailure first; the toast then
                // shows the extra object as text.
                flow.finishFailure(String.valueOf(errorType), String.valueOf(extra));
				LogUtil.w(AppletDeleter.getLogTag(), "end1");
				ToastUtils.showToast(String.valueOf(extra));
			}
			@Override
			public void onFailure(int errorType, String message) {
                flow.finishFailure(String.valueOf(errorType), message);
		    	LogUtil.w(AppletDeleter.getLogTag(), "end3");
		    	if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
				} else {
                    // With no message, errorType is read as a string resource id. It must name an
                    // existing resource, or getString throws.
                    ToastUtils.showToast(AppUtil.getAppContext()
                            .getResources().getString(errorType));
                }
			}
			
			@Override
			public void onFailureUI(boolean needRestore, int errorCode, Object data,
					String msg) {
                flow.finishFailure(String.valueOf(errorCode), String.valueOf(data));
		    	LogUtil.w(AppletDeleter.getLogTag(), "end4");

		    	// A BizError shows its description; any other data is shown through toString.
		    	if (data instanceof BizError) {
					final BizError error = (BizError) data;
                    ToastUtils.showToast(error.getErrorDesc());
		    	} else {
                    ToastUtils.showToast(data.toString());
                }
		    }
			
            @Override
            public void onAuthResult(boolean result) {
                // The sign-in outcome only goes to the caller's onAuthResult; the flow is neither
                // continued nor ended here.
                flow.authResult(result);
                LogUtil.w(AppletDeleter.getLogTag(), "end5");
            }
            
            @Override
            public void onAuthFinished() {
                LogUtil.w(AppletDeleter.getLogTag(), "end6");
            }
		};
		
        LogUtil.w("EVENT_CREATE_DIGIT_CARD", "getFollwScript");
        ReqGetFollowScriptRequest request = new ReqGetFollowScriptRequest(req, callback);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getScriptInitCallback());
       
    }

    @Override
    public final void onResult(Object obj) {
        // Runs with the CPLC fetched by NfcSettingHelper. The tag suffix 302 marks follow rounds,
        // as 301 marks the first script.
        final String TAG = AppletDeleter.getLogTag() + "302";
        
        final String cplc = (String) obj;
        final String orderNo = capturedOrderNo;
        final String appCode = capturedAppCode;
        final String actionType = capturedActionType;
        final String currentStep = capturedCurrentStep;
        final String session = capturedSession;
        final CommandResultsVO commandResults = capturedCommandResults;
        final String extra = capturedExtra;

        followProcess1(TAG, orderNo, appCode, actionType,currentStep,session, commandResults, extra, cplc);
    }

}
