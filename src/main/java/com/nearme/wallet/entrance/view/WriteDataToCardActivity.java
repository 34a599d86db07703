/*
 * Runs the screen that pushes an access card to the secure element through an NFC session and then
 * walks the user through holding the phone to a reader until the write is confirmed. initData
 * registers a broadcast receiver for reader field on, field off and adapter state. It also starts
 * an async fetch whose result creates the session. onResume calls startWriting, which waits for
 * that session if the fetch has not returned yet. After the session succeeds, field broadcasts,
 * the shared status string, the field timestamps and two delayed runnables move the screen between
 * the field, success, finish and failed steps. The finish button confirms the write online, saves
 * a record, posts a creation event and opens the card detail. onStop re-executes the session with
 * the previous default card while the write is still unconfirmed.
 */
package com.nearme.wallet.entrance.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.WriteCallback;
import com.nearme.wallet.entrance.card.CardWriter;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.utils.url.EntranceCodes;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;
import com.nearme.wallet.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class WriteDataToCardActivity extends EntranceBaseActivity {

	/**
	 * Page codes used only inside getStatusCode to turn status into an analytics id; isNfcEnabled
	 * also stores two of them in findState.
	 */
	private static final int NFC_NOT_START = 0;
	private static final int NFC_FIELD_NOT_DETECTED = 1;
	private static final int NFC_FIELD_DETECTED = 2;
	private static final int NFC_SUCCESS = 3;

	private NearToolbar toolbar;
	private TextView titleView;
	private TextView descView;
	private RelativeLayout enterFailLayout;
	private TextView notFinishView;
	private TextView questionView;
	private RelativeLayout writeDataLayout;
	private LottieAnimationView animationView;
	private NearButton finishButton;
	private TextView errorView;
	private NearButton retryButton;

	private CardWriter cardWriter;
	private BaseSecurityAlertDialog nfcDialog;
	private String appCode;
	private String aid;

	private CircleNetworkImageView finishImage;
	private AppletDeleter nfcSession;
	/**
	 * Shared by every startWriting call, so each retry reports here; failure and authing outcomes
	 * switch to the failure layout, whose retry button calls startWriting again.
	 */
	private AppletDeleter.CardApiCallback writeCallback = new AppletDeleter.CardApiCallback() {
		@Override
		public void onSuccess(String aid) {
			LogUtil.w("Wallet_001002 011 401", "end1");
			// A successful session call asks the user to hold the phone to the reader; the success
			// state follows a field-on broadcast.
			showFieldState();
		}

		@Override
		public void onFailure(String code, String msg) {
			showWriteDataFail();
			LogUtil.w("Wallet_001002 011 401", "end2,code=" + code + ",msg=" + msg);
		}

		@Override
		public void onAuthing() {
			showWriteDataFail();
			LogUtil.w("Wallet_001002 011 401", "end3");
		}

		@Override
		public void onAuthResult(boolean resp) {
			LogUtil.w("Wallet_001002 011 401", "end3,result=" + resp);
			if (resp) {
				showWriteDataFail();
			}
		}

	};
	/**
	 * Set by onNewIntent when a tag dispatch brings the activity back, and cleared by the next
	 * onResume, so only that one resume skips startWriting.
	 */
	private boolean nfcIntent = false;
	/**
	 * Set when startWriting runs before the session exists; the fetch callback in initData clears
	 * it and starts the write once.
	 */
	private boolean writePending = false;
	/**
	 * True from initData until confirmWrite reports success; while true, onStop executes the
	 * session again for the previous default card.
	 */
	private boolean active;
	private NfcFieldReceiver fieldReceiver;
	private int findState = NFC_NOT_START;
	private NfcCard defaultCard;
	/**
	 * Current step of the tap flow: empty after hideView, then FIND_FIELD, FIND_SUCCESS,
	 * FIND_FINISH or FIND_FAILED; click tracking and getStatusCode branch on it, and each show
	 * method checks it so it does not enter its own step twice.
	 */
	private String status;
	/**
	 * Wall-clock milliseconds of the last field-off and field-on; handleFieldOff compares them to
	 * decide whether the contact was long enough to count as written.
	 */
	private long fieldOffTime;
	private long fieldOnTime;
	/**
	 * Posted 500 ms after a field-on event; a field-off inside that window removes it, so a brief
	 * touch never reaches the success step.
	 */
	private Runnable successRunnable = new Runnable() {
		@Override
		public void run() {
			if (handler != null) {
				handler.removeCallbacks(successRunnable);
			}
			showFindSuccessState();
		}
	};
	/**
	 * Nulled in onDestroy; every post and remove checks for null, so broadcasts or callbacks that
	 * arrive after destruction schedule nothing.
	 */
	private Handler handler = new Handler();
	/**
	 * Posted 5 s after entering the field step; showFindSuccessState removes it, so it fires only
	 * when no field-on lasted 500 ms within that time.
	 */
	private Runnable failRunnable = new Runnable() {
		@Override
		public void run() {
			if (handler != null) {
				handler.removeCallbacks(failRunnable);
			}
			showFindFailedState();
		}
	};

	public WriteDataToCardActivity() {
		super(R.layout.activity_write_data_to_card);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setOpenNfcDispatch(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Any of the three tag-discovery actions marks the following resume as tag-caused; any
		// other intent clears the mark.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			LogUtil.w("EVENT_" + TAG, "onNewIntent action:" + intent.getAction());
			nfcIntent = true;
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			LogUtil.w("EVENT_" + TAG, "onNewIntent action:" + intent.getAction());
			nfcIntent = true;
		} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			LogUtil.w("EVENT_" + TAG, "onNewIntent action:" + intent.getAction());
			nfcIntent = true;
		} else {
			nfcIntent = false;
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Only enables up navigation on the toolbar; no items are inflated, and returning true
		// lets the menu display.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resume caused by an NFC tag dispatch does not restart the write flow
		if (!nfcIntent) {
			startWriting();
		} else {
			nfcIntent = false;
		}
	}

	@Override
	public final void initData() {
		// The receiver is registered before the session exists so field events are never missed;
		// onDestroy unregisters it.
		active = true;
		fieldReceiver = new NfcFieldReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED");
		filter.addAction("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED");
		filter.addAction("android.nfc.action.ADAPTER_STATE_CHANGED");
		registerReceiver(fieldReceiver, filter);
		if (getIntent().hasExtra("appCode")) {
			appCode = getIntent().getStringExtra("appCode");
		}
		if (getIntent().hasExtra("aid")) {
			aid = getIntent().getStringExtra("aid");
		}
		// The fetched string seeds the session; the pending write then starts on the UI thread,
		// and not at all if the activity is already finishing.
		NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
			@Override
			public void onResult(Object result) {
				String value = (String) result;
				nfcSession = new AppletDeleter(WriteDataToCardActivity.this, value);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (writePending && !isFinishing()) {
							writePending = false;
							startWriting();
						}
					}
				});
			}
		});
		cardWriter = new CardWriter(this);
		// The literal no_activite_aid and an empty value both leave defaultCard null, which makes
		// onStop skip restoring a default card.
		String defaultAid = NfcSpHelper.getDefaultAid();
		if (!"no_activite_aid".equals(defaultAid) && !TextUtils.isEmpty(defaultAid)) {
			defaultCard = CardDbHelper.getNfcCardByAid(defaultAid);
		}
		String cardInfo = "";
		if (defaultCard != null) {
			cardInfo = " defaultCardAppCode[" + defaultCard.getAppCode() + "],defaultCardAid[" + defaultCard.getAid() + "]";
		}
		LogUtil.w("Wallet_001002 011 502", "currentAppCode[" + appCode + "],aid[" + aid + "];" + cardInfo);
	}

	@Override
	public final void initViews() {
		toolbar = (NearToolbar) findViewById(R.id.action_bar);
		titleView = (TextView) findViewById(R.id.writeDataTitle);
		descView = (TextView) findViewById(R.id.writeDataDes);
		enterFailLayout = (RelativeLayout) findViewById(R.id.lay_card_enter_fail);
		notFinishView = (TextView) findViewById(R.id.notFinishWriteData);
		writeDataLayout = (RelativeLayout) findViewById(R.id.writeDataLayout);
		finishButton = (NearButton) findViewById(R.id.finishWriteData);
		errorView = (TextView) findViewById(R.id.writeDataError);
		finishImage = (CircleNetworkImageView) findViewById(R.id.finishImg);
		retryButton = (NearButton) findViewById(R.id.btn_enter_retry);
		questionView = (TextView) findViewById(R.id.tv_common_question);
	}

	@Override
	public final void initActionBar() {
		setSupportActionBar(toolbar);
	}

	@Override
	public final void initListeners() {
		// All five views route to onClick, which dispatches on the view id.
		bindClickListener(finishButton);
		bindClickListener(notFinishView);
		bindClickListener(errorView);
		bindClickListener(retryButton);
		bindClickListener(questionView);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation is tracked only from the success step, then the screen finishes;
				// while active is still true, the resulting onStop restores the default card.
				if (status == "FIND_SUCCESS") {
					trackEventWithValue("8017", "8017_btn_1");
				}
				LogUtil.w("Wallet_001002 011 201", "click tv_title_right btn");
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// "Not finished" returns to the field step, which restarts the 5 s timeout because status
		// is no longer FIND_FIELD.
		if (v.getId() == R.id.notFinishWriteData) {
			trackEventWithValue("8018", "8018_btn_2");
			LogUtil.w("Wallet_001002 011 201", "click notFinishWriteData btn");
			showFieldState();
		} else if (v.getId() == R.id.finishWriteData) {
			trackEventWithValue("8018", "8018_btn_1");
			LogUtil.w("Wallet_001002 011 201", "click notFinishWriteData btn");
			// Confirmation runs only when online; onAction clears active first, so the onStop that
			// follows opening the detail screen does not switch the default card back.
			if (NetworkUtil.isNetworkAvailable(this)) {
				cardWriter.confirmWrite(appCode, true, "3", aid, new WriteCallback() {
					@Override
					public void onAction() {
						active = false;
						saveEntranceCard("SUC");
						notifyCardCreated();
						EntranceLauncher.openDetail(WriteDataToCardActivity.this, appCode, aid, "add",
								getStatusCode(), "3");
					}
				});
			} else {
				ToastUtils.showToast(getString(R.string.network_not));
			}
		} else if (v.getId() == R.id.writeDataError) {
			// The help link is tracked with the id of the step it was tapped from; other steps
			// open it untracked.
			if (status == "FIND_FIELD") {
				trackEventWithValue("8016", "8016_btn_1");
			} else if (status == "FIND_FAILED") {
				trackEventWithValue("8020", "8020_btn_1");
			}
			LogUtil.w("Wallet_001002 011 201", "click writeDataError btn");
			EntranceLauncher.openUseTips(this, EntranceCodes.getAfter330HelpUrl(), false, getStatusCode());
		} else if (v.getId() == R.id.btn_enter_retry) {
			trackEventWithValue("8019", "8019_btn_1");
			LogUtil.w("Wallet_001002 011 201", "click btn_enter_retry btn");
			// Retry restarts from the loading view and executes the session again with the same
			// aid and appCode.
			startWriting();
		}
	}

	/**
	 * Maps status to a page code, then to an analytics id. For example, FIND_FINISH gives
	 * NFC_FIELD_DETECTED (2) and "8018", FIND_FAILED gives NFC_NOT_START (0) and "8020", and the
	 * empty status after hideView keeps -1 and returns an empty string.
	 */
	private String getStatusCode() {
		int codePage = -1;
		if ("FIND_FIELD" == status) {
			codePage = NFC_FIELD_NOT_DETECTED;
		} else if ("FIND_FINISH" == status) {
			codePage = NFC_FIELD_DETECTED;
		} else if ("FIND_SUCCESS" == status) {
			codePage = NFC_SUCCESS;
		} else if ("FIND_FAILED" == status) {
			codePage = NFC_NOT_START;
		}
		String statusCode;
		switch (codePage) {
			case NFC_NOT_START:
				statusCode = "8020";
				break;
			case NFC_FIELD_NOT_DETECTED:
				statusCode = "8016";
				break;
			case NFC_FIELD_DETECTED:
				statusCode = "8018";
				break;
			case NFC_SUCCESS:
				statusCode = "8017";
				break;
			default:
				statusCode = "";
				break;
		}
		return statusCode;
	}

	/**
	 * Each call resets status to empty and shows the loading view, so the flow restarts from
	 * scratch; checkNfcState may open the NFC dialog, but the session is still executed.
	 */
	private void startWriting() {
		LogUtil.w("Wallet_001002 011 401", "start");
		checkNfcState();
		hideView();
		// nfcSession is created only when the async settings fetch in initData returns, so a
		// resume that comes first marks the write as pending and the fetch callback starts it.
		if (nfcSession != null) {
			AppUtil.getAppContext();
			nfcSession.execute(aid, appCode, writeCallback);
		} else {
			writePending = true;
		}
	}

	/**
	 * Hides the finished image and plays the write animation in the shared Lottie view, which
	 * showFindSuccessState later reuses with another file.
	 */
	private void showAnimation() {
		finishImage.setVisibility(View.GONE);
		animationView = Views.findViewById(this, R.id.writeDataAnimation);
		animationView.setVisibility(View.VISIBLE);
		LottieAnimHelper.play(animationView, "entrance_write_data.json", "images", 40, 299, true);
	}

	/**
	 * Nulling the field makes repeated calls harmless; showAnimation and showFindSuccessState look
	 * the view up again when they need it.
	 */
	private void releaseAnimation() {
		if (animationView != null) {
			animationView.setVisibility(View.GONE);
			animationView.cancelAnimation();
			animationView.removeAllAnimatorListeners();
			animationView = null;
		}
	}

	/**
	 * Swaps the loading view for the write layout; the failure layout is hidden so a retry that
	 * succeeds replaces it.
	 */
	private void showWriteView() {
		findViewById(R.id.load_view_init).setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);
		writeDataLayout.setVisibility(View.VISIBLE);
		enterFailLayout.setVisibility(View.GONE);
		LogUtil.w("Wallet_001002 011  showWriteData", "visible:" + findViewById(R.id.load_view_init).getVisibility());
	}

	/**
	 * Clearing status here lets showFieldState pass its own guard on the next session success.
	 */
	private void hideView() {
		status = "";
		findViewById(R.id.load_view_init).setVisibility(View.VISIBLE);
		toolbar.setVisibility(View.GONE);
		writeDataLayout.setVisibility(View.GONE);
		enterFailLayout.setVisibility(View.GONE);
		finishImage.setVisibility(View.GONE);
		LogUtil.w("Wallet_001002 011  hideView", "visible:" + findViewById(R.id.load_view_init).getVisibility());
	}

	/**
	 * Only warns: being offline gives a toast, the error view is hidden only when online, and an
	 * unready NFC opens the setup dialog without stopping startWriting.
	 */
	private void checkNfcState() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtils.showToast(getString(R.string.network_not));
		}
		NetStatusErrorView errorView = Views.findViewById(this, R.id.error_view);
		if (NetworkHelper.isNetworkAvailable(this)) {
			errorView.setVisibility(View.GONE);
		}
		if (!isNfcEnabled()) {
			showNfcDialog();
		}
	}

	/**
	 * The dialog is built once and reused. The positive button closes the screen if NFC is still
	 * not ready, the negative button always closes it, and the never-show choice is stored after
	 * every selection.
	 */
	private void showNfcDialog() {
		if (nfcDialog == null) {
			nfcDialog =
					NfcSettingHelper.showNfcSetupDialog(WriteDataToCardActivity.this, new SecurityAlertDialog.OnSelectedListener() {
						@Override
						public void onSelected(DialogInterface dialog, int position, boolean needShow) {
							if (position == DialogInterface.BUTTON_POSITIVE) {
								if (!isNfcEnabled()) {
									finish();
								}
							} else if (position == DialogInterface.BUTTON_NEGATIVE) {
								finish();
							}
							SPreferenceCommonHelper.setNeverShowNfcWithAppDlg(getActivity(), needShow);
						}
					}, true);
		}

		if (nfcDialog != null && !isFinishing() && !nfcDialog.isShowing()) {
			nfcDialog.show();
		}
	}

	/**
	 * Refreshes findState on each call, so it always reflects the latest readiness check.
	 */
	private boolean isNfcEnabled() {
		findState = NfcSettingHelper.isNfcPaymentReady(WriteDataToCardActivity.this) ? NFC_SUCCESS : NFC_FIELD_NOT_DETECTED;
		return findState == NFC_SUCCESS;
	}

	@Override public void onStop() {
		super.onStop();
		// Switch back to the previous default card while the write is still pending
		if (active) {
			LogUtil.w("Wallet_001002 011 402", "start");
			// Without a recorded default card there is nothing to restore; without a session, the
			// restore is skipped silently.
			if (defaultCard == null) {
				LogUtil.w("Wallet_001002 011 402", "end1");
				return;
			}
			if (nfcSession != null) {
				AppUtil.getAppContext();
				nfcSession.execute(defaultCard.getAid(), defaultCard.getAppCode(), new AppletDeleter.CardApiCallback() {
					@Override
					public void onSuccess(String aid) {
						LogUtil.w("Wallet_001002 011 402", "end2");
					}

					@Override
					public void onFailure(String code, String msg) {
						LogUtil.w("Wallet_001002 011 402", "end3,code=" + code + ",msg=" + msg);
					}

					@Override
					public void onAuthing() {
						LogUtil.w("Wallet_001002 011 402", "end4");
					}

					@Override
					public void onAuthResult(boolean resp) {
						LogUtil.w("Wallet_001002 011 402", "end4,result=" + resp);
					}
				});
			}
		}
	}

	/**
	 * Field events are handed to the UI thread before touching views. An adapter turning off is
	 * treated like a field-off and then rechecked through the base activity.
	 */
	final class NfcFieldReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtil.w("Wallet_001002 011 504", "field ->" + action);
			if ("com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED".equals(action)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleFieldOff();
					}
				});
			} else if ("com.android.nfc_extras.action.RF_FIELD_ON_DETECTED".equals(action)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleFieldOn();
					}
				});
			} else if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
				int state = intent.getExtras().getInt(NfcAdapter.EXTRA_ADAPTER_STATE);
				LogUtil.w("Wallet_001002 011 504", "state:" + state);
				if (state == NfcAdapter.STATE_OFF) {
					NfcSettingHelper.setEnabled(false);
					handleFieldOff();
					checkNfcAndShowDialog(AppUtil.getAppContext(), null);
				}
			}
		}
	}

	/**
	 * Pending runnables are removed before the handler is nulled, so neither step can fire on a
	 * destroyed screen; the receiver registered in initData is released here.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(failRunnable);
			handler.removeCallbacks(successRunnable);
			handler = null;
		}
		releaseAnimation();
		if (fieldReceiver != null) {
			unregisterReceiver(fieldReceiver);
		}
	}

	/**
	 * Builds a record from the current appCode and aid with the given status; the confirm flow
	 * passes "SUC".
	 */
	private void saveEntranceCard(String status) {
		EntranceCard card = new EntranceCard();
		card.setAppCode(appCode);
		card.setAid(aid);
		card.setStatus(status);
		AidRegistry.saveCard(card);
	}

	/**
	 * Posts a CardDeleteEvent whose type is CREATE_CARD on the default EventBus, for any
	 * subscriber that handles that type.
	 */
	private static void notifyCardCreated() {
		LogUtil.w("Wallet_001002 011 503", "end");
		CardDeleteEvent event = new CardDeleteEvent();
		event.type = "CREATE_CARD";
		EventBus.getDefault().post(event);
	}

	/**
	 * The guard keeps repeated calls from re-posting the timeout. A short contact that drops from
	 * FIND_SUCCESS back here does re-post it, giving the user another 5 s.
	 */
	private void showFieldState() {
		if (status == "FIND_FIELD") {
			return;
		}
		trackPage("8016");
		status = "FIND_FIELD";
		showWriteView();
		titleView.setText(getResources().getString(R.string.entrance_field_feeling_msg));
		descView.setVisibility(View.VISIBLE);
		descView.setText(getResources().getString(R.string.entrance_field_feeling_tips));
		showAnimation();
		errorView.setVisibility(View.VISIBLE);
		notFinishView.setVisibility(View.GONE);
		finishButton.setVisibility(View.GONE);
		if (handler != null) {
			handler.postDelayed(failRunnable, 5000);
		}
	}

	/**
	 * Resets fieldOnTime to the moment success is shown, so the 2 s hold is measured from here,
	 * and cancels the 5 s timeout.
	 */
	private void showFindSuccessState() {
		if (status != "FIND_SUCCESS") {
			trackPage("8017");
			status = "FIND_SUCCESS";
			titleView.setText(getResources().getString(R.string.entrance_field_on_msg));
			descView.setVisibility(View.GONE);
			descView.setText(getResources().getString(R.string.entrance_field_on_tips));
			releaseAnimation();
			finishImage.setVisibility(View.GONE);
			animationView = Views.findViewById(this, R.id.writeDataAnimation);
			animationView.setVisibility(View.VISIBLE);
			LottieAnimHelper.play(animationView, "entrance_write_data1.json", "images", 0, 500, true);
			errorView.setVisibility(View.GONE);
			notFinishView.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			fieldOnTime = System.currentTimeMillis();
			if (handler != null) {
				handler.removeCallbacks(failRunnable);
			}
		}
	}

	/**
	 * Leaves status unchanged and plays the failure animation in its own view; only retry, via
	 * startWriting, resets the flow.
	 */
	private void showWriteDataFail() {
		trackPage("8019");
		findViewById(R.id.load_view_init).setVisibility(View.GONE);
		toolbar.setVisibility(View.VISIBLE);
		writeDataLayout.setVisibility(View.GONE);
		enterFailLayout.setVisibility(View.VISIBLE);
		finishImage.setVisibility(View.GONE);
		LottieAnimationView animationView = Views.findViewById(this, R.id.lottie_animation_enter_fail);
		LottieAnimHelper.play(animationView, "nfc_fail_blue.json", "images", -1, -1, false);
		LogUtil.w("Wallet_001002 011  showWriteDataFail", "visible:" + findViewById(R.id.load_view_init).getVisibility());
	}

	/**
	 * Stays in the write layout and shows the help link; handleFieldOn does not check status, so a
	 * later contact can still reach the success step.
	 */
	private void showFindFailedState() {
		if (status != "FIND_FAILED") {
			trackPage("8020");
			status = "FIND_FAILED";
			titleView.setText(getResources().getString(R.string.entrance_field_fail_msg));
			descView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			notFinishView.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignored once the failure layout or the finish step (the only step that shows notFinishView)
	 * is visible; a field-off also cancels any pending success.
	 */
	private void handleFieldOff() {
		if (enterFailLayout.getVisibility() == View.VISIBLE || notFinishView.getVisibility() == View.VISIBLE) {
			return;
		}
		// Example: a field-on at t=0 shows success at t=500, which resets fieldOnTime to 500. A
		// field-off at 3000 gives 2500 and the finish step, while a field-off at 2200 gives 1700
		// and returns to the field step.
		fieldOffTime = System.currentTimeMillis();
		if (handler != null) {
			handler.removeCallbacks(successRunnable);
		}
		// The card counts as written only if the reader field stayed on for more than 2 seconds
		if (fieldOffTime - fieldOnTime > 2000) {
			trackPage("8018");
			status = "FIND_FINISH";
			titleView.setText(getResources().getString(R.string.entrance_field_finish_msg));
			descView.setVisibility(View.GONE);
			finishImage.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.GONE);
			releaseAnimation();
			errorView.setVisibility(View.GONE);
			notFinishView.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.VISIBLE);
		} else {
			showFieldState();
		}
	}

	/**
	 * Uses the same guard as handleFieldOff. Two field-ons within 500 ms post the runnable twice,
	 * but its first run removes the other copy, so success is shown once.
	 */
	private void handleFieldOn() {
		if (enterFailLayout.getVisibility() == View.VISIBLE || notFinishView.getVisibility() == View.VISIBLE) {
			return;
		}
		fieldOnTime = System.currentTimeMillis();
		if (handler != null) {
			handler.postDelayed(successRunnable, 500);
		}
	}
}
