/*
 * Shows the user's bank cards in a bottom-sheet dialog. The list is fetched from the server once
 * the view is created. The stage argument (pay "1" or change "2", defaulting to pay) decides the
 * statistics ids, the request's stage number and device filter, and whether a CPLC is read from
 * the secure element before the request. The response listener toggles between the card list and
 * an animated empty view, and BankCardAdapter renders each card as supported (tappable, dismisses)
 * or unsupported (dimmed, not clickable). The outer container stays hidden until the first
 * response or error arrives.
 */
package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.BankCardListReq;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.domain.req.UserBankCardShardReq;
import com.nearme.wallet.domain.rsp.UserBankCardShardRspVO;
import com.nearme.wallet.domain.rsp.UserBankCardShardVO;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardListBottomDialogFragment extends DialogFragment {
    private static final String TAG = "CardListBottomDialogFragment";

    private static final String FILTER_NONE = "NONE";
    private static final String FILTER_DEVICE = "DEVICE";

    public final static String KEY_STAGE = "key_stage";

    /**
     * Pay stage: requests use the DEVICE filter and stage 2 or 4.
     */
    public final static String STAGE_PAY = "1";

    /**
     * Change stage: requests use the NONE filter and stage 1.
     */
    public final static String STAGE_CHANGE = "2";

    private String mStage;

    private Context mContext;


    private BankCardAdapter mAdapter;

    private ItemSelectListener itemSelectListener;

    private LinearLayout mLayoutNoData;

    private ImageView mImgNoData;

    private LinearLayout mLayoutAll;

    private RecyclerView mRecyclerView;


    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * The stage goes into the arguments bundle, but the listener is stored only on this instance.
     */
    public static CardListBottomDialogFragment newInstance(String stage, ItemSelectListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_STAGE, stage);
        CardListBottomDialogFragment fragment = new CardListBottomDialogFragment();
        fragment.setItemSelectListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_bank_card_list, null);

        // A missing or empty stage falls back to STAGE_PAY, so mStage is never empty after this.
        if (getArguments() != null) {
            mStage = getArguments().getString(KEY_STAGE);
        }
        if (TextUtils.isEmpty(mStage)) {
            mStage = STAGE_PAY;
        }

        // Views must be initialised before the query, because the response listener writes to
        // mLayoutAll, mRecyclerView and mAdapter.
        doPageExposure();
        initViews(view);
        queryBankList();
        return view;
    }


    private void doPageExposure() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "10002");
        // Pay stage reports bizType "UnionPay" under page "902000"; any other stage reports
        // "Balance" under "909000".
        map.put("bizType", STAGE_PAY.equals(mStage) ? "UnionPay" : "Balance");
        BankStatisticManager.getInstance().onPageExposure(STAGE_PAY.equals(mStage) ? "902000" : "909000", "10013", "CardListBottomDialogFragment", map);
    }

    private void initViews(View view) {
        mContext = getContext();
        mLayoutAll = view.findViewById(R.id.ll_all);
        mRecyclerView = view.findViewById(R.id.rec_bank_list);
        mLayoutNoData = view.findViewById(R.id.ll_no_data);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVerticalFadingEdgeEnabled(true);
        // A 30dp fading edge blends rows into the top and bottom of the list.
        mRecyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(mContext, 30));

        mAdapter = new BankCardAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mImgNoData = view.findViewById(R.id.iv_nodata);
        // The empty-state image is drawn at 40% opacity in system dark mode and fully opaque
        // otherwise.
        if (DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
            mImgNoData.setAlpha(0.4f);
        } else {
            mImgNoData.setAlpha(1.0f);
        }

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
        // Kept hidden until the request completes; both showEmptyView and the success path make it
        // visible.
        mLayoutAll.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null){
            return;
        }
        getDialog().setCancelable(true);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.bg_round_dialog);
            dialogWindow.setWindowAnimations(R.style.bottomDialog);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Anchors the dialog to the bottom of the screen.
            lp.gravity = Gravity.BOTTOM;//显示在底部
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Widens the dialog to the full screen width in pixels.
            lp.width = dm.widthPixels;
            dialogWindow.setAttributes(lp);
        }
    }

    private UiTransactionListener<UserBankCardShardRspVO> mTransactionUIListener = new UiTransactionListener<UserBankCardShardRspVO>() {

        @Override
        public void onTransactionSuccessUI(int requestCode, int resultCode, Object arg, UserBankCardShardRspVO result) {
            super.onTransactionSuccessUI(requestCode, resultCode, arg, result);
            // A response that arrives while the fragment is being removed or is detached is
            // dropped before any view is touched.
            if (isRemoving() || isDetached()) {
                return;
            }

            mLayoutAll.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "onTransactionSuccessUI code :" + arg + ",result:" + result);
            // Both a null response and an empty card list show the empty view.
            if (result == null || Utilities.isNullOrEmpty(result.getUserBankCardShards())) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
                mAdapter.refreshData(result.getUserBankCardShards());
            }
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int resultCode, Object arg, Object result) {
            super.onTransactionFailedUI(requestCode, resultCode, arg, result);
            LogUtil.e(TAG, "onTransactionFailedUI code = " + arg + ", failedReason:" + result);
            // Any failure shows the empty view, plus a toast of the failure payload when there is
            // one.
            showEmptyView(true);
            if (result != null) {
                ToastUtils.showToast(result.toString());
            }
        }
    };

    private void queryBankList() {
        // With the device feature enabled, the CPLC is read through an APDU job first and the
        // request is sent from its callback.
        if (DeviceFeatures.getInstance().isFeatureEnabled()) {
            ApduManager.getInstance().submitJob(new CplcJob(), new ApduCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    UserBankCardShardReq req = new UserBankCardShardReq();
                    req.setBizType(mStage);
                    req.setSubType("");
                    // After a CPLC read, pay stage sends stage 2 and change stage sends 1; for
                    // example pay with CPLC "X" calls doRequest("X", 2).
                    long stage = mStage.equals(STAGE_PAY) ? 2 : 1;
                    doRequest(result, stage);
                }

                @Override
                public void onError(Object error) {
                    // A CPLC failure is logged and the request goes out with an empty CPLC.
                    LogUtil.e(TAG, "get cplc fail :" + error);
                    // Without a CPLC, pay stage sends stage 4 and change stage sends 1.
                    doRequest("", mStage.equals(STAGE_PAY) ? 4 : 1);
                }
            });
        } else {
            doRequest("", mStage.equals(STAGE_PAY) ? 4 : 1);
        }
    }

    /**
     * Builds the card-list request from mStage, the given CPLC and stage number, and dispatches it
     * to mTransactionUIListener.
     */
    private void doRequest(String cplc, long stage) {
        UserBankCardShardReq req = new UserBankCardShardReq();
        req.setBizType(mStage);
        req.setSubType("");
        req.setCplc(cplc);
        req.setStage(stage);
        // Pay stage asks for DEVICE filtering; the change stage asks for NONE.
        req.setFilter(STAGE_PAY.equals(mStage) ? FILTER_DEVICE : FILTER_NONE);

        BankCardListReq req1 = new BankCardListReq(req);
        RequestDispatcher.getInstance(mContext);
        RequestDispatcher.execute(req1, mTransactionUIListener);
    }


    /**
     * Shows the container and switches between the no-data layout and the list.
     */
    private void showEmptyView(boolean isEmpty) {
        mLayoutAll.setVisibility(View.VISIBLE);
        if (isEmpty) {
            mLayoutNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            // The empty-state drawable is treated as an AnimatedVectorDrawable and started only
            // when the API level is above LOLLIPOP.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ((AnimatedVectorDrawable) mImgNoData.getDrawable()).start();
            }
        } else {
            mLayoutNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardViewHolder> {

        private List<UserBankCardShardVO> mDatas;

        private BankCardAdapter() {
        }

        /**
         * A null list leaves the current data unchanged. Otherwise the adapter's own list is
         * cleared and refilled with the given items, then the whole list is redrawn.
         */
        public void refreshData(List<UserBankCardShardVO> data) {
            if (data == null) {
                return;
            }
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            } else {
                mDatas.clear();
            }
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BankCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BankCardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bank_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BankCardAdapter.BankCardViewHolder holder, int position) {
            UserBankCardShardVO card = mDatas.get(position);
            if (!TextUtils.isEmpty(card.getBankLogo())) {
                holder.logoView.setImageUrl(card.getBankLogo());
            }

            if (!TextUtils.isEmpty(card.getBankName()) && !TextUtils.isEmpty(card.getLastDigits())) {
                // Renders as "<bank name> （<last digits>)" and only when both parts are present;
                // for example "Bank （1234)".
                holder.cardNumberView.setText(card.getBankName() + " （" + card.getLastDigits() + ")");
            }

            // Supported cards show at full opacity with the error hidden. Unsupported cards show
            // the error, are dimmed to 30% and are marked not clickable.
            if (card.getSupport()) {
                holder.errorView.setVisibility(View.GONE);
                holder.cardNumberView.setAlpha(1.0f);
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // A tap dismisses the dialog only when a listener was set; nothing is
                        // passed to the listener.
                        if (itemSelectListener != null) {
                            dismiss();
                        }
                    }
                });
            } else {
                holder.errorView.setVisibility(View.VISIBLE);
                holder.cardNumberView.setAlpha(0.3f);
                holder.itemView.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until the first refreshData call with a non-null list.
            if (mDatas == null) {
                return 0;
            } else {
                return mDatas.size();
            }
        }

        final class BankCardViewHolder extends RecyclerView.ViewHolder {
            CircleNetworkImageView logoView;
            TextView cardNumberView;
            TextView errorView;

            public BankCardViewHolder(@NonNull View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.iv_bank_logo);
                cardNumberView = itemView.findViewById(R.id.tv_card_no);
                errorView = itemView.findViewById(R.id.tv_error);
            }
        }
    }


    /**
     * Declares no methods; the code only checks whether an instance was supplied.
     */
    public interface ItemSelectListener {
    }
}
