/*
 * Feeds a RecyclerView of card groups, with an optional header row that invites the user to shift
 * cards in. Each CardPackageRspVo in cardVos becomes one of two rows. A group with no pay cards
 * becomes a clickable entry row that opens a flow chosen by its card type. A group with cards
 * becomes a row holding a nested vertical list driven by CardPackageDetailAdapter.
 * getItemViewType, getItemCount and toDataIndex share the hasShiftInHeader offset, cardIconUrls
 * feeds the header's previews and count, and updateCardList replaces cardVos through a DiffUtil
 * pass.
 */
package com.nearme.wallet.cardpackage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.router.Router;
import com.nearme.utils.CodeHolder;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.qp.domain.rsp.CardPackageRspVo;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qrcode.DensityUtil;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PaletteCallback;
import com.nearme.wallet.utils.PaletteUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.SafeClickListener;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

public class CardPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for a group that has cards; the nested RecyclerView gets its layout manager,
     * decoration and adapter lazily on first bind.
     */
    public static class CardListViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView cardList;

        public CardListViewHolder(View itemView) {
            super(itemView);
            cardList = itemView.findViewById(R.id.rvList);
        }
    }

    /**
     * Holder for a group without pay cards, showing icon, name, subtitle and a red dot; emptyRoot
     * is the click target and emptyFrame takes the computed margins.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public CircleNetworkImageView iconView;
        public TextView nameView;
        public TextView descriptionView;
        public RelativeLayout emptyRoot;
        public FrameLayout emptyFrame;
        public RedDotView redDotView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivEmptyView);
            nameView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            emptyRoot = itemView.findViewById(R.id.rlEmptyRoot);
            emptyFrame = itemView.findViewById(R.id.flEmptyRoot);
            redDotView = itemView.findViewById(R.id.red_dot);
        }
    }

    /**
     * Holder for the header row: one card showing an image, two cards whose background color comes
     * from palette extraction, a count text and a button.
     */
    public static class ShiftInViewHolder extends RecyclerView.ViewHolder {
        private CircleNetworkImageView shiftOneImage;
        private CardView shiftOneCard;
        private CardView shiftTwoCard;
        private CardView shiftThreeCard;
        private TextView shiftInText;
        private NearButton shiftInButton;

        public ShiftInViewHolder(View itemView) {
            super(itemView);
            shiftOneCard = itemView.findViewById(R.id.cvOne);
            shiftOneImage = itemView.findViewById(R.id.ivShiftOne);
            shiftTwoCard = itemView.findViewById(R.id.ivShiftTwo);
            shiftThreeCard = itemView.findViewById(R.id.ivShiftThree);
            shiftInText = itemView.findViewById(R.id.tvShiftIn);
            shiftInButton = itemView.findViewById(R.id.nbtnShiftIn);
        }
    }

    /**
     * Icon URLs shown in the header; at most the first three are drawn, but the full size is what
     * the header text reports.
     */
    List<String> cardIconUrls = new ArrayList();
    /**
     * One entry per group; updateCardList replaces the whole list reference rather than editing
     * it.
     */
    List<CardPackageRspVo> cardVos = new ArrayList();
    private Context context;
    /**
     * When true, adapter position p maps to cardVos index p - 1 and the item count is one larger
     * than cardVos.
     */
    boolean hasShiftInHeader = false;

    public CardPackageAdapter(Context context) {
        this.context = context;
    }

    /**
     * View types are 1 for a group without cards, 2 for a group with cards and 3 for the header;
     * any other type returns null.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new EmptyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_empty_view, parent, false));
        }
        if (viewType == 2) {
            return new CardListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_card_list, parent, false));
        }
        if (viewType != 3) {
            return null;
        }
        return new ShiftInViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_shift_in_card_package, parent, false));
    }

    /**
     * A group is type 1 when its pay card list is null or empty, else type 2. With the header on,
     * position 0 is 3 and position 3 reads cardVos.get(2); with it off, position 3 reads
     * cardVos.get(3).
     */
    public int getItemViewType(int position) {
        if (this.hasShiftInHeader) {
            if (position == 0) {
                return 3;
            }
            List<CardPackageRspVo> list = this.cardVos;
            int i = position - 1;
            if (list.get(i).getPayCardInfos() == null || this.cardVos.get(i).getPayCardInfos().size() == 0) {
                return 1;
            }
            return 2;
        } else if (this.cardVos.get(position).getPayCardInfos() == null || this.cardVos.get(position).getPayCardInfos().size() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    // The shift-in header, when shown, takes adapter position 0.
    private int toDataIndex(int position) {
        // Returns 0 for the header even though no group belongs to it, so callers must not read
        // cardVos for the header. Otherwise, with the header on, position 4 gives 3; with it off,
        // 4 gives 4.
        if (3 == getItemViewType(position)) {
            return 0;
        }
        return this.hasShiftInHeader ? position - 1 : position;
    }

    /**
     * Every group branch reads cardVos at toDataIndex(position). The header does not read
     * cardVos, so it can be bound while cardVos is empty.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type;
        // For a non-header row a null group entry makes the whole bind a no-op; the header only
        // needs cardVos to be non-null.
        if (this.cardVos != null && (holder instanceof ShiftInViewHolder || this.cardVos.get(toDataIndex(position)) != null)) {
            // The header gets a null vo, so the header branch must never touch vo.
            final CardPackageRspVo vo = holder instanceof ShiftInViewHolder ? null : this.cardVos.get(toDataIndex(position));
            if (holder instanceof EmptyViewHolder) {
                final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                // The page id comes from the simple class name of the view's context, and the node
                // key is the group's bizId; the listener redraws the dot whenever the manager
                // reports that node. Registration runs on every bind.
                RedDotManager.getInstance().register(StatisticLoader.getPageId(emptyViewHolder.redDotView.getContext().getClass().getSimpleName()), vo.getBizId(), new RedDotListener() {
                    public void update(RedDotNode node) {
                        RedDotViewBinder.bind(emptyViewHolder.redDotView, node);
                    }
                });
                emptyViewHolder.iconView.setImageUrl(vo.getIconUrl());
                TextView textView = emptyViewHolder.descriptionView;
                String subColor = vo.getSubNameColor();
                // Only a string shaped like "#RRGGBB" (length 7) or "#AARRGGBB" (length 9) reaches
                // parseColor. For example "#FF5500" is parsed, while "FF5500", an empty string or
                // null falls back to black.
                if (!TextUtils.isEmpty(subColor) && subColor.startsWith("#") && (subColor.length() == 7 || subColor.length() == 9)) {
                    type = Color.parseColor(subColor);
                } else {
                    type = Color.parseColor("#000000");
                }
                textView.setTextColor(type);
                emptyViewHolder.descriptionView.setText(vo.getSubName());
                emptyViewHolder.nameView.setText(vo.getName());
                FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Uses the data index, so the first group keeps a 0dp top margin even when the
                // header is shown. Every later group is pulled up 10dp with a negative margin so
                // it overlaps the row above.
                if (toDataIndex(position) != 0) {
                    rootLayoutParams.topMargin = DensityUtil.dp2px(this.context, -10.0f);
                } else {
                    rootLayoutParams.topMargin = DensityUtil.dp2px(this.context, 0.0f);
                }
                emptyViewHolder.emptyFrame.setLayoutParams(rootLayoutParams);
                emptyViewHolder.emptyRoot.setOnClickListener(new SafeClickListener() {
                    public void onSafeClick(View v) {
                        // Posts the red dot message for this group, then rebinds every row so each
                        // red dot view can reflect the change.
                        RedDotManager.getInstance().postMessage(new RedDotMessage(vo.getBizId()));
                        CardPackageAdapter.this.notifyDataSetChanged();
                        // The callback uses the group captured at bind time, which stays with
                        // the row even if the list changed since binding.
                        AppStatisticManager.getInstance().onStateViewClick("2000", vo.getBizId());
                        // The card type chooses the destination. "1" opens the bank guide page,
                        // "2" the bus service, "3" initialises the entrance service, "4" the eid
                        // opening page and "5" the car brand list. Any other type only records the
                        // click.
                        String type = vo.getCardType();
                        if ("1".equalsIgnoreCase(type)) {
                            StatisticsUtils.sendDurationWithViewId("901000", "7201", "2000", "2");
                            StringBuilder sb = new StringBuilder("/bank/guidepage?guideType=");
                            // The guide type depends on device NFC support: guidePay when NFC is
                            // supported, otherwise guideCodePay. guidPreUrl names this list as the
                            // page to return to.
                            sb.append(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) ? "guidePay" : "guideCodePay");
                            sb.append("&guidPreUrl=/main/cardPackageList");
                            Navigator.open(CardPackageAdapter.this.context, sb.toString());
                        } else if ("2".equalsIgnoreCase(type)) {
                            StatisticsUtils.sendDurationWithViewId("901000", "7201", "2000", "1");
                            BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusOperaterService(AppUtil.getAppContext());
                            // The locator may return null, and then the click ends after the
                            // statistics calls.
                            if (busOperaterService != null) {
                                busOperaterService.open(CardPackageAdapter.this.context);
                            }
                        } else if ("3".equalsIgnoreCase(type)) {
                            StatisticsUtils.sendDurationWithViewId("901000", "7201", "2000", "3");
                            EntranceOperateService eos = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
                            if (eos != null) {
                                // preload is given null here before init opens the entrance flow
                                // with this context.
                                eos.preload(null);
                                eos.init(CardPackageAdapter.this.context);
                            }
                        } else if ("4".equalsIgnoreCase(type)) {
                            StatisticsUtils.sendDurationWithViewId("901000", "7201", "2000", "4");
                            Navigator.open(CardPackageAdapter.this.context, "/eid/opencard");
                        } else if ("5".equalsIgnoreCase(type)) {
                            // Type "5" sends no duration event, unlike types 1 to 4.
                            EntranceOperateService eos2 = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
                            if (eos2 != null) {
                                // Preloads with this list's scheme URL before navigating to the
                                // brand list.
                                eos2.preload(Router.SCHEME + "/main/cardPackageList");
                            }
                            Navigator.open(CardPackageAdapter.this.context, "/entrance/carBrandList");
                        }
                    }
                });
            } else if (holder instanceof CardListViewHolder) {
                final CardListViewHolder cardListViewHolder = (CardListViewHolder) holder;
                // The nested adapter is created once per holder and reused on later binds. Because
                // the decoration is added only inside this block, rebinding never stacks extra
                // decorations.
                CardPackageDetailAdapter adapter = (CardPackageDetailAdapter) cardListViewHolder.cardList.getAdapter();
                if (adapter == null) {
                    adapter = new CardPackageDetailAdapter(this.context);
                    adapter.cardType = vo.getCardType();
                    adapter.cardGroupId = vo.getName();
                    adapter.redDotKey = vo.getBizId();
                    cardListViewHolder.cardList.setLayoutManager(new LinearLayoutManager(this.context));
                    cardListViewHolder.cardList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        // Pads the first card by 10dp at the top and the last card by 14dp at the
                        // bottom. With three cards, position 0 gets the top and position 2 the
                        // bottom. With one card, only the first branch matches, so it gets top
                        // padding only.
                        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                            super.getItemOffsets(outRect, position, parent);
                            if (position == 0) {
                                outRect.top = DensityUtil.dp2px(CardPackageAdapter.this.context, 10.0f);
                            } else if (position == cardListViewHolder.cardList.getAdapter().getItemCount() - 1) {
                                outRect.bottom = DensityUtil.dp2px(CardPackageAdapter.this.context, 14.0f);
                            }
                        }
                    });
                    cardListViewHolder.cardList.setAdapter(adapter);
                }
                // These are reassigned on every bind because a recycled holder may now show a
                // different group.
                adapter.cardGroupId = vo.getName();
                adapter.cardType = vo.getCardType();
                adapter.redDotKey = vo.getBizId();
                List<PayCardInfo> cards = vo.getPayCardInfos();
                // The list is non-null here because type 2 requires a non-empty list. The nested
                // adapter receives a new ArrayList rather than the group's own list object.
                adapter.resetData(new ArrayList(cards));
            } else if (holder instanceof ShiftInViewHolder) {
                ShiftInViewHolder shiftInViewHolder = (ShiftInViewHolder) holder;
                // Icon count sets visibility: 0 hides all three cards, 1 shows the first, 2 the
                // first two, 3 or more all three.
                shiftInViewHolder.shiftOneCard.setVisibility(this.cardIconUrls.size() > 0 ? View.VISIBLE : View.GONE);
                shiftInViewHolder.shiftOneImage.setVisibility(this.cardIconUrls.size() > 0 ? View.VISIBLE : View.GONE);
                shiftInViewHolder.shiftTwoCard.setVisibility(this.cardIconUrls.size() >= 2 ? View.VISIBLE : View.GONE);
                shiftInViewHolder.shiftThreeCard.setVisibility(this.cardIconUrls.size() >= 3 ? View.VISIBLE : View.GONE);
                // The first icon goes straight into the image view; the second and third only tint
                // their cards through palette extraction.
                int count = Math.min(this.cardIconUrls.size(), 3);
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        shiftInViewHolder.shiftOneImage.setImageUrl(this.cardIconUrls.get(i));
                    } else if (1 == i) {
                        loadPaletteBackground(this.cardIconUrls.get(i), shiftInViewHolder.shiftTwoCard);
                    } else if (2 == i) {
                        loadPaletteBackground(this.cardIconUrls.get(i), shiftInViewHolder.shiftThreeCard);
                    }
                }
                // Reports the uncapped count, so five URLs read "5" while only three cards are
                // drawn.
                shiftInViewHolder.shiftInText.setText(String.format(this.context.getString(R.string.has_card_can_be_shifted), new Object[]{String.valueOf(this.cardIconUrls.size())}));
                shiftInViewHolder.shiftInButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "2000");
                        // Opens the change-card list with a "from" value of "2000" and a byte card
                        // type taken from CodeHolder.
                        bundle.putByte("cardType", CodeHolder.Kinds.Levels.FIRST);
                        Navigator.open(CardPackageAdapter.this.context, "/nfc/changeCardList", bundle);
                    }
                });
            }
        }
    }

    /**
     * Downloads the URL as a bitmap through Glide and derives a palette of at most 24 colors.
     * PaletteCallback turns it into one background color for the card. The request is only
     * submitted, so the bitmap is used solely inside the listener.
     */
    private void loadPaletteBackground(String url, final CardView cardView) {
        RequestListener listener = new RequestListener() {
            public boolean onLoadFailed() {
                // Returning false leaves Glide's own failure handling in place.
                return false;
            }

            public boolean onResourceReady(Object o) {
                Bitmap bitmap = (Bitmap) o;
                if (bitmap != null) {
                    Palette.from(bitmap).maximumColorCount(24).generate(new PaletteCallback(bitmap, new PaletteUtils.ColorCallback() {
                        public void onResult(int backgroundColor) {
                            // Compares the string forms of the current and new ColorStateList and
                            // sets the color only when they differ.
                            if (!cardView.getCardBackgroundColor().toString().equals(ColorStateList.valueOf(backgroundColor).toString())) {
                                cardView.setCardBackgroundColor(backgroundColor);
                            }
                        }
                    }));
                }
                return false;
            }
        };
        com.bumptech.glide.integration.okhttp3.GlideRequests requests = (com.bumptech.glide.integration.okhttp3.GlideRequests) Glide.with(this.context);
        requests.asBitmap().load(url).listener(listener).submit();
    }

    /**
     * Adds one row for the header when hasShiftInHeader is set.
     */
    public int getItemCount() {
        if (this.hasShiftInHeader) {
            return this.cardVos.size() + 1;
        }
        return this.cardVos.size();
    }

    public void updateCardList(List<CardPackageRspVo> newCardVos) {
        // The diff is computed while cardVos still holds the old list. cardVos must be replaced
        // before dispatchUpdatesTo, so that rows rebound during dispatch read the new groups.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CardPackageDiffCallback(this, this.cardVos, newCardVos));
        this.cardVos = newCardVos;
        diffResult.dispatchUpdatesTo(this);
    }
}
