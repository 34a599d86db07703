package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.CurrencyUtils;
import com.nearme.wallet.bank.event.BalanceTagHolder;
import com.nearme.wallet.bank.event.BankCounterHolder;
import com.nearme.wallet.bank.event.TotalCounterHolder;
import com.nearme.wallet.domain.rsp.BalanceInfoTagDTO;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.MarqueeView;
import com.nearme.widget.RedDotView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额详情页的Adapter
 */
public final class BalanceAdapter extends BaseAdapter {
    public String titleText;
    public String subtitleText;
    public List<BalanceInfoTagDTO> tags = new ArrayList<>();               //标签
    public List<PageNoticeDetailVO> notices;
    public String accountId;
    public Long balance;                    //余额
    /**
     * ListView requires view types in the range 0 to getViewTypeCount() - 1. That count is this
     * array's length, so the constants must stay 0 to 3 and all appear here.
     */
    private int[] viewTypes = new int[] { ITEM_HEAD, ITEM_ITEM, ITEM_FOOT, ITEM_ITEM_NONE };
    private static final int ITEM_HEAD = 0;
    private static final int ITEM_ITEM = 1;
    private static final int ITEM_FOOT = 2;
    private static final int ITEM_ITEM_NONE = 3;

    public boolean showNotices = false;
    private final LayoutInflater inflater;
    private Context context;

    public BalanceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /** The balance page's data: its tags, currency code, balance in fen and bind state. */
    public void setData(List<BalanceInfoTagDTO> tags, String currency, Long balance, String bindPayStatus, String cardId) {
        this.tags = tags == null ? new ArrayList<BalanceInfoTagDTO>() : tags;
        this.accountId = currency;
        this.balance = balance;
        this.titleText = bindPayStatus;
        this.subtitleText = cardId;
        notifyDataSetChanged();
    }

    public void setPublicNotices(List<PageNoticeDetailVO> notices) {
        this.notices = notices;
        this.showNotices = notices != null && !notices.isEmpty();
        notifyDataSetChanged();
    }

    /**
     * Row layout: position 0 is the head, positions 1 to tags.size() are tags, and the last row is
     * the foot. With no tags this gives head plus foot, 2 rows.
     */
    @Override
    public int getCount() {
        if (tags != null && tags.size() > 0) {
            return tags.size() + 2;
        }
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getCount. ITEM_ITEM_NONE is returned only for positions past tags.size()
        // + 1, which getCount never yields. With no tags, every position after 0 is the foot.
        if (position == 0) {
            return ITEM_HEAD;
        } else if (tags != null && tags.size() > 0) {
            if (position > 0 && position <= tags.size()) {
                return ITEM_ITEM;
            } else if (position == tags.size() + 1) {
                return ITEM_FOOT;
            } else {
                return ITEM_ITEM_NONE;
            }
        }
        return ITEM_FOOT;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder class is chosen from the view type. A recycled convertView always comes from
        // a row of the same type, so its tag has the matching holder class.
        int itemViewType = getItemViewType(position);
        BaseViewHolder viewHolder = null;
        View convertView1;
        //初始化ViewHolder
        if (convertView == null) {
            //创建不同的ViewHolder
            if (itemViewType == ITEM_HEAD) {
                viewHolder = new HeadViewHolder(inflater.inflate(R.layout.wallet_balance_item_head, parent, false));
            } else if (itemViewType == ITEM_ITEM) {
                viewHolder = new TagViewHolder(inflater.inflate(R.layout.wallet_balance_item, parent, false));
            } else if (itemViewType == ITEM_FOOT) {
                viewHolder = new FootViewHolder(inflater.inflate(R.layout.wallet_balance_item_foot, parent, false));
            } else {
                viewHolder = new NoneViewHolder(inflater.inflate(R.layout.widget_wallet_new_index_none, parent, false));
            }
            convertView1 = viewHolder.itemView;
            convertView1.setTag(viewHolder);
        } else {
            convertView1 = convertView;
            //重新绑定ViewHolder
            viewHolder = (BaseViewHolder) convertView1.getTag();
        }

        //绑定数据到UI
        if (viewHolder != null) {
            //Head
            if (viewHolder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
                new BalanceInfoTagDTO();
                headViewHolder.currencyView.setText(context.getResources().getString(R.string.balance_my_amount) +
                        " (" + CurrencyUtils.getCurrencyName(accountId) + ")");
                if (balance != null) {
                    // The balance is in fen. For example, 12345 splits into yuan 123 and fen 45
                    // and shows "123.45". 5 shows "0.05", because fen is written as its tens digit
                    // and its units digit.
                    long value = balance;
                    long yuan = value / 100L;
                    long fen = value % 100L;
                    headViewHolder.amountView.setText(yuan + "." + fen / 10L + fen % 10L);
                }
                // Listeners are set on every bind and replace the previous ones. The click only
                // posts an event, and whoever subscribes on EventBus handles it.
                headViewHolder.chargeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转充值
                        EventBus.getDefault().post(new TotalCounterHolder());
                    }
                });
                headViewHolder.withdrawButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BankCounterHolder());
                    }
                });
                // Only notices of type "5" belong in this banner.
                List<String> typeList = new ArrayList<>();
                typeList.add("5");
                NoticeManager.getInstance();
                // The statistic callbacks index this filtered list, so marquee positions must
                // match the list filtered with the same typeList.
                final List<PageNoticeDetailVO> notices1 = NoticeManager.filterNotices(notices, typeList);
                headViewHolder.noticeView.setOnCurrentPositionChange(new MarqueeView.PositionChangeListener() {
                    @Override
                    public void onCurrentPositionChange(int position) {
                        AppStatisticManager.getInstance().onViewExposureWithCategory("909000",
                                "40010",
                                notices1.get(position).getBizId());
                    }
                });
                headViewHolder.noticeView.setOnCurrentPositionClick(new NoticeManager.NoticeViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppStatisticManager.getInstance().onStateViewClick("909000",
                                "40010",
                                notices1.get(position).getBizId());
                    }
                });
                headViewHolder.noticeView.setOnCloseClickListener(new NoticeManager.NoticeViewHolder.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(boolean fromJs) {
                        AppStatisticManager.getInstance().onStateViewClick("909000",
                                "40010", "close",
                                "closeNotice");
                    }
                });
                // Null notices hide the banner, so a recycled head does not keep old notices.
                if (notices != null) {
                    headViewHolder.noticeView.showNotices(notices, typeList);
                } else {
                    headViewHolder.noticeView.hideNotice();
                }
            }
            //List
            else if (viewHolder instanceof TagViewHolder) {
                if (tags != null && tags.size() > 0) {
                    // Minus one because row 0 is the head.
                    final BalanceInfoTagDTO dto = tags.get(position - 1);
                    final TagViewHolder tagViewHolder = (TagViewHolder) viewHolder;
                    // Tags without a tNo get no binding at all, so the row keeps whatever a
                    // previous bind set.
                    if (dto != null && dto.gettNo() != null) {

                        tagViewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                BalanceTagHolder balanceTagHolder = new BalanceTagHolder(dto);
                                EventBus.getDefault().post(balanceTagHolder);
                            }
                        });

                        // The red dot is reset before the branches so a recycled row does not
                        // carry the dot from another tag. Only tNo 2 registers a new listener.
                        RedDotViewBinder.reset(tagViewHolder.redDotView);

                        if (dto.gettNo() == 1) {
                            tagViewHolder.logoView.setImageResource(R.drawable.balance_open_pay);
                            // The title depends on whether the device supports phone payment,
                            // checked against the application context.
                            tagViewHolder.titleView.setText(context.getString(NfcSettingHelper.supportsPhonePay(AppUtil.getAppContext()) ? R.string.open_phone_pay : R.string.open_qr_code));
                            tagViewHolder.detailView.setText(dto.getOp());
                            tagViewHolder.detailView.setVisibility(View.VISIBLE);
                            tagViewHolder.arrowView.setVisibility(View.VISIBLE);
                            tagViewHolder.rightView.setVisibility(View.GONE);
                            tagViewHolder.lineView.setVisibility(View.GONE);
                            //hide
                            RedDotViewBinder.hide(tagViewHolder.redDotView);

                        } else if (dto.gettNo() == 2) {
                            tagViewHolder.logoView.setImageResource(R.drawable.walletbalance_qiubeiying);
                            tagViewHolder.titleView.setText(R.string.walletbalance_qiubeiying);
                            tagViewHolder.detailView.setText(dto.getOp());
                            tagViewHolder.detailView.setVisibility(View.VISIBLE);
                            tagViewHolder.arrowView.setVisibility(View.VISIBLE);
                            tagViewHolder.rightView.setVisibility(View.GONE);
                            tagViewHolder.lineView.setVisibility(View.VISIBLE);
                            // The red dot is keyed by a page id derived from the simple class name
                            // of the row's context, plus a fixed view id. Registration happens on
                            // every bind of this row.
                            String pageId = StatisticLoader.getPageId(tagViewHolder.itemView.getContext().getClass().getSimpleName());
                            RedDotManager.getInstance().register(pageId, "viewId_balance_qiubeiying_001", new RedDotListener() {
                                @Override
                                public void update(RedDotNode redDotNode) {
                                    RedDotViewBinder.update(tagViewHolder.redDotView, redDotNode);
                                }
                            });

                        } else if (dto.gettNo() == 3) {
                            tagViewHolder.logoView.setImageResource(R.drawable.walletbalance_bindcard);
                            tagViewHolder.titleView.setText(R.string.walletbalance_card);
                            tagViewHolder.detailView.setText(dto.getOp());
                            tagViewHolder.detailView.setVisibility(View.VISIBLE);
                            tagViewHolder.arrowView.setVisibility(View.VISIBLE);
                            tagViewHolder.rightView.setVisibility(View.GONE);
                            tagViewHolder.lineView.setVisibility(View.GONE);

                        } else if (dto.gettNo() == 4) {
                            tagViewHolder.logoView.setImageResource(R.drawable.walletbalance_limit);
                            tagViewHolder.titleView.setText(R.string.walletbalance_upaccount);
                            tagViewHolder.detailView.setText(dto.getOp());
                            tagViewHolder.detailView.setVisibility(View.VISIBLE);
                            tagViewHolder.arrowView.setVisibility(View.VISIBLE);
                            tagViewHolder.rightView.setVisibility(View.GONE);
                            tagViewHolder.lineView.setVisibility(View.GONE);

                        } else if (dto.gettNo() == 5) {
                            tagViewHolder.logoView.setImageResource(R.drawable.walletbalance_account);
                            tagViewHolder.titleView.setText(R.string.walletbalance_accountid);
                            // Tag 5 shows its op value in the right text view, with no detail line
                            // and no arrow.
                            tagViewHolder.rightView.setText(dto.getOp());
                            tagViewHolder.detailView.setVisibility(View.GONE);
                            tagViewHolder.arrowView.setVisibility(View.GONE);
                            tagViewHolder.rightView.setVisibility(View.VISIBLE);
                            tagViewHolder.lineView.setVisibility(View.GONE);

                        } else if (dto.gettNo() == 6) {
                            tagViewHolder.logoView.setImageResource(R.drawable.walletbalance_bill);
                            tagViewHolder.titleView.setText(R.string.balance_account_detail);
                            tagViewHolder.detailView.setText(dto.getOp());
                            tagViewHolder.detailView.setVisibility(View.VISIBLE);
                            tagViewHolder.arrowView.setVisibility(View.VISIBLE);
                            tagViewHolder.rightView.setVisibility(View.GONE);
                            tagViewHolder.lineView.setVisibility(View.GONE);

                        }


                        // The income line is shown only when a sub name is present, and is hidden
                        // otherwise to clear a recycled row.
                        if (TextUtils.isEmpty(dto.getSubName())) {
                            tagViewHolder.incomeView.setVisibility(View.GONE);
                        }else{
                            tagViewHolder.incomeView.setText(dto.getSubName());
                            tagViewHolder.incomeView.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

            // This is the same view as convertView1, since the holder's itemView is the view that
            // was inflated or recycled.
            return viewHolder.itemView;
        }

        return null;
    }

    /**
     * The RecyclerView holder type is used only to carry itemView. Recycling is done by ListView
     * through the view tag.
     */
    abstract static class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        private BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class HeadViewHolder extends BaseViewHolder<BalanceInfoTagDTO> {

        public TextView amountView;
        public TextView currencyView;
        public TextView unitView;
        public Button withdrawButton;
        public Button chargeButton;
        public NoticeManager.NoticeViewHolder noticeView;

        public HeadViewHolder(View headView) {
            super(headView);

            amountView = (TextView) Views.findViewById(headView, R.id.tv_amount);
            currencyView = (TextView) Views.findViewById(headView, R.id.tv_currency);
            unitView = (TextView) Views.findViewById(headView, R.id.tv_unit);
            withdrawButton = (Button) Views.findViewById(headView, R.id.btn_widthdraw);
            chargeButton = (Button) Views.findViewById(headView,R.id.btn_charge);
            // The amount text uses the bundled font file named here. The file must exist in the
            // assets the helper reads from.
            TypefaceUtil.setFont(amountView, "OPPOSANS_En_OS_Medium_1.0.ttf");
            noticeView = new NoticeManager.NoticeViewHolder(headView);
        }

    }

    final class TagViewHolder extends BaseViewHolder<BalanceInfoTagDTO> {

        public ImageView logoView;
        public TextView titleView;
        public TextView detailView;
        public ImageView arrowView;
        public TextView rightView;
        public TextView lineView;
        TextView incomeView;

        RedDotView redDotView;

        public TagViewHolder(View tagView) {
            super(tagView);

            logoView = (ImageView) Views.findViewById(tagView, R.id.iv_logo);
            titleView = (TextView) Views.findViewById(tagView, R.id.tv_title);
            detailView = (TextView) Views.findViewById(tagView, R.id.tv_detail);
            arrowView = (ImageView) Views.findViewById(tagView, R.id.iv_back);
            rightView = (TextView) Views.findViewById(tagView, R.id.tv_right);
            lineView = (TextView) Views.findViewById(tagView, R.id.line);
            incomeView = (TextView) Views.findViewById(tagView, R.id.tv_income);
            redDotView = (RedDotView) Views.findViewById(tagView, R.id.red_dot);
        }

    }

    final class FootViewHolder extends BaseViewHolder<Object> {

        public FootViewHolder(View footView) {
            super(footView);
        }

    }

    final class NoneViewHolder extends BaseViewHolder<Object> {

        public NoneViewHolder(View footView) {
            super(footView);
        }

    }

}
