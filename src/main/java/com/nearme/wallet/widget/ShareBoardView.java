/*
 * Shows a grid of share targets, four per row, with a cancel button below, and sends the tapped
 * entry's content to WeChat, WeChat Timeline, QQ, QQ Zone, Weibo or the system share chooser. The
 * adapter reads the public shareEntities list, picks each cell's label and icon from the entity's
 * shareType, and on a tap routes the entity through doShare. doShare builds the matching share
 * request, then logs the entity and records a statistic tagged with the chosen target. The share
 * listener for types 1 to 4 and the cancel listener are set by the caller beforehand; types 1 to 5
 * also need the view's context to be an Activity.
 */
package com.nearme.wallet.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.customcompenents.R;
import com.nearme.wallet.rsp.WalletShareEntity;
import com.nearme.wallet.share.QQShare;
import com.nearme.wallet.share.ShareCallback;
import com.nearme.wallet.share.WeChatShare;
import com.nearme.wallet.share.WeiboShare;
import com.nearme.wallet.statistic.StatisticManager;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShareBoardView extends FrameLayout {
    private static final String TAG = ShareBoardView.class.getSimpleName();
    public RecyclerView recyclerView;
    public ShareAdapter adapter;
    public Context context;
    /**
     * Called from the cancel button's click handler; while it is null, tapping cancel does
     * nothing.
     */
    public CancelListener cancelListener;
    /**
     * Backing data for the adapter, which reads it on every count and bind, so after changing it
     * the caller must notify the adapter before the grid shows the change.
     */
    public List<WalletShareEntity> shareEntities = new ArrayList<>();

    public ShareBoardView(Context context) {
        this(context, null);
    }

    public ShareBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with no parent and then added with addView, so any layout_* attributes on the
        // layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_share);
        View cancel = view.findViewById(R.id.tv_share_cancel);
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        adapter = new ShareAdapter();
        // Four columns, so for example six entities take two rows, the first with four cells and
        // the second with two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        addView(view);
    }

    /**
     * Inner, not static, because it reads the outer shareEntities, context and cancelListener.
     */
    public class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        /**
         * Receives results from the WeChat, QQ and Weibo requests; when it is null, types 1 to 4
         * start no share at all.
         */
        private ShareCallback.ShareListener mWalletShareListener;

        private ShareAdapter() {
        }

        public final void setWalletShareListener(final ShareCallback.ShareListener walletShareListener) {
            mWalletShareListener = walletShareListener;
        }


        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_view,
                    viewGroup, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            // The position indexes straight into shareEntities, so the list must not change
            // without a matching adapter notification.
            final WalletShareEntity entity = shareEntities.get(position);
            holder.name.setText(getNameByShareType(entity.shareType));
            holder.icon.setImageDrawable(getIconByShareType(entity.shareType));
            // A new listener is set on each bind, so a recycled cell always shares the entity it
            // is showing now.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (cancelListener != null) {
                        CancelListener listener = cancelListener;
                    }
                    doShare(entity);
                }
            });
        }

        /**
         * Each case records its target name in tag, which is sent with the statistic after the
         * switch, even when no share could start.
         */
        private void doShare(WalletShareEntity entity) {
            String tag = "";
            switch (entity.shareType) {
                case 1: {
                    tag = "WeChat";
                    // The cast fails with a ClassCastException when the view was built with a
                    // context that is not an Activity.
                    Activity activity = (Activity) ShareBoardView.this.context;
                    ShareCallback.ShareListener shareListener = mWalletShareListener;
                    // The entity has already been dereferenced by the switch, so in practice this
                    // only checks that a share listener was set.
                    if (entity != null && shareListener != null) {
                        WeChatShare.Builder builder = new WeChatShare.Builder();
                        // The WeChat case passes type 1 here and the Timeline case passes type 2;
                        // apart from this the two cases are the same.
                        builder.shareType = 1;
                        builder.title = entity.title;
                        builder.summary = entity.summary;
                        builder.targetUrl = entity.targetUrl;
                        builder.imageUrl = entity.imageUrl;
                        builder.listener = shareListener;
                        builder.build().share(activity);
                    }
                    break;
                }
                case 2: {
                    tag = "Timeline";
                    Activity activity = (Activity) ShareBoardView.this.context;
                    ShareCallback.ShareListener shareListener = mWalletShareListener;
                    if (entity != null && shareListener != null) {
                        WeChatShare.Builder builder = new WeChatShare.Builder();
                        builder.shareType = 2;
                        builder.title = entity.title;
                        builder.summary = entity.summary;
                        builder.targetUrl = entity.targetUrl;
                        builder.imageUrl = entity.imageUrl;
                        builder.listener = shareListener;
                        builder.build().share(activity);
                    }
                    break;
                }
                case 3: {
                    tag = "QQ";
                    Activity activity = (Activity) ShareBoardView.this.context;
                    ShareCallback.ShareListener shareListener = mWalletShareListener;
                    if (entity != null && shareListener != null) {
                        // QQ and QQ Zone differ in the type passed here, and only QQ Zone also
                        // copies imageUrls.
                        QQShare.Builder builder = new QQShare.Builder().setShareType(3);
                        builder.title = entity.title;
                        builder.summary = entity.summary;
                        builder.targetUrl = entity.targetUrl;
                        builder.imageUrl = entity.imageUrl;
                        builder.listener = shareListener;
                        builder.build().share(activity);
                    }
                    break;
                }
                case 4: {
                    tag = "QQSpace";
                    Activity activity = (Activity) ShareBoardView.this.context;
                    ShareCallback.ShareListener shareListener = mWalletShareListener;
                    if (entity != null && shareListener != null) {
                        QQShare.Builder builder = new QQShare.Builder().setShareType(4);
                        builder.title = entity.title;
                        builder.summary = entity.summary;
                        builder.targetUrl = entity.targetUrl;
                        builder.imageUrl = entity.imageUrl;
                        builder.imageUrls = entity.imageUrls;
                        builder.listener = shareListener;
                        builder.build().share(activity);
                    }
                    break;
                }
                case 5: {
                    tag = "Weibo";
                    Activity activity = (Activity) ShareBoardView.this.context;
                    ShareCallback.ShareListener shareListener = mWalletShareListener;
                    // Unlike types 1 to 4, Weibo goes ahead without a share listener; the
                    // builder's values are copied into a shared instance, which is then used for
                    // the share.
                    WeiboShare.Builder builder = new WeiboShare.Builder(activity);
                    builder.title = entity.title;
                    builder.summary = entity.summary;
                    builder.targetUrl = entity.targetUrl;
                    builder.imageUrl = entity.imageUrl;
                    builder.listener = shareListener;
                    // The instance comes from a holder and keeps its fields between taps, so each
                    // of them is overwritten here before use.
                    final WeiboShare weiboShare = WeiboShare.InstanceHolder.getInstance();
                    weiboShare.shareType = builder.shareType;
                    weiboShare.title = builder.title;
                    weiboShare.summary = builder.summary;
                    weiboShare.targetUrl = builder.targetUrl;
                    weiboShare.imageUrl = builder.imageUrl;
                    weiboShare.extraData = builder.extraData;
                    weiboShare.listener = builder.listener;
                    // re-create the share handler when the hosting activity has changed
                    if (weiboShare.activityRef == null || weiboShare.activityRef.get() == null
                            || weiboShare.activityRef.get() != builder.activityRef.get()
                            || weiboShare.shareHandler == null) {
                        // The new handler is kept on the shared instance, so registerApp runs once
                        // per handler and later taps from the same activity reuse it.
                        weiboShare.activityRef = builder.activityRef;
                        weiboShare.shareHandler = new WbShareHandler(builder.activityRef.get());
                        weiboShare.shareHandler.registerApp();
                    }
                    try {
                        // When Weibo is not installed, a toast is shown and nothing is sent.
                        if (!WbSdk.isWbInstall(weiboShare.activityRef.get())) {
                            CustomToast.showToast(weiboShare.activityRef.get(), R.string.share_not_install);
                        } else {
                            // Building and sending the message hold the shared instance's lock, so
                            // they never overlap with other code that holds it.
                            synchronized (weiboShare.lock) {
                                final WeiboMultiMessage message = new WeiboMultiMessage();
                                // Type 100 sends a web page card; any other type sends text, an
                                // image, or both.
                                if (weiboShare.shareType != 100) {
                                    if (!TextUtils.isEmpty(weiboShare.title)) {
                                        TextObject textObject = new TextObject();
                                        String title = weiboShare.title;
                                        // The URL is appended with no separator: a title "A" and a
                                        // URL "B" give the text "AB".
                                        textObject.text = !TextUtils.isEmpty(weiboShare.targetUrl)
                                                ? title + weiboShare.targetUrl : title;
                                        message.textObject = textObject;
                                    }
                                    if (!TextUtils.isEmpty(weiboShare.imageUrl)) {
                                        final ImageObject imageObject = new ImageObject();
                                        // the message is sent once the image has been loaded
                                        com.bumptech.glide.integration.okhttp3.GlideApp.with(weiboShare.activityRef.get()).asBitmap()
                                                .load(weiboShare.imageUrl)
                                                .c(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource,
                                                            Transition<? super Bitmap> transition) {
                                                        imageObject.setImageObject(resource);
                                                        message.imageObject = imageObject;
                                                        weiboShare.shareHandler.shareMessage(message, false);
                                                    }
                                                })
                                                .submit();
                                        // This break leaves the whole switch, so the send below is
                                        // skipped and the message goes out from the image
                                        // callback, with the text object if there is one; logging
                                        // and the statistic after the switch still run.
                                        break;
                                    }
                                } else {
                                    WebpageObject webpageObject = new WebpageObject();
                                    // A random UUID has 36 characters, four of them dashes, so the
                                    // id is 32 hex characters.
                                    webpageObject.identify = UUID.randomUUID().toString().replace("-", "");
                                    webpageObject.title = weiboShare.title;
                                    webpageObject.description = weiboShare.summary;
                                    // The thumbnail is always the app's wallet icon and never the
                                    // entity's imageUrl.
                                    webpageObject.setThumbImage(BitmapFactory.decodeResource(weiboShare.activityRef.get()
                                            .getResources(), R.drawable.icon_wallet));
                                    webpageObject.actionUrl = weiboShare.targetUrl;
                                    webpageObject.defaultText = "";
                                    message.mediaObject = webpageObject;
                                }
                                // Sent right away only when there is no image to load first, for
                                // example a title-only text message or a web page card.
                                weiboShare.shareHandler.shareMessage(message, false);
                            }
                        }
                    } catch (Exception exception) {
                        // Any exception while sharing to Weibo is only logged, so the statistic
                        // below is still recorded.
                        LogUtil.w("WeiBoShareManger",
                                "weibo share exception:" + exception.getMessage());
                    }
                    break;
                }
                // Any shareType other than 1 to 5 falls back to the system chooser, matching the
                // default label and icon chosen in the lookups below.
                default:
                    tag = "ShareMore";
                    shareMore(entity);
                    break;
            }
            LogUtil.w(TAG, "walletshare:" + entity.toString());
            Map<String, String> data = new HashMap<>();
            data.put(StatisticManager.K_DIALOG_ID, "SharePanel");
            data.put(StatisticManager.K_DIALOG_TITLE, "SharePanel");
            data.put(StatisticManager.K_VIEW_ID, tag);
            data.put(StatisticManager.K_VIEW_NAME, tag);
            // The target tag is sent as both view id and view name, under one fixed dialog id and
            // title.
            StatisticManager.newInstance().onStat("901000", "7201", data);
        }

        /**
         * Only the title is shared, as plain text; summary, URL and images are left out.
         */
        private void shareMore(WalletShareEntity entity) {
            String title = entity.title;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            // The new-task flag lets startActivity work even when the context is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "分享"));
        }

        /**
         * Type 3 is listed after 5, but the mapping is one label per type, with every unknown type
         * shown as the "more" entry.
         */
        private String getNameByShareType(int shareType) {
            switch (shareType) {
                case 1:
                    return context.getString(R.string.share_wexin);
                case 2:
                    return context.getString(R.string.share_wexin_circle);
                case 4:
                    return context.getString(R.string.share_qq_zone);
                case 5:
                    return context.getString(R.string.share_weibo);
                case 3:
                    return context.getString(R.string.share_qq);
                default:
                    return context.getString(R.string.share_more);

            }
        }

        /**
         * The icon mapping follows the same types as the labels, so a cell's label and icon always
         * agree.
         */
        private Drawable getIconByShareType(int shareType) {
            switch (shareType) {
                case 4:
                    return context.getResources().getDrawable(R.drawable.icon_qqzone);
                case 5:
                    return context.getResources().getDrawable(R.drawable.icon_weibo);
                case 2:
                    return context.getResources().getDrawable(R.drawable.icon_wei_circle);
                case 1:
                    return context.getResources().getDrawable(R.drawable.icon_weixin);
                case 3:
                    return context.getResources().getDrawable(R.drawable.icon_qq);
                default:
                    return context.getResources().getDrawable(R.drawable.icon_more);
            }
        }

        @Override
        public int getItemCount() {
            return shareEntities.size();
        }
    }

    /**
     * Looks up the icon and name views once per inflated cell, so binding only sets their content.
     */
    static final class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_share_icon);
            name = (TextView) itemView.findViewById(R.id.tv_share_name);
        }
    }

    /**
     * Lets the host close the board, for example by dismissing the dialog that holds it, when the
     * cancel button is tapped.
     */
    public interface CancelListener {
        void onCancel();
    }
}
