/*
 * Performs the auth preload from a started service with no UI. Each start command reads the auth
 * request and reply Messenger from its intent into fields, calls AuthRepository, and then either
 * opens an authorization page in a new task or replies through the Messenger. Fail and success
 * replies call stopSelf(). Each start overwrites the shared fields, so callbacks from an earlier
 * start read whatever request the latest start stored.
 */
package com.platform.oms.oauth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.platform.oms.bean.OMSAuthUrlRequest;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;

public class OMSOAuthPreLoadService extends Service {

	private OMSOAuthRequest mAuthRequest; // 授权Request
	private Messenger mRemoteReqMessenger; // 回调

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		initData(intent);
		checkPreLoad();
		// The inherited Service return value sets the restart behaviour; on such a restart the
		// intent can arrive as null.
		return super.onStartCommand(intent, flag, startId);
	}

	private void initData(Intent intent) {
		// A null intent leaves both fields unchanged, so checkPreLoad works on whatever they
		// already hold.
		if(intent != null){
			mAuthRequest = intent.getParcelableExtra("EXTRA_AUTH_REQUET_ENTITY");
			mRemoteReqMessenger = intent.getParcelableExtra("EXYRA_THIRDPART_HANDLER");
			if (mAuthRequest == null || !mAuthRequest.available()) {
				// Reports the request as unavailable and stops the service, yet onStartCommand
				// still goes on to checkPreLoad.
				sendFailMsg(AuthError.ERROR_AUTH_UNAVAILABLE);
			}
		}
	}

	private void checkPreLoad() {
		if (null != mAuthRequest) {
			preLoadUrl();
		}
	}

	/**
	 * 实现授权信息预加载
	 */
	private void preLoadUrl() {
		AuthRepository.getInstance().getAuth(mAuthRequest, new AuthRepository.AuthCallback() {
			@Override
			public void startActivity(String url) {
				launchOAuthActivity(url);
			}

			@Override
			public void successMsg(OMSAuthUrlRequest.BaseAuthResult authResult) {
				sendSuccessMsg(authResult);
			}

			@Override
			public void failMsg(String errorCode, String errorMsg) {
				sendFailMsg(errorCode, errorMsg);
			}
		});
	}

	/**
	 * 打开授权页面
	 *
	 * @param url 授权页面地址
	 */
	protected void launchOAuthActivity(String url) {
		String display = mAuthRequest.display;
        // Here the default is the full-page OMSOAuthActivity; only "popup", "touch" and "wap"
        // select the dialog.
        Intent targetActivity = new Intent(this, OMSOAuthActivity.class);
        switch (display) {
            case "page":
                targetActivity = new Intent(this, OMSOAuthActivity.class);
                break;
            case "popup":
            case "touch":
            case "wap":
                targetActivity = new Intent(this, OMSOAuthDialogActivity.class);
                break;
            default:
                break;
        }
		targetActivity.putExtra("extra_url", url);
		targetActivity.putExtra("EXTRA_AUTH_REQUET_ENTITY", mAuthRequest);
		targetActivity.putExtra("EXYRA_THIRDPART_HANDLER", mRemoteReqMessenger);
        // A service is not an activity context, so Android requires NEW_TASK for the started
        // activity to get a task to run in.
        targetActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(targetActivity);
	}

	private void sendFailMsg(AuthError authError) {
		sendFailMsg(authError.getErrorCode(), authError.getErrorMessage());
	}

	/**
	 * 发送失败消息
	 * @param errorCode 错误码
	 * @param errorMessage 错误信息
	 */
	private void sendFailMsg(String errorCode, String errorMessage) {
		// A missing request extra is reported with no request tag.
		OMSOAuthResponse.sendAuthFailCallback(errorCode, errorMessage,
                mAuthRequest != null ? mAuthRequest.requestTag : null, mRemoteReqMessenger);
		// Stops the service after every failure reply.
		stopSelf();
	}

	/**
	 * 发送授权成功消息
	 * @param authResult 授权结果
	 */
	private void sendSuccessMsg(OMSAuthUrlRequest.BaseAuthResult authResult) {
		// mAuthRequest is non-null here, because this callback only exists once checkPreLoad has
		// found a request.
		OMSOAuthResponse.sendAuthSuccessCallback(authResult, mAuthRequest.requestTag, mRemoteReqMessenger);
		stopSelf();
	}
}
