/*
 * Feeds a HorizontalAverageLayout with business entry cells in one of two looks, chosen once by
 * the menu type given to the constructor: a menu cell with a red dot, or an NFC card cell with an
 * optional subtitle. setEntries copies a list and calls updateItems. The layout then asks
 * getItemViewType for a layout resource, createViewHolder inflates it into the matching holder,
 * and bindViewHolder fills that holder for each position. Binding a menu cell also registers a
 * red-dot listener and posts a TextHolder event. Binding an NFC cell may query the card database
 * and stores the found card's aid as a view tag, which the click handler later reads and passes on
 * as extraAid.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextHolder;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.HorizontalAverageLayout;
import com.nearme.wallet.widget.HorizontalAverageLayout.ViewHolder;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class EntryMenuAdapter extends HorizontalAverageLayout.Adapter<ViewHolder> {

    /**
     * Used both to inflate layouts and as the starting context for Navigator when a cell is
     * clicked.
     */
    Context context;

    /**
     * Owned list filled only by setEntries; the positions passed to bindViewHolder index into it.
     */
    private List<BusinessEntryRspVo> entries;
    /**
     * Log tag, equal to the runtime simple class name.
     */
    final String tag = getClass().getSimpleName();

    private LayoutInflater inflater;

    /**
     * Only the exact value "MENU" selects the menu layout and MenuHolder; any other value, null
     * included, selects the NFC grid layout and NfcMenuHolder.
     */
    private String menuType;

    public EntryMenuAdapter(Context context, String menuType) {
        this.context = context;
        this.menuType = menuType;
        inflater = LayoutInflater.from(context);
        entries = new ArrayList<>();
    }

    @Override
    public int getItemViewType() {
        // The returned value is a layout resource id, not a small index; createViewHolder inflates
        // it directly.
        if ("MENU".equals(menuType)) {
            return R.layout.layout_index_menu;
        } else {
            return R.layout.layout_index_nfc_menu_grid_item;
        }
    }

    @Override
    public ViewHolder createViewHolder(int viewType) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied. The holder type is picked by the same menuType test as getItemViewType, which
        // keeps layout and holder in step.
        return "MENU".equals(menuType) ? new MenuHolder(inflater.inflate(viewType, null)) : new NfcMenuHolder(inflater.inflate(viewType, null));
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof MenuHolder) {
            final MenuHolder menuHolder = (MenuHolder) holder;
            BusinessEntryRspVo vo = entries.get(position);
            String icon = vo.getIconUrl();
            String okUrl = vo.getDarkIconUrl();

            // In dark mode the dark URL replaces the normal one even when it is empty. In that
            // case the check below skips loading, and the image view keeps whatever it showed
            // before.
            if (DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
                icon = okUrl;
            }

            if (!TextUtils.isEmpty(icon)) {
                ((MenuHolder) holder).image.setImageUrl(icon);
            }

            // The red-dot page id is derived from the simple class name of the view's context, so
            // each hosting page registers the same bizId under its own id.
            String pageSign = menuHolder.image.getContext().getClass().getSimpleName();
            // A new listener is registered on every bind; when the node for this bizId changes, it
            // redraws this holder's red dot.
            RedDotManager.getInstance().register(StatisticLoader.getPageId(pageSign), vo.getBizId(), new RedDotListener() {
                @Override
                public void update(RedDotNode rdn) {
                    RedDotViewBinder.bind(menuHolder.redDot, rdn);
                }
            });

            menuHolder.title.setText(vo.getShowName());
            // The entry type is stored on the title under the user-guide tag key and also posted
            // as a TextHolder event, so subscribers learn which entry types are being shown.
            menuHolder.title.setTag(R.id.usr_guide_tag, vo.getEntryType());
            EventBus.getDefault().post(new TextHolder(vo.getEntryType()));
            final BusinessEntryRspVo finalVo = vo;
            menuHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String openUrl = finalVo.getOpenUrl();
                    // Navigation and the RedDotMessage for this bizId happen only for a non-empty
                    // URL; the click statistic below is sent either way.
                    if (!TextUtils.isEmpty(openUrl)) {
                        Navigator.navigate(context, openUrl);
                        RedDotManager.getInstance().postMessage(new RedDotMessage(finalVo.getBizId()));
                    }
                    AppStatisticManager.getInstance().onStateViewClick("7001", finalVo.getBizId());
                }
            });
        } else if (holder instanceof NfcMenuHolder) {
            LogUtil.d(tag, "NfcMenuViewHolder " + holder);
            BusinessEntryRspVo vo = entries.get(position);
            String icon = vo.getIconUrl();
            String okUrl = vo.getDarkIconUrl();
            if (DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext())) {
                icon = okUrl;
            }

            if (!TextUtils.isEmpty(icon)) {
                NfcMenuHolder menuHolder = (NfcMenuHolder) holder;
                menuHolder.image.setMaxLoopCount(2);
                menuHolder.image.setImageBitmap(icon);
            }

            NfcMenuHolder menuHolder = (NfcMenuHolder) holder;
            menuHolder.title.setText(vo.getShowName());

            // With an empty open URL the subtitle is left untouched, so a recycled cell keeps its
            // previous subtitle visibility and text.
            if (!TextUtils.isEmpty(vo.getOpenUrl())) {
                Uri uri = Uri.parse(vo.getOpenUrl());
                // The stage comes from the extraStage query parameter. For example,
                // /bank/pay?extraStage=6 gives stage "6", while a URL without that parameter gives
                // null and falls to the plain showDesc branch.
                String stage = uri.getQueryParameter("extraStage");
                LogUtil.w(tag, "show card stage = " + stage);
                if (!TextUtils.isEmpty(stage)) {
                    LogUtil.w(tag, "EntryRspVo showDesc = " + vo.getShowDesc());

                    // The literal showDesc "have" is a marker, not display text. In that case the
                    // subtitle shows the first stored NFC card whose type is built from the stage
                    // and the aid resolved for that stage.
                    if ("have".equals(vo.getShowDesc())) {
                        String filterAid = BankConfigHelper.resolve(stage);
                        String cardType = BankConfigHelper.combine(stage, filterAid);
                        NfcCard dbCard = CardDbHelper.getFirstNfcCardByTypes(java.util.Collections.singletonList(cardType));
                        LogUtil.w(tag, "NfcCard = " + dbCard);
                        // No matching card hides the subtitle and stores an empty aid tag. A match
                        // shows the card's display name and stores its aid under R.id.tv_tag for
                        // the click handler.
                        if (dbCard == null) {
                            menuHolder.subtitle.setVisibility(View.GONE);
                            menuHolder.itemView.setTag(R.id.tv_tag, "");
                        } else {
                            menuHolder.subtitle.setVisibility(View.VISIBLE);
                            menuHolder.subtitle.setText(dbCard.getDisplayName());
                            menuHolder.subtitle.setSelected(true);
                            menuHolder.itemView.setTag(R.id.tv_tag, dbCard.getAid());
                        }
                    } else if (!TextUtils.isEmpty(vo.getShowDesc())) {
                        menuHolder.subtitle.setVisibility(View.VISIBLE);
                        menuHolder.subtitle.setText(vo.getShowDesc());
                    } else {
                        menuHolder.subtitle.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(vo.getShowDesc())) {
                        menuHolder.subtitle.setVisibility(View.VISIBLE);
                        menuHolder.subtitle.setText(vo.getShowDesc());
                    } else {
                        menuHolder.subtitle.setVisibility(View.GONE);
                    }
                }
            }

            final BusinessEntryRspVo finalVo1 = vo;
            // Clicks go through DebouncedClickListener to onSafeClick, which parses the URL again
            // instead of reusing the stage found during bind.
            menuHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    String openUrl = finalVo1.getOpenUrl();
                    LogUtil.w(tag, "NfcMenuViewHolder click openUrl = " + openUrl);
                    if (!TextUtils.isEmpty(openUrl)) {
                        Uri uri = Uri.parse(openUrl);
                        String stage = uri.getQueryParameter("extraStage");
                        if (!TextUtils.isEmpty(stage)) {
                            LogUtil.w(tag, "item onClick showDesc = " + finalVo1.getShowDesc());
                            // For the "have" marker, the aid tag set during bind is forwarded as
                            // extraAid; it is an empty string when no card was found.
                            if ("have".equals(finalVo1.getShowDesc())) {
                                LogUtil.w(tag, "extra card, aid = " + v.getTag(R.id.tv_tag));
                                Bundle bundle = new Bundle();
                                bundle.putString("extraAid", (String) v.getTag(R.id.tv_tag));
                                Navigator.navigate(context, openUrl, bundle);
                            } else {
                                LogUtil.w(tag, "not extra card, stage = " + stage);
                                // Without the marker only stages "6" and "7" act. Stage "6"
                                // preloads a fixed bank path and initialises the entrance service
                                // when one is returned. Stage "7" opens the change-card list with
                                // the FIRST card type and an empty from value. Any other stage
                                // sends only the statistic.
                                if ("6".equals(stage)) {
                                    EntranceOperateService serive = BusServiceLocator.getInstance().getEntranceService(AppUtil.getAppContext());
                                    if (serive != null) {
                                        serive.preload("/bank/pay?extraStage=6");
                                        serive.init(context);
                                    }
                                } else if ("7".equals(stage)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from", "");
                                    bundle.putByte("cardType", CodeHolder.Kinds.Levels.FIRST);
                                    Navigator.navigate(context, "/nfc/changeCardList", bundle);
                                }
                            }
                        } else {
                            // URLs without a stage are navigated to unchanged.
                            Navigator.navigate(context, openUrl);
                        }
                    }
                    // The click statistic is sent on every click, even when the open URL is empty.
                    AppStatisticManager.getInstance().onStateViewClick("7001", finalVo1.getBizId());
                }
            });
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    public final void setEntries(List<BusinessEntryRspVo> entries) {
        // A null or empty list is ignored, so the current entries stay on screen. A non-empty list
        // replaces them entirely before updateItems refreshes the layout.
        if (entries == null || entries.size() == 0) {
            return;
        }

        this.entries.clear();
        this.entries.addAll(entries);
        updateItems();
    }

    /**
     * Holder for the NFC grid layout; its subtitle shows either a stored card name or the entry's
     * description.
     */
    static final class NfcMenuHolder extends ViewHolder {

        CircleNetworkImageView image;

        TextView title;

        TextView subtitle;

        public NfcMenuHolder(View view) {
            super(view);
            image = Views.findViewById(view, R.id.menu_image);
            title = Views.findViewById(view, R.id.menu_title_tv);
            subtitle = Views.findViewById(view, R.id.menu_title_sub_tv);
        }
    }

    /**
     * Holder for the menu layout; its red dot is redrawn by RedDotViewBinder from the registered
     * listener.
     */
    static final class MenuHolder extends ViewHolder {
        CircleNetworkImageView image;

        TextView title;

        RedDotView redDot;

        public MenuHolder(View view) {
            super(view);
            image = Views.findViewById(view, R.id.menu_image);
            title = Views.findViewById(view, R.id.menu_text);
            redDot = Views.findViewById(view, R.id.menu_red_dot);
        }
    }
}
