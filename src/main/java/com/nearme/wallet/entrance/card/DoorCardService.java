/*
 * Gathers door-card entry points for the sharing flow. Three static helpers each wrap a request
 * object around a caller's listener and hand it to RequestDispatcher. Another helper starts a
 * share backup through AppletDeleter, and an instance method opens WeChat. The request helpers
 * return at once, and results reach the caller only through the AuthTransactionListener.
 * openWeChat either shows a dialog or launches the app, never both.
 */
package com.nearme.wallet.entrance.card;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.nfc.domain.door.req.GetShareCodeReq;
import com.nearme.nfc.domain.door.request.GetShareCardInfoRequest;
import com.nearme.nfc.domain.door.request.GetShareCodeRequest;
import com.nearme.nfc.domain.door.request.GetShareListRequest;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.nfc.domain.door.rsp.GetShareListRsp;
import com.nearme.nfc.domain.door.rsp.ShareCardInfoRsp;
import com.nearme.utils.AppInstallUtils;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;

public final class DoorCardService {

	/**
	 * Runs AppletDeleter's action under the "SHAREBACKUP" code for the given order. The two null
	 * arguments leave its other inputs unset, and the outcome reaches callback.
	 */
	public static void startShareBackup(BaseActivity activity,String orderNo, String appCode, AppletDeleter.CardApiCallback callback) {
		new AppletDeleter(activity, orderNo).executeAction(appCode, null, "SHAREBACKUP", callback, null);
	}
	/**
	 * Asks the server for a share code; the listener receives a GetShareCodeRsp.
	 */
	public static void requestShareCode(GetShareCodeReq getShareCodeReq, AuthTransactionListener<GetShareCodeRsp> listener){
		GetShareCodeRequest request = new GetShareCodeRequest(getShareCodeReq, listener);
		// The returned instance is unused; each request helper obtains the dispatcher with the
		// application context before calling the static execute.
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		// AuthResponseTransaction wraps the request, and the result goes to the request's own rsp
		// callback, which was built around the listener.
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}
	/**
	 * 获取账户底下的卡数据
	 */
	public static void requestShareCardInfo(GetShareCardInfoReq getShareCardInfoReq, AuthTransactionListener<ShareCardInfoRsp> listener){
		GetShareCardInfoRequest request = new GetShareCardInfoRequest(getShareCardInfoReq, listener);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}

	/**
	 * 获取分享者列表
	 */
	public static void requestShareList(CheckConditionReq getShareListReq, AuthTransactionListener<GetShareListRsp> listener){
		// Same dispatch pattern as the two helpers above, with a CheckConditionReq body and a
		// GetShareListRsp result.
		GetShareListRequest request = new GetShareListRequest(getShareListReq, listener);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}

	public final void openWeChat(final BaseActivity context) {
		// If the app is not installed, an alert whose only button dismisses it is shown and
		// nothing is launched.
		boolean isWeChatInstall = AppInstallUtils.isWeChatInstalled(context);
    	if(!isWeChatInstall){
    		new AlertDialog.Builder(context)
			.setTitle(R.string.wchat_uninstalled)
			.setMessage(R.string.weixin_uninstalled_tip)
			.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
				
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
    		// Stops the launch below from running once the dialog is up.
    		return;
    	}
        try {    
        	// ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component opens the app at its
        	// launcher activity, as tapping its icon would.
        	Intent intent= new Intent(Intent.ACTION_MAIN);
     	    ComponentName componetName = new ComponentName(
     	    "com.tencent.mm",
     	    "com.tencent.mm.ui.LauncherUI");
     	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
     	    // NEW_TASK starts the other app in its own task rather than on top of this one.
     	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						   
     	    intent.setComponent(componetName);
     	   // Any exception from the launch, such as a missing activity, is caught and dropped, so
     	   // the method returns without feedback.
     	   context.startActivity(intent);
        } catch (Exception e) {
        	
        }
    }
	
		
}
