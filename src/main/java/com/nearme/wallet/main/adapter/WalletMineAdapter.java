/*
 * Drives the mine page list: one header row, one row per ChannelRspVo in channelList, then one
 * closing settings row. Callers push state in through setData, setIntegralState, setUpgradeState
 * and setUpgradeStatus. Each of these stores fields on the adapter and calls notifyDataSetChanged,
 * so every visible row rebinds from the same shared fields. getItemViewType maps a position to a
 * type number, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it
 * through instanceof checks. Asset, grid and list rows each own a nested RecyclerView whose
 * adapter is made once per holder and refilled with the channel's business entries on every bind.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.heytap.opnearmesdk.PackageUtils;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.utils.FeedbackLauncher;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.update.UpgradeMonitorService;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

public class WalletMineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private String TAG = "WalletMineAdapter";
    /**
     * Used by the inner holder classes to build their nested adapters and read resources, and by
     * click listeners as the navigation context.
     */
    Context context;
    /**
     * Channels in display order: adapter position p (1 to size) shows channelList.get(p - 1). Set
     * up here and only ever cleared and refilled, so it is never null.
     */
    private List<ChannelRspVo> channelList = new ArrayList<>();
    /**
     * userName, userAccount and avatarUrl are only read when binding the header while logged in.
     * Null or empty values there fall back to a placeholder text or the default avatar.
     */
    private String userName;
    private String userAccount;
    private String avatarUrl;
    /**
     * integralSigned picks which sign button the header shows. integral is printed as text in the
     * settings row, so 0 shows as "0".
     */
    private boolean integralSigned = false;
    private int integral = 0;
    /**
     * The two upgrade flags together choose one of three settings-row states: found, in progress,
     * or neither.
     */
    private boolean hasUpgrade = false;
    private boolean upgrading = false;

    public WalletMineAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Changes only hasUpgrade and leaves upgrading as it was. Use setUpgradeStatus when both flags
     * must change together.
     */
    public final void setUpgradeState(boolean state) {
        hasUpgrade = state;
        notifyDataSetChanged();
    }

    /**
     * Each call rebinds the settings row. Passing upgrading=false there is what re-enables the
     * upgrade entry after a tap disabled it.
     */
    public final void setUpgradeStatus(boolean upgrading, boolean hasUpgrade) {
        this.upgrading = upgrading;
        this.hasUpgrade = hasUpgrade;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public final void setData(List<ChannelRspVo> datas, String name, String account, String avatar) {
        // A null list keeps the channels already shown. The user fields below are still replaced
        // and a rebind still happens.
        if (datas != null) {
            channelList.clear();
            channelList.addAll(datas);
        }
        // Stored even when null or empty; the header binding decides how to show the missing
        // value.
        this.userName = name;
        this.userAccount = account;
        this.avatarUrl = avatar;
        LogUtil.w(TAG, "setData notify");
        notifyDataSetChanged();
    }

    /**
     * 更新积分签到状态和积分值
     */
    public final void setIntegralState(boolean integralSigned, int integral) {
        this.integralSigned = integralSigned;
        this.integral = integral;
        notifyDataSetChanged();
    }

    // 类型：0 头部，1 资产，2 常用入口，3 列表，4 设置，5 空布局
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whether or not any channels are loaded.
        if (position == 0) {
            return 0;
        }
        // With channels, the layout is header, then one row per channel, then settings. For
        // example, 3 channels give positions 1 to 3 for channels and position 4 for settings.
        if (channelList != null && channelList.size() > 0) {
            if (position > 0 && position <= channelList.size()) {
                // The channel's showType string picks the row type. Empty or unknown values fall
                // through to the empty layout (5), so a channel with bad data still takes up a
                // position.
                if (TextUtils.isEmpty(channelList.get(position - 1).getShowType())) {
                    return 5;
                } else if ("ASSET".equals(channelList.get(position - 1).getShowType())) {
                    return 1;
                } else if ("GRIDVIEW".equals(channelList.get(position - 1).getShowType())) {
                    return 2;
                } else if ("LISTVIEW".equals(channelList.get(position - 1).getShowType())) {
                    return 3;
                } else {
                    return 5;
                }
            } else if (position == channelList.size() + 1) {
                return 4;
            } else {
                // getItemCount never reports a position past size + 1, so this branch only covers
                // that unreported case.
                return 5;
            }
        } else {
            // With no channels, getItemCount is 2, so the only non-header position is 1, and it is
            // the settings row.
            return 4;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the header and settings around the channels. For example, 3 channels
        // give 5 items, and an empty list gives 2.
        if (channelList != null && channelList.size() > 0)
            return channelList.size() + 2;
        else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The type numbers must match those returned by getItemViewType. Any value other than 0 to
        // 4 inflates the empty placeholder layout.
        if (viewType == 0) {
            holder = new HeadViewHolder(inflater.inflate(R.layout.layout_mine_head_login, parent, false));
        } else if (viewType == 1) {
            holder = new AssetsViewHolder(inflater.inflate(R.layout.layout_mine_assets, parent, false));
        } else if (viewType == 2) {
            holder = new CommonEntranceViewHolder(inflater.inflate(R.layout.layout_mine_common_entrance, parent, false));
        } else if (viewType == 3) {
            holder = new ItemListViewHolder(inflater.inflate(R.layout.layout_mine_itemlist, parent, false));
        } else if (viewType == 4) {
            holder = new SettingsViewHolder(inflater.inflate(R.layout.layout_mine_settinglist, parent, false));
        } else {
            holder = new EmptyViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_none, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branches test the holder's class rather than the view type, so they depend on
        // onCreateViewHolder pairing each type with one holder class.
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headHolder = (HeadViewHolder) holder;
            Context context = this.context;
            new ChannelRspVo();
            // The login state is read fresh on every bind and not stored on the adapter, so a
            // login change shows only after something triggers a rebind.
            if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
                if (TextUtils.isEmpty(userName)) {
                    headHolder.nameText.setText("- -");
                } else {
                    headHolder.nameText.setText(userName);
                }
                if (!TextUtils.isEmpty(userAccount)) {
                    // The account value is placed into the localized user_center_account format
                    // string.
                    headHolder.accountText.setText(String.format(context.getString(R.string.user_center_account), userAccount));
                } else {
                    headHolder.accountText.setText("- -");
                }
                if (!TextUtils.isEmpty(avatarUrl)) {
                    headHolder.avatar.setImageUrl(avatarUrl);
                } else {
                    headHolder.avatar.setImageResource(R.drawable.avatar);
                }
                headHolder.backIcon.setVisibility(View.GONE);
                // When EncryptionSwitch is enabled, both sign buttons are hidden whatever
                // integralSigned says. Otherwise exactly one of the two is shown.
                if (EncryptionSwitch.isEnabled()) {
                    headHolder.signButton.setVisibility(View.GONE);
                    headHolder.signedButton.setVisibility(View.GONE);
                } else {
                    if (integralSigned) {
                        headHolder.signedButton.setText(context.getResources().getString(R.string.integral_signed));
                        headHolder.signedButton.setVisibility(View.VISIBLE);
                        headHolder.signButton.setVisibility(View.GONE);
                    } else {
                        headHolder.signButton.setText(context.getResources().getString(R.string.integral_sign));
                        headHolder.signedButton.setVisibility(View.GONE);
                        headHolder.signButton.setVisibility(View.VISIBLE);
                    }
                }
                // Listeners are attached to both buttons even while hidden. Both open the same
                // credit sign screen and differ only in the statistic label sent.
                headHolder.signButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        UCCreditAgent.startCreditSignActivity(context, AppUtil.getPackageName(context));
                        AppStatisticManager.getInstance().onStateViewClick("6000",
                                "view2", context.getResources().getString(R.string.integral_sign));
                    }
                });
                headHolder.signedButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        UCCreditAgent.startCreditSignActivity(context, AppUtil.getPackageName(context));
                        AppStatisticManager.getInstance().onStateViewClick("6000",
                                "view2", context.getResources().getString(R.string.integral_signed));
                    }
                });
                // Tapping the header while logged in is routed by EncryptionSwitch and by the
                // device checks in BrandUtils. Depending on those checks, the tap logs the user
                // out or opens account settings.
                headHolder.headLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // Under the enabled switch, only the branch taken by BrandUtils.isOP
                        // compares the account package version code, choosing between logout and
                        // the settings page.
                        if (EncryptionSwitch.isEnabled()) { // 匿名打开
                            if (BrandUtils.isOuterPhone(context)) {
                                // 外机直接登出
                                AccountAgent.reqLogout(context, AppUtil.getPackageName(AppUtil.getAppContext()));
                            } else if (BrandUtils.isOP(context)) {
                                // 账号版本过低时登出，否则打开账号设置页面
                                if (PackageUtils.getVersionCode(context) < AccountUtils.REQUEST_TIMEOUT) {
                                    AccountAgent.reqLogout(context, AppUtil.getPackageName(AppUtil.getAppContext()));
                                } else {
                                    AccountAgent.startAccountSettingActivity(context, AppUtil.getPackageName(context));
                                }
                            } else {
                                // 其他设备打开账号设置页面
                                AccountAgent.startAccountSettingActivity(context, AppUtil.getPackageName(context));
                            }
                        } else {
                            // 实名打开，打开账号设置页面
                            AccountAgent.startAccountSettingActivity(context, AppUtil.getPackageName(context));
                        }
                        // The same statistic is sent whichever account action ran above.
                        AppStatisticManager.getInstance().onStateViewClick("6000",
                                "view1", "avatar_and_name");
                    }
                });
            } else {
                // The logged-out header shows prompt strings and the default avatar, hides both
                // sign buttons, and shows the back arrow.
                headHolder.nameText.setText(context.getResources().getString(R.string.login_account));
                headHolder.accountText.setText(context.getResources().getString(R.string.experience_more_features));
                headHolder.avatar.setImageResource(R.drawable.avatar);
                headHolder.signButton.setVisibility(View.GONE);
                headHolder.signedButton.setVisibility(View.GONE);
                headHolder.backIcon.setVisibility(View.VISIBLE);
                // Replaces any logged-in listener left on a recycled holder, so tapping starts a
                // token request instead of opening account settings.
                headHolder.headLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        AccountUtils.requestToken(context);
                        AppStatisticManager.getInstance().onStateViewClick("6000",
                                "view1", "avatar_and_name");
                    }
                });
            }
        } else if (holder instanceof AssetsViewHolder) {
            // Channel rows are offset by one because position 0 is the header.
            ChannelRspVo assetsEntry = channelList.get(position - 1);
            AssetsViewHolder assetsHolder = (AssetsViewHolder) holder;
            Context context = this.context;
            if (assetsEntry != null && assetsEntry.getBusinessEntryRspVoList() != null && assetsEntry.getBusinessEntryRspVoList().size() > 0) {
                // The span count equals the entry count up to four, so a few entries fill the
                // width. For example, 3 entries give 3 columns, while 6 entries give 4 columns
                // over two rows.
                if (assetsEntry.getBusinessEntryRspVoList().size() <= 4) { // 4个及以下时按实际数量平铺
                    assetsHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, assetsEntry.getBusinessEntryRspVoList().size()));
                } else {
                    assetsHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                }
                // The nested adapter belongs to the holder, so its items are cleared before
                // adding, to drop entries from the channel the recycled holder last showed.
                ChannelAssetsAdapter adapter = assetsHolder.adapter;
                adapter.items.clear();
                adapter.items.addAll(assetsEntry.getBusinessEntryRspVoList());
                adapter.notifyDataSetChanged();
            }
            // Ends the bind here. The later branches are else-ifs, so this return has no effect on
            // which branch runs.
            return;
        } else if (holder instanceof CommonEntranceViewHolder) {
            ChannelRspVo entranceEntry = channelList.get(position - 1);
            CommonEntranceViewHolder entranceHolder = (CommonEntranceViewHolder) holder;
            Context context = this.context;
            if (entranceEntry != null && entranceEntry.getBusinessEntryRspVoList() != null && entranceEntry.getBusinessEntryRspVoList().size() > 0) {
                // Same column rule as the asset row: span equals the entry count for 1 to 4
                // entries, and is capped at 4 above that.
                if (entranceEntry.getBusinessEntryRspVoList().size() <= 4) { // 4个及以下时按实际数量平铺
                    entranceHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, entranceEntry.getBusinessEntryRspVoList().size()));
                } else {
                    entranceHolder.recyclerView.setLayoutManager((new GridLayoutManager(context, 4)));
                }
                CommonEntranceAdapter adapter = entranceHolder.adapter;
                adapter.items.clear();
                adapter.items.addAll(entranceEntry.getBusinessEntryRspVoList());
                adapter.notifyDataSetChanged();
            }
        } else if (holder instanceof ItemListViewHolder) {
            // List rows keep the LinearLayoutManager set when the holder was created, so only the
            // items are replaced here.
            ChannelRspVo entrance = channelList.get(position - 1);
            ItemListViewHolder channelListHolder = (ItemListViewHolder) holder;
            if (entrance != null && entrance.getBusinessEntryRspVoList() != null && entrance.getBusinessEntryRspVoList().size() > 0) {
                ChannelListAdapter adapter = channelListHolder.adapter;
                adapter.items.clear();
                adapter.items.addAll(entrance.getBusinessEntryRspVoList());
                adapter.notifyDataSetChanged();
            }
        } else if (holder instanceof SettingsViewHolder) {
            SettingsViewHolder settingsHolder = (SettingsViewHolder) holder;
            Context context = this.context;
            new ChannelRspVo();
            //消息
            settingsHolder.messageItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Every navigation from the settings row passes a from argument with the same
                    // page code that the statistics calls below report.
                    Bundle args = new Bundle();
                    args.putString("from", "6000");
                    Navigator.navigate(WalletMineAdapter.this.context, "/bank/messageCenter&k_n_o_a=1", args);
                    AppStatisticManager.getInstance().onStateViewClick("6000",
                            "view7", context.getResources().getString(R.string.message));
                }
            });
            //积分
            settingsHolder.integralItem.setTextRight(integral + "");
            // Logged-in users go to the credit history screen. Otherwise the tap starts a token
            // request, so the same entry serves both states.
            settingsHolder.integralItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
                        // 跳到积分记录页面
                        UCCreditAgent.startCreditHistoryActivity(context, AppUtil.getPackageName(context));
                    } else {
                        AccountUtils.requestToken(context);
                    }
                    AppStatisticManager.getInstance().onStateViewClick("6000",
                            "view3", context.getResources().getString(R.string.integral));
                }
            });
            //设置
            settingsHolder.settingItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("from", "6000");
                    Navigator.navigate(WalletMineAdapter.this.context, "/main/mine", args);
                    AppStatisticManager.getInstance().onStateViewClick("6000",
                            "view4", context.getResources().getString(R.string.mine_setting));
                    // Posting a message for the settings red-dot id after opening the page lets
                    // the red-dot manager update the dot bound below for that id.
                    RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_settings_001"));
                }
            });
            //帮助与反馈
            settingsHolder.helpItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    FeedbackLauncher.getInstance().openFeedbackByBrand(context);
                    AppStatisticManager.getInstance().onStateViewClick("6000",
                            "view5", context.getResources().getString(R.string.help_and_feedback));
                }
            });
            //用户协议
            settingsHolder.userNoteItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Navigator.openUrl(WalletMineAdapter.this.context, WalletSPHelper.getUserNoteProtocolUrl());
                    StatisticsUtils.sendDurationWithViewId("901000", "7201", "6000", "7");
                }
            });
            //隐私协议
            settingsHolder.privacyItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Navigator.openUrl(WalletMineAdapter.this.context, WalletSPHelper.getPrivacyAgreementProtocolUrl());
                    StatisticsUtils.sendDurationWithViewId("901000", "7201", "6000", "8");
                }
            });
            //版本升级
            settingsHolder.upgradeLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Starts a manual upgrade check that downloads into a DownloadAPK folder under
                    // the app's external files directory.
                    UpgradeMonitorService.startManualCheck(WalletMineAdapter.this.context, AppUtil.getAppContext().getExternalFilesDir(null) + "/DownloadAPK");
                    AppStatisticManager.getInstance().onStateViewClick("6000",
                            "view6", context.getResources().getString(R.string.version_code));
                    // Disabled so repeated taps do not start more checks. It is enabled again only
                    // when a later bind sees upgrading as false.
                    settingsHolder.upgradeLayout.setEnabled(false);
                }
            });

            // hasUpgrade shows upgradedText only when no upgrade is running. While upgrading, both
            // texts are hidden and the spinner below is shown instead. With neither flag set,
            // notUpgradedText is shown.
            if(hasUpgrade && !upgrading) {
                settingsHolder.upgradedText.setVisibility(View.VISIBLE);
                settingsHolder.notUpgradedText.setVisibility(View.GONE);
            } else {
                if(upgrading) {
                    settingsHolder.notUpgradedText.setVisibility(View.GONE);
                } else {
                    settingsHolder.notUpgradedText.setVisibility(View.VISIBLE);
                }
                settingsHolder.upgradedText.setVisibility(View.GONE);
            }
            // While upgrading, the entry keeps whatever enabled state it had. The else branch
            // re-enables it and hides the spinner.
            if(upgrading) {
                settingsHolder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                // Without this, a recycled settings row disabled by an earlier tap would stay
                // untappable.
                settingsHolder.upgradeLayout.setEnabled(true);
                settingsHolder.loadingBar.setVisibility(View.GONE);
            }
            //红点显示
            String pageName = settingsHolder.settingItem.getContext().getClass().getSimpleName();
            // The page id comes from the simple class name of the context hosting the row. The
            // listener binds the upgrade red dot to whatever node the manager reports for that id.
            RedDotManager.getInstance().register(StatisticLoader.getPageId(pageName), "viewId_upgrade_001", new RedDotListener() {
                @Override
                public void update(RedDotNode node) {
                    RedDotViewBinder.bind(settingsHolder.redDot, node);
                }
            });
            // This listener drives the red dot inside the settings entry, which the settings click
            // above clears by posting to the same id.
            RedDotManager.getInstance().register(StatisticLoader.getPageId(pageName), "viewId_settings_001", new RedDotListener() {
                @Override
                public void update(RedDotNode node) {
                    RedDotViewBinder.bind(settingsHolder.settingItem.getRedDotView(), node);
                }
            });
        }
    }

    /**
     * A shared base class whose private constructor limits subclasses to classes nested in this
     * adapter.
     */
    abstract static class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {

        private BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    //我的页面头部
    final class HeadViewHolder extends BaseViewHolder<ChannelRspVo> {
        /**
         * loggedInLayout is looked up but never read by the binding code in this adapter.
         */
        private RelativeLayout loggedInLayout;
        RelativeLayout headLayout;
        CircleNetworkImageView avatar;
        TextView nameText;
        TextView accountText;
        NearButton signButton;
        NearButton signedButton;
        ImageView backIcon;

        private HeadViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once when the holder is created, so onBindViewHolder only
            // sets values and listeners.
            headLayout = (RelativeLayout) Views.findViewById(itemView, R.id.rela_head);
            loggedInLayout = (RelativeLayout) Views.findViewById(itemView, R.id.rela_logined);
            avatar = (CircleNetworkImageView) Views.findViewById(itemView, R.id.iv_image);
            nameText = (TextView) Views.findViewById(itemView, R.id.tv_username);
            accountText = (TextView) Views.findViewById(itemView, R.id.tv_account_number);
            signButton = (NearButton) Views.findViewById(itemView, R.id.btn_sign);
            signedButton = (NearButton) Views.findViewById(itemView, R.id.btn_signed);
            backIcon = (ImageView) Views.findViewById(itemView, R.id.iv_back);
        }
    }

    //资产类
    final class AssetsViewHolder extends BaseViewHolder<ChannelRspVo> {
        RecyclerView recyclerView;
        ChannelAssetsAdapter adapter;

        /**
         * Each asset holder creates its own ChannelAssetsAdapter once. Binding then only swaps its
         * items and layout manager.
         */
        private AssetsViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) Views.findViewById(itemView, R.id.rec_assets);
            adapter = new ChannelAssetsAdapter(context);
            recyclerView.setAdapter(adapter);
        }
    }

    //常用入口
    final class CommonEntranceViewHolder extends BaseViewHolder<ChannelRspVo> {
        RecyclerView recyclerView;
        CommonEntranceAdapter adapter;

        /**
         * Keeps one CommonEntranceAdapter per holder, refilled on each bind from the channel's
         * entries.
         */
        private CommonEntranceViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) Views.findViewById(itemView, R.id.rec_entrance);
            adapter = new CommonEntranceAdapter(context);
            recyclerView.setAdapter(adapter);
        }
    }

    //item列表类
    final class ItemListViewHolder extends BaseViewHolder<ChannelRspVo> {
        private RecyclerView recyclerView;
        ChannelListAdapter adapter;

        private ItemListViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) Views.findViewById(itemView, R.id.recycler_view);
            // The layout manager is fixed here, unlike the grid rows, which set a new one on every
            // bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new ChannelListAdapter(context);
            recyclerView.setAdapter(adapter);
        }
    }

    //设置类
    final class SettingsViewHolder extends BaseViewHolder<ChannelRspVo> {
        private TextView versionText;
        RelativeItemLayout messageItem;
        RelativeItemLayout integralItem;
        RelativeItemLayout settingItem;
        RelativeItemLayout helpItem;
        RelativeItemLayout userNoteItem;
        RelativeItemLayout privacyItem;
        RelativeLayout upgradeLayout;
        TextView upgradedText;
        TextView notUpgradedText;
        NearCircleProgressBar loadingBar;
        RedDotView redDot;

        private SettingsViewHolder(View itemView) {
            super(itemView);
            messageItem = (RelativeItemLayout) Views.findViewById(itemView, R.id.item_message);
            integralItem = (RelativeItemLayout) Views.findViewById(itemView, R.id.item_integral);
            settingItem = (RelativeItemLayout) Views.findViewById(itemView, R.id.item_setting);
            helpItem = (RelativeItemLayout) Views.findViewById(itemView, R.id.item_help_and_feedback);
            userNoteItem = (RelativeItemLayout) Views.findViewById(itemView, R.id.item_user_note);
            privacyItem = (RelativeItemLayout) Views.findViewById(itemView, R.id.item_privacy_agreement);
            upgradeLayout = (RelativeLayout) Views.findViewById(itemView, R.id.li_update);
            versionText = (TextView) Views.findViewById(itemView, R.id.tv_version_code);
            // The version label is set once per holder from AppInfoUtil and is not refreshed on
            // bind.
            versionText.setText(AppInfoUtil.getVersionTag(context));
            upgradedText = (TextView) Views.findViewById(itemView, R.id.tv_had_upgrade);
            notUpgradedText = (TextView) Views.findViewById(itemView, R.id.tv_had_no_upgrade);
            loadingBar = (NearCircleProgressBar) Views.findViewById(itemView, R.id.colorLoading);
            redDot = (RedDotView) Views.findViewById(itemView, R.id.rv_version_update);
            // 按设备品牌或匿名打开决定是否显示帮助与反馈
            if ((BrandUtils.getPhoneBrand(context) != null && BrandUtils.getPhoneBrand(context).equals("OPPO")) || EncryptionSwitch.isEnabled()) {
                // Help and feedback is shown when the reported phone brand equals the literal
                // above, or when EncryptionSwitch is enabled. It is decided once at creation, not
                // per bind.
                helpItem.setVisibility(View.VISIBLE);
            } else {
                helpItem.setVisibility(View.GONE);
            }
            // With the switch enabled, the message and points entries are hidden, matching the
            // header, which hides the sign buttons under the same condition.
            if (EncryptionSwitch.isEnabled()) { // 匿名打开
                messageItem.setVisibility(View.GONE);
                integralItem.setVisibility(View.GONE);
            } else {
                messageItem.setVisibility(View.VISIBLE);
                integralItem.setVisibility(View.VISIBLE);
            }
        }
    }

    //空布局
    final class EmptyViewHolder extends BaseViewHolder<ChannelRspVo> {

        /**
         * Used for channels whose showType is empty or unrecognized. It binds nothing, so the row
         * shows only the inflated placeholder layout.
         */
        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
