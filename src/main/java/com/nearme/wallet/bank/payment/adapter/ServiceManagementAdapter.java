/*
 * Builds a settings list where users switch wallet services on or off. The on/off state of each
 * service is kept per account in WalletSPHelper, under the SSO id hash joined with the service's
 * bizId. Rows are laid out by position: a notice, a line and a switch-all row come first, then
 * each tab adds a line, its title and one row per channel. getItemCount, findTabIndex and
 * getTabOffset turn a position into a tab and a slot inside it, and getItemViewType and
 * onBindViewHolder both rely on that mapping. Every switch change stores the new state, posts a
 * red dot message for the changed keys and redraws the list, so the switch-all row stays current.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.nearme.wallet.main.domain.rsp.SimpleChannelRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleWalletTabInfoVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;
import com.nearme.wallet.widget.SingleSwitcherItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Tabs to show. Each tab's channel list must be non-null, because the row math calls size() on
   * it. A null or empty list leaves only the three fixed rows, all drawn with the none layout.
   */
  List<SimpleWalletTabInfoVo> tabInfoList;
  Context context;
  /**
   * This is the row count, computed in getItemCount as 3 plus, for each tab, 2 plus its channel
   * count, so that rows map to the right data.
   */
  private int itemCount;
  public static int TAB_HEADER_ROWS = 2;
  public static int TAB_FOOTER_ROWS = 3;
  /**
   * View type of the switch-all row at position 2.
   */
  private static final int TYPE_ALL_STATUS = 1;

  /**
   * The private constructor limits subclassing to the holders nested in this adapter.
   */
  abstract static class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
    private BaseViewHolder(View view) {
      super(view);
    }
  }

  final class NoneViewHolder extends BaseViewHolder<String> {
    private NoneViewHolder(View view) {
      super(view);
    }
  }

  final class NoticeViewHolder extends BaseViewHolder<String> {
    private NoticeViewHolder(View view) {
      super(view);
    }
  }

  final class LineViewHolder extends BaseViewHolder<String> {
    private LineViewHolder(View view) {
      super(view);
    }
  }

  /**
   * Holds both a live switch and a plain view used when every service is already on; binding makes
   * exactly one of them visible.
   */
  final class AllStatusViewHolder extends BaseViewHolder<String> {
    NearSwitch switchView;
    View unSwitchView;
    private AllStatusViewHolder(View view) {
      super(view);
      switchView = (NearSwitch) Views.findViewById(view, R.id.csItem);
      unSwitchView = Views.findViewById(view, R.id.unSwitch);
    }
  }

  final class TitleViewHolder extends BaseViewHolder<String> {
    TextView titleView;
    private TitleViewHolder(View view) {
      super(view);
      titleView = (TextView) Views.findViewById(view, R.id.title);
    }
  }

  /**
   * Row for a channel that has child entries; this adapter only sets the channel's name on it.
   */
  final class CommonStatusViewHolder extends BaseViewHolder<String> {
    RelativeItemLayout itemLayout;
    private CommonStatusViewHolder(View view) {
      super(view);
      itemLayout = (RelativeItemLayout) Views.findViewById(view, R.id.item_common_status);
    }
  }

  final class SingleStatusViewHolder extends BaseViewHolder<String> {
    SingleSwitcherItemLayout singleSwitcher;
    private SingleStatusViewHolder(View view) {
      super(view);
      singleSwitcher = (SingleSwitcherItemLayout) Views.findViewById(view, R.id.switchSingleStatus);
    }
  }

  private static final int TYPE_NOTICE = 0;
  private static final int TYPE_TITLE = 2;
  private static final int TYPE_SINGLE_STATUS = 4;
  private static final int TYPE_LINE = 5;
  private static final int TYPE_COMMON_STATUS = 3;
  private static final int TYPE_NONE = 6;


  @Override
  public int getItemCount() {
    // Worked example: tabs with 2 and 1 channels give 3 + (2+2) + (2+1) = 10 rows, at positions 0
    // to 9.
    int count = 3;
    if (!ListUtils.isNullOrEmpty(tabInfoList)) {
      for (SimpleWalletTabInfoVo tabInfoVo : tabInfoList) {
        count += 2 + tabInfoVo.getSimpleChannelRspVoList().size();
      }
    }
    // getItemViewType reads this cached value, so its bound reflects the last getItemCount call.
    itemCount = count;
    return itemCount;
  }

  @Override
  public int getItemViewType(int position) {
    // With no tabs, every position, including the three fixed ones, maps to the none type.
    if (ListUtils.isNullOrEmpty(tabInfoList)) {
      return TYPE_NONE;
    }

    // In the 2+1 example, position 9 falls in tab 1, whose offset is 7, so positionInTab is 2 and
    // the row is that tab's first channel. positionInTab 0 and 1 are the tab's line and title
    // rows.
    if (position > 2) {
      if (position <= itemCount) {
        int tabIndex = findTabIndex(position, tabInfoList);
        if (tabIndex >= 0) {
          int positionInTab = position - getTabOffset(tabIndex, tabInfoList);
          if (positionInTab == 0) {
            return TYPE_LINE;
          }

          if (positionInTab == 1) {
            return TYPE_TITLE;
          }

          SimpleChannelRspVo vo = tabInfoList.get(tabIndex).getSimpleChannelRspVoList().get(positionInTab - 2);
          // A null hasChildrenShow counts as false, which gives a single-switch row.
          if (vo.getHasChildrenShow() != null && vo.getHasChildrenShow()) {
            return TYPE_COMMON_STATUS;
          }
          return TYPE_SINGLE_STATUS;

        }
      }
    } else {
      if (position == 0) {
        return TYPE_NOTICE;
      }

      if (position == 1) {
        return TYPE_LINE;
      }

      if (position == 2) {
        return TYPE_ALL_STATUS;
      }
    }
    // A position that no tab covers, where findTabIndex returns -1, falls through to the none
    // type.
    return TYPE_NONE;
  }

  // Each tab occupies a line row, a title row and one row per channel
  private static int findTabIndex(int position, List<SimpleWalletTabInfoVo> tabs) {
    // Tab i covers positions in the range (baseTmp, baseTmp + 2 + channels]. In the 2+1 example,
    // tab 0 covers 3 to 6 and tab 1 covers 7 to 9; when no tab matches, the method returns -1.
    int baseTmp = 2;
    for (int i = 0; i < tabs.size(); i++) {
      final List<SimpleChannelRspVo> simpleChannelRspVoList = tabs.get(i).getSimpleChannelRspVoList();
      if (baseTmp < position && position <= baseTmp + 2 + simpleChannelRspVoList.size()) {
        return i;
      }
      baseTmp += 2;
      baseTmp += simpleChannelRspVoList.size();
    }
    return -1;
  }

  private static int getTabOffset(int index, List<SimpleWalletTabInfoVo> tabs) {
    // Returns the position of the tab's line row: 3, plus 2 and the channel count for each earlier
    // tab. Tab 1 in the 2+1 example starts at 3 + 4 = 7, and index 0 or -1 both give 3.
    if (index <= 0) {
      return 3;
    }
    List<SimpleWalletTabInfoVo> simpleWalletTabInfoVos = new ArrayList<>();
    for (int k = 0; k <= index-1; k++) {
      simpleWalletTabInfoVos.add(tabs.get(k));
    }
    int rowOffset = 0;
    for (int i = 0; i < simpleWalletTabInfoVos.size(); i++) {
      rowOffset += 2;
      rowOffset += simpleWalletTabInfoVos.get(i).getSimpleChannelRspVoList().size();
    }
    return rowOffset + 3;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    if (viewType == TYPE_NOTICE) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_notice, parent, false);
      return new NoticeViewHolder(view);
    }

    if (viewType == TYPE_LINE) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_line, parent, false);
      return new LineViewHolder(view);
    }

    if (viewType == TYPE_ALL_STATUS) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_all_status, parent, false);
      return new AllStatusViewHolder(view);
    }

    if (viewType == TYPE_TITLE) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_title, parent, false);
      return new TitleViewHolder(view);
    }

    if (viewType == TYPE_COMMON_STATUS) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_common_status, parent, false);
      return new CommonStatusViewHolder(view);
    }

    if (viewType == TYPE_SINGLE_STATUS) {
      View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_single_status, parent, false);
      return new SingleStatusViewHolder(view);
    }

    // Any other type, including TYPE_NONE, gets the empty layout.
    View view = LayoutInflater.from(context).inflate(R.layout.layout_service_management_none, parent, false);
    return new NoneViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof NoticeViewHolder) {
      //无需绑定数据
      return;
    }

    if (holder instanceof LineViewHolder) {
      //不需要赋值
      return;
    }

    if (holder instanceof AllStatusViewHolder) {
      AllStatusViewHolder allStatusViewHolder = (AllStatusViewHolder) holder;
      // When every service is on, the plain view replaces the switch, so nothing can be turned off
      // from this row; otherwise the switch is shown unchecked.
      boolean allOpen = isAllOpen();
      if (allOpen) {
        allStatusViewHolder.unSwitchView.setVisibility(View.VISIBLE);
        allStatusViewHolder.switchView.setVisibility(View.GONE);
      } else {
        allStatusViewHolder.unSwitchView.setVisibility(View.GONE);
        allStatusViewHolder.switchView.setVisibility(View.VISIBLE);
        allStatusViewHolder.switchView.setChecked(false);
      }

      // Tapping the plain view only tells the user to close services one by one and records a
      // click statistic.
      allStatusViewHolder.unSwitchView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
          ToastUtils.showToast(context.getResources().getString(R.string.please_close_service_byhand));
          Map<String, String> statMap = new HashMap<>();
          statMap.put(StatisticManager.K_VIEW_NAME, context.getString(R.string.all_open));
          AppStatisticManager.getInstance().onStateViewClick("1016", "view1", statMap);
        }
      });

      // The listener returns true for every touch event, so the switch never toggles itself; its
      // checked state changes only through setChecked below.
      allStatusViewHolder.switchView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Acts on finger lift. The statistic further down is recorded on every lift, whether or
          // not any state changed.
          if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isAllOpen()) {
              List<RedDotMessageList.Item> items = new ArrayList<>();

              for (SimpleWalletTabInfoVo tabInfoVo : tabInfoList) {
                for (SimpleChannelRspVo simpleChannelRspVo : tabInfoVo.getSimpleChannelRspVoList()) {
                  // Each channel is stored as on, and a channel with children also has each child
                  // entry stored as on. Every key that is set goes into one red dot message.
                  WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + simpleChannelRspVo.getBizId(), true);
                  items.add(new RedDotMessageList.Item(true, (AccountUtils.getSsoIdHash() + simpleChannelRspVo.getBizId())));
                  if (simpleChannelRspVo.getHasChildrenShow() != null && simpleChannelRspVo.getHasChildrenShow()) {
                    if (!ListUtils.isNullOrEmpty(simpleChannelRspVo.getSimpleBusinessEntryRspVoList())) {
                      for (SimpleBusinessEntryRspVo simpleBusinessEntryRspVo : simpleChannelRspVo.getSimpleBusinessEntryRspVoList()) {
                        WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + simpleBusinessEntryRspVo.getBizId(), true);
                        items.add(new RedDotMessageList.Item(true, (AccountUtils.getSsoIdHash() + simpleBusinessEntryRspVo.getBizId())));
                      }
                    }
                  }
                }
              }

              RedDotManager.getInstance().postMessage(new RedDotMessageList(items));

              allStatusViewHolder.switchView.setChecked(true);
              // The redraw is posted to the main thread 500 ms later. The switch-all row then
              // rebinds and, with all services on, shows the plain view.
              ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                  ServiceManagementAdapter.this.notifyDataSetChanged();
                  ToastUtils.showToast(context.getResources().getString(R.string.has_open_all_status));
                }
              }, 500);
            }

            Map<String, String> statMap = new HashMap<>();
            statMap.put(StatisticManager.K_VIEW_NAME, context.getString(R.string.all_open));
            AppStatisticManager.getInstance().onStateViewClick("1016", "view1", statMap);
          }
          return true;
        }
      });
      return;
    }

    if (holder instanceof TitleViewHolder) {
      // A title row is slot 1 of its tab, so only the tab index is needed to find the name.
      int tabIndex = findTabIndex(position, tabInfoList);
      int tabOffset = getTabOffset(tabIndex, tabInfoList);
      TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
      titleViewHolder.titleView.setText(tabInfoList.get(tabIndex).getName());
      return;
    }

    if (holder instanceof CommonStatusViewHolder) {
      int tabIndex = findTabIndex(position, tabInfoList);
      int positionInTab = position - getTabOffset(tabIndex, tabInfoList);
      CommonStatusViewHolder commonStatusViewHolder = (CommonStatusViewHolder) holder;
      SimpleChannelRspVo vo = tabInfoList.get(tabIndex).getSimpleChannelRspVoList().get(positionInTab - 2);
      // The name is set only when the channel exists and has child entries; otherwise no text is
      // set in this bind.
      if (vo != null && (!ListUtils.isNullOrEmpty(vo.getSimpleBusinessEntryRspVoList()))) {
        commonStatusViewHolder.itemLayout.setTextLeft(vo.getShowName());
      }
      return;
    }

    if (holder instanceof SingleStatusViewHolder) {
      int tabIndex = findTabIndex(position, tabInfoList);
      int positionInTab = position - getTabOffset(tabIndex, tabInfoList);
      SingleStatusViewHolder singleStatusViewHolder = (SingleStatusViewHolder) holder;
      final Context itemContext = context;
      final SimpleChannelRspVo vo = tabInfoList.get(tabIndex).getSimpleChannelRspVoList().get(positionInTab - 2);
      singleStatusViewHolder.singleSwitcher.setTextLeftTop(vo.getShowName());
      // The switch shows the state stored for this account and bizId.
      singleStatusViewHolder.singleSwitcher.setChecked(WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId()));
      singleStatusViewHolder.singleSwitcher.setOnSwitcherClickListener(new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
          // The branch follows the stored state read at click time, not the state the switch
          // currently displays.
          if (WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId())) {
            //如果是开启状态
            new AlertDialog.Builder(itemContext)
                .setTitle(R.string.service_close_notice)
                .setPositiveButton(R.string.keep_service, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    //保持开启
                    dialog.dismiss();
                    AppStatisticManager.getInstance().onDialogViewClick("1016",
                        "pop1", context.getString(R.string.service_close_notice),
                        "view1", context.getString(R.string.keep_service), vo.getBizId());
                  }
                })
                .setNegativeButton(R.string.still_close, new DialogInterface.OnClickListener() {
                  // Turning a service off needs confirming in the dialog. Only this button changes
                  // state, while keep_service just dismisses and records a statistic.
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    singleStatusViewHolder.singleSwitcher.setChecked(false);
                    WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId(), false);
                    List<RedDotMessageList.Item> items = new ArrayList<>();
                    items.add(new RedDotMessageList.Item(false, (AccountUtils.getSsoIdHash() + vo.getBizId())));
                    RedDotManager.getInstance().postMessage(new RedDotMessageList(items));
                    // When not logged in, the closed service's key is added to the
                    // ServiceBizidUtils record; turning the service back on removes it again.
                    if (!AccountUtils.checkLogin(context)) {
                      ServiceBizidUtils.addServiceBizid(AccountUtils.getSsoIdHash() + vo.getBizId());
                    }
                    // Rebinding all rows also refreshes the switch-all row, whose look depends on
                    // isAllOpen.
                    notifyDataSetChanged();
                    AppStatisticManager.getInstance().onDialogViewClick("1016",
                        "pop1", context.getString(R.string.service_close_notice),
                        "view2", context.getString(R.string.still_close), vo.getBizId());
                  }
                })
                .show();
            // The exposure and switch statistics are sent as soon as the dialog is shown, before
            // the user picks a button.
            AppStatisticManager.getInstance().onDialogViewExposure("1016",
                "pop1", context.getString(R.string.service_close_notice), vo.getBizId());
            AppStatisticManager.getInstance().onSwitchViewClick("1016",
                vo.getBizId(), "1", "0");
          } else {
            // Turning a service on needs no confirmation: the switch, the stored state and the red
            // dot message are all updated at once.
            singleStatusViewHolder.singleSwitcher.setChecked(true);
            WalletSPHelper.setLocalServiceManagementState(AccountUtils.getSsoIdHash() + vo.getBizId(), true);
            List<RedDotMessageList.Item> items = new ArrayList<>();
            items.add(new RedDotMessageList.Item(true, (AccountUtils.getSsoIdHash() + vo.getBizId())));
            RedDotManager.getInstance().postMessage(new RedDotMessageList(items));
            if (!AccountUtils.checkLogin(context)) {
              ServiceBizidUtils.removeServiceBizid(AccountUtils.getSsoIdHash() + vo.getBizId());
            }
            notifyDataSetChanged();

            AppStatisticManager.getInstance().onSwitchViewClick("1016",
                vo.getBizId(), "0", "1");
          }
        }
      });
      return;
    }

  }

  /**
   * A channel with children counts as on only through its child entries' stored states, not its
   * own. A channel with children but no entries adds no check, and no tabs or channels gives true.
   * Only the switch-all row calls this, and that row exists only when tabInfoList is non-empty.
   */
  final boolean isAllOpen() {
    boolean allOpen = true;
    for (SimpleWalletTabInfoVo simpleWalletTabInfoVo : tabInfoList) {
      for (SimpleChannelRspVo simpleChannelRspVo : simpleWalletTabInfoVo.getSimpleChannelRspVoList()) {
        if (simpleChannelRspVo.getHasChildrenShow() != null && simpleChannelRspVo.getHasChildrenShow()) {
          if (!ListUtils.isNullOrEmpty(simpleChannelRspVo.getSimpleBusinessEntryRspVoList())) {
            for (SimpleBusinessEntryRspVo simpleBusinessEntryRspVo : simpleChannelRspVo.getSimpleBusinessEntryRspVoList()) {
              if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + simpleBusinessEntryRspVo.getBizId())) {
                allOpen = false;
              }
            }
          }
        } else {
          if (!WalletSPHelper.getLocalServiceManagementState(AccountUtils.getSsoIdHash() + simpleChannelRspVo.getBizId())) {
            allOpen = false;
          }
        }
      }
    }
    return allOpen;
  }

}
