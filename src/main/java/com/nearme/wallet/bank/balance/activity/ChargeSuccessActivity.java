/*
 * Shows the result of a top-up from a TopUpRspVo passed in the "data" extra. A FAIL status hides
 * the detail block and shows the failure reason. Any other status shows the bank, the card's last
 * digits, the trade time and the order number. The symbol and the amount are shown in every case.
 * onResume reports a page exposure that includes the status. Both the complete button and Back go
 * to WalletBalanceActivity.
 */
package com.nearme.wallet.bank.balance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.CurrencyUtils;
import com.nearme.wallet.bank.balance.view.BalanceStatusView;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.domain.rsp.TopUpRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ChargeSuccessActivity extends BaseActivityEx {

    // 充值信息
    TopUpRspVo topUpInfo;

    /**
     * The argument must be a non-null TopUpRspVo, because onCreate casts the extra to that type
     * and reads its fields directly.
     */
    public static void start(Activity activity, Parcelable topUpInfo) {
        Intent intent = new Intent(activity , ChargeSuccessActivity.class);
        intent.putExtra("data", topUpInfo);
        activity.startActivity(intent);
    }

    public ChargeSuccessActivity(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentStatus( this);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_charge_success);
        topUpInfo = (TopUpRspVo) getIntent().getParcelableExtra("data");

        FrameLayout rootLayout = Views.findViewById(this,R.id.fl_root);
        BalanceStatusView balanStatus = Views.findViewById(this,R.id.balanStatus);
        LinearLayout statusView = (LinearLayout) findViewById(R.id.fl_charge_status);
        TextView unit = Views.findViewById(this,R.id.tv_unit);
        TextView amount = Views.findViewById(this,R.id.tv_amount);
        TypefaceUtil.setFont(amount, "OPPOSANS_En_OS_Medium_1.0.ttf");
        NearButton complete = Views.findViewById(this,R.id.btn_complete);

        // Applies margins to the root's first child: 24 dp on each side, 30 dp at the bottom and
        // the status bar height on top. The top margin keeps the content below the translucent bar
        // set above.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) rootLayout.getChildAt(0).getLayoutParams();
        fl.setMargins(ScreenUtils.dpToPx(this,24.0F), StatusBarUtil.getStatusBarHeight((Context) this), ScreenUtils.dpToPx(this,24.0F),ScreenUtils.dpToPx(this,30.0F));

        //未充值成功，页面上半部不显示充值相关信息
        if (topUpInfo.getStatus().equals("FAIL")){
            statusView.setVisibility(View.GONE);
            balanStatus.setFailedReason(topUpInfo.getFailReason());
        } else {
            statusView.setVisibility(View.VISIBLE);
            TextView channel = Views.findViewById(this,R.id.tv_charge_method);
            // Builds the bank name, then the debit-card label, then the last digits in
            // parentheses. For example, a card ending 1234 ends with "(1234)".
            channel.setText(topUpInfo.getBankName() + getResources().getString(R.string.balance_type_debit) + "(" + topUpInfo.getLastDigestNum() + ")");
            TextView tradeTime = Views.findViewById(this,R.id.tv_trade_time);
            // The trade time is epoch milliseconds, formatted in the device's default time zone.
            // For example, 0 shows as 1970-01-01 00:00:00 in UTC.
            Long number = topUpInfo.getTradeTime();
            Date date = new Date(number);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(date);
            tradeTime.setText(time);
            TextView orderCode = Views.findViewById(this,R.id.tv_order_id);
            orderCode.setText(topUpInfo.getSeqNo());
        }
        // Both values go through CurrencyUtils, so an unknown or non-String currency leaves the
        // unit and the amount blank.
        unit.setText(CurrencyUtils.getCurrencySymbol(topUpInfo.getCurrency()));
        amount.setText(CurrencyUtils.formatAmount(topUpInfo.getCurrency(), topUpInfo.getPayAmount()));

        // Maps each status to a view type: FAIL to 3, SUCCESS to 2 and PROCESSING to 1. PROCESSING
        // sets the arrival time before its type. Any other status calls neither method.
        if (topUpInfo.getStatus().equals("FAIL")){
            balanStatus.setType(3);
        } else if (topUpInfo.getStatus().equals("SUCCESS")){
            balanStatus.setType(2);
        } else if (topUpInfo.getStatus().equals("PROCESSING")){
            balanStatus.setArrivedTime(topUpInfo.getArrivedTime());
            balanStatus.setType(1);
        }

        complete.setOnClickListener(new DebouncedClickListener() {
            @Override
            public final void onSafeClick(View v) {
                backToBalance();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        HashMap<String, String> params = Maps.newHashMap();
        // Only the three known statuses add a status entry. The fixed "from" and "pageName" values
        // go with every exposure.
        if (topUpInfo.getStatus().equals("FAIL")){
            params.put(StatisticManager.K_STATUS, "FAIL");
        } else if (topUpInfo.getStatus().equals("SUCCESS")){
            params.put(StatisticManager.K_STATUS, "SUCCESS");
        } else if (topUpInfo.getStatus().equals("PROCESSING")) {
            params.put(StatisticManager.K_STATUS, "PROCESSING");
        }
        params.put("from", "40015");
        params.put("pageName", "ChargeSuccessActivity");
        AppStatisticManager.getInstance().onPageExposure("909000", "40013", params);
    }


    /**
     * Starts WalletBalanceActivity without finishing this activity. onBackPressed adds the finish
     * itself.
     */
    final void backToBalance(){
        startActivity(new Intent(this,WalletBalanceActivity.class));
    }

    @Override
    public void onBackPressed() {
        backToBalance();
        if (!isFinishing()) {
            finish();
        }
    }
}
