/*
 * Backs a RecyclerView screen where the user can switch single services on or off, or switch all
 * of them on at once. The list has a header row, one switch row per entry in serviceEntries, and a
 * trailing row that is inflated but never bound. Every switch reads and writes a per-account flag
 * through WalletSPHelper. Each flag's key is the SSO id hash followed by an entry's bizId, and one
 * summary flag is keyed by the hash followed by ownerKey. Each change is also posted to
 * RedDotManager as a list of key/flag items and reported through AppStatisticManager, then
 * notifyDataSetChanged makes the header and rows re-read the stored flags.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.ListUtils;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessageList;
import com.nearme.utils.ServiceBizidUtils;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.SimpleBusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.SingleSwitcherItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonServiceManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries shown as switch rows; row position p (1 to size) shows entry p - 1. When this is
     * null or empty the whole list is empty.
     */
    List<SimpleBusinessEntryRspVo> serviceEntries;

    /**
     * Suffix of the summary flag key; that flag is written true after all entries are switched on,
     * and after a single toggle it is recalculated as true if any entry flag is true, false if
     * none is.
     */
    String ownerKey;

    /**
     * Text put into the header row's title view on each bind.
     */
    String title;

    /**
     * Used to inflate rows, load strings, build the close dialog and check login.
     */
    Context context;

    /**
     * Adds two rows around the entries, a header and a trailing row, so 3 entries give 5 rows;
     * with no entries nothing is shown, not even the header.
     */
    @Override
    public int getItemCount() {
        if (!ListUtils.isNullOrEmpty(serviceEntries)) {
            return serviceEntries.size() + 2;
        }
        return 0;
    }

    /**
     * Maps positions to view types 0 (header), 1 (entry) and 2 (trailing). With 3 entries,
     * position 0 gives 0, positions 1 to 3 give 1 and position 4 gives 2. Any other position,
     * including every position when the list is empty, falls through to 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (!ListUtils.isNullOrEmpty(serviceEntries)) {
            if (position == 0) { return 0; }
            if (position > 0 && position <= serviceEntries.size()) { return 1; }
            if (position == serviceEntries.size() + 1) { return 2; }
        }
        return 2;
    }

    /**
     * Inflates the layout for the type from getItemViewType; any type other than 0 or 1 gets the
     * trailing layout and an EmptyViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_common_service_management_head, parent, false);
            return new HeadViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_common_service_management_status, parent, false);
            return new ServiceStatusViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_none, parent, false);
            return new EmptyViewHolder(view);
        }
    }


    /**
     * Binds header and entry rows; an EmptyViewHolder matches neither branch and stays as
     * inflated. Listeners are attached again on each bind, replacing those left on a recycled
     * holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder c_ = (HeadViewHolder) holder;
            SimpleBusinessEntryRspVo vo = new SimpleBusinessEntryRspVo();
            c_.titleView.setText(title);
            // When every entry is already on, the bulk switch is hidden and a plain view takes its
            // place, whose click only shows a toast and logs the click. Otherwise the bulk switch
            // is shown, unchecked.
            if (isAllOpen()) {
                c_.unSwitchView.setVisibility(View.VISIBLE);
                c_.allSwitch.setVisibility(View.GONE);
            } else {
                c_.unSwitchView.setVisibility(View.GONE);
                c_.allSwitch.setVisibility(View.VISIBLE);
                c_.allSwitch.setChecked(false);
            }
            c_.unSwitchView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ToastUtils.showToast(context.getResources().getString(R.string.please_close_service_byhand));
                    Map<String, String> map = new HashMap<>();
                    map.put(StatisticManager.K_VIEW_NAME, context.getString(R.string.all_open));
                    AppStatisticManager.getInstance().onStateViewClick("1017", "view1", map);
                }
            });
            // Returning true for every event consumes the touch, so the switch never toggles
            // itself and its checked state changes only through setChecked below. All work happens
            // once per gesture, on ACTION_UP.
            c_.allSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Switching all on writes true for each entry and for the owner flag, then
                        // sends one red-dot message holding one true item per entry. If everything
                        // is already on, nothing is stored and only the click is logged.
                        if (!isAllOpen()) {
                            List<RedDotMessageList.Item> items = new ArrayList<>();
                            for (SimpleBusinessEntryRspVo entry : serviceEntries) {
                                WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + entry.getBizId(), true);
                                items.add(new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + entry.getBizId()));
                            }
                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + ownerKey, true);
                            RedDotManager.getInstance().postMessage(new RedDotMessageList(items));
                            c_.allSwitch.setChecked(true);
                            // The refresh waits 500 ms, so the switch shows checked for that time
                            // before the rebind, where isAllOpen is now true, hides it in favour
                            // of the plain view.
                            ThreadUtils.postToMainDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                    ToastUtils.showToast(context.getResources().getString(R.string.has_open_all_status));
                                }
                            }, 500L);

                        }
                        // Logged on every release, whether or not anything was switched on.
                        Map<String, String> map = new HashMap<>();
                        map.put(StatisticManager.K_VIEW_NAME, context.getString(R.string.all_open));
                        AppStatisticManager.getInstance().onStateViewClick("1017", "view1", map);

                    }
                    return true;
                }
            });
            // The header's exposure is reported on every bind, so it repeats each time the header
            // is rebound.
            AppStatisticManager.getInstance().onAppViewExposure("1017", context.getResources().getString(R.string.all_open), "view1");
        } else if (holder instanceof ServiceStatusViewHolder) {
            ServiceStatusViewHolder b_ = (ServiceStatusViewHolder) holder;
            // Position p maps to entry p - 1 because position 0 is the header.
            SimpleBusinessEntryRspVo vo = serviceEntries.get(position - 1);
            b_.statusSwitcher.setTextLeftTop(vo.getShowName());
            // The switch mirrors the stored flag rather than any field of the entry, so its state
            // survives rebinding and recycling.
            b_.statusSwitcher.setChecked(WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId()));
            b_.statusSwitcher.setOnSwitcherClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The stored flag, not the switch's visible state, picks the direction.
                    // Turning off needs confirmation in a dialog; turning on happens at once.
                    if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId())) {
                        new AlertDialog.Builder(context).setTitle(R.string.service_close_notice)
                                .setPositiveButton(R.string.keep_service, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        di.dismiss();
                                        AppStatisticManager.getInstance().onDialogViewClick(
                                                "1017",
                                                "pop1",
                                                context.getString(R.string.service_close_notice),
                                                "view1",
                                                context.getString(R.string.keep_service),
                                                vo.getBizId());
                                    }
                                }).setNegativeButton(R.string.still_close,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int which) {
                                                di.dismiss();
                                                // Confirmed close: store false, post a single false
                                                // red-dot item for this key, and record the key with
                                                // ServiceBizidUtils when checkLogin reports no
                                                // login. The turn-on path below removes that record
                                                // again.
                                                b_.statusSwitcher.setChecked(false);
                                                WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId(), false);
                                                List<RedDotMessageList.Item> items = new ArrayList<>();
                                                items.add(new RedDotMessageList.Item(false, AccountUtils.getSsoIdHash() + vo.getBizId()));
                                                RedDotManager.getInstance().postMessage(new RedDotMessageList(items));
                                                if (!AccountUtils.checkLogin(context)) {
                                                    ServiceBizidUtils.addServiceBizid(AccountUtils.getSsoIdHash() + vo.getBizId());
                                                }
                                                // The rebind makes the header run isAllOpen again,
                                                // which now returns false and brings back the
                                                // unchecked bulk switch.
                                                notifyDataSetChanged();

                                                //如果keys全是false，关闭ownerKey开关
                                                boolean b = true;
                                                // Every entry is scanned without early exit; with
                                                // flags [false, true, false], b ends false and the
                                                // owner flag is written true.
                                                for (SimpleBusinessEntryRspVo entry : serviceEntries) {
                                                    if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + entry.getBizId())) {
                                                        b = false;
                                                    }
                                                }
                                                if (b) {
                                                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + ownerKey, false);
                                                } else {
                                                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + ownerKey, true);
                                                }


                                                AppStatisticManager.getInstance().onDialogViewClick(
                                                        "1017",
                                                        "pop1",
                                                        context.getString(R.string.service_close_notice),
                                                        "view2",
                                                        context.getString(R.string.still_close),
                                                        vo.getBizId());

                                            }
                                        }).show();
                        // These two events are logged as soon as the dialog appears, before the
                        // user picks either button.
                        AppStatisticManager.getInstance().onDialogViewExposure("1017", "pop1", context.getString(R.string.service_close_notice), vo.getBizId());
                        AppStatisticManager.getInstance().onSwitchViewClick("1017", vo.getBizId(), "1", "0");
                    } else {
                        // Turning on skips the dialog: check the switch, store true, post a true
                        // red-dot item, and remove the ServiceBizidUtils record when not logged
                        // in.
                        b_.statusSwitcher.setChecked(true);
                        WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId(), true);
                        List<RedDotMessageList.Item> items = new ArrayList<>();
                        items.add(new RedDotMessageList.Item(true, AccountUtils.getSsoIdHash() + vo.getBizId()));
                        RedDotManager.getInstance().postMessage(new RedDotMessageList(items));
                        if (!AccountUtils.checkLogin(context)) {
                            ServiceBizidUtils.removeServiceBizid(AccountUtils.getSsoIdHash() + vo.getBizId());
                        }
                        // Same rebind and owner-flag recalculation as the close path, so the
                        // header switches to the plain view if this was the last entry still off.
                        notifyDataSetChanged();
                        //如果keys全是false，关闭ownerKey开关
                        boolean b = true;
                        for (SimpleBusinessEntryRspVo entry : serviceEntries) {
                            if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + entry.getBizId())) {
                                b = false;
                            }
                        }
                        if (b) {
                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + ownerKey, false);
                        } else {
                            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + ownerKey, true);
                        }
                        // Logged with "0","1", the reverse of the "1","0" sent when the close
                        // dialog opens.
                        AppStatisticManager.getInstance().onSwitchViewClick("1017", vo.getBizId(), "0", "1");
                    }
                }
            });
            // Each entry row's exposure is reported with its bizId on every bind.
            AppStatisticManager.getInstance().onAppViewExposure("1017", vo.getBizId());
        }
    }


    /**
     * True only when every entry's stored flag is true; a single false makes it false, and an
     * empty list gives true. Nothing is cached: each call reads the stored flags again, so it sees
     * writes made just before.
     */
    final boolean isAllOpen() {
        boolean b = true;
        for (SimpleBusinessEntryRspVo entry : this.serviceEntries) {
            if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + entry.getBizId())) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Header row holding the title, the bulk switch (csItem) and the view shown in its place when
     * everything is already on.
     */
    final class HeadViewHolder extends BaseServiceViewHolder<SimpleBusinessEntryRspVo> {

        TextView titleView;
        NearSwitch allSwitch;
        View unSwitchView;

        HeadViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) Views.findViewById(itemView, R.id.title);
            allSwitch = (NearSwitch) Views.findViewById(itemView, R.id.csItem);
            unSwitchView = Views.findViewById(itemView, R.id.unSwitch);
        }
    }

    /**
     * Entry row wrapping one SingleSwitcherItemLayout that shows the entry name and its switch.
     */
    final class ServiceStatusViewHolder extends BaseServiceViewHolder<SimpleBusinessEntryRspVo> {

        SingleSwitcherItemLayout statusSwitcher;

        ServiceStatusViewHolder(View itemView) {
            super(itemView);
            statusSwitcher = (SingleSwitcherItemLayout) Views.findViewById(itemView, R.id.switchSingleStatus);

        }
    }

    /**
     * Holder for the trailing row; it looks up no views and receives no binding.
     */
    final class EmptyViewHolder extends BaseServiceViewHolder<SimpleBusinessEntryRspVo> {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared base for the three row holders; it adds nothing to RecyclerView.ViewHolder besides
     * the type parameter.
     */
    abstract static class BaseServiceViewHolder<DATA> extends RecyclerView.ViewHolder {

        BaseServiceViewHolder(View itemView) {
            super(itemView);
        }
    }

}
