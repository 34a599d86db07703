/*
 * Shows the state of an application named by the "nfcCardStatus" extra and lets the user delete
 * it. initViews checks the extras and starts an asynchronous CPLC fetch, and initData looks up the
 * views. initListeners lays the screen out for status "6" (fail icon and commit button) or "4"
 * (wait icon and content text) and installs the toolbar, then loadContent routes the commit button
 * to onClick. The toolbar's delete action asks for confirmation, sends a DeleteQLApplyRequest with
 * the CPLC and order number, and on success posts a CardDeleteEvent and closes the screen.
 */
package com.nearme.wallet.qinlink.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.DeleteApplyReq;
import com.nearme.nfc.domain.door.request.DeleteQLApplyRequest;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.qinlink.helper.ContextHolder;
import com.nearme.wallet.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QLStatusActivity
  extends EntranceBaseActivity
{
  /**
   * Status code read from the intent; it also goes out as "resultCode" with the tracking events.
   */
  protected String cardStatus;
  AlertDialog deleteDialog;
  /**
   * Set by the fetchCplc callback from initViews, so it stays null until that callback has run.
   */
  String cplc;
  protected String orderNo;
  private CircleNetworkImageView statusImage;
  private NearButton commitButton;
  private ContextHolder statusHelper;
  private NearToolbar toolbar;
  private TextView tipView;
  private TextView titleView;
  private TextView contentView;
  
  public QLStatusActivity()
  {
    super(R.layout.activity_ql_status);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // This menu supplies the actionDelete item handled in onOptionsItemSelected.
    getMenuInflater().inflate(R.menu.entrance_menu_single_right, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the delete item gets extra handling; every item still falls through to the superclass.
    if (item.getItemId() == R.id.actionDelete)
    {
      Map<String, String> params = new HashMap<>();
      params.put("resultCode", cardStatus);
      trackEventWithValueAndMap("QinLingProcessPage", "DeleteButton", params);
      final Resources resources = getResources();
      // The dialog is built once and reused; the delete handler reads cplc and orderNo when
      // clicked, so it picks up a CPLC that arrived after the dialog was built.
      if (deleteDialog == null)
      {
        deleteDialog = new AlertDialog.AlertDialogBuilder(this).setTitle(R.string.delete_ql_confirm).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            // The dialog closes first, then the loading indicator stays up until one of the
            // listener callbacks hides it.
            dialog.dismiss();
            DeleteApplyReq req = new DeleteApplyReq();
            req.setCplc(cplc);
            req.setOrderNo(orderNo);
            showLoading();
            AuthTransactionListener listener = new AuthTransactionListener()
            {
              // Each failure path hides the loading indicator, logs, and toasts the message with
              // its code in brackets, so message m with code 7 shows as "m[7]".
              @Override
              public final void onFailureDispatch(int code, Object message)
              {
                hideLoading();
                LogUtil.w("EVENT_QLStatusActivity", "onFail,code=" + code + ",msg=" + message);
                ToastUtils.showToast(message + "[" + code + "]");
              }
              
              @Override
              public final void onFailure(int code, String message)
              {
                hideLoading();
                LogUtil.w("EVENT_QLStatusActivity", "onNetError,code=" + code + ",msg=" + message);
                ToastUtils.showToast(message + "[" + code + "]");
              }
              
              @Override
              public final void onFailureUI(boolean flag, int code, Object message, String detail)
              {
                hideLoading();
                LogUtil.w("EVENT_QLStatusActivity", "onInnerError,code=" + code + ",msg=" + message);
                ToastUtils.showToast(message + "[" + code + "]");
              }
              
              @Override
              public final void onAuthFinished()
              {
                hideLoading();
              }
              
              @Override
              public final void onAuthResult(boolean result) {}
              
              @Override
              public final void onSuccess(int code, Object response)
              {
                // Subscribers learn of the deletion through a CardDeleteEvent of type
                // "DELETE_CARD" before this screen closes.
                hideLoading();
                LogUtil.w("EVENT_QLStatusActivity", "onSuccess");
                CardDeleteEvent event = new CardDeleteEvent();
                event.type = "DELETE_CARD";
                EventBus.getDefault().post(event);
                finish();
              }
            };
            DeleteQLApplyRequest request = new DeleteQLApplyRequest(req, listener);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
          }
        }).create();
        deleteDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
          @Override
          public final void onShow(DialogInterface dialog)
          {
            // -1 is DialogInterface.BUTTON_POSITIVE, so the delete button is recoloured each time
            // the dialog is shown.
            deleteDialog.getButton(-1).setTextColor(resources.getColor(R.color.del_button_ok_color));
          }
        });
        // Back presses and outside taps cannot dismiss the dialog, so it closes only through its
        // two buttons.
        deleteDialog.setCancelable(false);
      }
      // Stops a second tap on the menu item from showing the same dialog again.
      if (!deleteDialog.isShowing()) {
        deleteDialog.show();
      }
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.commitBtn)
    {
      // Only status "6" reacts to the commit button, opening the category screen for orderNo and
      // closing this one; other statuses ignore the click.
      switch (cardStatus)
      {
      case "6":
        EntranceLauncher.openCategory((Context)this, orderNo, (String)null);
        finish();
        break;
      default:
        break;
      }
    }
  }
  
  @Override
  public final void initViews()
  {
    Intent intent = getIntent();
    // A missing intent or an empty status toasts a parameter error and finishes before any view or
    // helper is set up.
    if (intent == null)
    {
      ToastUtils.showToast(this, R.string.param_error);
      finish();
      return;
    }
    cardStatus = intent.getStringExtra("nfcCardStatus");
    if (TextUtils.isEmpty(cardStatus))
    {
      ToastUtils.showToast(this, R.string.param_error);
      finish();
      return;
    }
    // The order number is not checked, so it may be null when sent with the delete request.
    orderNo = intent.getStringExtra("orderNO");
    statusHelper = new ContextHolder(this);
    // The CPLC arrives asynchronously and is only stored here; the delete handler uses whatever
    // value the field holds at click time.
    NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2()
    {
      @Override
      public final void onResult(Object result)
      {
        cplc = (String)result;
      }
    });
  }
  
  @Override
  public final void initData()
  {
    toolbar = ((NearToolbar)findViewById(R.id.action_bar));
    titleView = ((TextView)findViewById(R.id.title));
    contentView = ((TextView)findViewById(R.id.content));
    statusImage = ((CircleNetworkImageView)findViewById(R.id.statusImg));
    commitButton = ((NearButton)findViewById(R.id.commitBtn));
    tipView = ((TextView)findViewById(R.id.tipBtn));
  }
  
  @Override
  public final void initListeners()
  {
    // Uses the status read in initViews; codes other than "6" and "4" leave the inflated layout
    // unchanged.
    switch (cardStatus)
    {
    case "6":
      titleView.setText(R.string.apply_fail);
      contentView.setVisibility(View.GONE);
      commitButton.setVisibility(View.VISIBLE);
      tipView.setVisibility(View.GONE);
      statusImage.setImageResource(R.drawable.icon_fail);
      tipView.setText(R.string.auth_fail_content);
      break;
    case "4":
      titleView.setText(R.string.applying);
      contentView.setVisibility(View.VISIBLE);
      contentView.setText(R.string.applying_content);
      commitButton.setVisibility(View.GONE);
      tipView.setVisibility(View.GONE);
      statusImage.setImageResource(R.drawable.icon_wait);
      break;
    default:
      break;
    }
    Map<String, String> params = new HashMap<>();
    params.put("resultCode", cardStatus);
    trackEventWithMap("QinLingProcessPage", params);
    // The toolbar gets an empty title and becomes the support action bar, which is where the
    // delete menu from onCreateOptionsMenu appears.
    toolbar.setTitle("");
    toolbar.setVisibility(View.VISIBLE);
    setSupportActionBar(toolbar);
  }
  
  @Override
  public final void loadContent()
  {
    // Routes commit-button clicks to this activity's onClick, which acts only for status "6".
    commitButton.setOnClickListener(this);
  }
}
