/*
 * Binds a list of bank messages to a RecyclerView and appends one footer row for loading more.
 * getItemViewType picks a view type for each position from the message's template type string.
 * onCreateViewHolder inflates the matching layout into a holder, and onBindViewHolder fills that
 * holder from the matching template object and sets its listeners. A tap on an enabled message
 * that has a link navigates through Router and sends a click statistic. A long press opens a popup
 * menu and posts a TimedAmountHolder event on the EventBus with the template id and row position.
 * The owner fills the messages list and calls setLoadingState to show or hide the footer's
 * load-more area.
 */
package com.nearme.wallet.bank.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.TimedAmountHolder;
import com.nearme.wallet.bank.payment.dialogs.BarcodeDialogs;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.common.glide.GlideCornerTransform;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.domain.rsp.MessageTemplateOfCommonVo;
import com.nearme.wallet.domain.rsp.MessageTemplateOfDirectVo;
import com.nearme.wallet.domain.rsp.MessageTemplateOfH5Vo;
import com.nearme.wallet.domain.rsp.MessageTemplateOfPictureVo;
import com.nearme.wallet.domain.rsp.MessageVo;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.TimeFormatUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Positions 0 to size-1 are messages and position size is the footer. An empty or null list gives
 * no rows at all. Holders read the shared messages, context and bizId fields when they bind and
 * again when they are clicked.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. The codes 0, 4 and 5 appear there and in
     * onCreateViewHolder as bare numbers, not as named fields.
     */
    public final int TYPE_TEXT_AND_IMAGE = 1;
    public final int TYPE_IMAGE = 2;
    public final int TYPE_NOTICE = 3;
    /**
     * Backing data, indexed by adapter position. No method in this class adds to it, so code with
     * package access fills it directly. getItemCount and getItemViewType treat a null list as
     * empty.
     */
    List<MessageVo> messages = new ArrayList<>();
    /**
     * Used to inflate rows, resolve colors, build routes and create the inner adapter of each
     * notice holder.
     */
    Context context;
    /**
     * Sent as biz_id with every click statistic this adapter records.
     */
    String bizId;

    /**
     * Compared with MessageVo.getTemplateType() in getItemViewType. A message whose type matches
     * none of the four strings gets view type 5, the placeholder row.
     */
    private String textTemplateType = "1";
    private String textAndImageTemplateType = "2";
    private String imageTemplateType = "3";
    private String noticeTemplateType = "4";
    /**
     * Footer state read when the loading row binds. A value of 1 shows the load-more area, 2 hides
     * it, and any other value leaves its visibility unchanged. It starts at 2, so the area stays
     * hidden until setLoadingState(1) is called.
     */
    int loadingState = 2;

    /**
     * Common base for all row holders. Its constructor is private, but the nested holder classes
     * can still call it because they sit inside the same top-level class.
     */
    static abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        private BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the context for inflation and navigation and the business id for statistics. The
     * message list starts empty, so getItemCount returns 0 until the list is filled.
     */
    public MessageAdapter(Context context, String bizId) {
        this.context = context;
        this.bizId = bizId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mapping: 0 is text, 1 is text and image, 2 is picture, 3 is notice, 4 is the load-more
        // footer, and any other value (5 from getItemViewType) is the placeholder layout. Each
        // layout is inflated with attachToRoot false so that RecyclerView can attach the row
        // itself.
        int type = viewType;
        if (type == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_text_item, parent, false);
            return new TextViewHolder(view);
        } else if (type == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_text_and_image_item, parent, false);
            return new TextAndImageViewHolder(view);
        } else if (type == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_image_item, parent, false);
            return new PictureViewHolder(view);
        } else if (type == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_notice_item, parent, false);
            return new NoticeViewHolder(view);
        } else if (type == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_loading_more, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.message_none, parent, false);
            return new NoneViewHolder(view);
        }
    }

    /**
     * Chooses the branch by holder class rather than by view type, so each branch relies on
     * onCreateViewHolder having built the matching layout. Each message branch shows the header
     * only on the first row and always sets the timestamp. It then fills fields from the one
     * template object that fits the layout and sets the listeners for tap and long press.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TextViewHolder) {
            // Only the top row shows the header, so a holder recycled to another position must be
            // reset to GONE in the other branch.
            if (position == 0) {
                ((TextViewHolder) holder).headView.setVisibility(View.VISIBLE);
            } else {
                ((TextViewHolder) holder).headView.setVisibility(View.GONE);
            }
            // The index is in range because a TextViewHolder is created only for view type 0, and
            // getItemViewType returns 0 only for message positions, never for the footer row.
            MessageVo messageVo = messages.get(position);
            final TextViewHolder textHolder = (TextViewHolder) holder;
            if (messageVo != null) {
                final MessageTemplateOfDirectVo messageTemplateOfDirectVo = messageVo.getMessageTemplateOfDirectVo();

                // The timestamp is set even when the template object is null.
                textHolder.timeView.setText(TimeFormatUtils.formatTime(messageVo.getTimeStamp()));

                if (messageTemplateOfDirectVo != null) {
                    textHolder.titleView.setText(messageTemplateOfDirectVo.getTitle());
                    textHolder.contentView.setText(messageTemplateOfDirectVo.getContent());
                    // The long press opens the popup anchored on the title. Selecting any item,
                    // whatever its index, posts a TimedAmountHolder with the template id and the
                    // position this row was bound at. An EventBus subscriber acts on that event.
                    textHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            BarcodeDialogs.showPopupMenu(textHolder.titleView, context, 0, new BarcodeDialogs.PopupItemListener() {

                                @Override
                                public void onItemSelected(int item) {
                                    EventBus.getDefault().post(new TimedAmountHolder(messageTemplateOfDirectVo.getId(),
                                                                                     position));
                                }
                            }, 0);
                            // Returning true consumes the long press, so no ordinary click follows
                            // it.
                            return true;
                        }
                    });
                }
            }

        } else if (holder instanceof TextAndImageViewHolder) {
            if (position == 0) {
                ((TextAndImageViewHolder) holder).headView.setVisibility(View.VISIBLE);
            } else {
                ((TextAndImageViewHolder) holder).headView.setVisibility(View.GONE);
            }
            final MessageVo messageVo = messages.get(position);
            final TextAndImageViewHolder textAndImageHolder = (TextAndImageViewHolder) holder;
            // Final local copy of the field, captured by the listeners below. They keep the value
            // the field had at bind time.
            final Context context = this.context;
            if (messageVo != null) {
                final MessageTemplateOfH5Vo messageTemplateOfH5Vo = messageVo.getMessageTemplateOfH5Vo();

                textAndImageHolder.timeView.setText(TimeFormatUtils.formatTime(messageVo.getTimeStamp()));

                if (messageTemplateOfH5Vo != null) {

                    // The cover loads only when the server sends a URL.
                    if (!TextUtils.isEmpty(messageTemplateOfH5Vo.getCover())) {
                        CircleNetworkImageView coverImage = textAndImageHolder.coverImage;
                        String cover = messageTemplateOfH5Vo.getCover();
                        // Rounded-corner transform for the cover. It is applied after CenterCrop
                        // below, so the corners are cut from the already cropped image.
                        GlideCornerTransform cornerTransform = new GlideCornerTransform(36, true, true);
                        // load only while the view's context can still be used by Glide
                        if (ActivityUtil.isContextAlive(coverImage.getContext())) {
                            // The request comes from the view's own buildUrlRequest. The image is
                            // cropped, then rounded, and delivered into a plain drawable target on
                            // the same view.
                            coverImage.buildUrlRequest(cover).transform(new CenterCrop(), cornerTransform)
                                    .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(coverImage));
                        }
                    }
                    // An empty title hides its view so the card closes up. A non-empty title turns
                    // the view back on, since a recycled row may have hidden it.
                    if (TextUtils.isEmpty(messageTemplateOfH5Vo.getTitle())) {
                        textAndImageHolder.titleView.setVisibility(View.GONE);
                    } else {
                        textAndImageHolder.titleView.setVisibility(View.VISIBLE);
                        textAndImageHolder.titleView.setText(messageTemplateOfH5Vo.getTitle());
                    }
                    // The abstract follows the same rule as the title: it is hidden when empty and
                    // shown again when present.
                    if (TextUtils.isEmpty(messageTemplateOfH5Vo.getCoverAbstract())) {
                        textAndImageHolder.abstractView.setVisibility(View.GONE);
                    } else {
                        textAndImageHolder.abstractView.setVisibility(View.VISIBLE);
                        textAndImageHolder.abstractView.setText(messageTemplateOfH5Vo.getCoverAbstract());
                    }
                    // With a link, the divider and detail button are shown and the placeholder is
                    // hidden. Without one, the placeholder takes the divider's place and the
                    // button disappears, as in the else branch.
                    if (!TextUtils.isEmpty(messageTemplateOfH5Vo.getH5LinkUrl())) {
                        textAndImageHolder.placeholderView.setVisibility(View.GONE);
                        textAndImageHolder.lineView.setVisibility(View.VISIBLE);
                        textAndImageHolder.detailButton.setVisibility(View.VISIBLE);
                        // When the server sends no operate text, the label falls back to the
                        // see_detail string resource.
                        if (TextUtils.isEmpty(messageTemplateOfH5Vo.getOperateDesc())) {
                            textAndImageHolder.detailButton.setText(R.string.see_detail);
                        } else {
                            textAndImageHolder.detailButton.setText(messageTemplateOfH5Vo.getOperateDesc());
                        }

                        // getDisable() returns a Boolean that may be null, and null counts as
                        // enabled. A disabled message gets a grey label and a listener that does
                        // nothing. Because setting a listener replaces the old one, a recycled
                        // button cannot keep a navigating listener from an earlier row.
                        if (messageVo.getDisable() != null && messageVo.getDisable()) {
                            textAndImageHolder.detailButton.setTextColor(context.getResources().getColor(R.color.color_BBC0CB));

                            textAndImageHolder.detailButton.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onSafeClick(View view) {
                                    // disabled message: the click does nothing
                                }
                            });
                        } else {
                            // The blue color comes from the wallet module's R class, not the bank
                            // module's R class used elsewhere in this file.
                            textAndImageHolder.detailButton.setTextColor(context.getResources()
                                    .getColor(com.nearme.wallet.R.color.color_007AFF));

                            textAndImageHolder.detailButton.setOnClickListener(new DebouncedClickListener() {

                                @Override
                                public void onSafeClick(View v) {
                                    // The id and URL are read when the click happens, from the
                                    // template object captured at bind time.
                                    final Long messageId = messageTemplateOfH5Vo.getId();
                                    final String url = messageTemplateOfH5Vo.getH5LinkUrl();
                                    // A click does nothing when the URL is empty or the context is
                                    // null.
                                    if (!TextUtils.isEmpty(url) && context != null) {
                                        // Navigation goes through Router with the raw URL, and the
                                        // NavCallback below handles the outcome.
                                        Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context);
                                        routerBuilder.url = url;
                                        routerBuilder.callback = new NavCallback() {
                                            // Runs when no route matches the URL. If the URL
                                            // starts with Router.PREFIX, the empty message detail
                                            // page opens and the same click statistic as on
                                            // arrival is sent. A lost URL with any other prefix
                                            // does nothing.
                                            @Override
                                            public void onLost(Postcard postcard) {
                                                // unknown in-app route: fall back to the empty message detail page
                                                if (url.startsWith(Router.PREFIX)) {
                                                    Navigator.navigateTo(context, "/bank/emptyMessageDetail");
                                                    HashMap<String, String> map = Maps.newHashMap();
                                                    map.put(StatisticManager.K_PAGE_ID, "4570");
                                                    map.put("biz_id", bizId);
                                                    // A null id is logged as an empty string. Without
                                                    // this check, String.valueOf would produce the four
                                                    // letters null.
                                                    map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                    map.put("pageURL", url);
                                                    AppStatisticManager.getInstance().onViewClick("901000", map);
                                                }
                                            }

                                            // On a successful navigation, the click statistic is
                                            // sent with the page id, biz_id, message id and target
                                            // URL.
                                            @Override
                                            public void onArrival(Postcard postcard) {
                                                HashMap<String, String> map = Maps.newHashMap();
                                                map.put(StatisticManager.K_PAGE_ID, "4570");
                                                map.put("biz_id", bizId);
                                                map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                map.put("pageURL", url);
                                                AppStatisticManager.getInstance().onViewClick("901000", map);
                                            }
                                        };
                                        // build() creates the route and navigate() starts it; the
                                        // callback above then receives the result.
                                        routerBuilder.build().navigate();
                                    }
                                }
                            });
                        }
                    } else {
                        // No link: the placeholder is shown and the divider and button are hidden.
                        textAndImageHolder.placeholderView.setVisibility(View.VISIBLE);
                        textAndImageHolder.lineView.setVisibility(View.GONE);
                        textAndImageHolder.detailButton.setVisibility(View.GONE);
                    }
                    // A tap on the whole card behaves like the detail button. It routes only when
                    // the URL is non-empty, the message is not disabled and the context is set. It
                    // sends the same statistics and uses the same fallback.
                    textAndImageHolder.itemLayout.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            final Long messageId = messageTemplateOfH5Vo.getId();
                            final String url = messageTemplateOfH5Vo.getH5LinkUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // A disabled message enters this empty branch and never reaches
                                // the navigation code.
                                if (messageVo.getDisable() != null && messageVo.getDisable()) {
                                } else if (context != null) {
                                    Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context);
                                    routerBuilder.url = url;
                                    routerBuilder.callback = new NavCallback() {
                                        @Override
                                        public void onLost(Postcard postcard) {
                                            // Same fallback as the button: only URLs with
                                            // Router.PREFIX open the empty detail page and send
                                            // the statistic.
                                            if (url.startsWith(Router.PREFIX)) {
                                                Navigator.navigateTo(context, "/bank/emptyMessageDetail");
                                                HashMap<String, String> map = Maps.newHashMap();
                                                map.put(StatisticManager.K_PAGE_ID, "4570");
                                                map.put("biz_id", bizId);
                                                map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                map.put("pageURL", url);
                                                AppStatisticManager.getInstance().onViewClick("901000", map);
                                            }
                                        }

                                        @Override
                                        public void onArrival(Postcard postcard) {
                                            // The arrival statistic uses the same keys and values
                                            // as the button path, so card taps and button taps
                                            // cannot be told apart in the data.
                                            HashMap<String, String> map = Maps.newHashMap();
                                            map.put(StatisticManager.K_PAGE_ID, "4570");
                                            map.put("biz_id", bizId);
                                            map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                            map.put("pageURL", url);
                                            AppStatisticManager.getInstance().onViewClick("901000", map);
                                        }
                                    };
                                    routerBuilder.build().navigate();
                                }
                            }
                        }
                    });
                    // The long press anchors the popup on the cover image rather than the title,
                    // then posts the same event type with this template's id and the bound
                    // position.
                    textAndImageHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            BarcodeDialogs.showPopupMenu(textAndImageHolder.coverImage, context, 0, new BarcodeDialogs.PopupItemListener() {

                                @Override
                                public void onItemSelected(int item) {
                                    EventBus.getDefault().post(new TimedAmountHolder(messageTemplateOfH5Vo.getId(),
                                                                                     position));
                                }
                            }, 0);
                            return true;
                        }
                    });
                }
            }

        } else if (holder instanceof PictureViewHolder) {
            // Same rule as the other message rows: only position 0 shows the header.
            if (position == 0) {
                ((PictureViewHolder) holder).headView.setVisibility(View.VISIBLE);
            } else {
                ((PictureViewHolder) holder).headView.setVisibility(View.GONE);
            }
            // A PictureViewHolder exists only for view type 2, which is a message position, so
            // this lookup stays in range.
            final MessageVo messageVo = messages.get(position);
            final PictureViewHolder pictureHolder = (PictureViewHolder) holder;
            final Context context = this.context;
            if (messageVo != null) {
                final MessageTemplateOfPictureVo messageTemplateOfPictureVo = messageVo.getMessageTemplateOfPictureVo();

                pictureHolder.timeView.setText(TimeFormatUtils.formatTime(messageVo.getTimeStamp()));

                if (messageTemplateOfPictureVo != null) {
                    // The picture URL is passed to the view's own loader only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(messageTemplateOfPictureVo.getPicture())) {
                        pictureHolder.coverImage.setImageUrl(messageTemplateOfPictureVo.getPicture());
                    }

                    // Tapping the picture follows its link unless the link is empty or the message
                    // is disabled. Routing, fallback and statistics match the text-and-image card.
                    pictureHolder.coverImage.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            if (!TextUtils.isEmpty(messageTemplateOfPictureVo.getH5LinkUrl())) {
                                if (messageVo.getDisable() != null && messageVo.getDisable()) {
                                } else {
                                    // The id and URL are read again at click time from the
                                    // template captured at bind time.
                                    final Long messageId = messageTemplateOfPictureVo.getId();
                                    final String url = messageTemplateOfPictureVo.getH5LinkUrl();
                                    if (!TextUtils.isEmpty(url) && context != null) {
                                        Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context);
                                        routerBuilder.url = url;
                                        routerBuilder.callback = new NavCallback() {
                                            @Override
                                            public void onLost(Postcard postcard) {
                                                // A lost route falls back to the empty detail page
                                                // only for URLs starting with Router.PREFIX.
                                                if (url.startsWith(Router.PREFIX)) {
                                                    Navigator.navigateTo(context, "/bank/emptyMessageDetail");
                                                    HashMap<String, String> map = Maps.newHashMap();
                                                    map.put(StatisticManager.K_PAGE_ID, "4570");
                                                    map.put("biz_id", bizId);
                                                    map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                    map.put("pageURL", url);
                                                    AppStatisticManager.getInstance().onViewClick("901000", map);
                                                }
                                            }

                                            @Override
                                            public void onArrival(Postcard postcard) {
                                                HashMap<String, String> map = Maps.newHashMap();
                                                map.put(StatisticManager.K_PAGE_ID, "4570");
                                                map.put("biz_id", bizId);
                                                map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                map.put("pageURL", url);
                                                AppStatisticManager.getInstance().onViewClick("901000", map);
                                            }
                                        };
                                        routerBuilder.build().navigate();
                                    }
                                }
                            }
                        }
                    });
                    // The long press on the picture posts the same TimedAmountHolder event as the
                    // other rows.
                    pictureHolder.coverImage.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            // The popup is anchored on the dot view, not on the image that was
                            // pressed.
                            BarcodeDialogs.showPopupMenu(pictureHolder.dotView, context, 0, new BarcodeDialogs.PopupItemListener() {

                                @Override
                                public void onItemSelected(int item) {
                                    EventBus.getDefault().post(new TimedAmountHolder(messageTemplateOfPictureVo.getId(),
                                                                                     position));

                                }
                            }, 0);
                            return true;
                        }
                    });

                }
            }

        } else if (holder instanceof NoticeViewHolder) {
            // Only position 0 shows the header.
            if (position == 0) {
                ((NoticeViewHolder) holder).headView.setVisibility(View.VISIBLE);
            } else {
                ((NoticeViewHolder) holder).headView.setVisibility(View.GONE);
            }
            final MessageVo messageVo = messages.get(position);
            final NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
            final Context context = this.context;
            if (messageVo != null) {
                // Notice rows read everything from the common template object: icon, title, up to
                // two main info lines, minor info rows, remark and a link.
                final MessageTemplateOfCommonVo messageTemplateOfCommonVo = messageVo.getMessageTemplateOfCommonVo();

                noticeHolder.timeView.setText(TimeFormatUtils.formatTime(messageVo.getTimeStamp()));

                if (messageTemplateOfCommonVo != null) {
                    // The icon loads only when its URL is present.
                    if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getIcon())) {
                        noticeHolder.coverImage.setImageUrl(messageTemplateOfCommonVo.getIcon());
                    }

                    noticeHolder.titleView.setText(messageTemplateOfCommonVo.getTitle());

                    // The reference line is hidden only when both the first name and the first
                    // text are empty.
                    if (TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoName1())
                            && TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoText1())) {
                        noticeHolder.contextTitleView.setVisibility(View.GONE);
                    } else {
                        noticeHolder.contextTitleView.setVisibility(View.VISIBLE);

                        // The name and text are joined with no separator. For example, name "Ref:
                        // " and text "12345" give "Ref: 12345", and either one alone is shown by
                        // itself.
                        String referenceText = "";
                        if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoName1())) {
                            referenceText += messageTemplateOfCommonVo.getMainInfoName1();
                        }
                        if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoText1())) {
                            referenceText += messageTemplateOfCommonVo.getMainInfoText1();
                        }

                        noticeHolder.contextTitleView.setText(referenceText);
                    }
                    // The second name line is shown only when it is non-empty, and it is reset to
                    // GONE otherwise for recycled rows.
                    if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoName2())) {
                        noticeHolder.incomeTitleView.setVisibility(View.VISIBLE);
                        noticeHolder.incomeTitleView.setText(messageTemplateOfCommonVo.getMainInfoName2());
                    } else {
                        noticeHolder.incomeTitleView.setVisibility(View.GONE);
                    }


                    // The second name takes the secondary item color only when a first line and a
                    // second name are both present. Otherwise it takes color_FC000000. For
                    // example, with an empty name1 and text1 and a name2 of "Income", the second
                    // branch runs.
                    if ((!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoName1())
                            || !TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoText1()))
                            && !TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoName2())) {
                        noticeHolder.incomeTitleView
                                .setTextColor(MessageAdapter.this.context.getResources().getColor(R.color.second_level_item_text_color));
                    } else {
                        noticeHolder.incomeTitleView
                                .setTextColor(MessageAdapter.this.context.getResources().getColor(R.color.color_FC000000));
                    }

                    //收入
                    if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getMainInfoText2())) {
                        // This line is hidden when its text is empty so the row collapses.
                        noticeHolder.incomeView.setVisibility(View.VISIBLE);
                        noticeHolder.incomeView.setText(messageTemplateOfCommonVo.getMainInfoText2());
                    } else {
                        noticeHolder.incomeView.setVisibility(View.GONE);
                    }

                    // Minor info rows are handed to this holder's own MessageItemAdapter. When the
                    // template has none, an empty list is set so that a recycled inner list shows
                    // no rows from an earlier message.
                    if (messageTemplateOfCommonVo.getMinorInfoVos() != null && messages.size() > 0) {
                        noticeHolder.minorInfoList.setVisibility(View.VISIBLE);
                        noticeHolder.minorInfoAdapter.setItems(messageTemplateOfCommonVo.getMinorInfoVos());

                    } else {
                        noticeHolder.minorInfoList.setVisibility(View.GONE);
                        noticeHolder.minorInfoAdapter.setItems(new ArrayList<>());
                    }
                    //备注
                    if (TextUtils.isEmpty(messageTemplateOfCommonVo.getRemark())) {
                        // The remark view is hidden when the remark is empty and shown with its
                        // text otherwise.
                        noticeHolder.contextView.setVisibility(View.GONE);
                    } else {
                        noticeHolder.contextView.setVisibility(View.VISIBLE);
                        noticeHolder.contextView.setText(messageTemplateOfCommonVo.getRemark());
                    }

                    //button
                    if (!TextUtils.isEmpty(messageTemplateOfCommonVo.getH5Url())) {
                        // Same link layout as the text-and-image card, keyed on getH5Url: with a
                        // link, the divider and button are shown; without one, the placeholder is
                        // shown.
                        noticeHolder.placeholderView.setVisibility(View.GONE);
                        noticeHolder.lineView.setVisibility(View.VISIBLE);
                        noticeHolder.detailButton.setVisibility(View.VISIBLE);
                        // When the server sends no operate text, the label falls back to
                        // see_detail.
                        if (TextUtils.isEmpty(messageTemplateOfCommonVo.getOperateDesc())) {
                            noticeHolder.detailButton.setText(R.string.see_detail);
                        } else {
                            noticeHolder.detailButton.setText(messageTemplateOfCommonVo.getOperateDesc());
                        }

                        // A null disable flag counts as enabled. A disabled message gets a grey
                        // label and an inert listener that replaces any earlier one.
                        if (messageVo.getDisable() != null && messageVo.getDisable()) {
                            noticeHolder.detailButton.setTextColor(context.getResources().getColor(R.color.color_BBC0CB));

                            noticeHolder.detailButton.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onSafeClick(View view) {
                                    // disabled message: the click does nothing
                                }
                            });
                        } else {
                            noticeHolder.detailButton.setTextColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));

                            noticeHolder.detailButton.setOnClickListener(new DebouncedClickListener() {

                                @Override
                                public void onSafeClick(View v) {
                                    // The id and URL are read at click time from the template
                                    // captured at bind time.
                                    final Long messageId = messageTemplateOfCommonVo.getId();
                                    final String url = messageTemplateOfCommonVo.getH5Url();
                                    if (!TextUtils.isEmpty(url) && context != null) {
                                        // NFC card messages open the card or order page directly once the card is in SUC state
                                        if (url.contains("/nfc/message/info")) {
                                            // The link's query parameters are read here, and any
                                            // parameter that is absent comes back as null.
                                            Uri uri = Uri.parse(url);
                                            String aid = uri.getQueryParameter("aid");
                                            String appCode = uri.getQueryParameter("appCode");
                                            String cardName = uri.getQueryParameter("cardName");
                                            String style = uri.getQueryParameter("style");
                                            String orderNO = uri.getQueryParameter("orderNO");
                                            // The local NFC card record is looked up by aid. The
                                            // direct page opens only when that record exists and
                                            // its status is exactly SUC.
                                            NfcCardDetail queryNfcCard = NfcDbHelper.queryNfcCard(aid);
                                            if (queryNfcCard != null && "SUC".equals(queryNfcCard.getStatus())) {
                                                // cardInfo opens the card page by appCode, and
                                                // orderInfo opens the order page by order number,
                                                // aid and card name. Either way the method returns
                                                // afterwards, so Router is skipped even when no bus
                                                // service is found.
                                                if ("cardInfo".equals(style)) {
                                                    // The bus service is fetched with the application
                                                    // context, while the page itself opens with the
                                                    // row's context.
                                                    BusOperaterService busOperaterService = BusServiceLocator.getInstance()
                                                            .getService(AppUtil.getAppContext());
                                                    if (busOperaterService != null) {
                                                        busOperaterService.openCardInfo(context, appCode);
                                                    }
                                                    return;
                                                } else if ("orderInfo".equals(style)) {
                                                    BusOperaterService busOperaterService = BusServiceLocator.getInstance()
                                                            .getService(AppUtil.getAppContext());
                                                    if (busOperaterService != null) {
                                                        busOperaterService.openOrderInfo(context, orderNO, aid, cardName);
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                        // This line is reached for links that do not point to NFC
                                        // message info. It is also reached for NFC links whose
                                        // card is missing or not in SUC status, and for styles
                                        // other than cardInfo and orderInfo.
                                        Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context);
                                        routerBuilder.url = url;
                                        routerBuilder.callback = new NavCallback() {
                                            @Override
                                            public void onLost(Postcard postcard) {
                                                // A lost route falls back to the empty detail page
                                                // only when the URL starts with Router.PREFIX, and
                                                // the click statistic is then sent.
                                                if (url.startsWith(Router.PREFIX)) {
                                                    Navigator.navigateTo(context, "/bank/emptyMessageDetail");
                                                    HashMap<String, String> map = Maps.newHashMap();
                                                    map.put(StatisticManager.K_PAGE_ID, "4570");
                                                    map.put("biz_id", bizId);
                                                    map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                    map.put("pageURL", url);
                                                    AppStatisticManager.getInstance().onViewClick("901000", map);
                                                }
                                            }

                                            @Override
                                            public void onArrival(Postcard postcard) {
                                                HashMap<String, String> map = Maps.newHashMap();
                                                map.put(StatisticManager.K_PAGE_ID, "4570");
                                                map.put("biz_id", bizId);
                                                map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                map.put("pageURL", url);
                                                AppStatisticManager.getInstance().onViewClick("901000", map);
                                            }
                                        };
                                        routerBuilder.build().navigate();
                                    }
                                }
                            });
                        }
                    } else {
                        // No link: the placeholder is shown and the divider and button are hidden.
                        noticeHolder.placeholderView.setVisibility(View.VISIBLE);
                        noticeHolder.lineView.setVisibility(View.GONE);
                        noticeHolder.detailButton.setVisibility(View.GONE);
                    }
                    // A tap on the whole notice card follows the same path as the detail button. A
                    // disabled message does nothing, and NFC info links with a card in SUC status
                    // open the card or order page directly. Every other link goes through Router
                    // with the same fallback and statistics.
                    noticeHolder.itemLayout.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            final Long messageId = messageTemplateOfCommonVo.getId();
                            final String url = messageTemplateOfCommonVo.getH5Url();
                            if (!TextUtils.isEmpty(url)) {
                                // A disabled message enters the empty branch, so neither the NFC
                                // shortcut nor Router runs.
                                if (messageVo.getDisable() != null && messageVo.getDisable()) {
                                } else if (context != null) {
                                    if (url.contains("/nfc/message/info")) {
                                        Uri uri = Uri.parse(url);
                                        String aid = uri.getQueryParameter("aid");
                                        String appCode = uri.getQueryParameter("appCode");
                                        String cardName = uri.getQueryParameter("cardName");
                                        String style = uri.getQueryParameter("style");
                                        String orderNO = uri.getQueryParameter("orderNO");
                                        // Same lookup as the button: the shortcut applies only to
                                        // a stored card whose status is SUC.
                                        NfcCardDetail queryNfcCard = NfcDbHelper.queryNfcCard(aid);
                                        if (queryNfcCard != null && "SUC".equals(queryNfcCard.getStatus())) {
                                            if ("cardInfo".equals(style)) {
                                                BusOperaterService busOperaterService = BusServiceLocator.getInstance()
                                                        .getService(AppUtil.getAppContext());
                                                if (busOperaterService != null) {
                                                    busOperaterService.openCardInfo(context, appCode);
                                                }
                                                return;
                                            } else if ("orderInfo".equals(style)) {
                                                BusOperaterService busOperaterService = BusServiceLocator.getInstance()
                                                        .getService(AppUtil.getAppContext());
                                                if (busOperaterService != null) {
                                                    busOperaterService.openOrderInfo(context, orderNO, aid, cardName);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // Router fallback for every link the NFC shortcut above did
                                    // not handle.
                                    Router.RouterBuilder routerBuilder = new Router.RouterBuilder(context);
                                    routerBuilder.url = url;
                                    routerBuilder.callback = new NavCallback() {
                                        @Override
                                        public void onLost(Postcard postcard) {
                                            if (url.startsWith(Router.PREFIX)) {
                                                Navigator.navigateTo(context, "/bank/emptyMessageDetail");
                                                HashMap<String, String> map = Maps.newHashMap();
                                                map.put(StatisticManager.K_PAGE_ID, "4570");
                                                map.put("biz_id", bizId);
                                                map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                                map.put("pageURL", url);
                                                AppStatisticManager.getInstance().onViewClick("901000", map);
                                            }
                                        }

                                        @Override
                                        public void onArrival(Postcard postcard) {
                                            HashMap<String, String> map = Maps.newHashMap();
                                            map.put(StatisticManager.K_PAGE_ID, "4570");
                                            map.put("biz_id", bizId);
                                            map.put("messageId", messageId == null ? "" : String.valueOf(messageId));
                                            map.put("pageURL", url);
                                            AppStatisticManager.getInstance().onViewClick("901000", map);
                                        }
                                    };
                                    routerBuilder.build().navigate();
                                }
                            }
                        }
                    });
                    // The long press anchors the popup on the stance view and passes 50 as the
                    // last argument, where the other rows pass 0. It posts the same event type
                    // with this template's id and the bound position.
                    noticeHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            BarcodeDialogs.showPopupMenu(noticeHolder.stanceView, context, 0, new BarcodeDialogs.PopupItemListener() {
                                @Override
                                public void onItemSelected(int item) {
                                    EventBus.getDefault().post(new TimedAmountHolder(messageTemplateOfCommonVo.getId(),
                                                                                     position));
                                }
                            }, 50);
                            return true;
                        }
                    });
                }
            }

        } else if (holder instanceof LoadingViewHolder) {
            // The footer's load-more area follows loadingState. Any state other than 1 or 2 leaves
            // the area as it was.
            switch (loadingState) {
                case 1:
                    ((LoadingViewHolder) holder).moreLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((LoadingViewHolder) holder).moreLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer. For example, 3 messages give 4 rows, with
        // position 3 as the footer. An empty or null list gives 0 rows, so no footer appears
        // either.
        return messages != null && messages.size() > 0 ? messages.size() + 1 : 0; //增加一个加载更多View
    }

    @Override
    public int getItemViewType(int position) {
        if (messages != null && messages.size() > 0) {
            // The last position is the footer (type 4). This check runs before the list lookup
            // because messages.get(size) would be out of range.
            if (position + 1 == getItemCount()) {
                return 4;
            }
            // Template "1" maps to view type 1 (TextAndImageViewHolder), and "2" maps to 0
            // (TextViewHolder, via TYPE_TEXT_AND_IMAGE - 1). Template "3" maps to the picture
            // layout and "4" to the notice layout.
            if (textTemplateType.equals(messages.get(position).getTemplateType())) {
                return TYPE_TEXT_AND_IMAGE;
            } else if (textAndImageTemplateType.equals(messages.get(position).getTemplateType())) {
                return TYPE_TEXT_AND_IMAGE - 1;
            } else if (imageTemplateType.equals(messages.get(position).getTemplateType())) {
                return TYPE_IMAGE;
            } else if (noticeTemplateType.equals(messages.get(position).getTemplateType())) {
                return TYPE_NOTICE;
            } else {
                // An unknown or null template type gets the placeholder row, which binds nothing.
                return 5;
            }
        } else {
            // Returned for an empty list, but getItemCount is 0 then, so RecyclerView asks for no
            // view types.
            return 5; //无数据view
        }

    }

    /**
     * Holder for the text layout. The views are looked up once here and reused on every bind.
     */
    final class TextViewHolder extends BaseViewHolder<MessageVo> {
        private TextView headView;
        LinearLayout itemLayout;
        TextView timeView;
        TextView titleView;
        TextView contentView;

        public TextViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) Views.findViewById(itemView, R.id.li_item);
            headView = (TextView) Views.findViewById(itemView, R.id.view_head);
            timeView = (TextView) Views.findViewById(itemView, R.id.tv_time);
            titleView = (TextView) Views.findViewById(itemView, R.id.tv_title);
            contentView = (TextView) Views.findViewById(itemView, R.id.tv_context);
        }
    }

    /**
     * Holder for the text-and-image layout. The placeholder and the divider take turns depending
     * on whether the message has a link.
     */
    final class TextAndImageViewHolder extends BaseViewHolder<MessageVo> {
        LinearLayout itemLayout;
        private TextView headView;
        TextView timeView;
        CircleNetworkImageView coverImage;
        TextView titleView;
        TextView abstractView;
        TextView placeholderView;
        TextView lineView;
        Button detailButton;

        public TextAndImageViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) Views.findViewById(itemView, R.id.li_item);
            headView = (TextView) Views.findViewById(itemView, R.id.view_head);
            timeView = (TextView) Views.findViewById(itemView, R.id.tv_time);
            coverImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.image);
            titleView = (TextView) Views.findViewById(itemView, R.id.tv_title);
            abstractView = (TextView) Views.findViewById(itemView, R.id.tv_context);
            placeholderView = (TextView) Views.findViewById(itemView, R.id.tv_placeholder);
            lineView = (TextView) Views.findViewById(itemView, R.id.line);
            detailButton = (Button) Views.findViewById(itemView, R.id.btn_see_detail);
        }
    }

    /**
     * Holder for the picture layout. Its dot view serves only as the anchor for the long-press
     * popup.
     */
    final class PictureViewHolder extends BaseViewHolder<MessageVo> {
        private TextView headView;
        CircleNetworkImageView coverImage;
        TextView timeView;
        View dotView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            headView = (TextView) Views.findViewById(itemView, R.id.view_head);
            coverImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.image);
            timeView = (TextView) Views.findViewById(itemView, R.id.tv_time);
            dotView = Views.findViewById(itemView, R.id.view_dot);
        }
    }

    /**
     * Holder for the notice layout. It is non-static so that its constructor can use the adapter's
     * context.
     */
    final class NoticeViewHolder extends BaseViewHolder<MessageVo> {
        LinearLayout itemLayout;
        View stanceView;
        private TextView headView;
        TextView timeView;
        CircleNetworkImageView coverImage;
        TextView titleView;
        TextView contextTitleView;
        TextView incomeTitleView;
        TextView incomeView;
        RecyclerView minorInfoList;
        TextView contextView;
        //分割线下方没有按钮时的占位view，搭配lineView使用，占位view和lineView换位显示
        TextView placeholderView;
        //分割线
        TextView lineView;
        Button detailButton;
        MessageItemAdapter minorInfoAdapter;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            // The stance view is used only as the anchor for the long-press popup.
            stanceView = Views.findViewById(itemView, R.id.view_stance);
            itemLayout = (LinearLayout) Views.findViewById(itemView, R.id.li_item);
            headView = (TextView) Views.findViewById(itemView, R.id.view_head);
            timeView = (TextView) Views.findViewById(itemView, R.id.tv_time);
            coverImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.image);
            titleView = (TextView) Views.findViewById(itemView, R.id.tv_title);
            contextTitleView = (TextView) Views.findViewById(itemView, R.id.tv_context_title);
            incomeTitleView = (TextView) Views.findViewById(itemView, R.id.tv_income_title);
            incomeView = (TextView) Views.findViewById(itemView, R.id.tv_income);
            minorInfoList = (RecyclerView) Views.findViewById(itemView, R.id.recycler_view);
            contextView = (TextView) Views.findViewById(itemView, R.id.tv_context);
            placeholderView = (TextView) Views.findViewById(itemView, R.id.tv_placeholder);
            lineView = (TextView) Views.findViewById(itemView, R.id.line);
            detailButton = (Button) Views.findViewById(itemView, R.id.btn_see_detail);
            // Each notice holder gets its own layout manager and MessageItemAdapter once, here.
            // Binding only replaces the adapter's items.
            minorInfoList.setLayoutManager(new InnerColorLinearLayoutManager(context));
            minorInfoAdapter = new MessageItemAdapter(context);
            minorInfoList.setAdapter(minorInfoAdapter);
        }
    }

    /**
     * Holder for the placeholder layout, used for unknown template types. onBindViewHolder has no
     * branch for it, so it shows the layout exactly as inflated.
     */
    public static class NoneViewHolder extends BaseViewHolder<MessageVo> {

        private NoneViewHolder(View item) {
            super(item);
        }
    }

    /**
     * Holder for the footer row. Only the visibility of its load-more area changes on bind.
     */
    final class LoadingViewHolder extends BaseViewHolder<MessageVo> {
        private RelativeLayout moreLayout;

        public LoadingViewHolder(View view) {
            super(view);
            moreLayout = (RelativeLayout) Views.findViewById(view, R.id.rela_more);
        }
    }

    /**
     * Stores the footer state and calls notifyDataSetChanged. That rebinds every visible row,
     * message rows included, not just the footer.
     */
    public final void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
        this.notifyDataSetChanged();
    }


}
