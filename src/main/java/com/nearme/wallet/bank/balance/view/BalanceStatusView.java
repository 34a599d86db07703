/*
 * Status card for one charge or withdraw record: setType picks one of two layouts by a numeric
 * type and fills in the title, status text, colour and icon. Types 2 and 4 are charge and withdraw
 * success, 3 and 5 are their failures showing failedReason, and 1 and 6 are charge and withdraw in
 * progress with an expected arrival time; any other value adds nothing. setFailedReason and
 * setArrivedTime only store values, so they must run before setType, which reads them while
 * filling the views.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.wallet.bank.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BalanceStatusView extends FrameLayout{
    Context context;
    /**
     * Offset in milliseconds added to the current time. It is unboxed in fillArrivalTime, so it
     * must be set before setType(1) or setType(6).
     */
    Long arrivedTime;
    /**
     * Copied into the view only while setType runs for types 3 and 5. Changing it later does not
     * update the shown text.
     */
    String failedReason;

    /**
     * Leaves context null, and setType passes context to LayoutInflater. Use the attribute
     * constructor for a working card.
     */
    public BalanceStatusView(Context context) {
        super(context);
    }

    public BalanceStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call inflates with attachToRoot true, which adds one more child to this FrameLayout, so
     * a second call stacks a second card. The four result branches share cell_balance_normal and
     * differ only in text, colour, icon and whether the failure reason is visible.
     */
    public void setType(int type){
        if (type == 2){
            View v = LayoutInflater.from(context).inflate(R.layout.cell_balance_normal, this, true);
            TextView tvFailedReason1 = v.findViewById(R.id.tv_failedReason);
            ImageView ivStatus1 = v.findViewById(R.id.iv_status);
            TextView tvStatus1 = v.findViewById(R.id.tv_status);
            TextView tvTitle1 = v.findViewById(R.id.tv_title);
            tvFailedReason1.setVisibility(GONE);
            tvTitle1.setText(R.string.balance_charge_type);
            tvTitle1.setTextColor(Color.BLACK);
            tvStatus1.setText(R.string.balance_charge_successa);
            tvStatus1.setTextColor(context.getResources().getColor(R.color.balance_trade_primary));
            ivStatus1.setImageResource(R.drawable.icon_charge_success);

        }else if (type == 3){
            View v = LayoutInflater.from(context).inflate(R.layout.cell_balance_normal, this, true);
            TextView tvFailedReason2 = v.findViewById(R.id.tv_failedReason);
            ImageView ivStatus2 = v.findViewById(R.id.iv_status);
            TextView tvStatus2 = v.findViewById(R.id.tv_status);
            TextView tvTitle2 = v.findViewById(R.id.tv_title);
            tvFailedReason2.setVisibility(VISIBLE);
            tvFailedReason2.setText(failedReason);
            tvTitle2.setText(R.string.balance_charge_type);
            tvTitle2.setTextColor(Color.BLACK);
            tvStatus2.setText(context.getResources().getString(R.string.balance_charge_failedd));
            // Both failure branches use the red colour and the error icon. Both success branches
            // use balance_trade_primary and the success icon.
            tvStatus2.setTextColor(context.getResources().getColor(R.color.color_EA344F));
            ivStatus2.setImageResource(R.drawable.icon_charge_error);

        }else if (type == 4){
            View v = LayoutInflater.from(context).inflate(R.layout.cell_balance_normal, this, true);
            TextView tvFailedReason3 = v.findViewById(R.id.tv_failedReason);
            ImageView ivStatus3 = v.findViewById(R.id.iv_status);
            TextView tvStatus3 = v.findViewById(R.id.tv_status);
            TextView tvTitle3 = v.findViewById(R.id.tv_title);
            tvFailedReason3.setVisibility(GONE);
            tvTitle3.setText(R.string.balance_withdraw_type);
            tvTitle3.setTextColor(Color.BLACK);
            tvStatus3.setText(R.string.balance_withdraw_success);
            tvStatus3.setTextColor(context.getResources().getColor(R.color.balance_trade_primary));
            ivStatus3.setImageResource(R.drawable.icon_charge_success);

        }else if (type == 5){
            View v = LayoutInflater.from(context).inflate(R.layout.cell_balance_normal, this, true);
            TextView tvFailedReason4 = v.findViewById(R.id.tv_failedReason);
            ImageView ivStatus4 = v.findViewById(R.id.iv_status);
            TextView tvStatus4 = v.findViewById(R.id.tv_status);
            TextView tvTitle4 = v.findViewById(R.id.tv_title);
            tvFailedReason4.setVisibility(VISIBLE);
            tvFailedReason4.setText(failedReason);
            tvTitle4.setText(R.string.balance_withdraw_type);
            tvTitle4.setTextColor(Color.BLACK);
            tvStatus4.setText(R.string.balance_withdraw_failed);
            tvStatus4.setTextColor(context.getResources().getColor(R.color.color_EA344F));
            ivStatus4.setImageResource(R.drawable.icon_charge_error);

        } else if (type == 1){
            // Both in-progress branches use cell_balance_process, set the step view to 1 and label
            // three steps. They differ only in the title and the first step's text.
            View v = LayoutInflater.from(context).inflate(R.layout.cell_balance_process, this, true);
            PrograssView iv_status = v.findViewById(R.id.iv_status);
            iv_status.setProgress(1);
            TextView tv_title = v.findViewById(R.id.tv_title);
            TextView tv_arrive_time = v.findViewById(R.id.tv_arrive_time);
            TextView action_apply = v.findViewById(R.id.tv_action_apply);
            TextView action_handle = v.findViewById(R.id.tv_action_handle);
            TextView action_success = v.findViewById(R.id.tv_action_success);
            tv_title.setText(R.string.balance_charge_type);
            tv_title.setTextColor(Color.BLACK);
            action_apply.setText(R.string.bank_charge_apply);
            action_handle.setText(R.string.bank_charge_handle);
            action_success.setText(R.string.bank_charge_arrived);
            fillArrivalTime(tv_arrive_time);

        } else if (type == 6){
            View v = LayoutInflater.from(context).inflate(R.layout.cell_balance_process, this, true);
            PrograssView iv_status = v.findViewById(R.id.iv_status);
            iv_status.setProgress(1);
            TextView tv_title = v.findViewById(R.id.tv_title);
            TextView tv_arrive_time = v.findViewById(R.id.tv_arrive_time);
            TextView action_apply = v.findViewById(R.id.tv_action_apply);
            TextView action_handle = v.findViewById(R.id.tv_action_handle);
            TextView action_success = v.findViewById(R.id.tv_action_success);
            tv_title.setText(R.string.balance_withdraw_type);
            tv_title.setTextColor(Color.BLACK);
            action_apply.setText(R.string.bank_withdraw_apply);
            action_handle.setText(R.string.bank_charge_handle);
            action_success.setText(R.string.bank_charge_arrived);
            fillArrivalTime(tv_arrive_time);

        }
    }

    /**
     * Expected arrival is now plus arrivedTime. For example, an offset of 7200000 ms gives a
     * moment two hours ahead. The formatted date is placed between the except and into_account
     * strings.
     */
    private void fillArrivalTime(TextView tv_arrive_time) {
        long currentTime = System.currentTimeMillis();
        currentTime += arrivedTime;
        Date date = new Date(currentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        tv_arrive_time.setText(context.getResources().getString(R.string.except) + simpleDateFormat.format(date) + context.getResources().getString(R.string.into_account));
    }

    public void setArrivedTime(Long arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }
}
