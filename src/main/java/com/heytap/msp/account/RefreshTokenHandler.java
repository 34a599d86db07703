/*
 * Answers one request with the SDK's re-sign-in result, running on the looper given at
 * construction. It turns the UserEntity carried by the message into a single dispatched Response.
 * AccountBridge.login creates it on the main looper when the user is already logged in.
 */
package com.heytap.msp.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.nearme.aidl.UserEntity;

final class RefreshTokenHandler extends Handler
{
  /**
   * The request answered by every branch of handleMessage, fixed at construction.
   */
  final Request request;
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // A UserEntity with result 30001001 gives code 0 and JSON holding only the token and username.
    // Any other result is passed through as the code with the SDK message; a result of 5, for
    // example, is sent as code 5. A null or wrong-typed obj gives 21001.
    if ((paramMessage.obj != null) && ((paramMessage.obj instanceof UserEntity)))
    {
      UserEntity localUserEntity = (UserEntity)paramMessage.obj;
      int i = localUserEntity.getResult();
      if (i == 30001001)
      {
        MspLog.debug(AccountBridge.TAG, "refresh token success");
        Response response = new Response();
        response.setCode(0);
        response.setMessage("account token refresh success");
        AccountResponse localAccountResponse = new AccountResponse();
        localAccountResponse.setToken(localUserEntity.getAuthToken());
        localAccountResponse.setUsername(localUserEntity.getUsername());
        response.setData(JSON.toJSONString(localAccountResponse));
        ResponseDispatcher.getInstance().dispatch(this.request, response);
        return;
      }
      MspLog.debug(AccountBridge.TAG, "refresh token failure");
      Response response = new Response();
      response.setCode(i);
      response.setMessage(localUserEntity.getResultMsg());
      ResponseDispatcher.getInstance().dispatch(this.request, response);
      return;
    }
    Response response = new Response();
    response.setCode(21001);
    response.setMessage("account response incorrect");
    ResponseDispatcher.getInstance().dispatch(this.request, response);
  }
  
  /**
   * The looper passed in decides which thread handleMessage runs on.
   */
  RefreshTokenHandler(Looper paramLooper, Request paramRequest)
  {
    super(paramLooper);
    this.request = paramRequest;
  }
}
