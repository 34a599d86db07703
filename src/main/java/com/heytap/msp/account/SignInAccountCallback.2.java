package com.heytap.msp.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.UserInfo;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

/**
 * Answers a sign-in request once, when the SDK finishes; the loading and start callbacks are
 * ignored.
 */
final class SignInAccountCallback
  implements AccountNameTask.onReqAccountCallback
{
  final String source;
  final Request request;
  
  @Override
  public final void onReqFinish(Object paramObject)
  {
    SignInAccount signInAccount = (SignInAccount)paramObject;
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
  
  SignInAccountCallback(String paramString, Request paramRequest)
  {
    this.source = paramString;
    this.request = paramRequest;
  }
}
