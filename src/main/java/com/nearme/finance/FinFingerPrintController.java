/*
 * Single app-wide controller that sends the user to the fingerprint verification screen.
 * onActivityStopped records when the app left. On a return after at least five minutes,
 * onActivityStarted navigates to the route. sendBroadCast triggers the same navigation through a
 * local broadcast receiver that the constructor registers. Each path checks that fingerprint login
 * is open and skips navigation when the verification activity is already on top. The controller
 * also shows the open and verify dialogs and keeps the current one in a field, so dismissDialog
 * can close it.
 */
package com.nearme.finance;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.R;
import com.nearme.router.Router;

import java.util.List;

public class FinFingerPrintController extends BaseFingerPrintController {

	/**
	 * Action shared by sendBroadCast and the receiver registered in the constructor.
	 */
	public static final String INTENT_ACTION = "intent_action_walletindexactivity_in";

	/**
	 * Compared with the class name of the top task's activity, so the verification screen is not
	 * opened twice.
	 */
	public static final String FINGER_VERFY_ACTIVITY = "com.nearme.wallet.finance.FinanceFingerPrintActivity";

	/**
	 * Five minutes in milliseconds (300000).
	 */
	private static final int TIME_OUT = 5 * 60 * 1000;

	private static FinFingerPrintController instance = null;

	/**
	 * Zero means no exit time is recorded. onActivityStopped sets it and onActivityStarted clears
	 * it.
	 */
	private long homeExitTime = 0;
	
	/**
	 * The dialog currently shown by this controller. Showing another dialog replaces the
	 * reference, and dismissDialog or a button click clears it.
	 */
	private AlertDialog dialog = null;

	private FinFingerPrintController(Context context) {
		super(context);
		registerBroadCast();
	}

	public static FinFingerPrintController getInstance() {
		if (instance == null) {
			synchronized (FinFingerPrintController.class) {
				if (instance == null) {
					// Built lazily with the application context, so the constructor's receiver is
					// registered once for the static instance.
					instance = new FinFingerPrintController(AppUtil.getAppContext());
				}
			}
		}
		return instance;
	}

	private void gotoFingerPrintUI(Context context) {
		if (!isFingerActivityTop(context)) {
			gotoBySchema(context);
		}
	}

	private void gotoBySchema(Context context) {
		// Checked again here because the broadcast path reaches this method without going through
		// onActivityStarted.
		if (!isOpenFP()){
			return;
		}
		Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context);
		routerBuilder.path = "/fin/fingerprint";
		routerBuilder.extras = null;
		routerBuilder.animation = ModalEnterAnimationBean.getInstance();
		routerBuilder.build().navigate();
	}

	@Override
	protected void onActivityStarted(Context context) {
		if (!isOpenFP()) {
			return;
		}
		// Example: a stop at 1000 ms and a start at 301000 ms give 300000 ≥ TIME_OUT, so
		// verification opens; a start at 300999 ms does not open it. A zero time means no stop was
		// recorded while fingerprint login was open.
		if (homeExitTime != 0 && (System.currentTimeMillis() - homeExitTime) >=TIME_OUT ){
			gotoFingerPrintUI(context);
		}
		// Reset on every return, timed out or not, so one exit is counted only once.
		homeExitTime = 0;
	}

	@Override
	protected void onActivityStopped() {
		if (!isOpenFP()) {
			return;
		}
		homeExitTime = System.currentTimeMillis();
	}
	
	/**
	 * 发送广播,触发跳转指纹验证页面
	 */
	public void sendBroadCast() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtil.getAppContext());
		Intent intent = new Intent();
		intent.setAction(INTENT_ACTION);
		localBroadcastManager.sendBroadcast(intent);
	}

	private void registerBroadCast() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtil.getAppContext());
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(INTENT_ACTION)) {
					// Uses the receiver's context for the top-activity check and for navigation.
					gotoFingerPrintUI(context);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_ACTION);
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	public boolean isHuaweiPhone() {
		return "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER);
	}
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public void showOpenFingerPrintDialog(Activity aty) {
		dialog = showFingerPrintDialog(aty,  aty.getResources().getString(R.string.finance_finger_open_dialog_title), null, 
				aty.getResources().getString(R.string.finance_finger_open_dialog_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
					// The click parameter shadows the field, so the outer reference is cleared
					// explicitly.
					FinFingerPrintController.this.dialog = null;
				}
			}
		});
	}
	
	public void showVerifyFingerPrintDialog(Context context, boolean isOpen) {
		
		dialog = showFingerPrintIconDialog(context, isOpen, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					FinFingerPrintController.this.dialog = null;
				}
			}
		}, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, including one through dismissDialog, stops the fingerprint scan.
				cancelFingerPrint();
			}
		});
	}
	
	private String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is requested. Its top activity's class name identifies the current
		// screen, and null is returned when no task info comes back.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			return runningTaskInfos.get(0).topActivity.getClassName();
		}
		return null;
	}

	private boolean isFingerActivityTop(Context context) {
		String activityName = getTopActivity(context);
		if (FINGER_VERFY_ACTIVITY.equals(activityName)) {
			return true;
		}
		return false;
	}

}
