package com.heytap.msp.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.UserInfo;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

/**
 * The sign-in account answer, used two ways:
 * <ul>
 * <li>built with a listener: forwards the SDK's answer to it (the payload may be null on
 * failure);</li>
 * <li>built with a source and an MSP request: answers the request once when the SDK finishes; the
 * loading and start callbacks are ignored.</li>
 * </ul>
 */
final class SignInAccountCallback
        implements NoMainThreadCallback<BizResponse<SignInAccount>>, AccountNameTask.onReqAccountCallback {
    final AccountNameTask.onReqAccountCallback callback;
    final String source;
    final Request request;

    SignInAccountCallback(AccountNameTask.onReqAccountCallback callback) {
        this.callback = callback;
        this.source = null;
        this.request = null;
    }

    SignInAccountCallback(String paramString, Request paramRequest) {
        this.callback = null;
        this.source = paramString;
        this.request = paramRequest;
    }

    @Override
    public final void callback(BizResponse<SignInAccount> response) {
        SignInAccount account = response.getResponse();
        if (callback != null) {
            callback.onReqFinish(account);
        } else {
            onReqFinish(account);
        }
    }

  @Override
  public final void onReqFinish(Object paramObject)
  {
    SignInAccount signInAccount = (SignInAccount)paramObject;
    if (signInAccount == null)
    {
      // No answer from the account app: reported as the generic sign-in failure.
      Response failure = new Response();
      failure.setCode(21002);
      failure.setMessage("no sign-in account");
      ResponseDispatcher.getInstance().dispatch(this.request, failure);
      return;
    }
    Response response;
    if (signInAccount.isLogin)
    {
      response = new Response();
      response.setCode(0);
      // This message is sent for every signed-in result, whichever data branch runs.
      response.setMessage("account cancel token refresh");
      Object localObject;
      // Only the source "reqSignInAccount" returns the full SignInAccount JSON; any other source,
      // including "", returns just token and userInfo.
      if (TextUtils.equals(this.source, "reqSignInAccount"))
      {
    	  localObject = JSON.toJSONString(signInAccount);
    	  response.setData((String)localObject);
    	  
      }else{
    	UserInfo localUserInfo = new UserInfo();
        localUserInfo.token = signInAccount.token;
        localUserInfo.userInfo = signInAccount.userInfo;
        response.setData(JSON.toJSONString(localUserInfo));
      }
    }
    else
    {
    	response = new Response();
    	int code;
    	try{
    		// A null or non-numeric resultCode falls back to 21002, unlike the 21005 used in
    		// AccountBridge.
    		code = Integer.valueOf(signInAccount.resultCode);
    	}catch(Exception e){
    		code = 21002;
    	}
    	
    	response.setCode(code);
    	response.setMessage(signInAccount.resultMsg);
    }
    

    ResponseDispatcher.getInstance().dispatch(this.request, response);
  }
  
  @Override
  public final void onReqLoading()
  {
  }
  
  @Override
  public final void onReqStart()
  {
  }
  
}
