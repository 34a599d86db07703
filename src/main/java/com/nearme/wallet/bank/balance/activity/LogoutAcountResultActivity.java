/*
 * Displays the final outcome of a balance account cancellation from the "result" and "reason"
 * intent extras. FAIL, SUCCESS and PROCESSING each pick a title and a status icon. Any other value
 * keeps the layout's defaults while the reason text is still shown. Pressing complete posts the
 * status in a PhoneHolder event, which the cancellation screen answers by finishing, and then this
 * screen closes.
 */
package com.nearme.wallet.bank.balance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.PhoneHolder;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

public class LogoutAcountResultActivity
  extends BaseActivityEx
{
  private TextView titleView;
  private TextView contextView;
  private ImageView statusView;
  private NearButton completeButton;
  String resultStatus;
  private String reason;
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.layout_logout_result);
    // The "result" extra must be present, because equals is called on it below; "reason" fills the
    // message exactly as given.
    this.resultStatus = getIntent().getStringExtra("result");
    this.reason = getIntent().getStringExtra("reason");
    this.titleView = ((TextView)Views.findViewById(this, R.id.tv_title));
    this.contextView = ((TextView)Views.findViewById(this, R.id.tv_context));
    this.statusView = ((ImageView)Views.findViewById(this, R.id.iv_status));
    this.completeButton = ((NearButton)Views.findViewById(this, R.id.btn_complete));
    
    this.contextView.setText(this.reason);
    if (this.resultStatus.equals("FAIL"))
    {
      this.titleView.setText(R.string.logout_walletbalance_account_fail);
      this.statusView.setImageResource(R.drawable.account_logout_fail);
    }
    else if (this.resultStatus.equals("SUCCESS"))
    {
      this.titleView.setText(R.string.logout_walletbalance_account_success);
      this.statusView.setImageResource(R.drawable.account_logout_success);
      // Success clears the cached account-status flag for the current auth token and zeroes its
      // update time, so the stored state is not reused.
      SPreferenceCommonHelper.setBoolean("bank_key_account_status_" + AccountManager.AccountManagerHolder.instance.authToken, false);
      SPreferenceCommonHelper.setLong(AppUtil.getAppContext(), "bank_key_account_status_update_time", 0L);
    }
    else if (this.resultStatus.equals("PROCESSING"))
    {
      this.titleView.setText(R.string.logout_walletbalance_account_processing);
      this.statusView.setImageResource(R.drawable.account_logout_processing);
    }
    this.completeButton.setOnClickListener(new DebouncedClickListener()
    {
      @Override
      public void onSafeClick(View paramAnonymousView)
      {
        // The event is posted before finishing, so the cancellation screen underneath closes along
        // with this one.
        EventBus.getDefault().post(new PhoneHolder(LogoutAcountResultActivity.this.resultStatus));
        LogoutAcountResultActivity.this.finish();
      }
    });
  }
}
