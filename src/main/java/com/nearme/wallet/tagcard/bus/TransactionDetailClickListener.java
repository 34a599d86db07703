/*
 * Opens the order detail screen when an order row is tapped, and records two statistics events for
 * the tap. The adapter is kept so the listener can reach the owning page's card and host fragment.
 * DebouncedClickListener calls onSafeClick for each click it lets through.
 */
package com.nearme.wallet.tagcard.bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nearme.nfc.domain.transit.rsp.ListOrderVo;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashMap;
import java.util.Map;

final class TransactionDetailClickListener extends DebouncedClickListener {
    final ListOrderVo orderVo;
    final BusTransactionRecordPage.TransactionRecordAdapter adapter;

    TransactionDetailClickListener(BusTransactionRecordPage.TransactionRecordAdapter transactionRecordAdapter, ListOrderVo orderVo2) {
        this.adapter = transactionRecordAdapter;
        this.orderVo = orderVo2;
    }

    @Override
    public final void onSafeClick(View view) {
        String orderNo;
        // A row without an order still opens the detail screen, with a null order number in the
        // arguments.
        if (this.orderVo == null) {
            orderNo = null;
        } else {
            orderNo = this.orderVo.getOrderNo();
        }
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        // The card is passed as a Parcelable under "extra_bean_parcelable", next to the order
        // number under "extra_order_no".
        args.putParcelable("extra_bean_parcelable", this.adapter.page.busCard);
        args.putString("extra_order_no", orderNo);
        fragment.setArguments(args);
        this.adapter.page.tagcardFragment.addFragment(fragment);
        StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7007, "local_0014");

        Map<String, String> maps = new HashMap<>();
        // Card fields are added to the event only when a card is set; without one the map holds
        // just the button id.
        if (this.adapter.page.busCard != null) {
            maps.put("cardAid", this.adapter.page.busCard.getAid());
            maps.put("cardName", this.adapter.page.busCard.getCardSerial());
        }
        // The checked string is a non-empty literal, so buttonId is added on every click.
        if (!TextUtils.isEmpty("TransactionDetailButton")) {
            maps.put("buttonId", "TransactionDetailButton");
        }
        BusStatistics.getInstance().onEvent("905000", "7201", "PhysicalCardTransactionRecordsPage", maps);
    }
}
