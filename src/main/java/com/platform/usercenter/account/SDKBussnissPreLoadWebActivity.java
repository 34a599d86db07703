/*
 * Web page that preloads a partner business page for the signed-in account and closes itself when
 * that page reports that it is done. start passes the business type, and onCreate finishes at once
 * if it is missing. The fragment's requestUrl ignores its argument and runs a chain instead: it
 * reads the account token, exchanges it through TokenSessionProtocol, asks GetBusinessUrlProtocol
 * for the business URL, adds extra parameters, and only then hands the URL to the base requestUrl
 * for loading. A missing token or a failed exchange finishes the activity, and destroying the
 * activity clears every WebView cookie.
 */
package com.platform.usercenter.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.cookie.TokenSessionProtocol;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.eventbus.JSFinishEvent;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.protocol.GetBusinessUrlProtocol;
import com.platform.usercenter.support.webview.FragmentWebLoadingBase;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;
import com.platform.usercenter.support.webview.UcLoadingWebFragment;

/**
 * 预加载异业
 */
public class SDKBussnissPreLoadWebActivity extends UcLoadingWebActivity {

	private static final String KEY_EXTRA_BUSNISS_TYPE = "EXTRA_BUSNISS_TYPE";

	private String mBusnissType;

	public static void start(Context context, String busnissType) {
		Intent intent = new Intent(context, SDKBussnissPreLoadWebActivity.class);
		intent.putExtra(KEY_EXTRA_BUSNISS_TYPE, busnissType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onFinish(JSFinishEvent jsFinishEvent) {
		// Only finish events whose subscribeHash equals this page's WebView hash are handled here,
		// and events from other WebViews go to the base class. A matching event always closes the
		// activity. An SDK logout is requested first only when the event asks for a result, the
		// operation succeeded and its type is "Logout".
		if (jsFinishEvent != null && jsFinishEvent.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()) {
			if (jsFinishEvent.needResult) {
				JSFinishEvent.JSFinishOperate sdkResult = jsFinishEvent.operate;
				if (sdkResult != null && sdkResult.operateSuccess) {
					if ("Logout".equals(sdkResult.operateType)) {
						UCLogUtil.d("KEY_OPERATE_NEED_LOGOUT" + sdkResult.operateType);
						AccountAgent.reqLogout(SDKBussnissPreLoadWebActivity.this.getSelfContext(), "");
					}
				}
			}

			finish();
			return;
		}
		super.onFinish(jsFinishEvent);
	}

	@Override
	public void onDestroy() {
		SDKBussnissPreLoadWebActivity.clearCookies(getSelfContext());
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// On API 22 and newer, removeAllCookies with a null callback clears the cookies and
			// flush persists the change. Older releases need a CookieSyncManager created and
			// synced around the removal instead.
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate so the flag already holds when the base onCreate runs.
		mCanGoBack = true;
		super.onCreate(savedInstanceState);
		mBusnissType = getIntent().getStringExtra(KEY_EXTRA_BUSNISS_TYPE);
		if (TextUtils.isEmpty(mBusnissType)) {
			finish();
		}
	}

	@Override
	public void initFragment() {
		mFragmentWebViewLoading = BussnissPreLoadWebFragment.newInstance();
	}

	@Override
	public void showWebViewFragment() {
		Bundle bundle = new Bundle();
		// The initial URL is empty because the page address only becomes known after preLoad
		// fetches it.
		bundle.putString(FragmentWebLoadingBase.WEB_VIEW_INIT_URL, "");
		mFragmentWebViewLoading.setArguments(bundle);
		showNewFragment(mFragmentWebViewLoading, R.id.activity_fragment_frame_layout, null, false);
	}

	public static class BussnissPreLoadWebFragment extends UcLoadingWebFragment {

		private SDKBussnissPreLoadWebActivity mActivity;

		public static BussnissPreLoadWebFragment newInstance() {
			Bundle bundle = new Bundle();
			BussnissPreLoadWebFragment bussnissPreLoadWebFragment = new BussnissPreLoadWebFragment();
			bussnissPreLoadWebFragment.setArguments(bundle);
			return bussnissPreLoadWebFragment;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The cast ties this fragment to SDKBussnissPreLoadWebActivity, whose mBusnissType,
			// mUrl and finish the request callbacks use.
			mActivity = (SDKBussnissPreLoadWebActivity) activity;
		}

		/**
		 * 添加额外参数
		 */
		@Override
		public void customShouldOverrideUrlLoading(WebView view, String url) {
			// Every non-empty URL the page navigates to gets isTranslucentBar=false and
			// LoadInCurrentPage=true appended, so "p?a=1" becomes
			// "p?a=1&isTranslucentBar=false&LoadInCurrentPage=true". An empty URL is passed on
			// unchanged.
			String tURL = url;
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				tURL = uri.buildUpon()
						.appendQueryParameter("isTranslucentBar", "false")
						.appendQueryParameter("LoadInCurrentPage", "true")
						.build().toString();
			}
			super.customShouldOverrideUrlLoading(view, tURL);
		}

		@Override
		public void requestUrl(String url, int requestCode) {
			// The given url and requestCode are ignored. The real load is made by proloadBuzurl
			// through super.requestUrl once the business URL is known.
			preLoad();
		}

		private void preLoad() {
			final String token = AccountAgent.getToken(getContext(), getContext().getPackageName());
			if (TextUtils.isEmpty(token)) {
				mActivity.finish();
				return;
			}
			TokenSessionProtocol tokenSessionProtocol = new TokenSessionProtocol();
			// The token is exchanged under the "usercenter" tag. Only on success does the flow go
			// on to fetch the business URL; a failure closes the activity.
			tokenSessionProtocol.sendRequestByJson(getContext(), token, "usercenter", new TokenSessionProtocol.SyncCookiesInterface() {
				@Override
				public void onSuccess() {
					proloadBuzurl(token);
				}

				@Override
				public void onFail(String errorCode, String errorMessage) {
					mActivity.finish();
				}
			});
		}

		private void proloadBuzurl(String token) {
			final GetBusinessUrlProtocol.GetUrlParam param = new GetBusinessUrlProtocol.GetUrlParam(token,
					mActivity.mBusnissType, false);
			GetBusinessUrlProtocol businessUrlProtocol = new GetBusinessUrlProtocol();
			businessUrlProtocol.sendRequestByJson(this.hashCode(), param, new INetResult<CommonResponse<GetBusinessUrlProtocol.GetUrlResult>>() {
				@Override
				public void onSuccess(CommonResponse<GetBusinessUrlProtocol.GetUrlResult> urlEntityCommonResponse) {

					// The callback can arrive after the fragment is detached, and in that case
					// nothing touches the activity.
					if (!isAdded()) {
						return;
					}

					if (urlEntityCommonResponse != null && urlEntityCommonResponse.isSuccess()) {
						if (urlEntityCommonResponse.data != null && !TextUtils.isEmpty(urlEntityCommonResponse.data.requestUrl)) {
							// Extra parameters are added to the returned result before its
							// requestUrl is stored as the activity's mUrl. Back-press interception
							// and the URL parameters are then set up from that URL before it is
							// loaded.
							urlEntityCommonResponse.data.addExpParam("needResult", "true");
							urlEntityCommonResponse.data.addExpParam("businessType", mActivity.mBusnissType);
							urlEntityCommonResponse.data.addExpParam("isTranslucentBar", "false");
							urlEntityCommonResponse.data.addExpParam("source", "mobileclient");
							urlEntityCommonResponse.data.addExpParam("language", UCDeviceInfoUtil.getLanguageTag());

							mActivity.mUrl = urlEntityCommonResponse.data.requestUrl;
							initInterruptBackPress(mActivity.mUrl);
							mActivity.initUrlParam();
							BussnissPreLoadWebFragment.super.requestUrl(mActivity.mUrl, hashCode());
							return;
						}
					} else {
						// A failed response shows the server's error code and message as a toast
						// when an error body exists, and otherwise reports client failure status
						// 6. Either way the activity closes.
						if (urlEntityCommonResponse != null && urlEntityCommonResponse.error != null) {
							CommonResponse.ErrorResp error = urlEntityCommonResponse.error;
							CreditsNetErrorUtils.showErrorToast(getContext(), error.code, error.message);
						} else {
							mActivity.clientFailStatus(6);
						}
						mActivity.finish();
					}
				}

				@Override
				public void onFail(int errorStatus) {
					// A network failure shows the web error view and reports the status, but
					// unlike a failed response it leaves the activity open.
					if (!isAdded()) {
						return;
					}
					customReceivedNetError(errorStatus, null);
					mActivity.clientFailStatus(errorStatus);
				}
			});
		}

		@Override
		public boolean isNeedPreLoad() {
			return true;
		}
	}
}
