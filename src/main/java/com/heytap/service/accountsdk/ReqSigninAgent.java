/*
 * Requests a sign-in token from the account service app over Android service binding and delivers
 * the outcome as a Message whose obj is a UserEntity, posted to a caller's Handler. The public
 * reqToken picks a binding by service version code: 230 and up uses the app-code service, lower
 * versions use the older service. mTokenHandler acts as a single-request slot: the caller claims
 * it, a second caller gets an "Occupied" message, and errors, cancellation or completion clear it.
 * A worker thread waits on the isLocked monitor until the connection callback stores the binder
 * proxy, then hashes and signs the credentials, calls the service, unbinds and posts the result.
 */
package com.heytap.service.accountsdk;

import com.platform.usercenter.common.helper.HmacHelper;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nearme.aidl.IAskSignin;
import com.nearme.aidl.IAskSigninByAppCode;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

public class ReqSigninAgent {
	private Context mContext = null;
	private ReqThread reqThread;
	/**
	 * Static, so shared by every instance; it stays null until onServiceConnected runs, and
	 * ReqThread waits while it is null.
	 */
	private static IAskSignin askSignin = null;
	/**
	 * Only used as the monitor between the connection callbacks and the worker threads; its value
	 * plays no other role.
	 */
	private Integer isLocked = 99999;
	/**
	 * Non-null while a request is in flight; each send...Status method that uses it also sets it
	 * back to null, freeing the slot.
	 */
	private Handler mTokenHandler;
	private MyReqThread myReqThread;
	private static IAskSigninByAppCode askSigninByAppCode = null;
	public ReqSigninAgent(Context context) {
		mContext = context;
		initHandler();
	}

	/**
	 * 初始化Handler，取消尚未完成的请求
	 * */
	public void initHandler() {
		// Posts the cancel message to any request still pending, so its caller hears back before
		// the slot is dropped; from the constructor the slot is still null and nothing is sent.
		sendCancelStatus();
		mTokenHandler = null;
	}

	private void sendCancelStatus() {
		Message msg = new Message();
		UserEntity entity = new UserEntity(30001005,"Already canceled!","","");
		msg.obj = entity;
		if(mTokenHandler != null) {
			mTokenHandler.sendMessage(msg);
		}
		mTokenHandler = null;	
	}
	
	/**
	 * Replies to the rejected caller's handler and leaves mTokenHandler alone, so the running
	 * request keeps its slot.
	 */
	private void sendOccupyStatus(Handler oldHandler) {
		Message msg = new Message();
		UserEntity entity = new UserEntity(30001005,"Occupied error!","","");
		msg.obj = entity;
		if(oldHandler != null) {
			oldHandler.sendMessage(msg);
		}	
	}
	
	private void sendExceptionStatus() {
		Message msg = new Message();
		UserEntity entity = new UserEntity(30001006,"Exception error!","","");
		msg.obj = entity;
		if(mTokenHandler != null) {
			mTokenHandler.sendMessage(msg);
		}
		mTokenHandler = null;	
	}
	
	private void sendNoAPKStatus() {
		Message msg = new Message();
		UserEntity entity = new UserEntity(30001007,"No service APK!","","");
		msg.obj = entity;
		if(mTokenHandler != null) {
			mTokenHandler.sendMessage(msg);
		}
		mTokenHandler = null;	
	}
	
	private boolean hasServicePackage(Context context) {
		String servicePkg = UCHeyTapCommonProvider.getUCServicePackageName();
		// getApplicationInfo throws when the package is absent, so any exception here means no
		// service APK.
		try {
			// 8192: also match uninstalled packages
			context.getPackageManager().getApplicationInfo(servicePkg,
					8192);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	
	/**
	 * 该方法实现获取Token操作
	 * 
	 * @param uiHandler
	 *            UI线程使用的Handler
	 * @param account
	 *            帐号
	 * @param passwd
	 *            密码
	 * @param appId
	 *            开发者应用ID
	 * @param appSecret
	 *            开发者应用秘钥
	 */
	private void reqToken(Handler uiHandler, String account, String passwd, String appId, String appSecret) {
		boolean hasLogin = AccountService.isLogin(mContext);
		// A logged-in account is answered at once with result 30001006, without claiming the slot
		// or binding.
		if (hasLogin) {
			UserEntity userEntity = new UserEntity();
			userEntity.setResult(30001006);
			Message msg = new Message();
			msg.obj = userEntity;
			uiHandler.sendMessage(msg);
			return;
		}
		if (mTokenHandler == null) {
			mTokenHandler = uiHandler;
		} else {
			sendOccupyStatus(uiHandler);
			return;
		}
		if(!hasServicePackage(mContext)) { 
			sendNoAPKStatus();
			return;
		}
		bindNearMeService();
		// A failed bind has already reported through sendExceptionStatus, which clears
		// mTokenHandler, so this check keeps the worker from starting.
		if (mTokenHandler == null) {
			return;
		}
		reqThread = new ReqThread(account, passwd, appId, appSecret);
		reqThread.start();
	}

	private ServiceConnection myConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			askSignin = null;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Setting the proxy and calling notify under the same lock wakes a worker blocked in
			// run.
			synchronized (isLocked) {
				askSignin = IAskSignin.Stub.asInterface(service);
				isLocked.notify();
			}

		}
	};
	/**
	 * 绑定账号服务
	 * */
	private void bindNearMeService() {
		Intent intent = new Intent("com.nearme.server.nearmeservice");
		String packageName = UCHeyTapCommonProvider.getUCServicePackageName();
		intent.setPackage(packageName);
		try {
			// A false return means the service could not be bound and is reported at once; a
			// thrown exception leads to one unbind and a single retry, and a second failure is
			// reported.
			if (!mContext.bindService(intent, myConnection, Context.BIND_AUTO_CREATE)) {
				sendExceptionStatus();
			}
		} catch (Exception e) {
			try {
				unbindNearMeService();
				mContext.bindService(intent, myConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception ex) {
				unbindNearMeService();
				sendExceptionStatus();
				return;
			}
		}
	}
	/**
	 * 解绑NearMe服务
	 * */
	protected void unbindNearMeService() {
		// Skipped until the service has connected; any failure while unbinding or interrupting is
		// ignored.
		if (askSignin != null) {
			try {
				mContext.unbindService(myConnection);
				askSignin = null;
				reqThread.interrupt();
				reqThread = null;
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	protected class ReqThread extends Thread {
		String accountName;
		String password;
		String appKey;
		String appSecret;
		/**
		 * Field initializers run when the thread is built, so this captures the handler that
		 * reqToken has just placed in the slot.
		 */
		Handler handler = mTokenHandler;
		ReqThread(String accountName, String password, String appKey, String appSecret) {
			this.accountName = accountName;
			this.password = password;
			this.appKey = appKey;
			this.appSecret = appSecret;
		}
		@Override
		public void run() {
			synchronized (isLocked) {
				// The null check and the wait sit under one lock, so a notify from
				// onServiceConnected cannot fall between them.
				if (askSignin == null) {
					try {
						isLocked.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			byte[] byteRet = Utilities.getUTF8Bytes(password);
			password = Utilities.getMD5(byteRet);
			// Signs appKey, accountName and the MD5 password joined in that order; appId "a1" and
			// account "u" give "a1u" followed by the hash, keyed with appSecret.
			String signRet = HmacHelper.signMD5(appKey + accountName + password, appSecret);
			UserEntity userEntity = callReqSignin(accountName, password, appKey, signRet);
			unbindNearMeService();
			// Delivers only if this thread's handler still holds the slot, so a result that
			// arrives after initHandler or after a newer request is dropped.
			if (userEntity != null && handler != null && mTokenHandler == handler) {
				Message msg = new Message();
				msg.obj = userEntity;
				handler.sendMessage(msg);
			}
			// Releases the slot only when it still belongs to this request.
			if (mTokenHandler == handler) {
				mTokenHandler = null;
			}
		}
	}

	protected UserEntity callReqSignin(String accountName, String password, String appKey, String signRet) {
		UserEntity userEntity = null;
		try {
			// On a remote error the current handler gets the exception message and the slot is
			// cleared; null is returned so run posts nothing more.
			userEntity = askSignin.reqSignin(mContext.getPackageName(), accountName, password, appKey, signRet);
		} catch (Exception e) {
			sendExceptionStatus();
		}
		return userEntity;
	}

	public void reqToken(Handler handler, String account, String passwd, String appId, String appSecret, String appCode) {
		int serviceVersionCode = AccountService.getUCServiceVersionCode(mContext);
		// Version 230 and up goes through the app-code service; this branch does not check
		// AccountService.isLogin, unlike the older path.
		if(serviceVersionCode >= 230) {
			if(!hasServicePackage(mContext)) {
				sendNoAPKStatus();
				return;
			}
			if (mTokenHandler == null) {
				mTokenHandler = handler;
			} else {
				sendOccupyStatus(handler);
				return;
			}
			myBindNearMeService();
			if (mTokenHandler == null) {
				return;
			}
			myReqThread = new MyReqThread(account, passwd, appId, appSecret, appCode);
			myReqThread.start();
		} else {
			reqToken(handler, account, passwd, appId, appSecret);
		}

	}
	/**
	 * Does the same as ReqThread, but waits for askSigninByAppCode and passes appCode to the
	 * service.
	 */
	protected class MyReqThread extends Thread {
		String accountName;
		String password;
		String appKey;
		String appSecret;
		String appCode;
		Handler handler = mTokenHandler;
		MyReqThread(String accountName, String password, String appKey, String appSecret, String appCode) {
			this.accountName = accountName;
			this.password = password;
			this.appKey = appKey;
			this.appSecret = appSecret;
			this.appCode = appCode;
		}
		@Override
		public void run() {
			synchronized (isLocked) {
				if (askSigninByAppCode == null) {
					try {
						isLocked.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			byte[] byteRet = Utilities.getUTF8Bytes(password);
			password = Utilities.getMD5(byteRet);
			String signRet = HmacHelper.signMD5(appKey + accountName + password, appSecret);
			UserEntity userEntity = callReqSignin(accountName, password, appKey, signRet, appCode);
			myUnbindNearMeService();
			if (userEntity != null && handler != null && mTokenHandler == handler) {
				Message msg = new Message();
				msg.obj = userEntity;
				handler.sendMessage(msg);
			}
			if (mTokenHandler == handler) {
				mTokenHandler = null;
			}
		}
	}
	/**
	 * 绑定账号服务
	 * */
	private void myBindNearMeService() {
		// Binds through its own action and connection, so the app-code proxy is kept apart from
		// askSignin.
		Intent intent = new Intent("com.nearme.server.nearmeservicebyappcode");
		String packageName = UCHeyTapCommonProvider.getUCServicePackageName();
		intent.setPackage(packageName);
		try {
			if (!mContext.bindService(intent, myNewConnection, Context.BIND_AUTO_CREATE)) {
				sendExceptionStatus();
			}
		} catch (Exception e) {
			try {
				myUnbindNearMeService();
				mContext.bindService(intent, myNewConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception ex) {
				myUnbindNearMeService();
				sendExceptionStatus();
				return;
			}
		}
	}
	/**
	 * 解绑NearMe服务
	 * */
	protected void myUnbindNearMeService() {
		// Clears the app-code proxy and stops myReqThread; failures are ignored.
		if (askSigninByAppCode != null) {
			try {
				mContext.unbindService(myNewConnection);
				askSigninByAppCode = null;
				myReqThread.interrupt();
				myReqThread = null;
			} catch (Exception e) {
				// do nothing
			}
		}
	}
	private ServiceConnection myNewConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			askSigninByAppCode = null;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (isLocked) {
				// Wakes a MyReqThread that is waiting on the shared isLocked monitor.
				askSigninByAppCode = IAskSigninByAppCode.Stub.asInterface(service);
				isLocked.notify();
			}

		}
	};
	protected UserEntity callReqSignin(String accountName, String password, String appKey, String signRet, String appCode) {
		UserEntity userEntity = null;
		try {
			// The caller's own package name goes along with the signed credentials and appCode.
			userEntity = askSigninByAppCode.reqSignin(mContext.getPackageName(), accountName, password, appKey, signRet, appCode);
		} catch (Exception e) {
			sendExceptionStatus();
		}
		return userEntity;
	}
}
