/*
 * Exposes account operations as static entry points that take a Request, call the account SDK
 * through AccountAgent, and hand a Response for that request to ResponseDispatcher. Success is
 * reported as code 0, and payloads are serialized to JSON with fastjson. Synchronous queries build
 * the response at once. Sign-in lookups, token requests and re-sign-in instead dispatch later,
 * from an SDK callback or from a Handler bound to the main looper. The static initializer
 * configures the SDK environment and registers one shared logout receiver before any method here
 * runs; logout sends no response itself and only stores its request on that receiver.
 */
package com.heytap.msp.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.account.receiver.AccountLogoutReceiver;
import com.heytap.msp.account.receiver.AccountLogoutReceiverRegistrar;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.EnvConfig;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.EnvEnum;
import com.heytap.msp.sdk.base.common.util.BizNoFormatter;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

public final class AccountBridge
{
	  /**
	   * Log tag, also used by the Handler subclasses in this package through AccountBridge.TAG.
	   */
	  static final String TAG;
	  /**
	   * The single receiver created in the static block; logout stores the caller's request in its
	   * request field.
	   */
	  private static AccountLogoutReceiver logoutListener;
	  
	  /**
	   * Runs once, when the class is first used, so AccountAgent.config happens before any other
	   * AccountAgent call made from this class.
	   */
	  static
	  {
		  TAG = "a";
		  try
		  {
			  AccountSDKConfig.Builder localBuilder = new AccountSDKConfig.Builder();
			  // Maps the app environment name to an SDK environment: dev to ENV_DEV, test to
			  // ENV_TEST_1, gamma to ENV_TEST_3, and any other constant to release. A name with no
			  // matching EnvEnum constant makes valueOf throw, and a null name throws as well;
			  // both are caught below, so configuration and receiver registration are then
			  // skipped.
			  switch (EnvEnum.valueOf(EnvConfig.env)) {
		        case ENV_DEV:
		        	localBuilder.env(AccountSDKConfig.ENV.ENV_DEV);
		                break;
		        case ENV_TEST:
		        	localBuilder.env(AccountSDKConfig.ENV.ENV_TEST_1);
		                break;
		        case ENV_GAMMA:
		        	localBuilder.env(AccountSDKConfig.ENV.ENV_TEST_3);
		                break;
		            default:            	
		            	localBuilder.env(AccountSDKConfig.ENV.ENV_RELEASE);
		                break;
		            }

			  AccountAgent.config(localBuilder.build());
			  MspLog.debug(TAG, "env:" + EnvConfig.env);

			  logoutListener = new AccountLogoutReceiver();
			  // The dispatcher's stored context is used because a static initializer has no caller
			  // context of its own.
			  AccountLogoutReceiverRegistrar.register(ResponseDispatcher.getInstance().context, logoutListener);
		  } catch (Exception e) {
			  // The exception is only logged, so loading the class still succeeds.
			  MspLog.error(TAG, e);
		  }
	  }
	  
  /**
   * Reads the token synchronously and reports code 0 whatever the SDK returns, including a null or
   * empty token. The token is passed through BizNoFormatter before it is logged.
   */
  public static void getToken(Context paramContext, Request paramRequest)
  {
    String str = AccountAgent.getToken(paramContext, "");
    MspLog.debug(TAG, "token:" + BizNoFormatter.format(str));
    Response localResponse = new Response();
    localResponse.setCode(0);
    localResponse.setMessage("account get token success");
    AuthToken localAuthToken = new AuthToken();
    localAuthToken.setToken(str);
    localResponse.setData(JSON.toJSONString(localAuthToken));
    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);
  }  
  
  /**
   * When the user is already logged in, this asks for re-sign-in and lets RefreshTokenHandler
   * answer the request on the main thread. Otherwise it starts sign-in, and SignInAccountCallback
   * answers. The return keeps the two paths apart, so the SDK gets one request per call.
   */
  public static void login(Context paramContext, Request paramRequest)
  {
    if (AccountAgent.isLogin(paramContext, ""))
    {
      AccountAgent.reqReSignin(paramContext, new RefreshTokenHandler(Looper.getMainLooper(), paramRequest), "");
      return;
    }
    AccountAgent.reqSignInAccount(paramContext, "",new SignInAccountCallback("", paramRequest));    
  }
  
  
  /**
   * Starts sign-in whatever the current state is. This differs from login, which re-signs in a
   * user who is already logged in.
   */
  public static void reqSignInAccount(Context paramContext, Request paramRequest)
  {
    AccountAgent.reqSignInAccount(paramContext, "", new SignInAccountCallback("reqSignInAccount", paramRequest));
  }
  
  /**
   * Dispatches nothing itself. A non-null request replaces the one held by the shared receiver. A
   * null request leaves whatever request was stored by an earlier call.
   */
  public static void logout(Context paramContext, Request paramRequest)
  {
    if (paramRequest != null)
      logoutListener.request = paramRequest;
    AccountAgent.reqLogout(paramContext, "");
  }
  
  /**
   * On a non-null result, any other code is passed through unchanged, and the whole result is
   * serialized as data even when it failed. A null result gives code 21007 with no data.
   */
  public static void getAccountResult(Context paramContext, Request paramRequest)
  {
    AccountResult localAccountResult = AccountAgent.getAccountResult(paramContext, "");
    Response localResponse = new Response();
    if (localAccountResult != null)
    {
      int i = localAccountResult.resultCode;
      // 30001001 is the SDK's success result, reported as 0
      localResponse.setCode(i == 30001001 ? 0 : i);
      localResponse.setMessage(localAccountResult.resultMsg);
      localResponse.setData(JSON.toJSONString(localAccountResult));
    }
    else
    {
      localResponse.setCode(21007);
      localResponse.setMessage("account response is NULL");
    }
    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);
  }
  
  /**
   * The entity is serialized with code 0. A null entity gives 21007 with no data, the same as
   * getAccountResult.
   */
  public static void getAccountEntity(Context paramContext, Request paramRequest)
  {
	  AccountEntity localAccountEntity = AccountAgent.getAccountEntity(paramContext, "");
    Response localResponse = new Response();
    if (localAccountEntity != null)
    {
      localResponse.setCode(0);
      localResponse.setMessage("get accountEntity success");
      localResponse.setData(JSON.toJSONString(localAccountEntity));
    }
    else
    {
      localResponse.setCode(21007);
      localResponse.setMessage("account response is NULL");
    }
    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);
  }
  
  /**
   * Only null counts as missing, so an empty user name is still reported as success with code 0.
   */
  public static void getUserName(Context paramContext, Request paramRequest)
  {
    String str = AccountAgent.getUserName(paramContext, "");
    Response localResponse = new Response();
    if (str != null)
    {
      localResponse.setCode(0);
      localResponse.setMessage("get userName success");
      UserName localUserName = new UserName();
      localUserName.setUserName(str);
      localResponse.setData(JSON.toJSONString(localUserName));
    }
    else
    {
      localResponse.setCode(21007);
      localResponse.setMessage("account response is NULL");
    }
    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);
  }
  
  /**
   * Returns synchronously. Only a null country string gives 21007; an empty string is sent as a
   * success.
   */
  public static void getAccountCountry(Context paramContext, Request paramRequest)
  {
    String str = AccountAgent.reqAccountCountry(paramContext);
    MspLog.debug(TAG, "reqAccountCountry");
    Response localResponse = new Response();
    if (str != null)
    {
      localResponse.setCode(0);
      localResponse.setMessage("request accountCountry success");
      AccountCountry localAccountCountry = new AccountCountry();
      localAccountCountry.setAccountCountry(str);
      localResponse.setData(JSON.toJSONString(localAccountCountry));
    }
    else
    {
      localResponse.setCode(21007);
      localResponse.setMessage("account response is NULL");
    }
    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);
  }
  
  /**
   * This is the only entry point here without a Request. It opens the SDK settings screen and
   * dispatches no response.
   */
  public static void openAccountSettings(Context paramContext)
  {
    AccountAgent.startAccountSettingActivity(paramContext, "");
  } 
  
  /**
   * Runs asynchronously: the SDK delivers a SignInAccount to onReqFinish, and the response is
   * dispatched from there.
   */
  public static void getSignInAccount(Context paramContext, Request request)
  {
	  AccountAgent.getSignInAccount(paramContext, "", new AccountNameTask.onReqAccountCallback()
	    {
	      @Override
	      public final void onReqFinish(Object paramAnonymousObject)
	      {
	        SignInAccount localSignInAccount = (SignInAccount)paramAnonymousObject;
	        Response response;
	        // A logged-in account gives code 0 with the whole account as JSON. Otherwise the SDK's
	        // string result code becomes the response code. If the code is null or not an integer,
	        // Integer.valueOf throws and the code falls back to 21005; for example, "abc" gives
	        // 21005.
	        if (localSignInAccount.isLogin)
	        {
	          response = new Response();
	          response.setCode(0);
	          response.setMessage(localSignInAccount.resultMsg);
	          response.setData(JSON.toJSONString(localSignInAccount));
	        }
	        else
	        {
	        	response =  new Response();
	        	
	        	int code;
	        	try{
	        		code = Integer.valueOf(localSignInAccount.resultCode);
	        	}catch(Exception e){
	        		code = 21005;
	        	}
	        	
	        	response.setCode(code);
	        	response.setMessage(localSignInAccount.resultMsg);
	        }
	        ResponseDispatcher.getInstance().dispatch(request, response);
	      }
	      
	      @Override
	      public final void onReqLoading()
	      {
	      }
	      
	      @Override
	      public final void onReqStart()
	      {
	      }
	    });
	  
  }  
  
  /**
   * Requests a token from the SDK. The result arrives as a Message on a main-looper Handler, whose
   * obj is expected to be a UserEntity.
   */
  public static void loginWithToken(Context paramContext, Request paramRequest)
  {
    AccountAgent.reqToken(paramContext, new Handler(Looper.getMainLooper())
    {
      @Override
      public final void handleMessage(Message paramAnonymousMessage)
      {
        super.handleMessage(paramAnonymousMessage);
        // There are three outcomes, and each dispatches once and returns. A UserEntity with result
        // 30001001 gives code 0 with only the token and username. A UserEntity with any other
        // result passes that result through as the code, with the SDK message. A null message or
        // an obj that is not a UserEntity gives 21001.
        if ((paramAnonymousMessage != null) && (paramAnonymousMessage.obj != null) && ((paramAnonymousMessage.obj instanceof UserEntity)))
        {
          UserEntity localUserEntity = (UserEntity)paramAnonymousMessage.obj;
          int i = localUserEntity.getResult();
          if (i == 30001001)
          {
            MspLog.debug(AccountBridge.TAG, "login success");
            Response response = new Response();
            response.setCode(0);
            response.setMessage("account login success");
            AccountResponse localAccountResponse = new AccountResponse();
            localAccountResponse.setToken(localUserEntity.getAuthToken());
            localAccountResponse.setUsername(localUserEntity.getUsername());
            response.setData(JSON.toJSONString(localAccountResponse));
            ResponseDispatcher.getInstance().dispatch(paramRequest, response);
            return;
          }
          MspLog.debug(AccountBridge.TAG, "login failure");
          Response response = new Response();
          response.setCode(i);
          response.setMessage(localUserEntity.getResultMsg());
          ResponseDispatcher.getInstance().dispatch(paramRequest, response);
          return;
        }
        Response response = new Response();
        response.setCode(21001);
        response.setMessage("account response incorrect");
        ResponseDispatcher.getInstance().dispatch(paramRequest, response);
      }
    }, "");
  }  
  
  /**
   * Sends the boolean as the plain string "true" or "false", not wrapped in JSON, with code 0
   * either way.
   */
  public static void isLogin(Context paramContext, Request paramRequest){
	    boolean isLogin = AccountAgent.isLogin(paramContext, "");
	    MspLog.debug(TAG, "isLogin:" + isLogin);
	    Response localResponse = new Response();
	    localResponse.setCode(0);
	    localResponse.setMessage("account isLogin success");
	    localResponse.setData(String.valueOf(isLogin));	        
	    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);	  
  }
  
  /**
   * Works like getSignInAccount, but success also needs a result code of "1000" or "2000", and
   * only account.userInfo is serialized.
   */
  public static void getAccountInfo(Context paramContext, Request paramRequest){
    MspLog.debug(AccountBridge.TAG, "getAccountInfo()");
	  AccountAgent.getSignInAccount(paramContext, "", new AccountNameTask.onReqAccountCallback()
	    {
	      @Override
	      public final void onReqFinish(Object paramAnonymousObject)
	      {
	        SignInAccount account = (SignInAccount)paramAnonymousObject;
	        MspLog.debug(AccountBridge.TAG, "SignInAccount() code:" + account.resultCode + "\nmsg:" + account.resultMsg);
	        Response response = new Response();
	        // TextUtils.equals accepts a null resultCode without throwing. A logged-in account
	        // with any other code falls to the error branch, where "3000", for example, becomes
	        // code 3000.
	        if ((account.isLogin) && ((TextUtils.equals(account.resultCode, "1000")) || (TextUtils.equals(account.resultCode, "2000"))))
	        {
	          response.setCode(0);
	          response.setMessage("account get user info success");
	          response.setData(JSON.toJSONString(account.userInfo));
	        }
	        else
	        {
	        	int code;
	        	try{
	        		code = Integer.valueOf(account.resultCode);
	        	}catch(Exception e){
	        		code = 21005;
	        	}
	        	
	        	response.setCode(code);
	        	response.setMessage(account.resultMsg);
	        }
	        ResponseDispatcher.getInstance().dispatch(paramRequest, response);
	      }
	      
	      @Override
	      public final void onReqLoading()
	      {
	      }
	      
	      @Override
	      public final void onReqStart()
	      {
	      }
	    });	  
  }
  
  /**
   * Unlike loginWithToken, this does not check the SDK result. Any UserEntity, whatever its
   * result, is sent with code 0 as full JSON and no message. A missing or wrong-typed obj gives
   * 21001.
   */
  public static void getUserEntity(Context paramContext, Request paramRequest){
	  AccountAgent.reqToken(paramContext, new Handler(Looper.getMainLooper())
	    {
	      @Override
	      public final void handleMessage(Message paramAnonymousMessage)
	      {
	        Response localResponse = new Response();
	        if ((paramAnonymousMessage != null) && (paramAnonymousMessage.obj != null) && ((paramAnonymousMessage.obj instanceof UserEntity)))
	        {
	          localResponse.setCode(0);
	          localResponse.setData(JSON.toJSONString((UserEntity)paramAnonymousMessage.obj));
	        }
	        else
	        {
	          localResponse.setCode(21001);
	          localResponse.setMessage("account response incorrect");
	        }
	        ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);
	      }
	    }, "");	  
  }
  
  /**
   * On success this reports the whole UserEntity and the SDK message, whereas RefreshTokenHandler
   * reports only the token and username. Other results pass through as the code, and a missing
   * UserEntity gives 21001.
   */
  public static void refreshToken(Context paramContext, Request paramRequest){
	  AccountAgent.reqReSignin(paramContext, new Handler(Looper.getMainLooper())
	    {
	      @Override
	      public final void handleMessage(Message paramAnonymousMessage)
	      {
	        super.handleMessage(paramAnonymousMessage);
	        if ((paramAnonymousMessage.obj != null) && ((paramAnonymousMessage.obj instanceof UserEntity)))
	        {
	          UserEntity localUserEntity = (UserEntity)paramAnonymousMessage.obj;
	          int i = localUserEntity.getResult();
	          if (i == 30001001)
	          {
	            MspLog.debug(AccountBridge.TAG, "refresh token success");
	            Response response = new Response();
	            response.setCode(0);
	            response.setMessage(localUserEntity.getResultMsg());
	            response.setData(JSON.toJSONString(localUserEntity));
	            ResponseDispatcher.getInstance().dispatch(paramRequest, response);
	            return;
	          }
	          MspLog.debug(AccountBridge.TAG, "refresh token failure");
	          Response response = new Response();
	          response.setCode(i);
	          response.setMessage(localUserEntity.getResultMsg());
	          ResponseDispatcher.getInstance().dispatch(paramRequest, response);
	          return;
	        }
	        Response response = new Response();
	        response.setCode(21001);
	        response.setMessage("account response incorrect");
	        ResponseDispatcher.getInstance().dispatch(paramRequest, response);
	      }
	    }, "");	  	  
  }
  
  /**
   * Like isLogin, this sends the boolean as a plain string with code 0.
   */
  public static void isSupportAccountCountry(Context paramContext, Request paramRequest){
	    boolean isSupportAccountCountry = AccountAgent.isSupportAccountCountry(paramContext);
	    MspLog.debug(TAG, "isSupportAccountCountry:" + isSupportAccountCountry);
	    Response localResponse = new Response();
	    localResponse.setCode(0);
	    localResponse.setMessage("account isSupportAccountCountry success");
	    localResponse.setData(String.valueOf(isSupportAccountCountry));	        
	    ResponseDispatcher.getInstance().dispatch(paramRequest, localResponse);	  
}
  
}
