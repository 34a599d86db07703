/*
 * Shows the progress and outcome of cancelling the balance account after face verification. start
 * passes the face image as the "faceImg" extra, and onCreate sends the cancel request at once. A
 * PROCESSING reply stores the sequence number and starts polling the cancel status through
 * statusCallback, about every two seconds, until ten PROCESSING replies have come back. Both
 * callbacks end the same way: a comment URL opens and closes the screen. Otherwise the title,
 * message and animation show FAIL, SUCCESS or PROCESSING, and the complete button appears.
 * Pressing it posts resultStatus in a PhoneHolder event, which closes the cancellation screen
 * behind this one.
 */
package com.nearme.wallet.bank.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.request.AccountCancelStatusRequest;
import com.nearme.wallet.bank.balance.request.CancelAcctByFaceRequest;
import com.nearme.wallet.bank.event.PhoneHolder;
import com.nearme.wallet.domain.rsp.AccountCancelStatusRspVo;
import com.nearme.wallet.domain.rsp.CancelAccountsRspVO;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

public class LogoutAcountIngActivity
  extends BaseActivityEx
{
  /**
   * Face image from the "faceImg" extra; stays null when the extra is absent and is sent to the
   * cancel request as is.
   */
  private String faceImage;
  TextView titleView;
  TextView contextView;
  NearButton completeButton;
  private LottieAnimationView animationView;
  private String pendingText = "";
  /**
   * Sequence number from a PROCESSING cancel reply; every status poll sends it.
   */
  String sequenceNo;
  /**
   * Last outcome shown on screen; posted in PhoneHolder when complete is pressed.
   */
  String resultStatus;
  /**
   * Counts PROCESSING status replies across the whole poll and is never reset.
   */
  int pollCount = 0;
  private final int maxPollCount = 10;
  
  /**
   * Launches this screen from the given activity with the face image as the "faceImg" extra.
   */
  public static void start(Activity paramActivity, String paramString)
  {
    Intent localIntent = new Intent(paramActivity, LogoutAcountIngActivity.class);
    localIntent.putExtra("faceImg", paramString);
    paramActivity.startActivity(localIntent);
  }
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.layout_banlance_logouting);
    if (getIntent().hasExtra("faceImg")) {
      this.faceImage = getIntent().getStringExtra("faceImg");
    }
    this.animationView = ((LottieAnimationView)findViewById(R.id.lavLoading));
    this.titleView = ((TextView)findViewById(R.id.tv_title));
    this.contextView = ((TextView)findViewById(R.id.tv_context));
    this.completeButton = ((NearButton)findViewById(R.id.btn_complete));
    this.completeButton.setOnClickListener(new DebouncedClickListener()
    {
      @Override
      public void onSafeClick(View paramAnonymousView)
      {
        EventBus.getDefault().post(new PhoneHolder(LogoutAcountIngActivity.this.resultStatus));
        LogoutAcountIngActivity.this.finish();
      }
    });
    // The progress animation loops until a reply replaces it with a final one.
    playAnimation("status_progressing.json", true);
    
    // The cancel request goes out immediately in onCreate, and cancelCallback receives the reply.
    CancelAcctByFaceRequest localCancelAcctByFaceRequest = new CancelAcctByFaceRequest(this.faceImage);
    RequestDispatcher.getInstance(AppUtil.getAppContext());
    RequestDispatcher.execute(localCancelAcctByFaceRequest, this.cancelCallback);
  }
  
  /**
   * Swaps the Lottie animation. A running animation is cancelled and its listeners are dropped
   * first, so the new file starts from a stopped view. Image assets load from the "images" folder.
   * The boolean decides whether it repeats, and the final states pass false so they play once.
   */
  private void playAnimation(String paramString, boolean paramBoolean)
  {
    if (this.animationView.isAnimating())
    {
      this.animationView.cancelAnimation();
      this.animationView.removeAllAnimatorListeners();
    }
    this.animationView.setImageAssetsFolder("images");
    this.animationView.setAnimation(paramString);
    this.animationView.loop(paramBoolean);
    if (!this.animationView.isAnimating()) {
      this.animationView.playAnimation();
    }
  }
  
  public void onBackPressed()
  {
    // Back navigation is ignored on this screen.
    if (TextUtils.isEmpty(this.pendingText)) {}
  }
  
  /**
   * Stops a running animation and drops its listeners when the screen goes away.
   */
  public void onDestroy()
  {
    super.onDestroy();
    if (this.animationView.isAnimating())
    {
      this.animationView.cancelAnimation();
      this.animationView.removeAllAnimatorListeners();
    }
  }
  
  UiTransactionListener<CancelAccountsRspVO> cancelCallback = new UiTransactionListener()
  {
    public void onTransactionFailedUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      LogUtil.d("LogoutAcountIngActivity", "logoutByFaceListener  onTransactionFailedUI:" + paramAnonymousObject2);
      
      // On failure the error object becomes the message, or an empty message when it is null, and
      // the screen always ends in the FAIL state.
      String str = "";
      if (paramAnonymousObject2 != null) {
        str = (String)paramAnonymousObject2;
      }
      LogoutAcountIngActivity.this.resultStatus = "FAIL";
      LogoutAcountIngActivity.this.contextView.setText(str);
      LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_fail);
      LogoutAcountIngActivity.this.playAnimation("status_fail.json", false);
      LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
    }
    
    public void onTransactionSuccessUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      CancelAccountsRspVO response = (CancelAccountsRspVO)paramAnonymousObject2;
      if ((response != null) && (!TextUtils.isEmpty(response.getResult())))
      {
        // PROCESSING hands over to polling: the sequence number is stored and the first status
        // request is sent at once, with no delay, while the looping progress animation keeps
        // running.
        if ("PROCESSING".equals(response.getResult()))
        {
          LogoutAcountIngActivity.this.sequenceNo = response.getSeqNo();
          AccountCancelStatusRequest localAccountCancelStatusRequest = new AccountCancelStatusRequest(LogoutAcountIngActivity.this.sequenceNo);
          
          RequestDispatcher.getInstance(AppUtil.getAppContext());
          RequestDispatcher.execute(localAccountCancelStatusRequest, LogoutAcountIngActivity.this.statusCallback);
          return;
        }
        String result = response.getResult();
        String failReason = response.getFailReason();
        String commentUrl = response.getCommentUrl();
        // A comment URL takes priority over every result: it is opened and the screen closes
        // without showing an outcome.
        if (!TextUtils.isEmpty(commentUrl))
        {
          Navigator.openUrl(AppUtil.getAppContext(), commentUrl);
          LogoutAcountIngActivity.this.finish();
          return;
        }
        LogoutAcountIngActivity.this.resultStatus = result;
        LogoutAcountIngActivity.this.contextView.setText(failReason);
        // Example: result "FAIL" with a failReason shows the fail title, that reason and the
        // one-shot fail animation. A result other than the three named keeps the current title and
        // looping animation, but still sets the message and shows the button.
        if (result.equals("FAIL"))
        {
          LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_fail);
          LogoutAcountIngActivity.this.playAnimation("status_fail.json", false);
        }
        else if (result.equals("SUCCESS"))
        {
          LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_success);
          LogoutAcountIngActivity.this.playAnimation("status_complete.json", false);
          // Success clears the cached account-status flag keyed by the current auth token and
          // zeroes its update time, so the stored state is not reused.
          SPreferenceCommonHelper.setBoolean("bank_key_account_status_" + AccountManager.AccountManagerHolder.instance.authToken, false);
          SPreferenceCommonHelper.setLong(AppUtil.getAppContext(), "bank_key_account_status_update_time", 0L);
        }
        else if (result.equals("PROCESSING"))
        {
          LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_processing);
          LogoutAcountIngActivity.this.playAnimation("status_progressing.json", false);
        }
        LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
        return;
      }
      // A null reply or an empty result is shown as FAIL with an empty message.
      LogUtil.d("LogoutAcountIngActivity", "logoutByFaceListener  onTransactionSuccessUI: result" + response);
      
      String status = "FAIL";
      
      String message = "";
      if (status.equals("FAIL"))
      {
        LogoutAcountIngActivity.this.resultStatus = status;
        LogoutAcountIngActivity.this.contextView.setText(message);
        LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_fail);
        LogoutAcountIngActivity.this.playAnimation("status_fail.json", false);
      }
      LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
    }
  };
  /**
   * Handles each status poll reply; a failed request ends in FAIL exactly as a failed cancel
   * request does.
   */
  UiTransactionListener<AccountCancelStatusRspVo> statusCallback = new UiTransactionListener()
  {
    public void onTransactionFailedUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      LogUtil.d("LogoutAcountIngActivity", "logoutByFaceListener  onTransactionFailedUI:" + paramAnonymousObject2);
      
      String str = "";
      if (paramAnonymousObject2 != null) {
        str = (String)paramAnonymousObject2;
      }
      LogoutAcountIngActivity.this.resultStatus = "FAIL";
      LogoutAcountIngActivity.this.contextView.setText(str);
      LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_fail);
      LogoutAcountIngActivity.this.playAnimation("status_fail.json", false);
      LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
    }
    
    public void onTransactionSuccessUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      AccountCancelStatusRspVo response = (AccountCancelStatusRspVo)paramAnonymousObject2;
      if ((response != null) && (!TextUtils.isEmpty(response.getStatus())))
      {
        if ("PROCESSING".equals(response.getStatus()))
        {
          // Each PROCESSING reply counts toward the limit of 10. Trace: replies 1 to 9 each
          // schedule another request after 2000 ms, and reply 10 stops polling. At most 10 status
          // requests go out, with about 18 seconds of delays between them.
          LogoutAcountIngActivity.this.pollCount += 1;
          int maxPollCount = 10;
          int currentPollCount = LogoutAcountIngActivity.this.pollCount;
          if (maxPollCount <= currentPollCount)
          {
            String message = "";
            String status = "PROCESSING";
            
            // At the limit a comment URL still wins; otherwise the screen settles on PROCESSING
            // with an empty message and a one-shot progress animation.
            String commentUrl = response.getCommentUrl();
            if (!TextUtils.isEmpty(commentUrl))
            {
              Navigator.openUrl(AppUtil.getAppContext(), commentUrl);
              LogoutAcountIngActivity.this.finish();
              return;
            }
            LogoutAcountIngActivity.this.resultStatus = status;
            LogoutAcountIngActivity.this.contextView.setText(message);
            LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_processing);
            LogoutAcountIngActivity.this.playAnimation("status_progressing.json", false);
            LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
          }
          else
          {
            ThreadUtils.postToMainDelayed(new Runnable()
            {
              public void run()
              {
                // The delayed request is skipped once the screen is finishing, so no poll starts
                // after it closes.
                if (LogoutAcountIngActivity.this.isFinishing()) {
                  return;
                }
                AccountCancelStatusRequest localAccountCancelStatusRequest = new AccountCancelStatusRequest(LogoutAcountIngActivity.this.sequenceNo);
                
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(localAccountCancelStatusRequest, LogoutAcountIngActivity.this.statusCallback);
              }
            }, 2000L);
          }
          return;
        }
        // Any status other than PROCESSING is shown like a cancel result, with errMsg as the
        // message and the comment URL taking priority.
        String status = response.getStatus();
        String message = response.getErrMsg();
        Object commentUrl = response.getCommentUrl();
        if (!TextUtils.isEmpty((CharSequence)commentUrl))
        {
          Navigator.openUrl(AppUtil.getAppContext(), (String)commentUrl);
          LogoutAcountIngActivity.this.finish();
          return;
        }
        LogoutAcountIngActivity.this.resultStatus = status;
        LogoutAcountIngActivity.this.contextView.setText(message);
        if (status.equals("FAIL"))
        {
          LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_fail);
          LogoutAcountIngActivity.this.playAnimation("status_fail.json", false);
        }
        else if (status.equals("SUCCESS"))
        {
          LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_success);
          LogoutAcountIngActivity.this.playAnimation("status_complete.json", false);
          SPreferenceCommonHelper.setBoolean("bank_key_account_status_" + AccountManager.AccountManagerHolder.instance.authToken, false);
          SPreferenceCommonHelper.setLong(AppUtil.getAppContext(), "bank_key_account_status_update_time", 0L);
        }
        else if (status.equals("PROCESSING"))
        {
          LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_processing);
          LogoutAcountIngActivity.this.playAnimation("status_progressing.json", false);
        }
        LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
        return;
      }
      // A null reply or an empty status is shown as FAIL with an empty message.
      LogUtil.d("LogoutAcountIngActivity", "logoutByFaceListener  onTransactionSuccessUI: result" + response);
      
      String status = "FAIL";
      
      String message = "";
      if (status.equals("FAIL"))
      {
        LogoutAcountIngActivity.this.resultStatus = status;
        LogoutAcountIngActivity.this.contextView.setText(message);
        LogoutAcountIngActivity.this.titleView.setText(R.string.logout_walletbalance_account_fail);
        LogoutAcountIngActivity.this.playAnimation("status_fail.json", false);
      }
      LogoutAcountIngActivity.this.completeButton.setVisibility(View.VISIBLE);
    }
  };
}
