/*
 * Shows a list of CancelAcctStatusRspVO entries in a RecyclerView, each as a title, an optional
 * content line and a styled button. Callers fill the public reasons list, and every row inflates
 * the same layout. Binding reads the title, contents, button text, button type and action type of
 * the entry at that position. When the entry has an action type, a tap posts an event on the
 * default EventBus, and for most action types it then also opens the entry's URL through
 * Navigator.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.BankCodePlaceholder;
import com.nearme.wallet.bank.event.CardNoHolder;
import com.nearme.wallet.domain.rsp.CancelAcctStatusRspVO;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountReasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Read directly by position in onBindViewHolder and getItemCount; a null or empty list gives
     * zero rows.
     */
    public List<CancelAcctStatusRspVO> reasons = new ArrayList();

    public AccountReasonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(context)
                .inflate(R.layout.account_reason_item, parent, false);
        return new ReasonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CancelAcctStatusRspVO vo = reasons.get(position);
        // The unchecked cast holds because onCreateViewHolder only ever creates ReasonViewHolder.
        ReasonViewHolder reasonViewHolder = (ReasonViewHolder) holder;
        final Context ctx = context;
        // A null entry leaves the row's views and click listener as they were.
        if (vo != null) {
            reasonViewHolder.titleText.setText(vo.getTitle());
            // Empty or null contents hide the second line with GONE, so it takes no space.
            // Otherwise the text is set and the view is shown again, which matters when a recycled
            // row had it hidden.
            if (TextUtils.isEmpty(vo.getContents())) {
                reasonViewHolder.contentText.setVisibility(View.GONE);
            } else {
                reasonViewHolder.contentText.setText(vo.getContents());
                reasonViewHolder.contentText.setVisibility(View.VISIBLE);
            }
            reasonViewHolder.button.setText(vo.getBtnText());

            // btnType is compared with int literals, so the null check keeps unboxing from
            // throwing. Type 1 gives a blue fill with white text, type 2 a light fill with blue
            // text, and any other value sets no colour here.
            if (vo.getBtnType() != null) {
                if (1 == vo.getBtnType())  {
                    reasonViewHolder.button.setDrawableColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                    reasonViewHolder.button.setTextColor(context.getResources().getColor(R.color.item_tv_white));
                } else if (2 == vo.getBtnType()) {
                    reasonViewHolder.button.setDrawableColor(context.getResources().getColor(R.color.color_D7EAFF));
                    reasonViewHolder.button.setTextColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                }
            }

            reasonViewHolder.button.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A tap does nothing when actionType is null. For action "3" only a
                    // CardNoHolder carrying the entry's business parameter is posted. For any
                    // other action a BankCodePlaceholder is posted first, and then the URL is
                    // opened if it is non-empty.
                    if (vo.getActionType() != null) {
                        if ("3".equals(vo.getActionType())) {
                            EventBus.getDefault().post(new CardNoHolder(vo.getBusinessParam()));
                        } else {
                            EventBus.getDefault().post(new BankCodePlaceholder());
                            if (!TextUtils.isEmpty(vo.getBtnUrl())) {
                                Navigator.navigate(ctx, vo.getBtnUrl());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Gives the same result as size() alone, but also covers a null list, which can occur
        // because reasons is a public field.
        if(reasons != null && reasons.size() > 0) {
            return reasons.size();
        } else {
            return 0;
        }
    }

    final class ReasonViewHolder extends BaseReasonViewHolder<CancelAcctStatusRspVO> {
        TextView titleText;
        TextView contentText;
        NearButton button;

        ReasonViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) Views.findViewById(itemView, R.id.tv_title);
            contentText = (TextView) Views.findViewById(itemView, R.id.tv_context);
            button = (NearButton) Views.findViewById(itemView, R.id.btn);

        }
    }

    abstract static class BaseReasonViewHolder<DATA> extends RecyclerView.ViewHolder {
        BaseReasonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
