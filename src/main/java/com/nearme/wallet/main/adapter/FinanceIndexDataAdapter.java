/*
 * Feeds a RecyclerView of finance channel sections, turning each ChannelRspVo in the public items
 * list into one of several holder kinds chosen from its showType string. getItemViewType maps
 * showType to an integer id, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Binding hands entry lists to nested grid, list or pager adapters, decodes JSON strings
 * carried by entries for the loan and wealth sections, and reports exposures and clicks to
 * AppStatisticManager. Every promote holder is also kept in a list so the caller can start or stop
 * all banners' auto play together.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.View.FinWealthViewHolder;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.widget.DebouncedPageChangeListener;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.IndexWealthBusinessVo;
import com.nearme.wallet.main.domain.rsp.LoanIndexVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.PromoteImageLoader;
import com.youth.banner.Banner;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FinanceIndexDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Integer ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct, and VIEW_TYPE_NONE lands in the default branch that builds a spacer
     * view.
     */
    private static final int VIEW_TYPE_PROMOTE = 8;
    private static final int VIEW_TYPE_GRID = 1;
    private static final int VIEW_TYPE_ENTRANCE = 9;
    private static final int VIEW_TYPE_SERVICE = 10;
    private static final int VIEW_TYPE_LOAN = 11;
    private static final int VIEW_TYPE_LIST_TEXT = 7;
    private static final int VIEW_TYPE_NONE = 13;
    Context context;
    /**
     * Every promote holder created so far, gathered in onCreateViewHolder; startAutoPlay and
     * stopAutoPlay walk this list rather than the currently bound positions.
     */
    private List<PromoteViewHolder> promoteHolders;
    private final LayoutInflater inflater;
    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder; it is public and
     * filled from outside, so whoever changes it must also notify the adapter, for example through
     * FinanceChannelDiffCallback.
     */
    public List<ChannelRspVo> items;

    public FinanceIndexDataAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        promoteHolders = new ArrayList<>();
        // The list starts empty, so this notification reports zero items.
        notifyDataSetChanged();
    }

    /**
     * 创建ViewHolder
     */

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // 文字列表
            case VIEW_TYPE_LIST_TEXT:
                viewHolder = new ListTextViewHolder(inflater.inflate(R.layout.layout_finance_help, viewGroup, false));
                break;
            case VIEW_TYPE_PROMOTE:
                viewHolder = new PromoteViewHolder(inflater.inflate(R.layout.layout_finance_promote, viewGroup, false));
                // Recorded so startAutoPlay and stopAutoPlay can reach this holder's banner later.
                promoteHolders.add((PromoteViewHolder) viewHolder);
                break;
            case VIEW_TYPE_GRID:
                viewHolder = new GridViewHolder(inflater.inflate(R.layout.layout_finance_service_grid, viewGroup, false));
                break;
            case VIEW_TYPE_ENTRANCE:
                viewHolder = new EntranceViewHolder(inflater.inflate(R.layout.layout_finance_entrance, viewGroup, false));
                break;
            case VIEW_TYPE_SERVICE:
                viewHolder = new FinWealthViewHolder(inflater.inflate(FinWealthViewHolder.getDefaultViewType(), viewGroup, false));
                break;
            case VIEW_TYPE_LOAN:
                viewHolder = new LoanViewHolder(inflater.inflate(R.layout.layout_finance_loan, viewGroup, false));
                break;
            default:
                // Reached for VIEW_TYPE_NONE and any unmapped id: a blank full-width view 23.3dp
                // tall, whose holder onBindViewHolder leaves untouched since it matches none of
                // its instanceof branches.
                View emptyView = new View(context);
                //空view、RecyclerView高度适当调整，和上面隔出一段距离
                emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(AppUtil.getAppContext(), 23.3F)));
                viewHolder = new NoneViewHolder(emptyView);
        }
        return viewHolder;
    }

    /**
     * 获取ViewType，供onCreateViewHolder里面判断
     */
    @Override
    public int getItemViewType(int position) {

        // The isEmpty test runs first, so an empty list never reaches items.get; a null or empty
        // showType also yields the spacer type.
        if (items.isEmpty() || TextUtils.isEmpty(items.get(position).getShowType())) {
            return VIEW_TYPE_NONE;
        }

        // Matches are exact and case-sensitive, so for example "gridview" in lower case falls
        // through to VIEW_TYPE_NONE.
        String showType = items.get(position).getShowType();
        if ("PROMOTE".equals(showType)) {
            return VIEW_TYPE_PROMOTE;
        }
        if ("ENTRANCE".equals(showType)) {
            return VIEW_TYPE_ENTRANCE;
        }
        if ("LOAN".equals(showType)) {
            return VIEW_TYPE_LOAN;
        }
        if ("LISTVIEW".equals(showType)) {
            return VIEW_TYPE_LIST_TEXT;
        }
        if ("WEALTH".equals(showType)) {
            return VIEW_TYPE_SERVICE;
        }
        if ("GRIDVIEW".equals(showType)) {
            return VIEW_TYPE_GRID;
        }
        return VIEW_TYPE_NONE;
    }

    @Override
    public int getItemCount() {
        if (Utilities.isNullOrEmpty(items)) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type was fixed by getItemViewType for this position; a null element binds
        // nothing, leaving whatever a recycled holder showed before.
        ChannelRspVo vo = items.get(position);
        if (vo == null) {
            return;
        }
        if (holder instanceof PromoteViewHolder) {
            PromoteViewHolder promoteHolder = (PromoteViewHolder) holder;
            if (vo != null && vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                // Banner images are the entries' icon URLs in list order, so banner page i
                // corresponds to entry i, which both listeners below rely on when indexing the
                // entry list.
                List<String> images = new ArrayList<>();
                for (int i = 0; i < vo.getBusinessEntryRspVoList().size(); i++) {
                    images.add(vo.getBusinessEntryRspVoList().get(i).getIconUrl());
                }

                // The listener passed to setOnBannerListener opens the selected entry's URL and
                // sends a click statistic; start() then begins display with auto play on.
                promoteHolder.banner.setImageLoader(new PromoteImageLoader())
                        .setIndicatorGravity(6)
                        .isAutoPlay(true)
                        .setImages(images)
                        .setOnBannerListener(new DebouncedPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // position indexes the same entry list the images came from; a
                                // null or empty openUrl skips navigation, but the click statistic
                                // is still sent.
                                BusinessEntryRspVo entryRspVo = vo.getBusinessEntryRspVoList().get(position);
                                String openUrl = entryRspVo.getOpenUrl();
                                if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
                                    Navigator.open(context, openUrl);
                                }
                                AppStatisticManager.getInstance().onStateViewClick(pageId, entryRspVo.getBizId());
                            }
                        }).start();
                promoteHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }


                    @Override
                    public void onPageSelected(int i) {
                        // currentPosition remembers the last reported page, so an exposure is
                        // logged only when the selection changes; selecting page 2 twice in a row
                        // logs once.
                        if (i != promoteHolder.currentPosition) {
                            BusinessEntryRspVo entryRspVo = vo.getBusinessEntryRspVoList().get(i);
                            AppStatisticManager.getInstance().onAppViewExposure(pageId, entryRspVo.getBizId());
                            promoteHolder.currentPosition = i;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // The first entry is reported as exposed at bind time, without waiting for a page
                // selection.
                BusinessEntryRspVo entryRspVo = vo.getBusinessEntryRspVoList().get(0);
                AppStatisticManager.getInstance().onAppViewExposure(pageId, entryRspVo.getBizId());
            }

        } else if (holder instanceof EntranceViewHolder) {
            EntranceViewHolder entranceHolder = (EntranceViewHolder) holder;

            if (vo != null && vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                // The nested adapter is created once per holder and reused on later binds; only
                // its items are replaced.
                FinanceEntranceAdapter entranceAdapter = (FinanceEntranceAdapter) entranceHolder.recyclerView.getAdapter();
                if (entranceAdapter == null) {
                    entranceAdapter = new FinanceEntranceAdapter(context);
                    entranceHolder.recyclerView.setAdapter(entranceAdapter);
                    entranceHolder.recyclerView.setNestedScrollingEnabled(false);
                }

                // Column count is the entry count capped at 5: 3 entries give 3 columns, 8 entries
                // give 5 columns over two rows.
                int gridSize = vo.getBusinessEntryRspVoList().size() <= 5 ? vo.getBusinessEntryRspVoList().size() : 5;
                // Unlike the adapter, a new GridLayoutManager is set on every bind, because the
                // column count depends on the current entries.
                entranceHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, gridSize));
                List<BusinessEntryRspVo> businessEntryRspVoList = vo.getBusinessEntryRspVoList();
                // Clearing before addAll replaces the nested adapter's items instead of appending
                // to them, and the full refresh then redraws the grid.
                entranceAdapter.items.clear();
                entranceAdapter.items.addAll(businessEntryRspVoList);
                entranceAdapter.notifyDataSetChanged();
            }

        } else if (holder instanceof LoanViewHolder) {
            LoanViewHolder loanViewHolder = (LoanViewHolder) holder;
            if (vo != null) {
                // The title is set even when the section has no entries.
                loanViewHolder.title.setText(vo.getShowName());
                if (vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                    BusinessEntryRspVo entryRspVo = vo.getBusinessEntryRspVoList().get(0);
                    // Only the first entry is used; its businessJsonStr holds the loan card data
                    // as JSON.
                    if (entryRspVo != null && entryRspVo.getBusinessJsonStr() != null && !TextUtils.isEmpty(entryRspVo.getBusinessJsonStr())) {
                        try {
                            LogUtil.i("loanIndexVo:" + entryRspVo.getBusinessJsonStr());
                            LoanIndexVo loanIndexVo = JsonUtils.getInstance().fromJson(entryRspVo.getBusinessJsonStr(), LoanIndexVo.class);
                            // A null parse result returns from onBindViewHolder altogether,
                            // leaving every view except the title as the holder last showed it.
                            if (loanIndexVo == null) {
                                LogUtil.e("FinanceIndexDataAdapter", "loanIndexVo is null, do nothing");
                                return;
                            }
                            String tagInfo = loanIndexVo.getTagInfo();
                            // tagLine ends up GONE in both branches; tabInfo is shown only for a
                            // non-empty tag.
                            if (TextUtils.isEmpty(tagInfo)) {
                                loanViewHolder.tabInfo.setVisibility(View.GONE);
                                loanViewHolder.tagLine.setVisibility(View.GONE);
                            } else {
                                loanViewHolder.tabInfo.setText(tagInfo);
                                loanViewHolder.tabInfo.setVisibility(View.VISIBLE);
                                // tabInfo展示时，tagLine不展示
                                loanViewHolder.tagLine.setVisibility(View.GONE);
                            }
                            loanViewHolder.channelName.setText(loanIndexVo.getChannelName());
                            loanViewHolder.mostLoan.setText(loanIndexVo.getCreditDesc());
                            //设置金额
                            loanViewHolder.amount.setText(new DecimalFormat("#,###").format(Float.parseFloat(loanIndexVo.getCreditLimit())));
                            loanViewHolder.lessTitle.setText(loanIndexVo.getDayRateDesc());
                            // The last character of the day rate is drawn at 60% size, so for
                            // "0.03%" the span covers only the "%". The span needs at least one
                            // character, hence the emptiness check; with an empty rate the
                            // previous text stays.
                            if (!TextUtils.isEmpty(loanIndexVo.getDayRate())) {
                                SpannableString spannableString = new SpannableString(loanIndexVo.getDayRate());
                                spannableString.setSpan(new RelativeSizeSpan(0.6f), loanIndexVo.getDayRate().length() - 1,
                                        loanIndexVo.getDayRate().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                loanViewHolder.lessPercent.setText(spannableString);
                            }
                            loanViewHolder.seeValue.setText(loanIndexVo.getButtonDesc());
                            // The whole card is clickable through loanCommand; an empty URL makes
                            // the click do nothing, and the click statistic is sent only when
                            // navigation happens.
                            loanViewHolder.loanCommand.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onSafeClick(View v) {
                                    if (!TextUtils.isEmpty(loanIndexVo.getUrl())) {
                                        Navigator.open(context, loanIndexVo.getUrl());
                                        AppStatisticManager.getInstance().onWelfareClick(loanIndexVo.getChannelCode());
                                    }
                                }
                            });
                            // The button forwards to loanCommand with performClick, so both go
                            // through the same DebouncedClickListener and share one navigation and
                            // statistics path.
                            loanViewHolder.seeValue.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loanViewHolder.loanCommand.performClick();
                                }
                            });
                            //曝光
                            AppStatisticManager.getInstance().welfareViewExposure(pageId, loanIndexVo.getChannelCode());
                        } catch (Exception e) {
                            // Failures from parsing or formatting only print the stack trace;
                            // views already set in the try block keep their new values and the
                            // exposure is not reported.
                            e.printStackTrace();
                        }
                    }
                }
            }
            // 钱包服务
        } else if (holder instanceof FinWealthViewHolder) {
            FinWealthViewHolder serviceViewHolder = (FinWealthViewHolder) holder;
            if (vo != null) {
                serviceViewHolder.titleView.setText(vo.getShowName());
                if (vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                    // The container gets a click handler and is made visible only when the first
                    // entry has a URL; otherwise its visibility and any listener from an earlier
                    // bind stay as they were.
                    if (!TextUtils.isEmpty(vo.getBusinessEntryRspVoList().get(0).getOpenUrl())) {
                        serviceViewHolder.container.setVisibility(View.VISIBLE);
                        serviceViewHolder.container.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                Navigator.open(context, vo.getBusinessEntryRspVoList().get(0).getOpenUrl());
                            }
                        });
                    }
                    BusinessEntryRspVo businessEntryRspVo = vo.getBusinessEntryRspVoList().get(0);
                    // Gson needs a TypeToken to keep the List element type at runtime; the first
                    // entry's JSON is read as an array of IndexWealthBusinessVo, and a null or
                    // empty result sets no pager.
                    Type type = new TypeToken<List<IndexWealthBusinessVo>>() {
                    }.getType();
                    List<IndexWealthBusinessVo> wealthRspVoList = new Gson().fromJson(businessEntryRspVo.getBusinessJsonStr(), type);
                    if (wealthRspVoList != null && wealthRspVoList.size() > 0) {
                        // A fresh pager adapter is set on every bind, with pages spaced 15dp
                        // apart.
                        serviceViewHolder.viewPager.setPageMargin(ScreenUtils.dpToPx(context, 15f));
                        serviceViewHolder.viewPager.setAdapter(new FinanceWealthPagerAdapter(wealthRspVoList));

                    }
                }
            }

            // 金刚位
        } else if (holder instanceof GridViewHolder) {
            GridViewHolder rolesViewHolder = (GridViewHolder) holder;
            if (vo != null) {
                rolesViewHolder.title.setText(vo.getShowName());
                if (vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                    // Created once per holder with a fixed 4-column grid; later binds only replace
                    // the items.
                    FinanceGridAdapter rolesAdapter = (FinanceGridAdapter) rolesViewHolder.recyclerView.getAdapter();
                    if (rolesAdapter == null) {
                        rolesAdapter = new FinanceGridAdapter(context);
                        rolesViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                        rolesViewHolder.recyclerView.setAdapter(rolesAdapter);
                        rolesViewHolder.recyclerView.setNestedScrollingEnabled(false);
                    }
                    List<BusinessEntryRspVo> businessEntryRspVoList = vo.getBusinessEntryRspVoList();
                    rolesAdapter.items.clear();
                    rolesAdapter.items.addAll(businessEntryRspVoList);
                    rolesAdapter.notifyDataSetChanged();
                }
            }

            // 长文字
        } else if (holder instanceof ListTextViewHolder) {
            ListTextViewHolder listholder = (ListTextViewHolder) holder;
            if (vo == null) {
                return;
            }
            // Reused across binds; the item decoration is added only together with a new adapter,
            // so rebinding the same holder does not stack extra decorations.
            IndexRecycleAdapter listTextViewHolder = (IndexRecycleAdapter) listholder.listView.getAdapter();
            if (listTextViewHolder == null) {
                listTextViewHolder = new IndexRecycleAdapter(context, "LISTVIEW");
                listholder.listView.setLayoutManager(new LinearLayoutManager(context));
                listholder.listView.addItemDecoration(new IndexListTypeItemDecoration());
                listholder.listView.setAdapter(listTextViewHolder);
            }

            // Title and subtitle set their visibility in both branches, so a recycled holder never
            // keeps stale header text or a stale hidden state.
            if (TextUtils.isEmpty(vo.getShowName())) {
                listholder.title.setVisibility(View.GONE);
            } else {
                listholder.title.setText(vo.getShowName());
                listholder.title.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(vo.getSubName())) {
                listholder.subTitle.setVisibility(View.GONE);
            } else {
                listholder.subTitle.setVisibility(View.VISIBLE);
                listholder.subTitle.setText(vo.getSubName());

            }

            // With no entries the nested list keeps whatever it showed before.
            if (vo.getBusinessEntryRspVoList() != null && vo.getBusinessEntryRspVoList().size() > 0) {
                listTextViewHolder.updateItems(vo.getBusinessEntryRspVoList());
            }

        }

    }

    /**
     * Resumes auto play on every banner recorded in promoteHolders, skipping null holders or
     * banners.
     */
    public final void startAutoPlay() {
        for (int i = 0; i < promoteHolders.size(); i++) {
            PromoteViewHolder viewHolder = promoteHolders.get(i);
            if (viewHolder != null && viewHolder.banner != null) {
                viewHolder.banner.startAutoPlay();
            }
        }
    }

    /**
     * Counterpart of startAutoPlay, halting every recorded banner in the same order.
     */
    public final void stopAutoPlay() {
        for (int i = 0; i < promoteHolders.size(); i++) {
            PromoteViewHolder viewHolder = promoteHolders.get(i);
            if (viewHolder != null && viewHolder.banner != null) {
                viewHolder.banner.stopAutoPlay();
            }
        }
    }

    /**
     * 访问promote view holder
     */
    public static class PromoteViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        /**
         * Index of the last page reported as exposed; -1 means none yet, so the first selection
         * always counts as a change.
         */
        int currentPosition = -1;

        public PromoteViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.promote_banner);
        }
    }


    /**
     * 访问entrance view holder
     */
    public static class EntranceViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public EntranceViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }


    /**
     * 服务
     */
    public static class WealthViewHolder extends RecyclerView.ViewHolder {

        protected WealthViewHolder() {
            super(null);
        }
    }

    /**
     * 金刚位
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private RecyclerView recyclerView;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * 长文字
     */
    public static class ListTextViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;
        RecyclerView listView;

        public ListTextViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_help_title);
            subTitle = itemView.findViewById(R.id.tv_help_sub_title);
            listView = itemView.findViewById(R.id.listview);
        }
    }

    /**
     * Holder for the spacer view built in onCreateViewHolder; it has no fields and no bind branch.
     */
    public static class NoneViewHolder extends RecyclerView.ViewHolder {
        public NoneViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Loan card views looked up once here and filled in onBindViewHolder; loanCommand carries the
     * click handling that the seeValue button forwards to.
     */
    public static class LoanViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View tagLine;
        private TextView tabInfo;
        private TextView channelName;
        private TextView mostLoan;
        private TextView amount;
        private TextView lessTitle;
        private TextView lessPercent;
        private NearButton seeValue;
        RelativeLayout loanCommand;

        public LoanViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            tagLine = itemView.findViewById(R.id.v_tag_line);
            tabInfo = itemView.findViewById(R.id.tv_tabinfo);
            channelName = itemView.findViewById(R.id.channel_name);
            mostLoan = itemView.findViewById(R.id.tv_most_loan);
            amount = itemView.findViewById(R.id.tv_amount);
            lessTitle = itemView.findViewById(R.id.tv_less_title);
            lessPercent = itemView.findViewById(R.id.tv_less_percent);
            seeValue = itemView.findViewById(R.id.see_value);
            loanCommand = itemView.findViewById(R.id.rlLoanCommand);
        }
    }

    /**
     * Pager adapter for the wealth section; as an inner class it uses the outer adapter's context
     * for inflation and Glide.
     */
    final class FinanceWealthPagerAdapter extends PagerAdapter {

        List<IndexWealthBusinessVo> items;

        public FinanceWealthPagerAdapter(List<IndexWealthBusinessVo> items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final boolean isViewFromObject(final View view, final Object object) {
            // Pages are identified by the View itself, since instantiateItem returns the very view
            // it added.
            return view == object;
        }

        @Override
        public final Object instantiateItem(final ViewGroup nest, final int index) {

            // The layout is chosen by entryType; both branches add the inflated page to the
            // container and return it as the key object.
            if ("PRODUCT_ENTRY".equals(items.get(index).getEntryType())) {
                View item = LayoutInflater.from(context).inflate(R.layout.layout_finwealth_plan_item_view, null);
                Context context = FinanceIndexDataAdapter.this.context;
                loadBackground(item, items.get(index));
                nest.addView(item);
                return item;
            }
            if ("ENTRY".equals(items.get(index).getEntryType())) {
                View entryItem = LayoutInflater.from(context).inflate(R.layout.layout_finwealth_entry_item_view, null);
                Context context = FinanceIndexDataAdapter.this.context;
                loadBackground(entryItem, items.get(index));
                nest.addView(entryItem);
                return entryItem;
            }

            // Any other entryType adds no view and returns null as the key.
            return null;
        }

        // 按系统深色模式加载对应背景图
        private void loadBackground(View view, IndexWealthBusinessVo vo) {
            // Glide delivers the image asynchronously to this target, which sets it as the page's
            // background rather than loading it into an ImageView.
            BaseTarget target = new BaseTarget() {
                @Override
                public final void onResourceReady(Object o, Transition transition) {
                    Drawable resource = (Drawable) o;
                    view.setBackground(resource);
                }
            };

            // The system dark mode setting is read each time a page is instantiated, choosing
            // between the dark and the normal background URL.
            if (DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
                Glide.with((context)).load(vo.getDarkBgUrl()).into(target);
            } else {
                Glide.with((context)).load(vo.getNormalBgUrl()).into(target);
            }
        }

        @Override
        public final void destroyItem(ViewGroup nest, int index, Object name) {
            // Removes the view that instantiateItem returned as the key object.
            nest.removeView((View) name);
        }
    }

    /**
     * Page identifier passed to AppStatisticManager with the banner click, banner exposure and
     * loan exposure statistics.
     */
    static final String pageId = "7001";
}
