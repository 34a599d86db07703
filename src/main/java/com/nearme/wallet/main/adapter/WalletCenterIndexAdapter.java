/*
 * Drives the scrolling "mine" centre page: a RecyclerView adapter that lays out a notification tip
 * row, a user header, one row per channel from the centre-index response, a settings block, a
 * spacer row and any number of caller-supplied footer views, in that order. setData and
 * showTodayStatus swap in new state and rebind everything. getItemViewType maps each position to a
 * view-type number, and onCreateViewHolder picks the matching holder and layout. onBindViewHolder
 * then fills that holder from centerIndex or the channel at position minus two. Banner holders are
 * kept in a list so the host can start and stop their auto-play together.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.opnearmesdk.PackageUtils;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.finance.FinanceHelper;
import com.nearme.router.Router;
import com.nearme.utils.FeedbackLauncher;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bank.utils.MiddleBannerLoader;
import com.nearme.wallet.bank.widget.DebouncedPageChangeListener;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.ConstantGridView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.CustomNearRecyclerView;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter's state lives in a few places. Positions and types depend on channels.size() and
 * footerViews.size(), so any change to either must be followed by a notify call before the list
 * lays out again.
 */
public class WalletCenterIndexAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * The last response passed to setData, or null. The header falls back to empty strings and the
     * logged-in placeholders while it is null.
     */
    public CenterIndexRspVo centerIndex;
    /**
     * This list is owned by the adapter. setData clears it and copies entries in, so the
     * response's own list is not kept.
     */
    public List<ChannelRspVo> channels;
    /**
     * Footer views keyed by the view type they are created under. Keys start at footerTypeBase and
     * only grow, so keyAt order matches the order the footers were added.
     */
    public SparseArray<View> footerViews;

    private LayoutInflater inflater;
    /**
     * Every BannerViewHolder ever created by onCreateViewHolder is recorded here. Nothing removes
     * them, so startBanners and stopBanners reach recycled holders too.
     */
    private List<BannerViewHolder> bannerHolders;
    Context context;
    /**
     * Used only to measure the space left below a footer in adjustFooterHeight.
     */
    private CustomNearRecyclerView recyclerView;
    /**
     * Holder for the spacer row of type 8. Its height is forced to noneHeight on every bind.
     */
    final class NoneViewHolder extends RecyclerView.ViewHolder {
        LinearLayout noneLayout;

        private NoneViewHolder(View v) {
            super(v);
            noneLayout = v.findViewById(R.id.ll_none);
        }
    }

    /**
     * 2e7 is 20,000,000, chosen far above the fixed types 0 to 8 so footer keys cannot collide
     * with them in onCreateViewHolder's indexOfKey check.
     */
    public int footerTypeBase = (int) 2e7;
    /**
     * Height in pixels applied to the spacer row. At 0 the row collapses.
     */
    public int noneHeight = 0;

    /**
     * The inflater is taken from the given context, so rows inherit that context's theme. The
     * lists start empty, which makes getItemCount 4 before any data arrives.
     */
    public WalletCenterIndexAdapter(Context context, CustomNearRecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        channels = new ArrayList<>();
        bannerHolders = new ArrayList<>();
        footerViews = new SparseArray<>();
        this.recyclerView = recyclerView;
    }

    /** Shows the centre page's data: the user header and the channels. */
    public void setData(CenterIndexRspVo data) {
        // A null response, or one without a channel list, leaves channels empty. The page then
        // still shows notify, header, settings and spacer rows, with header fields defaulting to
        // "- -" when logged in.
        this.centerIndex = data;
        channels.clear();
        if (data != null && data.getChannelList() != null) {
            channels.addAll(data.getChannelList());
        }
        // A full rebind is needed because the channel count shifts the settings, spacer and footer
        // positions.
        notifyDataSetChanged();
    }

    /** Whether the user has signed in today, for the header's sign buttons. */
    public void showTodayStatus(boolean isSign) {
        // The flag is read only in the header bind, but notifyDataSetChanged rebinds every row.
        this.signed = isSign;
        notifyDataSetChanged();
    }

    /**
     * No notify call is made here, so the new height shows only on the spacer's next bind.
     */
    public void setNoneHeight(int height) {
        this.noneHeight = height;
    }

    /** Adds a footer after the channels; a view already added is not added twice. */
    public void addFooterView(View view) {
        // SparseArray.indexOfValue compares with ==, so the same View instance is rejected, but an
        // equal yet distinct view is not.
        if (footerViews.indexOfValue(view) < 0) {
            // The new key is the highest existing key plus one. For example, add A to get
            // 20000000, add B to get 20000001, remove A, then add C to get 20000002. Keys never
            // reuse a gap, and keyAt order stays equal to insertion order.
            footerViews.put(footerViews.size() == 0 ? footerTypeBase : footerViews.keyAt(footerViews.size() - 1) + 1, view);
            notifyDataSetChanged();
        }
    }

    /**
     * Removing by index drops the footer's key as well. getItemViewType then shifts the remaining
     * footers up by one position.
     */
    public void removeFooterView(View view) {
        int index = footerViews.indexOfValue(view);
        if (index >= 0) {
            footerViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for ASSET channels. It has a grid view and a RecyclerView; binding hides the grid and
     * uses only the list.
     */
    final class AssetsViewHolder extends RecyclerView.ViewHolder {
        ConstantGridView assetsGrid;
        RecyclerView assetsList;
        CenterIndexVirtualAssetsAdapter assetsAdapter;

        private AssetsViewHolder(View v) {
            super(v);
            assetsGrid = Views.findViewById(v, R.id.service_grid);
            assetsList = Views.findViewById(v, R.id.rec_assets);
            // The adapter is attached once per holder. The layout manager is set later, at bind,
            // because the column count depends on the entry count.
            assetsAdapter = new CenterIndexVirtualAssetsAdapter(context);
            assetsList.setAdapter(assetsAdapter);
        }
    }

    /**
     * Holder for LISTVIEW_EXT channels. Its adapter and layout manager are created on the first
     * bind and then reused.
     */
    final class TaskCenterViewHolder extends RecyclerView.ViewHolder {
        RecyclerView taskList;

        private TaskCenterViewHolder(View v) {
            super(v);
            taskList = v.findViewById(R.id.rec_task);
        }
    }

    /**
     * Holder for ASSET_EXT channels. The vertical list and its adapter are set up once here, and
     * binds only swap the adapter's entries.
     */
    final class CreditViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView creditList;
        CenterIndexCreditAdapter creditAdapter;

        public CreditViewHolder(View itemView) {
            super(itemView);
            creditList = itemView.findViewById(R.id.rec_credit);
            creditList.setLayoutManager(new LinearLayoutManager(context));
            creditAdapter = new CenterIndexCreditAdapter(context);
            creditList.setAdapter(creditAdapter);
        }
    }

    /**
     * Header holder. loggedInLayout is looked up but not used by the binding shown.
     */
    final class HeadViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headLayout;
        private RelativeLayout loggedInLayout;
        CircleNetworkImageView avatar;
        TextView userName;
        TextView accountNumber;
        NearButton signButton;
        NearButton signedButton;
        ImageView backImage;
        RelativeLayout signLayout;

        // 实名认证
        private TextView realNameText;

        private HeadViewHolder(View v) {
            super(v);
            headLayout = Views.findViewById(v, R.id.rela_head);
            loggedInLayout = Views.findViewById(v, R.id.rela_logined);
            avatar = Views.findViewById(v, R.id.iv_image);
            userName = Views.findViewById(v, R.id.tv_username);
            accountNumber = Views.findViewById(v, R.id.tv_account_number);
            signButton = Views.findViewById(v, R.id.btn_sign);
            signedButton = Views.findViewById(v, R.id.btn_signed);
            backImage = Views.findViewById(v, R.id.iv_back);
            signLayout = Views.findViewById(v, R.id.rela_sign);
            realNameText = Views.findViewById(v, R.id.tv_realname);
        }
    }

    /**
     * Holder for the top tip that offers to turn on notifications. setTipsVisible resizes the
     * inner tips layout and toggles the outer frame.
     */
    final class NotifyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout notifyLayout;
        private RelativeLayout tipsLayout;
        LinearLayout closeLayout;
        TextView openNotifyText;

        private NotifyViewHolder(View v) {
            super(v);
            notifyLayout = Views.findViewById(v, R.id.fl_notify_all);
            tipsLayout = Views.findViewById(v, R.id.msg_tips_layout);
            closeLayout = Views.findViewById(v, R.id.ll_notify_close);
            openNotifyText = Views.findViewById(v, R.id.tv_open_notify);
        }

        /**
         * Showing gives the tips layout a 36dp height and a 20dp bottom margin. Hiding sets the
         * height to 0 and the frame to GONE, so the row takes no visible space.
         */
        final void setTipsVisible(boolean show) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipsLayout.getLayoutParams();
            if (show) {
                lp.height = ScreenUtils.dpToPx(context, 36);
                lp.setMargins(0, 0, 0, ScreenUtils.dpToPx(context, 20));
                tipsLayout.setLayoutParams(lp);
                notifyLayout.setVisibility(View.VISIBLE);
            } else {
                lp.height = 0;
                tipsLayout.setLayoutParams(lp);
                notifyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for the settings block. One shared click listener serves all three items and branches
     * on the clicked view's id.
     */
    final class SettingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout settingLayout;
        RelativeItemLayout helpFeedbackItem;
        RelativeItemLayout goodReviewsItem;
        RelativeItemLayout aboutItem;

        private SettingViewHolder(View v) {
            super(v);
            settingLayout = Views.findViewById(v, R.id.setting_layout);
            helpFeedbackItem = Views.findViewById(v, R.id.help_feedback_layout);
            goodReviewsItem = Views.findViewById(v, R.id.good_reviews_layout);
            aboutItem = Views.findViewById(v, R.id.about_layout);
        }

        /**
         * DebouncedClickListener delivers clicks through onSafeClick. The switch relies on the
         * item ids matching the ones the listener is attached to in onBindViewHolder.
         */
        View.OnClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                switch (v.getId()) {
                    case R.id.help_feedback_layout://帮助与反馈
                        FeedbackLauncher.getInstance().openFeedbackByBrand(context);
                        AppStatisticManager.getInstance().onStateViewClick("6000", "view5", context.getResources().getString(R.string.help_and_feedback));
                        break;
                    case R.id.good_reviews_layout://好评卡
                        try {
                            // The market: scheme asks an installed app store to open this app's
                            // own details page.
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets startActivity work even when the adapter's context is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            String tips = context.getResources().getString(R.string.finance_uninstall_market);
                            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // The statistic is recorded whether or not the store opened, because it
                        // sits after the try/catch.
                        AppStatisticManager.getInstance().onStateViewClick("7201", "view5", v.getContext().getResources().getString(R.string.finance_setting_good_reviews));
                        break;
                    case R.id.about_layout://关于
                        // Opens the about page by router path rather than by class.
                        Router.open(context, "/fin/about");
                        AppStatisticManager.getInstance().onStateViewClick("7201", "view6", v.getContext().getResources().getString(R.string.finance_setting_about));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Holder for GRIDVIEW channels. The grid's adapter is created lazily at bind, so a freshly
     * created holder has none.
     */
    final class ServiceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout serviceLayout;
        TextView titleView;
        RecyclerView serviceGrid;
        private View divider;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            serviceLayout = (LinearLayout) itemView.findViewById(R.id.ll_service);
            serviceGrid = (RecyclerView) itemView.findViewById(R.id.grid_service);
            titleView = (TextView) itemView.findViewById(R.id.tv_service_title);
            divider = itemView.findViewById(R.id.v_service_divide);
        }
    }

    /**
     * Holder for BANNER channels. lastPosition remembers the last page whose exposure the
     * page-change listener logged; -1 means none yet.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner banner;
        int lastPosition;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.index_banner);
            lastPosition = -1;
        }
    }

    /**
     * A type found among footerViews' keys gets a FooterViewHolder wrapping that exact view, so
     * each footer view backs at most one holder at a time. Types 0 to 7 each map to their own
     * layout. Type 8, and any other unknown number, falls to the default spacer row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (footerViews.indexOfKey(viewType) >= 0) {
            return new FooterViewHolder(footerViews.get(viewType));
        }
        switch (viewType) {
            case 0:
                viewHolder = new NotifyViewHolder(inflater.inflate(R.layout.finance_center_person_ntofiy_tips_layout, parent, false));
                break;
            case 1:
                viewHolder = new HeadViewHolder(inflater.inflate(R.layout.layout_mine_head_login, parent, false));
                break;
            case 2:// 账户资产
                viewHolder = new AssetsViewHolder(inflater.inflate(R.layout.layout_mine_assets, parent, false));
                break;
            case 3:
                viewHolder = new CreditViewHolder(inflater.inflate(R.layout.item_center_index_credit, parent, false));
                break;
            case 4: // 首页轮播位
                viewHolder = new BannerViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_banner, parent, false));
                // Banners are tracked at creation so the host can pause and resume auto-play
                // without knowing their positions.
                bannerHolders.add((BannerViewHolder) viewHolder);
                break;
            case 5:
                viewHolder = new ServiceViewHolder(inflater.inflate(R.layout.item_life_service, parent, false));
                break;
            case 6:
                viewHolder = new SettingViewHolder(inflater.inflate(R.layout.finance_center_person_setting_layout, parent, false));
                break;
            case 7:
                viewHolder = new TaskCenterViewHolder(inflater.inflate(R.layout.layout_task_center, parent, false));
                break;
            default:
                viewHolder = new NoneViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_none, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Set by showTodayStatus and read only while binding a logged-in header.
     */
    public boolean signed;

    /**
     * Footer positions return early, before position minus two is used as a channel index. Every
     * other row is dispatched by holder class, not by position. Channel holders use finalIndex,
     * which is valid only for positions 2 to channels.size()+1. getItemViewType guarantees those
     * are the only positions given channel holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            View footer = footerViewHolder.view;
            // The height fix runs after layout is posted, because getTop and the RecyclerView
            // height are only meaningful once the footer has been placed.
            footer.post(() -> adjustFooterHeight(footer));
            // Every footer, whatever its content, opens the service management page when tapped.
            footerViewHolder.view.setOnClickListener(this::openServiceManagement);
            return;
        }

        int finalIndex = position - 2;
        if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headHolder = (HeadViewHolder) holder;
            // Margins are reset to zero on every bind, so any margins from the layout file are
            // cleared.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headHolder.headLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            headHolder.headLayout.setLayoutParams(lp);

            String userName = "";
            String accountNumber = "";
            String icon = "";

            // With no response yet, all three fields stay empty strings and the placeholders below
            // apply.
            if (centerIndex != null) {
                userName = centerIndex.getUserName();
                accountNumber = centerIndex.getMaskMobile();
                icon = centerIndex.getAvatar();
            }

            // Login state comes from AccountManager at bind time, not from the response. A login
            // change shows up only after something triggers a rebind.
            if (AccountManager.INSTANCE.isLoggedIn()) {
                if (TextUtils.isEmpty(userName)) {
                    headHolder.userName.setText("- -");
                } else {
                    headHolder.userName.setText(userName);
                }

                // The masked mobile number is placed into the user_center_account format string.
                // An empty value shows "- -" instead.
                if (!TextUtils.isEmpty(accountNumber)) {
                    headHolder.accountNumber.setText(String.format(context.getString(R.string.user_center_account), accountNumber));
                } else {
                    headHolder.accountNumber.setText("- -");
                }

                if (!TextUtils.isEmpty(icon)) {
                    headHolder.avatar.setImageUrl(icon);
                } else {
                    headHolder.avatar.setImageResource(R.drawable.avatar);
                }
                headHolder.backImage.setVisibility(View.GONE);

                // With EncryptionSwitch on, both sign buttons are hidden whatever signed says.
                // Otherwise exactly one of the two is visible.
                if (EncryptionSwitch.isEnabled()) {
                    headHolder.signButton.setVisibility(View.GONE);
                    headHolder.signedButton.setVisibility(View.GONE);
                } else {
                    if (signed) {
                        headHolder.signedButton.setText(context.getResources().getString(R.string.integral_signed));
                        headHolder.signedButton.setVisibility(View.VISIBLE);
                        headHolder.signButton.setVisibility(View.GONE);
                    } else {
                        headHolder.signButton.setText(context.getResources().getString(R.string.integral_sign));
                        headHolder.signedButton.setVisibility(View.GONE);
                        headHolder.signButton.setVisibility(View.VISIBLE);
                    }
                }

                // Both buttons open the same credit sign-in page. They differ only in the label
                // sent with the statistic.
                headHolder.signButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // 点击签到
                        UCCreditAgent.startCreditSignActivity(context, AppUtil.getPackageName(context));
                        AppStatisticManager.getInstance().onStateViewClick("6000", "view2", context.getResources().getString(R.string.integral_sign));
                    }
                });
                headHolder.signedButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // 点击已签到
                        UCCreditAgent.startCreditSignActivity(context, AppUtil.getPackageName(context));
                        AppStatisticManager.getInstance().onStateViewClick("6000", "view2", context.getResources().getString(R.string.integral_signed));
                    }
                });

                // Listeners are reassigned on each bind, so the one that fires always matches the
                // login state of the latest bind.
                headHolder.headLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // With EncryptionSwitch on, tapping the header depends on the device. An
                        // outer phone logs out. An OP device logs out when its version code is
                        // below AccountUtils.REQUEST_TIMEOUT and opens account settings otherwise.
                        // Any other device, or the switch being off, opens account settings.
                        if (EncryptionSwitch.isEnabled()) {
                            if (BrandUtils.isOuterPhone(context)) {// 外部手机
                                // 调用登出接口
                                AccountAgent.reqLogout(context, AppUtil.getPackageName(AppUtil.getAppContext()));
                            } else if (BrandUtils.isOP(context)) {
                                // 判断OP手机的版本号
                                if (PackageUtils.getVersionCode(context) < AccountUtils.REQUEST_TIMEOUT) {
                                    // 调用登出接口
                                    AccountAgent.reqLogout(context, AppUtil.getPackageName(AppUtil.getAppContext()));
                                } else {
                                    AccountAgent.startAccountSettingActivity(context, AppUtil.getPackageName(context));
                                }
                            } else {
                                AccountAgent.startAccountSettingActivity(context, AppUtil.getPackageName(context));
                            }
                        } else {
                            AccountAgent.startAccountSettingActivity(context, AppUtil.getPackageName(context));
                        }
                        AppStatisticManager.getInstance().onStateViewClick("6000", "view1", "avatar_and_name");

                    }
                });

                // Tapping the real-name strip opens the real-name authentication H5 entry page.
                headHolder.signLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Navigator.navigate(context, WalletH5Urls.realnameAuthEntryUrl);
                        AppStatisticManager.getInstance().onStateViewClick("6000", "view8", context.getResources().getString(R.string.rela_name_authentification));
                    }
                });
                // getUserStatus is checked for null first because comparing the boxed value with 1
                // unboxes it and would throw on null. The strip shows only for status 1.
                if (centerIndex != null && centerIndex.getUserStatus() != null && centerIndex.getUserStatus() == 1) {
                    headHolder.signLayout.setVisibility(View.VISIBLE);
                } else {
                    headHolder.signLayout.setVisibility(View.GONE);
                }

            } else {
                // 登出（未登录）
                headHolder.userName.setText(context.getResources().getString(R.string.login_account));
                // Logged out, the header shows fixed prompts, hides the sign and real-name
                // controls, and shows the back arrow instead.
                headHolder.accountNumber.setText(context.getResources().getString(R.string.experience_more_service));
                headHolder.avatar.setImageResource(R.drawable.avatar);
                headHolder.signButton.setVisibility(View.GONE);
                headHolder.signedButton.setVisibility(View.GONE);
                headHolder.signLayout.setVisibility(View.GONE);
                headHolder.backImage.setVisibility(View.VISIBLE);
                // Tapping while logged out asks AccountUtils for a token, which is the login path.
                headHolder.headLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        AccountUtils.requestToken(context);
                        AppStatisticManager.getInstance().onStateViewClick("6000", "view1", "avatar_and_name");
                    }
                });

            }
            // Forces a new measure of the account line, since its text length may have changed.
            headHolder.accountNumber.requestLayout();
        } else if (holder instanceof AssetsViewHolder) {
            final AssetsViewHolder assetsViewHolder = (AssetsViewHolder) holder;
            // Span count is the entry count capped at 4. For example, 3 entries give 3 equal
            // columns, and 7 entries give 4 columns over two rows. A new GridLayoutManager is set
            // on each bind.
            ChannelRspVo channelRspVo = channels.get(finalIndex);
            assetsViewHolder.assetsGrid.setVisibility(View.GONE);
            assetsViewHolder.assetsList.setVisibility(View.VISIBLE);
            if (channelRspVo != null
                    && channelRspVo.getBusinessEntryRspVoList() != null
                    && channelRspVo.getBusinessEntryRspVoList().size() > 0) {
                if (channelRspVo.getBusinessEntryRspVoList().size() <= 4) {
                    assetsViewHolder.assetsList.setLayoutManager(new GridLayoutManager(context, channelRspVo.getBusinessEntryRspVoList().size()));
                } else {
                    assetsViewHolder.assetsList.setLayoutManager(new GridLayoutManager(context, 4));
                }
                CenterIndexVirtualAssetsAdapter assetsAdapter = assetsViewHolder.assetsAdapter;
                List<BusinessEntryRspVo> entries = channelRspVo.getBusinessEntryRspVoList();
                // The entries are copied into the child adapter's own list, then that adapter is
                // refreshed as a whole.
                assetsAdapter.businessEntries.clear();
                if (!Utilities.isNullOrEmpty(entries)) {
                    assetsAdapter.businessEntries.addAll(entries);
                }
                assetsAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof CreditViewHolder) {
            final CreditViewHolder creditViewHolder = (CreditViewHolder) holder;
            ChannelRspVo channelRspVo = channels.get(finalIndex);
            // With no entries the whole row is hidden rather than shown empty.
            if (channelRspVo != null
                    && !Utilities.isNullOrEmpty(channelRspVo.getBusinessEntryRspVoList())
                    && creditViewHolder.creditAdapter != null) {
                creditViewHolder.itemView.setVisibility(View.VISIBLE);
                CenterIndexCreditAdapter creditAdapter = creditViewHolder.creditAdapter;
                List<BusinessEntryRspVo> entries = channelRspVo.getBusinessEntryRspVoList();
                creditAdapter.businessEntries.clear();
                if (!Utilities.isNullOrEmpty(entries)) {
                    creditAdapter.businessEntries.addAll(entries);
                }
                creditAdapter.notifyDataSetChanged();
            } else {
                creditViewHolder.itemView.setVisibility(View.GONE);
            }
        } else if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // vo is captured by the listeners below. Their page positions index into the same
            // entry list that built the image list.
            ChannelRspVo vo = channels.get(finalIndex);

            // The banner's top margin is zeroed on each bind, whatever the layout file set.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerViewHolder.banner.getLayoutParams();
            lp.topMargin = 0;
            bannerViewHolder.banner.setLayoutParams(lp);

            if (vo != null) {
                // Images are taken from each entry's icon URL in list order, so image i belongs to
                // entry i.
                if (vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < vo.getBusinessEntryRspVoList().size(); i++) {
                        images.add(vo.getBusinessEntryRspVoList().get(i).getIconUrl());
                    }
                    // The builder calls replace the loader, images and listener on every bind, and
                    // start() begins playback with auto-play on.
                    bannerViewHolder.banner
                            .setImageLoader(new MiddleBannerLoader())
                            .setIndicatorGravity(6)
                            .isAutoPlay(true)
                            .setImages(images)
                            .setOnBannerListener(new DebouncedPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    // The listener given to setOnBannerListener navigates to the
                                    // entry's openUrl when it is not empty. It logs the entry's
                                    // bizId under page 7001 either way.
                                    BusinessEntryRspVo entry = vo.getBusinessEntryRspVoList().get(position);
                                    String url = entry.getOpenUrl();
                                    if (url != null && !TextUtils.isEmpty(url)) {
                                        Navigator.navigate(context, url);
                                    }
                                    AppStatisticManager.getInstance().onStateViewClick("7001", entry.getBizId());

                                }
                            })
                            .start();

                    // Exposure is logged once per change of page. lastPosition stops repeat
                    // callbacks for the same index from logging again.
                    bannerViewHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int i) {
                            // A null bizId is sent as an empty string, here and for the first page
                            // below.
                            if (i != bannerViewHolder.lastPosition) {
                                BusinessEntryRspVo entry = vo.getBusinessEntryRspVoList().get(i);
                                AppStatisticManager.getInstance().onAppViewExposure(context.getClass().getSimpleName(), entry.getBizId() == null ? "" : entry.getBizId());
                                bannerViewHolder.lastPosition = i;
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }
                    });

                    // The first page's exposure is logged at bind time, since no page-change
                    // callback fires for the page shown at start. lastPosition stays unchanged, so
                    // selecting page 0 later logs again.
                    BusinessEntryRspVo entry = vo.getBusinessEntryRspVoList().get(0);
                    AppStatisticManager.getInstance().onAppViewExposure(context.getClass().getSimpleName(), entry.getBizId() == null ? "" : entry.getBizId());

                }
            }
        } else if (holder instanceof ServiceViewHolder) {
            ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
            // The cast assumes any adapter already on the grid is a MoreServiceGridAdapter. The
            // first bind installs one with 4 columns and turns off nested scrolling, so the outer
            // list does all the scrolling.
            final ChannelRspVo channel = channels.get(finalIndex);
            if (channel != null && !Utilities.isNullOrEmpty(channel.getBusinessEntryRspVoList())) {
                serviceViewHolder.serviceLayout.setVisibility(View.VISIBLE);
                serviceViewHolder.titleView.setText(!TextUtils.isEmpty(channel.getShowName()) ? channel.getShowName() : "");
                MoreServiceGridAdapter adapter = (MoreServiceGridAdapter) serviceViewHolder.serviceGrid.getAdapter();
                if (adapter == null) {
                    serviceViewHolder.serviceGrid.setLayoutManager(new GridLayoutManager(context, 4));
                    adapter = new MoreServiceGridAdapter(context);
                    serviceViewHolder.serviceGrid.setAdapter(adapter);
                    serviceViewHolder.serviceGrid.setNestedScrollingEnabled(false);
                }
                // altStatsMode is set on every bind before the entries, so the child adapter sees
                // it when it renders them.
                adapter.altStatsMode = true;
                adapter.setEntries(channel.getBusinessEntryRspVoList());
            } else {
                serviceViewHolder.serviceLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof NotifyViewHolder) {
            NotifyViewHolder notifyViewHolder = (NotifyViewHolder) holder;
            // The tip appears only when EncryptionSwitch is on, FinanceHelper is supported and not
            // yet initialized. Every other case collapses the row.
            if (EncryptionSwitch.isEnabled() && !FinanceHelper.isInitialized() && FinanceHelper.isSupported()) {
                notifyViewHolder.setTipsVisible(true);
                notifyViewHolder.openNotifyText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        FinanceHelper.open();
                    }
                });
                // Closing records through FinanceHelper that the tip is hidden, and collapses the
                // row at once without waiting for a rebind.
                notifyViewHolder.closeLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        FinanceHelper.setHideMsgTips();
                        notifyViewHolder.setTipsVisible(false);
                    }
                });
            } else {
                notifyViewHolder.setTipsVisible(false);
            }
        } else if (holder instanceof SettingViewHolder) {
            SettingViewHolder settingViewHolder = (SettingViewHolder) holder;
            // The settings block is shown only when EncryptionSwitch is on. Listeners are attached
            // only in that case.
            if (EncryptionSwitch.isEnabled()) {
                settingViewHolder.settingLayout.setVisibility(View.VISIBLE);
                settingViewHolder.helpFeedbackItem.setOnClickListener(settingViewHolder.clickListener);
                settingViewHolder.goodReviewsItem.setOnClickListener(settingViewHolder.clickListener);
                settingViewHolder.aboutItem.setOnClickListener(settingViewHolder.clickListener);
                // The about item's right-side text shows the version tag read from the application
                // context.
                settingViewHolder.aboutItem.setTextRight(AppInfoUtil.getVersionTag(AppUtil.getAppContext()));
            } else {
                settingViewHolder.settingLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof TaskCenterViewHolder) {
            TaskCenterViewHolder taskCenterViewHolder = (TaskCenterViewHolder) holder;
            final ChannelRspVo channel = channels.get(finalIndex);
            // The task list adapter is created on the first bind and reused afterwards. A null
            // entry list leaves the previous entries displayed.
            TaskCenterAdapter adapter = (TaskCenterAdapter) taskCenterViewHolder.taskList.getAdapter();
            if (adapter == null) {
                taskCenterViewHolder.taskList.setLayoutManager(new LinearLayoutManager(context));
                adapter = new TaskCenterAdapter(context);
                taskCenterViewHolder.taskList.setAdapter(adapter);
                taskCenterViewHolder.taskList.setNestedScrollingEnabled(false);
            }

            List<BusinessEntryRspVo> entryRspVos = channel.getBusinessEntryRspVoList();
            if (entryRspVos != null) {
                adapter.entries.clear();
                adapter.entries.addAll(entryRspVos);
                adapter.notifyDataSetChanged();
            }

        } else if (holder instanceof NoneViewHolder) {
            NoneViewHolder noneViewHolder = (NoneViewHolder) holder;
            // The spacer's height always comes from noneHeight. With the default 0, the slot takes
            // no space.
            ViewGroup.LayoutParams params = noneViewHolder.noneLayout.getLayoutParams();
            params.height = noneHeight;
            noneViewHolder.noneLayout.setLayoutParams(params);
        }
    }

    /**
     * Count is channels plus four fixed rows (notify, header, settings, spacer) plus footers. For
     * example, 3 channels and 1 footer give 8 items: 0 notify, 1 header, 2 to 4 channels, 5
     * settings, 6 spacer, 7 footer.
     */
    @Override
    public int getItemCount() {
        return channels.size() + 4 + footerViews.size();
    }

    /**
     * Footers are resolved first, then the fixed slots. Only the remaining positions 2 to
     * channels.size()+1 read a channel's showType, compared without regard to case.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // The footer index counts from the first position after the four fixed rows and the
            // channels. With 3 channels, position 7 gives index 0 and the first key, 20000000 if
            // nothing was removed.
            int index = position - 4 - channels.size();
            return footerViews.keyAt(index);
        }
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }

        // The settings row always comes right after the last channel. With no channels it sits at
        // position 2.
        if (position == channels.size() + 2) {
            return 6;
        }
        // The slot after settings is the spacer, type 8.
        if (position == channels.size() + 3) {
            return 8;
        }

        // The size check keeps channels.get from running on an empty list. With no channels, every
        // non-fixed position is already handled above.
        if (channels.size() > 0) {
            String type = channels.get(position - 2).getShowType();
            if ("ASSET".equalsIgnoreCase(type)) {
                return 2;
            } else if ("ASSET_EXT".equalsIgnoreCase(type)) {
                return 3;
            } else if ("BANNER".equalsIgnoreCase(type)) {
                return 4;
            } else if ("GRIDVIEW".equalsIgnoreCase(type)) {
                return 5;
            } else if ("LISTVIEW_EXT".equalsIgnoreCase(type)) {
                return 7;
            }
        }
        // A channel whose showType matches none of the five names, or is null, also gets type 8.
        // That channel's slot is drawn as a spacer of height noneHeight.
        return 8;
    }

    /**
     * Positions at or past channels.size()+4 belong to footers, which come after every fixed row.
     */
    private boolean isFooterPosition(int position) {
        if (position >= channels.size() + 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stretches a footer to fill whatever the RecyclerView has left below the footer's top edge,
     * with 66dp as the floor.
     */
    private void adjustFooterHeight(View footer) {
        int top = footer.getTop();
        // For example, a 2000px list with the footer top at 1500px gives 500px. A top at 1950px
        // leaves 50px, so the 66dp minimum wins (198px at density 3).
        int footerHeight = Math.max(recyclerView.getHeight() - top, ScreenUtils.dpToPx(AppUtil.getAppContext(), 66));
        // Layout params are set only when the height actually differs. This avoids a new layout
        // pass on every bind when nothing changed.
        if (footer.getHeight() != footerHeight) {
            ViewGroup.LayoutParams params = footer.getLayoutParams();
            params.height = footerHeight;
            footer.setLayoutParams(params);
        }
    }

    /**
     * Bound as the click handler of every footer. It navigates by route using the application
     * context and records a click under page 6000 with view id "turnon".
     */
    private void openServiceManagement(View view) {
        Navigator.navigate(AppUtil.getAppContext(), "/main/serviceManagement");
        HashMap<String, String> map = Maps.newHashMap();
        map.put(StatisticManager.K_PAGE_ID, "6000");
        map.put(StatisticManager.K_VIEW_ID, "turnon");
        map.put(StatisticManager.K_VIEW_NAME, context.getString(R.string.go_for_open_all_service));
        AppStatisticManager.getInstance().onViewClick("901000", map);
    }

    /**
     * Resumes auto-play on every banner holder created so far, whether or not it is on screen.
     */
    public final void startBanners() {
        for (int i = 0; i < bannerHolders.size(); i++) {
            BannerViewHolder bannerHolder = bannerHolders.get(i);
            if (bannerHolder != null && bannerHolder.banner != null) {
                bannerHolder.banner.startAutoPlay();
            }
        }
    }

    /**
     * Counterpart of startBanners. It pauses auto-play on every recorded banner holder.
     */
    public final void stopBanners() {
        for (int i = 0; i < bannerHolders.size(); i++) {
            BannerViewHolder bannerHolder = bannerHolders.get(i);
            if (bannerHolder != null && bannerHolder.banner != null) {
                bannerHolder.banner.stopAutoPlay();
            }
        }
    }

    /**
     * Wraps a caller-supplied footer view as-is. The view is exposed as a field so
     * onBindViewHolder can post the height fix and attach the click handler to it.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FooterViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

}
