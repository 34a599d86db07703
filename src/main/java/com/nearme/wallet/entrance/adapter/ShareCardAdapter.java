/*
 * Lists the people a door card has been shared with and lets the owner revoke each share. getView
 * fills a row from the first UserInfo of a ShareCardDto, showing the account, share code and
 * receive time, and wires the cancel button to a confirmation dialog. Confirming calls
 * cancelShare, which shows a loading indicator and fetches the CPLC. It then sends a
 * CancelShareCardRequest that carries the CPLC and the row's voucher. On success the entry is
 * removed from the public cards list and the list is redrawn. When no cards remain,
 * listener.onAction is called.
 */
package com.nearme.wallet.entrance.adapter;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.nfc.domain.door.request.CancelShareCardRequest;
import com.nearme.nfc.domain.door.rsp.ShareCardDto;
import com.nearme.nfc.domain.door.rsp.UserInfo;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.WriteCallback;
import com.nearme.wallet.entrance.card.DoorCardService;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.List;

public final class ShareCardAdapter extends BaseAdapter {
    private static final String TAG = "Wallet_001002 023 ";

    /**
     * Set directly by the owner and shrunk by cancelShare through remove, so it has to be a list
     * that supports removal; getCount treats null or empty as zero rows.
     */
    public List<ShareCardDto> cards;
    public WriteCallback listener;
     /**
      * Supplies resources and the dialog context; showLoading and hideLoading come from
      * BaseActivity.
      */
     BaseActivity activity;

    public ShareCardAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public Object getItem(int i) {
        // Returns the position itself, not the DTO; row data is read from cards directly.
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public int getCount() {
        if (Utilities.isNullOrEmpty(this.cards)) {
            return 0;
        }
        return this.cards.size();
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ShareCardViewHolder shareCardViewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_share, viewGroup, false);
            shareCardViewHolder = new ShareCardViewHolder(view);
            view.setTag(shareCardViewHolder);
        } else {
            shareCardViewHolder = (ShareCardViewHolder) view.getTag();
        }
        if (shareCardViewHolder == null) {
            return view;
        }
        shareCardViewHolder.nameText.setText("");
        shareCardViewHolder.codeText.setText("");
        shareCardViewHolder.timeText.setText("");
        // The old listener is dropped because each click handler captures the DTO and position of
        // the row it was bound for.
        shareCardViewHolder.cancelButton.setOnClickListener(null);
        final ShareCardDto shareCardDto = this.cards.get(i);
        // A null DTO, or one with no first user, leaves the row cleared, so a recycled view
        // does not show an earlier entry.
        if (shareCardDto == null) {
            return view;
        }
        List<UserInfo> userInfo = shareCardDto.getUserInfo();
        if (!Utilities.isNullOrEmpty(userInfo) && userInfo.get(0) != null) {
            final UserInfo firstUser = userInfo.get(0);
            // With three cards, row 0 hides its top line and only row 2 shows the bottom divider;
            // these are set only for rows that have a first user.
            shareCardViewHolder.divider.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            shareCardViewHolder.bottomDivider.setVisibility(i == this.cards.size() - 1 ? View.VISIBLE : View.GONE);
            shareCardViewHolder.nameText.setText(firstUser.getUserAcount());
            TextView codeView = shareCardViewHolder.codeText;
            // The share code shown is getShowVoucher, while the cancel request sends getVoucher.
            codeView.setText(this.activity.getResources().getString(R.string.entrance_share_code, shareCardDto.getShowVoucher()));
            TextView timeView = shareCardViewHolder.timeText;
            // The first user's creation time is formatted with the minute pattern and placed into
            // the receive-time string.
            timeView.setText(this.activity.getResources().getString(R.string.entrance_receive_time, WalletStringUtils.formatTimestampWith(firstUser.getCreateTime(), WalletStringUtils.minuteFormat)));
            shareCardViewHolder.cancelButton.setOnClickListener(new DebouncedClickListener() {
                public void onSafeClick(View view) {
                    // The confirmation opens at the bottom of the
                    // screen; only the neutral button goes on to revoke the share.
                    new NearAlertDialog.Builder(ShareCardAdapter.this.activity).setMessage(R.string.entrance_cancel_share_tip).setWindowGravity(Gravity.BOTTOM).setDeleteDialogOption(2).setNeutralButton(ShareCardAdapter.this.activity.getResources().getString(R.string.entrance_cancel_share), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // Position i is the one captured when this row was bound, and it is
                            // the index cancelShare later removes from cards.
                            ShareCardAdapter.cancelShare(ShareCardAdapter.this, shareCardDto.getVoucher(), i);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
            });
        }
        return view;
    }

    /**
     * Static, and takes the adapter explicitly so the auth callback can call it again with the
     * same voucher and position.
     */
    static void cancelShare(final ShareCardAdapter adapter, final String voucher, final int position) {
        adapter.activity.showLoading(R.string.entrance_reverting);
        // The CPLC is fetched asynchronously, so the request is built and sent only inside this
        // callback.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            public void onResult(final String cplc) {
                final String tag = TAG + "302";
                LogUtil.w(tag, "start");
                GetShareCardInfoReq getShareCardInfoReq = new GetShareCardInfoReq();
                getShareCardInfoReq.setCplc(cplc);
                getShareCardInfoReq.setVoucher(voucher);
                AuthTransactionListener transactionListener = new AuthTransactionListener() {
                    public void onFailureUI(boolean isAuth, int code, Object result, String reqId) {
                        LogUtil.w(tag, "end4,code=" + code + ",msg=" + result);
                        adapter.activity.hideLoading();
                        ToastUtils.showToast(String.valueOf(result));
                    }

                    public void onFailure(int code, String result) {
                        LogUtil.w(tag, "end3,code=" + code + ",msg=" + result);
                        adapter.activity.hideLoading();
                        ToastUtils.showToast(String.valueOf(result));
                    }

                    public void onSuccess(int flag, Object resp) {
                        LogUtil.w(tag, "end1");
                        adapter.activity.hideLoading();
                        // Removes by the captured index; with cards [A, B, C], cancelling row 1
                        // leaves [A, C].
                        adapter.cards.remove(position);
                        adapter.notifyDataSetChanged();

                        // When the last share is gone, the owner is told through onAction, if a
                        // listener is set.
                        if (Utilities.isNullOrEmpty(adapter.cards)) {
                            WriteCallback callback = adapter.listener;
                            if (callback != null) {
                                callback.onAction();
                            }
                        }
                    }

                    public void onFailureDispatch(int code, Object result) {
                        LogUtil.w(tag, "end2,code=" + code + ",msg=" + result);
                        adapter.activity.hideLoading();
                        ToastUtils.showToast(String.valueOf(result));
                    }

                    // A successful authorization reruns the whole cancelShare, which again shows
                    // loading, fetches the CPLC and resends; a failed one is only logged.
                    public void onAuthResult(boolean flag) {
                        LogUtil.w(tag, "end5,auth=" + flag);
                        if (flag) {
                            ShareCardAdapter.cancelShare(adapter, voucher, position);
                        }
                    }

                    // Loading is hidden here so it does not stay on screen after the auth flow
                    // ends, whatever its outcome.
                    public void onAuthFinished() {
                        adapter.activity.hideLoading();
                    }
                };

                new DoorCardService();
                CancelShareCardRequest request = new CancelShareCardRequest(getShareCardInfoReq, transactionListener);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                // The request is wrapped in an AuthResponseTransaction, and its outcome arrives
                // through the listener defined above.
                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            }
        });
    }

    static final class ShareCardViewHolder {
        TextView nameText;
        TextView codeText;
        TextView timeText;
        NearButton cancelButton;
        View divider;
        View bottomDivider;

        public ShareCardViewHolder(View view) {
            // Row views are resolved once per inflated view and reused on every later bind.
            nameText = (TextView) Views.findViewById(view, R.id.tv_name);
            codeText = (TextView) Views.findViewById(view, R.id.tv_code);
            timeText = (TextView) Views.findViewById(view, R.id.tv_time);
            cancelButton = (NearButton) Views.findViewById(view, R.id.tv_cancel);
            divider = Views.findViewById(view, R.id.line);
            bottomDivider = Views.findViewById(view, R.id.view_bottom);
        }
    }
}
