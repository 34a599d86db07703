/*
 * Fills a RecyclerView with message channels. setData copies a list of NewMsgChannelVo into the
 * adapter, and onBindViewHolder turns each entry into a row with an icon, a name, a time and a
 * preview of the latest message, plus an optional banner for a display-out message. A banner shows
 * only while WalletSPHelper reports its display state as true. The close button, a row tap and,
 * for type "1" banners with a link, the banner tap all write that state false and collapse the
 * banner with a height animation. Row taps open the channel detail page and post a RedDotMessage;
 * in the DOWN direction a long press opens a popup menu chosen from red-dot state that a
 * RedDotManager listener, registered at bind time, records on the entry.
 */
package com.nearme.wallet.bank.message;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.router.Router;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.TokenHolder;
import com.nearme.wallet.bank.payment.dialogs.BarcodeDialogs;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.MessageTemplateOfCommonVo;
import com.nearme.wallet.domain.rsp.MessageTemplateOfDirectVo;
import com.nearme.wallet.domain.rsp.MessageTemplateOfH5Vo;
import com.nearme.wallet.domain.rsp.MessageVo;
import com.nearme.wallet.domain.rsp.NewMsgChannelVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.TimeFormatUtils;
import com.nearme.wallet.widget.NoDoubleClickListener;
import com.nearme.widget.RedDotView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageChannelItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only DOWN_FLAG is compared against the direction given to the constructor; any other value,
     * including null, skips both the long-press menu and the red-dot state tracking.
     */
    public static String TOP_FLAG="TOP";
    public static String DOWN_FLAG="DOWN";

    /**
     * The adapter keeps its own list: setData replaces the contents, not the reference, so the
     * caller's list object is never held here.
     */
    private List<NewMsgChannelVo> channelList = new ArrayList<>();
    Context context;
    /**
     * Read during every bind and inside each red-dot listener, so it decides behaviour for all
     * rows of this adapter.
     */
    String direction;

    /**
     * The context inflates rows, resolves strings, anchors popup menus and drives row navigation;
     * because rows are inflated with it, its class name also feeds the red-dot session key.
     */
    public MessageChannelItemListAdapter(Context context, String direction) {
        this.context = context;
        this.direction = direction;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the root's layout params resolve against the list.
        View view = LayoutInflater.from(this.context).inflate(R.layout.message_channel_list_item, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Binds one channel in stages: header (icon, name), latest-message preview, the optional
     * banner with its listeners, then the row click, long press and red-dot registration.
     * Listeners capture vo and viewHolder as finals, so each one acts on the entry bound when it
     * was set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        Context context=this.context;
        final NewMsgChannelVo vo = this.channelList.get(position);
        // A null entry or one without channel info leaves the holder untouched, with no listeners
        // and no red-dot registration; every later step dereferences getMsgChannelInfo(), so this
        // guard must stay first.
        if (vo == null||vo.getMsgChannelInfo()==null) {
            return;
        }
        // Dark mode uses the dark icon and light mode the normal one, with no fallback between
        // them: if the chosen URL is empty, setImageUrl is not called and the view keeps whatever
        // image it had.
        if(DarkModeUtil.isSystemDarkModeOn(context)){
            if(!TextUtils.isEmpty(vo.getMsgChannelInfo().getDarkIconUrl())){
                viewHolder.icon.setImageUrl(vo.getMsgChannelInfo().getDarkIconUrl());
            }
        } else{
            if(!TextUtils.isEmpty(vo.getMsgChannelInfo().getIconUrl())) {
                viewHolder.icon.setImageUrl(vo.getMsgChannelInfo().getIconUrl());
            }
        }
        if(!TextUtils.isEmpty(vo.getMsgChannelInfo().getChannelName())) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(vo.getMsgChannelInfo().getChannelName());
        }else {
            viewHolder.titleView.setVisibility(View.GONE);
        }
        // With no latest message the time is hidden and the fixed no-new-message string is shown
        // in place of a preview.
        if (vo.getLatestMsg() != null) {
            final MessageVo latestMsg = vo.getLatestMsg();

            // An empty formatted result hides the time view rather than leaving a blank slot.
            String timeOrDate = TimeFormatUtils.formatTime(latestMsg.getTimeStamp());
            if (!TextUtils.isEmpty(timeOrDate)) {
                viewHolder.timeView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setText(timeOrDate);
            } else {
                viewHolder.timeView.setVisibility(View.GONE);
            }
            // Only templates "1" to "4" touch contentView; an empty or other type, or a null
            // sub-template for "1", "2" or "4", leaves the view with its previous text and
            // visibility.
            if (!TextUtils.isEmpty(latestMsg.getTemplateType())) {
                if ("1".equals(latestMsg.getTemplateType())) {
                    MessageTemplateOfH5Vo messageTemplateOfH5Vo = latestMsg.getMessageTemplateOfH5Vo();
                    if (messageTemplateOfH5Vo != null) {
                        setTextOrHide(viewHolder.contentView, messageTemplateOfH5Vo.getTitle());
                    }
                } else if ("2".equals(latestMsg.getTemplateType())) {
                    MessageTemplateOfDirectVo messageTemplateOfDirectVo = latestMsg.getMessageTemplateOfDirectVo();
                    if (messageTemplateOfDirectVo != null) {
                        setTextOrHide(viewHolder.contentView, messageTemplateOfDirectVo.getTitle());
                    }
                } else if ("3".equals(latestMsg.getTemplateType())) {
                    // Picture messages have no text, so the localised placeholder is wrapped in
                    // brackets, e.g. a resource reading Picture shows as [Picture].
                    setTextOrHide(viewHolder.contentView,"["+context.getString(R.string.message_picture_content)+"]");
                } else if ("4".equals(latestMsg.getTemplateType())) {
                    MessageTemplateOfCommonVo messageTemplateOfCommonVo = latestMsg.getMessageTemplateOfCommonVo();
                    // Name and text are joined with no separator, so name "Balance" and text
                    // "12.00" give "Balance12.00"; if both are empty the result is "" and
                    // setTextOrHide hides the view.
                    String content = "";
                    if (messageTemplateOfCommonVo != null) {
                        if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoName1())) {
                            content += messageTemplateOfCommonVo.getMainInfoName1();
                        }
                        if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoText1())) {
                            content += messageTemplateOfCommonVo.getMainInfoText1();
                        }
                        setTextOrHide(viewHolder.contentView, content);
                    }
                }
            }

        } else {
            viewHolder.timeView.setVisibility(View.GONE);
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(this.context.getResources().getString(R.string.no_new_message));
        }


        //p=1,h5跳转 2,文本 3,图片 4,卡片
        //放在if外重新定义,后面会使用到
        long messageId=0;
        // messageId, declared just above as 0, records the id of the banner actually shown so the
        // row click can mark that same banner dismissed; it stays 0 when no banner is bound.
        if (vo.getDisplayOutMsg() != null) {
            MessageVo displayOutMsg = vo.getDisplayOutMsg();
            if (!TextUtils.isEmpty(displayOutMsg.getTemplateType())) {
                if ("1".equals(displayOutMsg.getTemplateType())) {
                    final MessageTemplateOfH5Vo messageTemplateOfH5Vo = displayOutMsg.getMessageTemplateOfH5Vo();
                    // The banner needs all three: a non-null H5 template, a non-empty cover
                    // abstract, and a true display state for its id; failing any one hides
                    // messageLayout.
                    if (messageTemplateOfH5Vo != null && !TextUtils.isEmpty(messageTemplateOfH5Vo.getCoverAbstract()) && (WalletSPHelper.getDisplayMsgState(messageTemplateOfH5Vo.getId()))) {
                        messageId = messageTemplateOfH5Vo.getId();

                        // Height is reset to WRAP_CONTENT first because the collapse animation
                        // leaves a literal height of 0 in the layout params; without this reset, a
                        // banner shown again in a collapsed holder would stay invisible despite
                        // VISIBLE.
                        viewHolder.messageLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        viewHolder.messageLayout.requestLayout();
                        viewHolder.messageLayout.setVisibility(View.VISIBLE);
                        viewHolder.tipContent.setText(messageTemplateOfH5Vo.getCoverAbstract());
                        // With a link, the tap persists the dismissal, navigates and collapses the
                        // banner; without a link nothing changes on screen and only the click
                        // event below is reported.
                        viewHolder.messageLayout.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                if (!TextUtils.isEmpty(messageTemplateOfH5Vo.getH5LinkUrl())) {
                                    // Written before navigating, so any later bind of this row
                                    // finds the state false and hides the banner.
                                    WalletSPHelper.setDisplayMsgState(messageTemplateOfH5Vo.getId(), false);

                                    final String url = messageTemplateOfH5Vo.getH5LinkUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        // The builder uses the application context, not the
                                        // adapter's context.
                                        Router.RouterBuilder builder = new Router.RouterBuilder(AppUtil.getAppContext());
                                        builder.path = url;
                                        builder.callback = new NavCallback() {
                                                @Override
                                                public void onArrival(Postcard postcard) {
                                                }

                                                @Override
                                                public void onLost(Postcard postcard) {
                                                    // When the router cannot resolve the path and it
                                                    // starts with Router.ROUTE_PREFIX, the user lands on
                                                    // the empty message detail page; other unresolved
                                                    // URLs lead nowhere.
                                                    if (url.startsWith(Router.ROUTE_PREFIX)) {
                                                        Navigator.navigate(AppUtil.getAppContext(),
                                                            "/bank/emptyMessageDetail");
                                                    }
                                                }
                                            };
                                        builder.build().navigate();
                                    }
                                    //收起动画  time计时 height高度
                                    ValueAnimator animator = ValueAnimator.ofInt(viewHolder.messageLayout.getHeight(),0);
                                    // Collapses from the banner's current measured height to 0
                                    // over 330 ms; each frame writes the value into the layout
                                    // params, so the row shrinks along with it.
                                    animator.setDuration(330);
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            int value = (Integer) valueAnimator.getAnimatedValue();
                                            // The cast requires messageLayout's parent to be a
                                            // LinearLayout; any other parent type in the item
                                            // layout would throw ClassCastException on the first
                                            // frame.
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageLayout.getLayoutParams();
                                            layoutParams.height = value;
                                            viewHolder.messageLayout.setLayoutParams(layoutParams);
                                        }});

                                    // PathInterpolator exists only from API 21; older devices run
                                    // the animator with its default interpolator.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        animator.setInterpolator(new android.view.animation.PathInterpolator(0.3f, 0.0f, 0.0f, 1.0f));  //曲线变化
                                    }
                                    animator.start();

                                }
                                // Reported on every banner tap, link or not: page 4571, the
                                // channel id as biz_id ("" when null), the message id, and the URL
                                // as given, which may be empty or null.
                                Long channelId = vo.getMsgChannelInfo().getId();
                                Long msgId = messageTemplateOfH5Vo.getId();
                                String url = messageTemplateOfH5Vo.getH5LinkUrl();
                                Map<String, String> clickParams = Maps.newHashMap();
                                clickParams.put(StatisticManager.K_PAGE_ID, "4571");
                                clickParams.put("biz_id",channelId==null?"":String.valueOf(channelId));
                                clickParams.put("messageId",
                                    msgId != null ? String.valueOf(msgId) : "");
                                clickParams.put("url",url);
                                AppStatisticManager.getInstance()
                                    .onViewClick("901000", clickParams);
                            }
                        });
                        viewHolder.closeButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // The close button dismisses without navigating: persist the
                                // state, collapse, then report the same click event as the banner
                                // tap but with no url key.
                                WalletSPHelper.setDisplayMsgState(messageTemplateOfH5Vo.getId(), false);
                                //收起动画  time计时 height高度
                                ValueAnimator animator = ValueAnimator.ofInt(viewHolder.messageLayout.getHeight(),0);
                                animator.setDuration(330);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int value = (Integer) valueAnimator.getAnimatedValue();
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageLayout.getLayoutParams();
                                        layoutParams.height = value;
                                        viewHolder.messageLayout.setLayoutParams(layoutParams);
                                    }});

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    animator.setInterpolator(new android.view.animation.PathInterpolator(0.3f, 0.0f, 0.0f, 1.0f));  //曲线变化
                                }
                                animator.start();
                                Long channelId = vo.getMsgChannelInfo().getId();
                                Long msgId = messageTemplateOfH5Vo.getId();
                                Map<String, String> clickParams = Maps.newHashMap();
                                clickParams.put(StatisticManager.K_PAGE_ID, "4571");
                                clickParams.put("biz_id",channelId==null?"":String.valueOf(channelId));
                                clickParams.put("messageId",
                                    msgId != null ? String.valueOf(msgId) : "");
                                AppStatisticManager.getInstance()
                                    .onViewClick("901000", clickParams);
                            }
                        });

                        // Sent on each bind that shows this banner, so the same banner is reported
                        // again whenever its row is rebound.
                        reportExposure(vo.getMsgChannelInfo().getId(), messageTemplateOfH5Vo.getId());
                    }else {
                        viewHolder.messageLayout.setVisibility(View.GONE);
                    }
                } else if ("2".equals(displayOutMsg.getTemplateType())) {
                    final MessageTemplateOfDirectVo messageTemplateOfDirectVo = displayOutMsg.getMessageTemplateOfDirectVo();
                    // Type "2" banners follow the same visibility rule as type "1", but use the
                    // content text in place of a cover abstract.
                    if (messageTemplateOfDirectVo != null && !TextUtils.isEmpty(messageTemplateOfDirectVo.getContent()) && (WalletSPHelper.getDisplayMsgState(messageTemplateOfDirectVo.getId()))) {
                        messageId = messageTemplateOfDirectVo.getId();

                        viewHolder.messageLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        viewHolder.messageLayout.requestLayout();
                        viewHolder.messageLayout.setVisibility(View.VISIBLE);
                        viewHolder.tipContent.setText(messageTemplateOfDirectVo.getContent());

                        // Tapping a type "2" banner only reports a click with an empty url; it
                        // neither persists dismissal nor collapses, so only the close button or a
                        // row tap hides it.
                        viewHolder.messageLayout.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                Long channelId = vo.getMsgChannelInfo().getId();
                                Long msgId = messageTemplateOfDirectVo.getId();
                                Map<String, String> clickParams = Maps.newHashMap();
                                clickParams.put(StatisticManager.K_PAGE_ID, "4571");
                                clickParams.put("biz_id",channelId==null?"":String.valueOf(channelId));
                                clickParams.put("messageId",
                                    msgId != null ? String.valueOf(msgId) : "");
                                clickParams.put("url","");
                                AppStatisticManager.getInstance()
                                .onViewClick("901000", clickParams);
                            }
                        });
                        viewHolder.closeButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                // Same dismissal sequence as the type "1" close button: persisted
                                // state, 330 ms collapse, then a click report without a url key.
                                WalletSPHelper.setDisplayMsgState(messageTemplateOfDirectVo.getId(), false);

                                //收起动画  time计时 height高度

                                ValueAnimator animator = ValueAnimator.ofInt(viewHolder.messageLayout.getHeight(),0);
                                animator.setDuration(330);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int value = (Integer) valueAnimator.getAnimatedValue();
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageLayout.getLayoutParams();
                                        layoutParams.height = value;
                                        viewHolder.messageLayout.setLayoutParams(layoutParams);
                                    }});

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    animator.setInterpolator(new android.view.animation.PathInterpolator(0.3f, 0.0f, 0.0f, 1.0f));  //曲线变化
                                }
                                animator.start();

                                Long channelId = vo.getMsgChannelInfo().getId();
                                Long msgId = messageTemplateOfDirectVo.getId();
                                Map<String, String> clickParams = Maps.newHashMap();
                                clickParams.put(StatisticManager.K_PAGE_ID, "4571");
                                clickParams.put("biz_id",channelId==null?"":String.valueOf(channelId));
                                clickParams.put("messageId",
                                    msgId != null ? String.valueOf(msgId) : "");
                                AppStatisticManager.getInstance()
                                    .onViewClick("901000", clickParams);
                            }
                        });
                        reportExposure(vo.getMsgChannelInfo().getId(), messageTemplateOfDirectVo.getId());
                    }else {
                        viewHolder.messageLayout.setVisibility(View.GONE);
                    }
                }else {
                    // A display-out template other than "1" or "2", an empty type, or no
                    // display-out message at all hides the banner, leaving messageId at 0.
                    viewHolder.messageLayout.setVisibility(View.GONE);
                }
            }else {
                viewHolder.messageLayout.setVisibility(View.GONE);
            }
        }else {
            viewHolder.messageLayout.setVisibility(View.GONE);
        }

        // A final copy is needed because the anonymous listener can capture only effectively final
        // locals, and messageId may be reassigned above.
        final long displayMessageId = messageId;
        // A row tap opens the detail page, posts a RedDotMessage for the channel number, reports
        // the click, then marks displayMessageId dismissed and runs the collapse even when no
        // banner was shown.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString(MessageDetailActivity.channelTitleKey, vo.getMsgChannelInfo().getChannelName());
                args.putString(MessageDetailActivity.channelNoKey, vo.getMsgChannelInfo().getChannelNo());
                // The detail page receives the channel name and channel number under
                // MessageDetailActivity's keys; navigation uses the adapter's context.
                Router.navigate(context, "/bank/messageDetail", args);
                RedDotManager.getInstance().postMessage(new  RedDotMessage(vo.getMsgChannelInfo().getChannelNo()));
                AppStatisticManager.getInstance().onStateViewClick("4571",vo.getMsgChannelInfo().getChannelNo());
                //点击之后隐藏消息布局
                WalletSPHelper.setDisplayMsgState(displayMessageId, false);
                //收起动画  time计时 height高度
                ValueAnimator animator = ValueAnimator.ofInt(viewHolder.messageLayout.getHeight(),0);
                animator.setDuration(330);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageLayout.getLayoutParams();
                        layoutParams.height = value;
                        viewHolder.messageLayout.setLayoutParams(layoutParams);
                    }});

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animator.setInterpolator(new android.view.animation.PathInterpolator(0.3f, 0.0f, 0.0f, 1.0f));  //曲线变化
                }
                animator.start();
            }
        });
        //仅 DOWN 方向支持长按菜单
        if((!TextUtils.isEmpty(this.direction))&&DOWN_FLAG.equals(this.direction)){
            // The menu is anchored to dotView, and returning true consumes the long press, so the
            // row's click listener does not also fire on release.
            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // vo's red-dot state is set only by the listener registered below, so until it
                    // first fires the state is empty and menu variant 0 is used, where any
                    // selection posts a TokenHolder; variant 1 applies only while the state equals
                    // the holder's shown value.
                    if(TextUtils.isEmpty(vo.getRedDotMessageState())||!viewHolder.redDotStateShown.equals(vo.getRedDotMessageState())){
                        BarcodeDialogs.showPopupMenu(viewHolder.dotView,MessageChannelItemListAdapter.this.context,0, new BarcodeDialogs.PopupItemListener() {
                            @Override
                            public void onItemSelected(int position) {
                                EventBus.getDefault().post(new TokenHolder(vo.getMsgChannelInfo().getChannelNo()));
                            }
                        },0);
                    }else{
                        BarcodeDialogs.showPopupMenu(viewHolder.dotView,MessageChannelItemListAdapter.this.context,1, new BarcodeDialogs.PopupItemListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // Entry 0 posts a TokenHolder for the channel number; entry 1
                                // posts the same RedDotMessage as a row tap; other positions do
                                // nothing.
                                if (position == 0) {
                                    EventBus.getDefault().post(new TokenHolder(vo.getMsgChannelInfo().getChannelNo()));
                                } else if (position == 1) {
                                    RedDotManager.getInstance().postMessage(new RedDotMessage(vo.getMsgChannelInfo().getChannelNo()));
                                }
                            }
                        },0);
                    }
                    return true;
                }
            });
        }

        //按页面注册红点监听
        String sessionKey = StatisticLoader.getPageId(viewHolder.titleView.getContext().getClass().getSimpleName());
        // The session key comes from StatisticLoader.getPageId on the simple class name of the
        // row's view context, so it depends on which screen's context the adapter was given; a new
        // registration is made on every bind.
        RedDotManager.getInstance().register(sessionKey, vo.getMsgChannelInfo().getChannelNo(), new RedDotListener() {
            @Override
            public void update(RedDotNode node) {
                // The dot view is always rebound from the node; vo's state is updated only for
                // DOWN, where the long-press menu reads it. A node with red-dot info counts as
                // shown and one without it counts as hidden.
                RedDotViewBinder.bind(viewHolder.redDot, node);
                if (!TextUtils.isEmpty(direction)&&(DOWN_FLAG.equals(direction))) {
                    if (node.getRedDotInfo() != null) {
                        vo.setRedDotMessageState(viewHolder.redDotStateShown);
                    }else {
                        vo.setRedDotMessageState(viewHolder.redDotStateHidden);
                    }

                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // The field is initialised at declaration and only cleared or refilled by setData, so this
        // returns its size, 0 when empty.
        if(this.channelList != null && this.channelList.size()!= 0) {
            return this.channelList.size();
        } else return 0;
    }

    /**
     * Each sub-view is looked up once at creation, so binds do not repeat findViewById; the two
     * red-dot state strings live per holder and are compared with vo.getRedDotMessageState().
     */
    final class MessageViewHolder extends BaseViewHolder<NewMsgChannelVo> {
        RelativeLayout itemLayout;
        CircleNetworkImageView icon;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        FrameLayout messageLayout;
        private RelativeLayout typeTextLayout;
        ImageView closeButton;
        TextView tipContent;
        RedDotView redDot;
        String redDotStateHidden="1";//隐藏
        String redDotStateShown="2";//显示
        View dotView;
        private MessageViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.rela_item);
            this.icon = itemView.findViewById(R.id.iv_message);
            this.titleView = itemView.findViewById(R.id.tv_message);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.messageLayout = itemView.findViewById(R.id.fr_message);
            this.typeTextLayout = itemView.findViewById(R.id.rela_typeText);
            this.closeButton = itemView.findViewById(R.id.iv_close);
            this.tipContent = itemView.findViewById(R.id.tv_tip_content);
            this.redDot = itemView.findViewById(R.id.red_dot);
            this.dotView = itemView.findViewById(R.id.view_dot);
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position; any view that binding leaves unchanged keeps that position's earlier state, not
     * another channel's.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Its private constructor is still reachable from MessageViewHolder because both classes are
     * nested in this adapter.
     */
    abstract static class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        private BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Sends a page-exposure event for page 4571; a null channel or message id becomes "" instead
     * of the text "null".
     */
    private static void reportExposure(Long channelId, Long messageId) {

        Map<String,String> map=Maps.newHashMap();
        map.put("biz_id",channelId==null?"": String.valueOf(channelId));
        map.put("messageId",messageId!=null?String.valueOf(messageId):"");
        AppStatisticManager.getInstance().onAppPageExposure("4571",map);
    }


    /**
     * Null or empty content hides the view with GONE so it takes no space; any other content makes
     * it VISIBLE again, which matters when the holder was hidden in an earlier bind.
     */
    private static void setTextOrHide(TextView textView,String content){
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }else{
            textView.setVisibility(View.GONE);
        }
    }
    /**
     * The old entries are cleared before copying, so a null argument throws NullPointerException
     * from addAll with the list already emptied. notifyDataSetChanged then rebinds every row,
     * which re-registers red-dot listeners and reports shown banners again.
     */
    public final void setData(List<NewMsgChannelVo> channelList) {
        this.channelList.clear();
        this.channelList.addAll(channelList);
        this.notifyDataSetChanged();
    }
}
