/*
 * Feeds the wallet index list: a fixed header row at position 0, one row per channel, then any
 * registered footer views. getItemViewType maps each channel's show type string to an int,
 * onCreateViewHolder builds a matching holder for that int, and onBindViewHolder fills it from
 * channels[position - 1], often by parsing JSON held in the channel's first entry. addData swaps
 * the channel rows without notifying, while the footer and notice setters notify themselves; the
 * header and every unrecognised type render as a thin empty view. Banner holders are kept so the
 * host can start and stop their auto-play, and most binds report view or click statistics under
 * page id 7001.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.router.Router;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.utils.MiddleBannerLoader;
import com.nearme.wallet.bank.widget.DebouncedPageChangeListener;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.IndexLoanBusinessVo;
import com.nearme.wallet.main.domain.rsp.IndexWealthBusinessVo;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.ui.TouchScaleHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.CustomNearRecyclerView;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.HorizontalAverageLayout;
import com.nearme.wallet.widget.NestedScrollingRecyclerView;
import com.nearme.wallet.widget.TileLayout;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Channel rows shown after the header; index i appears at adapter position i + 1.
   */
  public List<ChannelRspVo> channels;
  Context context;
  /**
   * Notice data for the NOTICE row; while null the notice is hidden.
   */
  public PageNoticeRspVO pageNotice;
  private final LayoutInflater inflater;
  /**
   * Outer list whose height adjustFooterHeight measures footers against.
   */
  private CustomNearRecyclerView recyclerView;

  /**
   * Footer view types start here so they stay clear of the channel types 0 to 13 and the header
   * type; each footer's type is also its key in footerViews.
   */
  public int footerViewTypeBase = 20000000;
  /**
   * Every banner holder created is appended here so startBannersAutoPlay and stopBannersAutoPlay
   * can reach them.
   */
  private List<MiddleBannerViewHolder> bannerHolders;
  /**
   * Footer views keyed by view type; SparseArray keeps keys sorted, so footers show in ascending
   * key order.
   */
  public SparseArray<View> footerViews;
  private int noticeCacheSize= 20;
  /**
   * Shared notice map, created in onCreateViewHolder for the NOTICE type.
   */
  private LinkedHashMap<String, String> noticeCache;

  public IndexDataAdapter(final Context context, CustomNearRecyclerView recyclerView) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    channels = new ArrayList<>();
    bannerHolders = new ArrayList<>();
    footerViews = new SparseArray<>();
    this.recyclerView = recyclerView;
    notifyDataSetChanged();
  }


  /** Shows these channels in place of the current ones. */
  public void addData(ArrayList<ChannelRspVo> data) {
    // Replaces the contents in place and does not notify; the caller has to call a notify method
    // for the list to redraw.
    channels.clear();
    channels.addAll(data);
  }

  /** Adds a footer after the channels; a view already added is not added twice. */
  public void addFooterView(View view) {
    // indexOfValue compares by reference, so the same View instance is skipped. The new key is the
    // base plus the current count: the first footer gets 20000000, the second 20000001.
    if (footerViews.indexOfValue(view) < 0) {
      footerViews.put(footerViewTypeBase + footerViews.size(), view);
      notifyDataSetChanged();
    }
  }

  public void removeFooterView(View view) {
    // Matched by reference; a view that was never added is ignored and nothing is notified.
    int index = footerViews.indexOfValue(view);
    if (index >= 0) {
      footerViews.removeAt(index);
      notifyDataSetChanged();
    }
  }

  /**
   * Swaps the notice data and rebinds the whole list, the NOTICE row included.
   */
  public void setPageNoticeRspVO(PageNoticeRspVO pageNoticeRspVO) {
    this.pageNotice = pageNoticeRspVO;
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Footer types are looked up first; their keys are far above the channel types handled by the
    // switch below.
    if (isFooterViewType(viewType)) {
      View view = footerViews.get(viewType);
      return new FooterViewHolder(view);
    } else {
      RecyclerView.ViewHolder holder;
      switch (viewType) {
        case 0:
          holder = new MenuViewHolder(inflater.inflate(R.layout.layout_wallet_index_top_menu, parent, false));
          break;
        case 1:
          holder = new AbreastViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_nfc_menu, parent, false));
          break;
        case 2:
          holder = new NoticeViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_notice_item, parent, false));
          // Each new notice holder replaces the shared map with an empty one; removeEldestEntry
          // keeps it at no more than noticeCacheSize (20) entries, evicting the earliest inserted
          // first.
          noticeCache = new LinkedHashMap<String, String>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
              return size() > noticeCacheSize;
            }
          };
          break;
        case 3:
          holder = new ServiceViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_service, parent, false));
          break;
        case 4:
          holder = new MiddleBannerViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_banner, parent, false));
          // Kept so auto-play can be started and stopped from outside the bind cycle.
          bannerHolders.add((MiddleBannerViewHolder) holder);
          break;
        case 5:
          holder = new PictureAlbumViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_tilelayout, parent, false));
          break;
        case 6:
          holder = new PictureTextViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_promote_list, parent, false));
          break;
        case 7:
          holder = new ListTextViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_newcomerhelp, parent, false));
          break;
        case 10:
          holder = new WealthViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_wealth, parent, false));
          break;
        case 11:
          holder = new LoanViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_loan, parent, false));
          break;
        case 12:
          holder = new WelfareViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_welfare, parent, false));
          break;
        case 13:
          holder = new PromoteViewHolder(inflater.inflate(R.layout.widget_wallet_index_promote, parent, false));
          break;
        default:
          // Reached for type 9 (the header), type 8 (empty or unknown show type) and any other
          // value; each gets a full-width view 0.3dp tall.
          View view = new View(context);
          ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(AppUtil.getAppContext(), 0.3f));
          view.setLayoutParams(layoutParams);
          holder = new NoneViewHolder(view);
          break;
      }
      return holder;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The header row always takes type 9, which onCreateViewHolder turns into the thin empty view.
    if (position == 0) {
      return 9;
    }
    if (isFooterPosition(position)) {
      // Footer index counts from the end of the channel rows: with 4 channels, position 5 is
      // footer 0 and position 6 is footer 1; keyAt returns that footer's view type.
      int footerPosition = position - 1 - channels.size();
      return footerViews.keyAt(footerPosition);
    }

    // Each string below must map to the same int that onCreateViewHolder switches on; a new show
    // type needs both sides changed.
    int adapter_position = position - 1;
    if (!channels.isEmpty() && !TextUtils.isEmpty(channels.get(adapter_position).getShowType())) {
      String type = channels.get(adapter_position).getShowType();
      if ("MENU".equals(type)) {
        return 0;
      }

      if ("ABREAST".equals(type)) {
        return 1;
      }

      if ("NOTICE".equals(type)) {
        return 2;
      }

      if ("GRIDVIEW".equals(type)) {
        return 3;
      }

      if ("BANNER".equals(type)) {
        return 4;
      }

      if ("PIC_ALBUM".equals(type)) {
        return 5;
      }

      if ("PIC_TEXT".equals(type)) {
        return 6;
      }

      if ("LISTVIEW".equals(type)) {
        return 7;
      }
      if ("WEALTH".equals(type)) {
        return 10;
      }
      if ("LOAN".equals(type)) {
        return 11;
      }
      if ("WELFARE".equals(type)) {
        return 12;
      }
      if ("PROMOTION".equals(type)) {
        return 13;
      }
    }
    // Empty or unrecognised show types fall back to 8, which renders as the thin empty view.
    return 8;
  }

  private boolean isFooterViewType(int viewType) {
    return footerViews.indexOfKey(viewType) >= 0;
  }

  private boolean isFooterPosition(int position) {
    // With channels present, positions from size + 1 onward are footers; 4 channels make position
    // 5 the first footer. With no channels every position would count, but getItemCount is then 0.
    return position >= (Utilities.isNullOrEmpty(channels) ? 0 : channels.size() + 1);
  }

  @Override
  public int getItemCount() {
    // No channels means nothing is shown at all, not even the header or footers.
    if (Utilities.isNullOrEmpty(channels)) {
      return 0;
    } else {
      // Header plus channels plus footers: 4 channels and 1 footer give 6 rows.
      return 1 + channels.size() + footerViews.size();
    }
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The header holds nothing to bind.
    if (position == 0) {
      return;
    }
    if (isFooterPosition(position)) {
      FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
      //如果没填充满整个页面，则要自己处理填充
        final View footerView = footerViewHolder.footerView;
        // Posted so it runs after layout, when getTop and the RecyclerView height reflect the
        // footer's real place.
        footerView.post(() -> adjustFooterHeight(footerView));
      // Every footer row opens service management when tapped.
      footerViewHolder.footerView.setOnClickListener(this::openServiceManagement);
      return;
    }

    // Header offset: adapter position 1 is channels[0].
    final ChannelRspVo channelRspVo = channels.get(position - 1);

    // Null entries skip binding entirely, so the holder keeps whatever it showed before.
    if (channelRspVo == null) {
      return;
    }

    if (holder instanceof MenuViewHolder) {
      MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
      try{
        if (channelRspVo == null) {
          menuViewHolder.menuLayout.clearItems();
          menuViewHolder.placeView.setVisibility(View.GONE);
        } else if (channelRspVo.getBusinessEntryRspVoList() == null || channelRspVo.getBusinessEntryRspVoList().isEmpty()) {
          menuViewHolder.menuLayout.clearItems();
          menuViewHolder.placeView.setVisibility(View.GONE);
        } else {
          menuViewHolder.menuLayout.setVisibility(View.VISIBLE);
          menuViewHolder.placeView.setVisibility(View.VISIBLE);
          // The bottom background is applied except on OP-brand devices with system dark mode on.
          if (!BrandUtils.isOPBrand(AppUtil.getAppContext()) || !DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
            menuViewHolder.placeView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_index_menu_bottom_bg));
          }

          // The entry adapter is created once per holder and reused; later binds only swap its
          // entries.
          EntryMenuAdapter adapter = (EntryMenuAdapter) menuViewHolder.menuLayout.getAdapter();
          if (adapter == null) {
            adapter = new EntryMenuAdapter(context, "MENU");
            menuViewHolder.menuLayout.setAdapter(adapter);
          }
          adapter.setEntries(channelRspVo.getBusinessEntryRspVoList());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (holder instanceof AbreastViewHolder) {
      AbreastViewHolder abreastViewHolder = (AbreastViewHolder) holder;
      if (null == channelRspVo) {
        abreastViewHolder.abreastLayout.clearItems();
      } else {
        List<BusinessEntryRspVo> voList = channelRspVo.getBusinessEntryRspVoList();
        if (voList == null || voList.isEmpty()) {
          abreastViewHolder.abreastLayout.clearItems();
        } else {
          EntryMenuAdapter adapter = (EntryMenuAdapter) abreastViewHolder.abreastLayout.getAdapter();
          if (adapter == null) {
            adapter = new EntryMenuAdapter(context, "ABREAST");
            abreastViewHolder.abreastLayout.setAdapter(adapter);
          }
          // Only the first two entries are shown; with five entries, entries 0 and 1 go to the
          // adapter and the rest are dropped.
          if (voList.size() > 2) {
            List<BusinessEntryRspVo> list = new ArrayList<>();
            list.add(voList.get(0));
            list.add(voList.get(1));
            adapter.setEntries(list);
          } else {
            adapter.setEntries(voList);
          }
          if (!BrandUtils.isOPBrand(AppUtil.getAppContext()) || !DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
            abreastViewHolder.nfcMenuLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
          }
        }
      }

    } else if (holder instanceof NoticeViewHolder) {
      final NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
      if (pageNotice == null) {
        noticeViewHolder.noticeView.hideNotice();
      } else {
        // The same filter value goes to the visibility filter and to showNotices. The listeners
        // below capture the filtered list, so the positions they receive index it, not the raw
        // notice list.
        List<String> filter = new ArrayList<>();
        filter.add("2");
        List<PageNoticeDetailVO> notices = NoticeManager.getInstance().filterVisibleNotices(pageNotice.getPageNoticeDetailVOList(), filter);
        noticeViewHolder.noticeView.setOnCurrentPositionChange(position1 -> reportNoticeExposure(notices, position1));
        noticeViewHolder.noticeView.setOnCurrentPositionClick(position1 -> reportNoticeClick(notices, position1));
        // Closing the notice goes through onNoticeClosed, which may rebind the last footer.
        noticeViewHolder.noticeView.setOnCloseClickListener(this::onNoticeClosed);
        noticeViewHolder.noticeView.showNotices(notices, filter);
      }
    } else if (holder instanceof ServiceViewHolder) {
      ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
      if (channelRspVo == null) {
        return;
      }

      // Checks the first channel, not this one: when the list opens with a grid, that grid's top
      // view is hidden.
      if (channels.get(0) != null && "GRIDVIEW".equals(channels.get(0).getShowType())) {
        serviceViewHolder.topView.setVisibility(View.GONE);
      } else {
        serviceViewHolder.topView.setVisibility(View.VISIBLE);
      }

      // Set up once per holder with a 5-column grid; nested scrolling is turned off so the inner
      // grid does not take part in the outer list's scrolling.
      IndexRecycleAdapter adapter = (IndexRecycleAdapter) serviceViewHolder.gridView.getAdapter();
      if (adapter == null) {
        adapter = new IndexRecycleAdapter(context, "GRIDVIEW");
        serviceViewHolder.gridView.setLayoutManager(new GridLayoutManager(context, 5));
        serviceViewHolder.gridView.setAdapter(adapter);
        serviceViewHolder.gridView.setNestedScrollingEnabled(false);
      }

      // An empty entry list keeps the grid's previous items and only logs.
      if (channelRspVo.getBusinessEntryRspVoList() != null && channelRspVo.getBusinessEntryRspVoList().size() > 0) {
        adapter.updateItems(channelRspVo.getBusinessEntryRspVoList());
      } else {
        LogUtil.i("serviceAdapter data error");
      }
    } else if (holder instanceof MiddleBannerViewHolder) {
      MiddleBannerViewHolder bannerViewHolder = (MiddleBannerViewHolder) holder;
      bindMiddleBanner(bannerViewHolder, channelRspVo);
    } else if (holder instanceof PictureAlbumViewHolder) {
      PictureAlbumViewHolder pictureAlbumViewHolder = (PictureAlbumViewHolder) holder;
      bindPictureAlbum(pictureAlbumViewHolder, channelRspVo);
    } else if (holder instanceof PictureTextViewHolder) {
      PictureTextViewHolder picViewHolder = (PictureTextViewHolder) holder;
      if (channelRspVo == null) {
        return;
      }

      // Set up once per holder, so the item decoration is added only once and does not stack on
      // rebinds.
      IndexRecycleAdapter adapter = (IndexRecycleAdapter) picViewHolder.recyclerView.getAdapter();
      if (adapter == null) {
        adapter = new IndexRecycleAdapter(context, "PIC_TEXT");
        picViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        picViewHolder.recyclerView.addItemDecoration(new IndexListTypeItemDecoration());
        picViewHolder.recyclerView.setAdapter(adapter);
      }

      // Title and subtitle are hidden when their text is empty, so a recycled holder does not keep
      // old text visible.
      if (TextUtils.isEmpty(channelRspVo.getShowName())) {
        picViewHolder.titleView.setVisibility(View.GONE);
      } else {
        picViewHolder.titleView.setText(channelRspVo.getShowName());
        picViewHolder.titleView.setVisibility(View.VISIBLE);
      }
      if (TextUtils.isEmpty(channelRspVo.getSubName())) {
        picViewHolder.subTitleView.setVisibility(View.GONE);
      } else {
        picViewHolder.subTitleView.setVisibility(View.VISIBLE);
        picViewHolder.subTitleView.setText(channelRspVo.getSubName());
      }

      if (channelRspVo.getBusinessEntryRspVoList() != null && channelRspVo.getBusinessEntryRspVoList().size() > 0) {
        adapter.updateItems(channelRspVo.getBusinessEntryRspVoList());
      }
    } else if (holder instanceof ListTextViewHolder) {
      ListTextViewHolder listHolder = (ListTextViewHolder) holder;
      if (channelRspVo == null) {
        return;
      }

      IndexRecycleAdapter adapter = (IndexRecycleAdapter) listHolder.recyclerView.getAdapter();
      if (adapter == null) {
        adapter = new IndexRecycleAdapter(context, "LISTVIEW");
        listHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listHolder.recyclerView.addItemDecoration(new IndexListTypeItemDecoration());
        listHolder.recyclerView.setAdapter(adapter);
      }

      if (TextUtils.isEmpty(channelRspVo.getShowName())) {
        listHolder.titleView.setVisibility(View.GONE);
      } else {
        listHolder.titleView.setText(channelRspVo.getShowName());
        listHolder.titleView.setVisibility(View.VISIBLE);
      }
      if (TextUtils.isEmpty(channelRspVo.getSubName())) {
        listHolder.subTitleView.setVisibility(View.GONE);
      } else {
        listHolder.subTitleView.setVisibility(View.VISIBLE);
        listHolder.subTitleView.setText(channelRspVo.getSubName());
      }

      if (channelRspVo.getBusinessEntryRspVoList() != null && channelRspVo.getBusinessEntryRspVoList().size() > 0) {
        adapter.updateItems(channelRspVo.getBusinessEntryRspVoList());
      }
      // Exposure for this channel is reported on every bind, including rebinds after scrolling
      // back.
      AppStatisticManager.getInstance().onAppViewExposure("7001", channelRspVo.getBizId());
    } else if (holder instanceof LoanViewHolder) {
      LoanViewHolder loanViewHolder = (LoanViewHolder) holder;

      if (channelRspVo == null) {
        loanViewHolder.containerView.setVisibility(View.GONE);
      } else {
        try {
          // Loan data sits as JSON in the first entry's businessJsonStr and is parsed into
          // IndexLoanBusinessVo; a parse failure lands in the catch below and leaves the views as
          // they were.
          List<BusinessEntryRspVo> businessEntryRspVoList = channelRspVo.getBusinessEntryRspVoList();
          if (businessEntryRspVoList != null && businessEntryRspVoList.size() > 0) {
            BusinessEntryRspVo bean = businessEntryRspVoList.get(0);
            if (bean != null) {
              String channelName = channelRspVo.getShowName();
              loanViewHolder.titleView.setText(channelName);
              IndexLoanBusinessVo vo = new Gson().fromJson(bean.getBusinessJsonStr(), IndexLoanBusinessVo.class);
              if (vo != null) {
                loanViewHolder.channelNameView.setText(vo.getChannelName());
                String dayRate = vo.getDayRate();
                String rateDesc = vo.getDayRateDesc();
                // Rate text is the description followed by the rate, or the description alone when
                // the rate is empty: "Daily " and "0.02%" give "Daily 0.02%".
                String s = TextUtils.isEmpty(dayRate) ? rateDesc : rateDesc + dayRate;
                loanViewHolder.dayRateDescView.setText(s);
                loanViewHolder.creditDescView.setText(vo.getCreditDesc());
                String buttonDesc = vo.getButtonDesc();
                if (!TextUtils.isEmpty(buttonDesc)) {
                  loanViewHolder.buttonView.setVisibility(View.VISIBLE);
                  loanViewHolder.buttonView.setText(buttonDesc);
                } else {
                  loanViewHolder.buttonView.setVisibility(View.GONE);
                }
                // The listener captures vo, so each bind installs one with that bind's data; a tap
                // opens the URL and reports a click only when the URL is non-empty.
                loanViewHolder.containerView.setOnClickListener(new DebouncedClickListener() {
                  @Override
                  public void onSafeClick(View v) {
                    String url = vo.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                      Navigator.open(context, url);
                      AppStatisticManager.getInstance().onWelfareClick(vo.getChannelCode());
                    }
                  }
                });
                // The credit limit must be an integer string, grouped by the default locale:
                // "50000" gives "50,000" with a comma separator. A null or non-integer value
                // throws NumberFormatException, caught below, which skips the limit text and the
                // exposure report.
                DecimalFormat format = new DecimalFormat("#,###");
                int creditLimit = Integer.parseInt(vo.getCreditLimit());
                String limitDesc = format.format(creditLimit);
                loanViewHolder.creditLimitView.setText(limitDesc);
                AppStatisticManager.getInstance().welfareViewExposure("7001", vo.getChannelCode());
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (holder instanceof WealthViewHolder) {
      WealthViewHolder viewHolder = (WealthViewHolder) holder;
      bindWealth(viewHolder, channelRspVo);
    } else if (holder instanceof WelfareViewHolder) {
      WelfareViewHolder welfareViewHolder = (WelfareViewHolder) holder;
      if (channelRspVo == null || channelRspVo.getBusinessEntryRspVoList() == null || channelRspVo.getBusinessEntryRspVoList().size() == 0) {
        welfareViewHolder.rootView.setVisibility(View.GONE);
      } else {
        welfareViewHolder.rootView.setVisibility(View.VISIBLE);
        welfareViewHolder.titleView.setText(channelRspVo.getName());
        LinearLayoutManager layoutManager;
        // One entry gets a layout manager that refuses horizontal scrolling; two or more can
        // scroll. A new manager is set on every bind.
        if (channelRspVo.getBusinessEntryRspVoList().size() == 1) {
          layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
              return false;
            }
          };
        } else {
          layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
              return true;
            }
          };
        }

        welfareViewHolder.recyclerView.setLayoutManager(layoutManager);
        // Adapter reused per holder; its benefits list is replaced in place and the adapter
        // notified.
        IndexNewcomerBenefitsAdapter adapter = (IndexNewcomerBenefitsAdapter) welfareViewHolder.recyclerView.getAdapter();
        if (adapter == null) {
          adapter = new IndexNewcomerBenefitsAdapter(context);
          welfareViewHolder.recyclerView.setAdapter(adapter);
        }

        List<BusinessEntryRspVo> data = channelRspVo.getBusinessEntryRspVoList();
        if (data != null && data.size() != 0) {
          adapter.benefits.clear();
          adapter.benefits.addAll(data);
          adapter.notifyDataSetChanged();
        }
      }

    } else if (holder instanceof PromoteViewHolder) {
      PromoteViewHolder promoteViewHolder = (PromoteViewHolder) holder;
      // This branch has no null check of its own; it relies on the null return above.
      List<BusinessEntryRspVo> businessEntryRspVoList = channelRspVo.getBusinessEntryRspVoList();
      if (businessEntryRspVoList == null || businessEntryRspVoList.size() == 0) {
        promoteViewHolder.rootView.setVisibility(View.GONE);
      } else {
        promoteViewHolder.rootView.setVisibility(View.VISIBLE);
        promoteViewHolder.titleView.setText(channelRspVo.getShowName());
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // A new layout manager and adapter are built on every bind.
        IndexPromoteAdapter indexPromoteAdapter = new IndexPromoteAdapter(context, businessEntryRspVoList);


        PagerSnapHelper pagerSnapHelper1 = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException if an OnFlingListener is already set,
        // as it would be from the previous snap helper when a recycled holder is rebound; clearing
        // it first avoids that.
        promoteViewHolder.recyclerView.setOnFlingListener(null);
        pagerSnapHelper1.attachToRecyclerView(promoteViewHolder.recyclerView);
        promoteViewHolder.recyclerView.setLayoutManager(layoutManager);
        promoteViewHolder.recyclerView.setAdapter(indexPromoteAdapter);

        // Counter shows "1" over the total, for four entries "1" and "/4", until the user swipes.
        promoteViewHolder.totalNumberView.setText("/" + businessEntryRspVoList.size());

        promoteViewHolder.itemNumberView.setText("1");


        // Runs once scrolling settles: the first completely visible page becomes the 1-based
        // counter, so page index 2 shows "3". lastPosition stops a repeat update when the user
        // settles on the same page; -1, meaning no page is fully visible, is ignored.
        promoteViewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          private int lastPosition = -1;

          @Override
          public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
              if (layoutManager != null) {
                int position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                if (position >= 0) {
                  if (lastPosition != position) {
                    promoteViewHolder.itemNumberView.setText(String.valueOf(position + 1));
                    LogUtil.w("bindPromoteViewHolder position=" + position);
                    BusinessEntryRspVo bean = businessEntryRspVoList.get(0);
                    AppStatisticManager.getInstance().onAppViewExposureLater("7001", bean.getBizId());
                  }
                  lastPosition = position;
                }
              }

            }
          }
        });
        // Reports the first entry's exposure when the carousel is bound.
        BusinessEntryRspVo bean = businessEntryRspVoList.get(0);
        AppStatisticManager.getInstance().onAppViewExposureLater("7001", bean.getBizId());
      }

    }

  }





  /**
   * Wealth data is a JSON array in the first entry's businessJsonStr, parsed through a TypeToken
   * into IndexWealthBusinessVo items; an empty parse hides the whole row, and any exception is
   * printed and leaves the views as they were.
   */
  private void bindWealth(WealthViewHolder viewHolder, ChannelRspVo channelRspVo) {
    // A missing or empty entry list clears the grid but, unlike an empty parse, leaves the row's
    // visibility unchanged.
    if (channelRspVo == null || null == channelRspVo.getBusinessEntryRspVoList() || channelRspVo.getBusinessEntryRspVoList().size() == 0) {
      viewHolder.averageLayout.clearItems();
      return;
    }
    try {
      List<BusinessEntryRspVo> businessEntryRspVoList = channelRspVo.getBusinessEntryRspVoList();
      BusinessEntryRspVo businessEntryRspVo = businessEntryRspVoList.get(0);
      if (businessEntryRspVo == null) {
        return;
      }
      List<IndexWealthBusinessVo> data = new Gson().fromJson(businessEntryRspVo.getBusinessJsonStr(), new TypeToken<List<IndexWealthBusinessVo>>() {
      }.getType());
      if (data == null || data.size() == 0) {
        viewHolder.averageLayout.clearItems();
        viewHolder.rootView.setVisibility(View.GONE);
      } else {
        viewHolder.rootView.setVisibility(View.VISIBLE);
        final String openUrl = businessEntryRspVo.getOpenUrl();
        // The more link shows only when the first entry has an open URL, and its exposure is
        // reported on each such bind.
        if (!TextUtils.isEmpty(openUrl)) {
          viewHolder.moreView.setVisibility(View.VISIBLE);
          viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Router.open(context, openUrl);
              AppStatisticManager.getInstance().onWealthMoreClick();
            }
          });
          AppStatisticManager.getInstance().onWealthMoreExposure();
        } else {
          viewHolder.moreView.setVisibility(View.GONE);
        }

        viewHolder.channelNameView.setText(channelRspVo.getName());
        viewHolder.averageLayout.setVisibility(View.VISIBLE);
        // Old items are cleared and a fresh adapter is set on every bind.
        viewHolder.averageLayout.clearItems();
        IndexWealthAdapter adapter = new IndexWealthAdapter(context);
        viewHolder.averageLayout.setAdapter(adapter);

        // At most three items are shown: five parsed items become items 0, 1 and 2.
        if (data.size() > 3) {
          List<IndexWealthBusinessVo> dataList = new ArrayList<>();
          for (int i = 0; i < 3; i++) {
            dataList.add(data.get(i));
          }
          adapter.setData(dataList);
        } else {
          adapter.setData(data);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * position comes from the notice view and indexes the filtered list captured at bind time.
   */
  private static void reportNoticeExposure(List<PageNoticeDetailVO> notifications, int position) {
    AppStatisticManager.getInstance().onAppViewExposure("7001", notifications.get(position).getBizId());
  }

  private static void reportNoticeClick(List<PageNoticeDetailVO> notifications, int position) {
    AppStatisticManager.getInstance().onStateViewClick("7001", notifications.get(position).getBizId());
  }

  /**
   * The close click is reported whatever the flag; only a true flag can trigger the footer rebind.
   */
  private void onNoticeClosed(boolean close) {
    AppStatisticManager.getInstance().onStateViewClick("7001", "close", "closeNotice");
    // When the last row is a footer, rebinding it re-runs adjustFooterHeight against the footer's
    // new top once the notice has closed.
    if (close && isFooterViewType(getItemViewType(getItemCount() - 1))) {
      notifyItemChanged(getItemCount() - 1);
    }
  }

  /**
   * Banner pages come from each entry's icon URL in list order, so a page position indexes
   * getBusinessEntryRspVoList directly.
   */
  private void bindMiddleBanner(MiddleBannerViewHolder bannerViewHolder, final ChannelRspVo channelRspVo) {
    if (channelRspVo == null) {
      return;
    }

    if (channelRspVo.getBusinessEntryRspVoList() != null && channelRspVo.getBusinessEntryRspVoList().size() > 0) {
      ArrayList<String> images = new ArrayList<>();
      for (int i = 0; i < channelRspVo.getBusinessEntryRspVoList().size(); i++) {
        images.add(channelRspVo.getBusinessEntryRspVoList().get(i).getIconUrl());
      }

      // The listener given to setOnBannerListener receives a page position; the entry at that
      // position is opened when it has a URL, and a click is reported.
      bannerViewHolder.banner.setImageLoader(new MiddleBannerLoader()).setIndicatorGravity(6).isAutoPlay(true).setImages(images).setOnBannerListener(new DebouncedPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(position);
          String openUrl = businessEntryRspVo.getOpenUrl();
          if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
            Navigator.open(context, openUrl);
          }
          AppStatisticManager.getInstance().onStateViewClick("7001", businessEntryRspVo.getBizId());
        }
      }).start();
      bannerViewHolder.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // currentPosition starts at -1, so the first selected page always reports; after that
          // only a change of page reports, and the holder keeps the latest page across binds.
          if (position != bannerViewHolder.currentPosition) {
            BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(position);
            AppStatisticManager.getInstance().onAppViewExposureLater("7001", businessEntryRspVo.getBizId());
            bannerViewHolder.currentPosition = position;
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
      // Posted so the reflection runs on a later main-thread pass, after the calls above; a
      // missing field or failed access is caught and only logged, leaving pages without the press
      // effect.
      bannerViewHolder.banner.post(new Runnable() {
        @Override
        public void run() {
          Banner banner = bannerViewHolder.banner;
          if (banner != null) {
            try {
              // Banner keeps its page views in a private field; read it to add a press animation to each page
              Class<? extends Banner> clazz = banner.getClass();
              Field field = clazz.getDeclaredField("imageViews");
              field.setAccessible(true);
              List<View> imageViews = (List<View>) field.get(banner);
              if (imageViews != null) {
                for (View view : imageViews) {
                  new TouchScaleHelper().attachTo(view);
                }
              }
            } catch (Exception e) {
              LogUtil.e(IndexDataAdapter.class.getSimpleName(), "addPressAnimation exception:" + e.getMessage());
            }
          }
        }
      });


      // The first page's exposure is reported at bind time; later pages report through the page
      // change listener.
      BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(0);
      AppStatisticManager.getInstance().onAppViewExposure("7001", businessEntryRspVo.getBizId());

    }
  }

  private void bindPictureAlbum(PictureAlbumViewHolder pictureAlbumViewHolder, ChannelRspVo channelRspVo) {
    if (channelRspVo == null) {
      return;
    }
    if (TextUtils.isEmpty(channelRspVo.getShowName())) {
      pictureAlbumViewHolder.titleView.setVisibility(View.GONE);
    } else {
      pictureAlbumViewHolder.titleView.setText(channelRspVo.getShowName());
      pictureAlbumViewHolder.titleView.setVisibility(View.VISIBLE);
    }
    if (TextUtils.isEmpty(channelRspVo.getSubName())) {
      pictureAlbumViewHolder.subTitleView.setVisibility(View.GONE);
    } else {
      pictureAlbumViewHolder.subTitleView.setVisibility(View.VISIBLE);
      pictureAlbumViewHolder.subTitleView.setText(channelRspVo.getSubName());
    }
    if (channelRspVo.getBusinessEntryRspVoList() != null && channelRspVo.getBusinessEntryRspVoList().size() > 0) {
      List<String> images = new ArrayList<>();
      List<BusinessEntryRspVo> shownEntries = new ArrayList<>();
      // Null entries are skipped. The click callback indexes the shown entries, so image indexes
      // match entry indexes.
      for (int i = 0, count = channelRspVo.getBusinessEntryRspVoList().size(); i < count; i++) {
        BusinessEntryRspVo businessEntryRspVo = channelRspVo.getBusinessEntryRspVoList().get(i);
        if (businessEntryRspVo != null) {
          images.add(businessEntryRspVo.getIconUrl());
          shownEntries.add(businessEntryRspVo);
          // Exposure is reported for every shown tile on each bind.
          AppStatisticManager.getInstance().onAppViewExposure("7001", businessEntryRspVo.getBizId());
        }
      }


      pictureAlbumViewHolder.tileLayout.setImageUrls(images);
      pictureAlbumViewHolder.tileLayout.setOnItemClickListener(new TileLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
          BusinessEntryRspVo businessEntryRspVo = shownEntries.get(position);
          String openUrl = businessEntryRspVo.getOpenUrl();
          if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
            Navigator.open(context, openUrl);
          }
          AppStatisticManager.getInstance().onStateViewClick("7001", businessEntryRspVo.getBizId());
        }
      });

    }
  }

  /**
   * Refreshes only the first ABREAST channel's row; a match at index 2 refreshes adapter position
   * 3 because of the header.
   */
  public final void notifyAbreastChanged() {
    for (int i = 0; i < channels.size(); i++) {
      if (channels.get(i) != null && "ABREAST".equals(channels.get(i).getShowType())) {
        notifyItemChanged(i + 1);
        break;
      }
    }
  }

  public static class MenuViewHolder extends RecyclerView.ViewHolder {
    public HorizontalAverageLayout menuLayout;
    public View placeView;

    public MenuViewHolder(View itemView) {
      super(itemView);
      this.menuLayout = itemView.findViewById(R.id.hal_top_menu);
      this.placeView = itemView.findViewById(R.id.menu_place_view);
    }
  }

  public static class AbreastViewHolder extends RecyclerView.ViewHolder {
    HorizontalAverageLayout abreastLayout;
    LinearLayout nfcMenuLayout;

    public AbreastViewHolder(View itemView) {
      super(itemView);
      this.abreastLayout = itemView.findViewById(R.id.ll_abs);
      this.nfcMenuLayout = itemView.findViewById(R.id.ll_nfc_menu);
    }
  }

  /**
   * Wraps the row view in NoticeManager's holder, which does the notice rendering.
   */
  public static class NoticeViewHolder extends RecyclerView.ViewHolder {
    NoticeManager.NoticeViewHolder noticeView;

    public NoticeViewHolder(View itemView) {
      super(itemView);
      this.noticeView = new NoticeManager.NoticeViewHolder(itemView);
    }
  }

  public static class ServiceViewHolder extends RecyclerView.ViewHolder {
    private View topView;
    private RecyclerView gridView;
    private boolean initialized = true;

    public ServiceViewHolder(View itemView) {
      super(itemView);
      this.gridView = itemView.findViewById(R.id.service_grid);
      this.topView = itemView.findViewById(R.id.service_top_view);
    }
  }

  /**
   * currentPosition is the last banner page reported as exposed, or -1 before any.
   */
  public static class MiddleBannerViewHolder extends RecyclerView.ViewHolder {
    private Banner banner;
    private int currentPosition;

    public MiddleBannerViewHolder(View itemView) {
      super(itemView);
      this.banner = itemView.findViewById(R.id.index_banner);
      currentPosition = -1;
    }
  }

  /**
   * Covers every banner holder created so far, whether or not it is on screen.
   */
  public final void startBannersAutoPlay() {
    for (int i = 0; i < bannerHolders.size(); i++) {
      MiddleBannerViewHolder holder = bannerHolders.get(i);
      if (holder != null && holder.banner != null) {
        holder.banner.startAutoPlay();
      }
    }
  }

  public final void stopBannersAutoPlay() {
    for (int i = 0; i < bannerHolders.size(); i++) {
      MiddleBannerViewHolder holder = bannerHolders.get(i);
      if (holder != null && holder.banner != null) {
        holder.banner.stopAutoPlay();
      }
    }
  }

  public static class PictureAlbumViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subTitleView;
    TileLayout tileLayout;

    public PictureAlbumViewHolder(View itemView) {
      super(itemView);
      this.titleView = itemView.findViewById(R.id.promote_pic_title);
      this.subTitleView = itemView.findViewById(R.id.promote_pic_sub_title);
      this.tileLayout = itemView.findViewById(R.id.tile_layout);
    }
  }

  public static class PictureTextViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subTitleView;
    RecyclerView recyclerView;

    public PictureTextViewHolder(View itemView) {
      super(itemView);
      this.titleView = itemView.findViewById(R.id.tv_help_title);
      this.subTitleView = itemView.findViewById(R.id.tv_help_sub_title);
      this.recyclerView = itemView.findViewById(R.id.listview);
    }
  }

  public static class ListTextViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subTitleView;
    RecyclerView recyclerView;

    public ListTextViewHolder(View itemView) {
      super(itemView);
      this.titleView = itemView.findViewById(R.id.tv_help_title);
      this.subTitleView = itemView.findViewById(R.id.tv_help_sub_title);
      this.recyclerView = itemView.findViewById(R.id.listview);
    }
  }

  public static class NoneViewHolder extends RecyclerView.ViewHolder {

    public NoneViewHolder(View itemView) {
      super(itemView);
    }
  }

  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * The registered footer View is used directly as the item view, not inflated.
     */
    public View footerView;

    public FooterViewHolder(View itemView) {
      super(itemView);
      this.footerView = itemView;
    }
  }

  public static class WealthViewHolder extends RecyclerView.ViewHolder {
    TextView channelNameView;
    HorizontalAverageLayout averageLayout;
    ViewGroup rootView;
    TextView moreView;

    public WealthViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView.findViewById(R.id.wealth_root);
      this.channelNameView = itemView.findViewById(R.id.tv_channel_name);
      this.moreView = itemView.findViewById(R.id.tv_more);
      this.averageLayout = itemView.findViewById(R.id.hal_wealth_grid);
    }
  }

  public static class LoanViewHolder extends RecyclerView.ViewHolder {

    ViewGroup rootView;
    TextView titleView;
    ViewGroup containerView;
    TextView channelNameView;
    TextView creditDescView;
    TextView creditLimitView;
    TextView dayRateDescView;
    TextView buttonView;

    public LoanViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView.findViewById(R.id.root);
      this.titleView = itemView.findViewById(R.id.tv_title);
      this.containerView = itemView.findViewById(R.id.rl_container);
      this.channelNameView = itemView.findViewById(R.id.tv_credit_channel_name);
      this.creditDescView = itemView.findViewById(R.id.tv_credit_desc);
      this.creditLimitView = itemView.findViewById(R.id.tv_credit_limit);
      this.dayRateDescView = itemView.findViewById(R.id.tv_credit_day_rate_desc);
      this.buttonView = itemView.findViewById(R.id.bt_desc);
    }
  }

  public static class WelfareViewHolder extends RecyclerView.ViewHolder {
    ViewGroup rootView;
    TextView titleView;
    NearRecyclerView recyclerView;
    
    public WelfareViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView.findViewById(R.id.root);
      this.titleView = itemView.findViewById(R.id.tv_title);
      this.recyclerView = itemView.findViewById(R.id.nrv_welfare);
    }
  }

  public static class PromoteViewHolder extends RecyclerView.ViewHolder {
    ViewGroup rootView;
    TextView titleView;
    NestedScrollingRecyclerView recyclerView;
    TextView itemNumberView;
    TextView totalNumberView;

    public PromoteViewHolder(View itemView) {
      super(itemView);
      this.recyclerView = itemView.findViewById(R.id.mRecyclerView);
      this.rootView = itemView.findViewById(R.id.root);
      this.titleView = itemView.findViewById(R.id.tv_title);
      this.itemNumberView = itemView.findViewById(R.id.mItemNumberTV);
      this.totalNumberView = itemView.findViewById(R.id.mTotalNumberTV);
    }
  }

  /**
   * Stretches the footer to reach the bottom of the list, but never below 66dp: with a 2000px list
   * and the footer top at 1500px it becomes 500px; with the top at 1980px the 20px gap is raised
   * to 66dp.
   */
  private void adjustFooterHeight(View footerView) {
    int footerViewToTop = footerView.getTop();
    int suitable =Math.max(recyclerView.getHeight() - footerViewToTop, ScreenUtils.dpToPx(AppUtil.getAppContext(), 66f));
    // New params are set only when the height differs, so a rebind at the right height requests no
    // extra layout.
    if (footerView.getHeight() != suitable){
      ViewGroup.LayoutParams params = footerView.getLayoutParams();
      params.height = suitable;
      footerView.setLayoutParams(params);
    }
  }

  /**
   * Opens the service management route with the application context and reports the tap with the
   * page id, a view id and the localized view name.
   */
  private void openServiceManagement(View view) {
    Navigator.open(AppUtil.getAppContext(), "/main/serviceManagement");
    Map<String, String> map = Maps.newHashMap();
    map.put(StatisticManager.K_PAGE_ID,"7001");
    map.put(StatisticManager.K_VIEW_ID,"turnon");
    map.put(StatisticManager.K_VIEW_NAME,context.getResources().getString(R.string.go_for_open_all_service));
    AppStatisticManager.getInstance().onViewClick("901000",map);
  }

}
