/*
 * Runs the wallet balance account cancellation screen. Each resume sends the stored CPLC in an
 * account-status request, and preCancelCallback then does one of three things: opens a comment URL
 * and closes the screen, shows the can-logout panel, or lists the reasons blocking cancellation. A
 * CardNoHolder event deletes one card, by one of two paths chosen by a device feature flag. One
 * path uses BankCardOperator with a freshly read CPLC, and the TextPair subscriber finishes it.
 * The other path sends a TSM delete request keyed by the TEE id, and deleteQrCallback finishes it.
 * Either success reloads the status, and a PhoneHolder event closes the screen.
 */
package com.nearme.wallet.bank.balance.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.TeeIdUtils;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.request.AccountStatusRequest;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.event.BankRegionPlaceholder;
import com.nearme.wallet.bank.event.CardNoHolder;
import com.nearme.wallet.bank.event.PhoneHolder;
import com.nearme.wallet.bank.payment.adapter.AccountReasonAdapter;
import com.nearme.wallet.bank.payment.net.TsmDeleteQrRequest;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.domain.rsp.CancelAcctStatusRspVO;
import com.nearme.wallet.domain.rsp.PreCancelAcctRspVO;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoutAcountActivity
  extends BankBaseActivity
{
  private RelativeLayout canLogoutLayout;
  private TextView cancelText;
  private NearButton nextButton;
  private RelativeLayout logoutReasonLayout;
  private RecyclerView reasonRecyclerView;
  private AccountReasonAdapter reasonAdapter;
  private NearButton completeButton;
  /**
   * Card id for the CPLC deletion path; read when the CPLC arrives and again by the TextPair
   * subscriber to find and drop the local card row.
   */
  private String pendingCardId;
  /**
   * Card id for the TSM deletion path; used as the QR token id when the local card row is removed
   * after the delete reply.
   */
  private String deleteCardId;
  
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.layout_logout_account);
    registerEventBus();
    this.canLogoutLayout = ((RelativeLayout)Views.findViewById(this, R.id.rela_can_logout));
    this.cancelText = ((TextView)Views.findViewById(this, R.id.tv_cancel));
    this.nextButton = ((NearButton)Views.findViewById(this, R.id.btn_next));
    this.logoutReasonLayout = ((RelativeLayout)Views.findViewById(this, R.id.rela_logout_reason));
    this.reasonRecyclerView = ((RecyclerView)Views.findViewById(this, R.id.recycler_view));
    this.reasonRecyclerView.setLayoutManager(new InnerColorLinearLayoutManager(this));
    this.reasonAdapter = new AccountReasonAdapter(this);
    this.reasonRecyclerView.setAdapter(this.reasonAdapter);
    this.completeButton = ((NearButton)Views.findViewById(this, R.id.btn_complete));
    
    this.cancelText.setOnClickListener(new DebouncedClickListener()
    {
      @Override
      public void onSafeClick(View paramAnonymousView)
      {
        LogoutAcountActivity.this.finish();
      }
    });
    this.nextButton.setOnClickListener(new DebouncedClickListener()
    {
      @Override
      public void onSafeClick(View paramAnonymousView)
      {
        // The target page is encoded so it travels as one query value; example: the route becomes
        // "/bank/verifypsw?stage=7&nextPageUrl=%2Fbank%2Fpro_living", and if encoding throws, the
        // raw path is appended instead.
        String str = "/bank/pro_living";
        try
        {
          str = URLEncoder.encode("/bank/pro_living", "utf-8");
        }
        catch (Exception localException) {}
        str = "/bank/verifypsw?stage=7&nextPageUrl=" + str;
        Router.RouterBuilder localRouterBuilder = new Router.RouterBuilder(LogoutAcountActivity.this);
        localRouterBuilder.url = str;
        localRouterBuilder.animation = ModalEnterAnimationBean.getInstance();
        localRouterBuilder.build().go();
        // The screen closes as soon as the password route is launched instead of staying
        // underneath it.
        LogoutAcountActivity.this.finish();
      }
    });
    this.completeButton.setOnClickListener(new DebouncedClickListener()
    {
      @Override
      public void onSafeClick(View paramAnonymousView)
      {
        LogoutAcountActivity.this.finish();
      }
    });
  }
  
  /**
   * Status is reloaded on every resume, so the visible panel reflects the server's current answer
   * whenever the user comes back here.
   */
  public void onResume()
  {
    super.onResume();
    loadAccountStatus();
  }
  
  /**
   * Shows loading, then sends the CPLC stored under "cplc" in NfcSpHelper to the account-status
   * endpoint; preCancelCallback hides the loading and picks the panel. Also called after each
   * successful card deletion.
   */
  private void loadAccountStatus()
  {
    showLoading();
    String str = NfcSpHelper.getString(getActivity(), "cplc");
    AccountStatusRequest localAccountStatusRequest = new AccountStatusRequest(str);
    RequestDispatcher.getInstance(AppUtil.getAppContext());
    RequestDispatcher.execute(localAccountStatusRequest, this.preCancelCallback);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onLogoutBanlanceAccountDeleteCard(final CardNoHolder paramCardNoHolder)
  {
    // Events with a null holder or an empty card number are ignored.
    if ((paramCardNoHolder != null) && (!TextUtils.isEmpty(paramCardNoHolder.cardNo)))
    {
      // The feature flag chooses between deleting through BankCardOperator with a freshly read
      // CPLC and sending a TSM delete request with the TEE id.
      if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled())
      {
        this.pendingCardId = paramCardNoHolder.cardNo;
        showLoading(R.string.deleteing, null);
        // The loading dialog cannot be dismissed while a deletion is in flight;
        // receiveDeviceStatusChange makes it cancelable again.
        setLoadingCancelable(false);
        new GetCplcTask()
        {
          @Override
          public void onCplcResult(String paramAnonymousString)
          {
            // pendingCardId is read when the CPLC arrives, not when the event came in.
            BankCardOperator.getInstance().deleteCard(new WeakReference<BankBaseActivity>(LogoutAcountActivity.this), paramAnonymousString, LogoutAcountActivity.this.pendingCardId);
          }
        }.start();
      }
      else
      {
        this.deleteCardId = paramCardNoHolder.cardNo;
        showLoading(R.string.deleteing, null);
        setLoadingCancelable(false);
        TeeIdUtils.fetchTeeId(new TeeIdUtils.TeeIdListener()
        {
          @Override
          public void onTeeIdReceived(String paramAnonymousString)
          {
            // The card number comes from the event itself here, while deleteCardId holds the same
            // value for the reply handler.
            TsmDeleteQrRequest localTsmDeleteQrRequest = new TsmDeleteQrRequest("DELETED", "USER_DELETION", paramAnonymousString, paramCardNoHolder.cardNo);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(localTsmDeleteQrRequest, LogoutAcountActivity.this.deleteQrCallback);
          }
        });
      }
    }
  }
  
  /**
   * Outcome of the CPLC deletion path: "success" drops the local card and reloads status, "fail"
   * shows the failure tip plus any detail in second, and any other value just closes the loading
   * dialog. Every branch makes the dialog cancelable again.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void receiveDeviceStatusChange(TextPair paramTextPair)
  {
    if ("success".equals(paramTextPair.first))
    {
      LogUtil.w("LogoutAcountActivity", "nfc delete bank card success");
      setLoadingCancelable(true);
      hideLoading();
      ToastUtils.showToast(getString(R.string.nfc_remove_success_tips));
      
      // The card is looked up before it is deleted so its AID can be compared with the default; if
      // it was the default, the default is reset to "no_activite_aid" so it no longer points at
      // the removed card.
      NfcCard localObject = CardDbHelper.getNfcCardByVirtualRefId(this.pendingCardId);
      if ((localObject != null) && (!TextUtils.isEmpty(localObject.getAid())) && localObject.getAid().equals(NfcSpHelper.getDefaultAid())) {
        NfcSpHelper.setDefaultAid("no_activite_aid");
      }
      CardDbHelper.deleteNfcCardByVirtualRefId(this.pendingCardId);
      loadAccountStatus();
    }
    else if ("fail".equals(paramTextPair.first))
    {
      setLoadingCancelable(true);
      LogUtil.w("LogoutAcountActivity", "nfc delete bank card fail");
      // Example: a second of "timeout" is appended to the failure tip; an empty second adds
      // nothing.
      ToastUtils.showToast(getString(R.string.nfc_remove_failed_tips) + (TextUtils.isEmpty(paramTextPair.second) ? "" : paramTextPair.second));
      hideLoading();
    }
    else
    {
      setLoadingCancelable(true);
      hideLoading();
    }
  }
  
  /**
   * Posted by the in-progress and result screens when their complete button is pressed; this
   * screen closes whatever status the event carries.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onLogoutBanlanceAccount(PhoneHolder paramPhoneHolder)
  {
    finish();
  }
  
  /**
   * Pairs with registerEventBus in onCreate, so subscribers stop receiving events once the screen
   * is destroyed.
   */
  public void onDestroy()
  {
    unRegisterEventBus();
    super.onDestroy();
  }
  
  /**
   * Handles the account-status reply. Failure hides loading and toasts the error object when
   * present. On success, a non-empty status other than "1" with a comment URL opens that URL and
   * closes the screen. Otherwise cancelAccountStatus true shows the can-logout panel, and false or
   * null shows the reasons panel. Example: status "1" with cancelAccountStatus false lists the
   * reasons.
   */
  UiTransactionListener<PreCancelAcctRspVO> preCancelCallback = new UiTransactionListener()
  {
    public void onTransactionFailedUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      LogoutAcountActivity.this.hideLoading();
      LogUtil.d("LogoutAcountActivity", "onTransactionFailedUI:" + paramAnonymousObject2);
      if (paramAnonymousObject2 != null) {
        ToastUtils.showToast((String)paramAnonymousObject2);
      }
    }
    
    public void onTransactionSuccessUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      PreCancelAcctRspVO response = (PreCancelAcctRspVO)paramAnonymousObject2;
      LogoutAcountActivity.this.hideLoading();
      LogUtil.d("LogoutAcountActivity", "onTransactionSuccessUI:" + response);
      // A null reply only hides the loading.
      if (response != null) {
        if ((!TextUtils.isEmpty(response.getStatus())) && (!response.getStatus().equals("1")) && (!TextUtils.isEmpty(response.getCommentUrl())))
        {
          Navigator.openUrl(AppUtil.getAppContext(), response.getCommentUrl());
          LogoutAcountActivity.this.finish();
        }
        else if ((response.getCancelAccountStatus() != null) && (response.getCancelAccountStatus().booleanValue()))
        {
          LogoutAcountActivity.this.canLogoutLayout.setVisibility(View.VISIBLE);
          LogoutAcountActivity.this.logoutReasonLayout.setVisibility(View.GONE);
        }
        else
        {
          LogoutAcountActivity.this.canLogoutLayout.setVisibility(View.GONE);
          LogoutAcountActivity.this.logoutReasonLayout.setVisibility(View.VISIBLE);
          AccountReasonAdapter localAccountReasonAdapter = LogoutAcountActivity.this.reasonAdapter;
          List<CancelAcctStatusRspVO> localList = response.getPreCancelAcctStatusList();
          // The adapter's reasons are replaced, not appended, so repeated reloads do not duplicate
          // rows.
          localAccountReasonAdapter.reasons.clear();
          localAccountReasonAdapter.reasons.addAll(localList);
          localAccountReasonAdapter.notifyDataSetChanged();
        }
      }
    }
  };
  private UiTransactionListener<DeleteQrRspVo> deleteQrCallback = new UiTransactionListener()
  {
    public void onTransactionFailedUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      LogoutAcountActivity.this.hideLoading();
      if (paramAnonymousObject2 != null)
      {
        ToastUtils.showToast((String)paramAnonymousObject2);
        LogUtil.w("LogoutAcountActivity", "tsm=deleteCardFromNfc fail-----" + paramAnonymousObject2);
      }
    }
    
    public void onTransactionSuccessUI(int paramAnonymousInt1, int paramAnonymousInt2, Object paramAnonymousObject1, Object paramAnonymousObject2)
    {
      DeleteQrRspVo response = (DeleteQrRspVo)paramAnonymousObject2;
      LogUtil.w("LogoutAcountActivity", "tsm=deleteCardFromNfc success-----" + response);
      LogoutAcountActivity.this.hideLoading();
      // The local card row is removed by QR token id as soon as any reply arrives, before the
      // result code is checked.
      CardDbHelper.deleteNfcCardByQrTokenId(LogoutAcountActivity.this.deleteCardId);
      if (response != null) {
        // Only "0000" counts as success; any other code, including null, toasts the message with
        // the code in brackets, e.g. "Busy(1001)" or "Busy(null)".
        if ((response.getResultCode() == null) || (!response.getResultCode().equals("0000")))
        {
          ToastUtils.showToast(response.getResultMessage() + "(" + response.getResultCode() + ")");
        }
        else
        {
          // A BankRegionPlaceholder event is posted before the success toast and the status
          // reload.
          EventBus.getDefault().post(new BankRegionPlaceholder());
          ToastUtils.showToast(LogoutAcountActivity.this.getString(R.string.nfc_remove_success_tips));
          LogoutAcountActivity.this.loadAccountStatus();
        }
      }
    }
  };
}
