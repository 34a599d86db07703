/*
 * Binds a list of BusinessEntryRspVo entries into asset rows. Each row shows a name, an amount, a
 * wording line, a red dot and, for some entries, an eye toggle that masks the amount as "****".
 * Query parameters in the entry's open URL decide whether the eye appears and what state it starts
 * in. The user's taps are stored through WalletSPHelper under AccountUtils.getSsoIdHash() plus
 * either the tabType value or the whole URL, so the state survives rebinds and is kept per
 * account. Each bind draws the row from that state, installs an eye listener that flips it, and
 * installs a row listener that navigates, requiring login for most URLs.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.widget.RedDotView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ChannelAssetsAdapter extends RecyclerView.Adapter {

    /**
     * Filled by the owner of the adapter, and read by position in onBindViewHolder. getItemCount
     * treats null as empty, but binding expects a non-null list whenever the count is positive.
     */
    List<BusinessEntryRspVo> items = new ArrayList<>();

    Context context;

    /**
     * Matched as a plain substring anywhere in the open URL, not as a parsed parameter, to decide
     * whether the row has an eye at all.
     */
    private String iconShowEyeMarker = "iconShowEye=true";

    /**
     * Query parameter that, when present and non-empty, replaces the whole URL in the preference
     * key, so every entry with the same tabType shares one eye state.
     */
    String tabTypeParam = "tabType";

    /**
     * Query parameter read from the fully decoded URL; only the value "true", in any letter case,
     * counts as closed.
     */
    String eyeCloseStateParam = "eyeCloseState";

    public ChannelAssetsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_channel_assets_item,
                viewGroup, false);
        return new ChannelAssetsItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelAssetsItemHolder itemHolder = (ChannelAssetsItemHolder) holder;
        final BusinessEntryRspVo vo = items.get(position);
        itemHolder.nameView.setText(vo.getShowName());
        String openUrl = vo.getOpenUrl();
        // An empty open URL skips this whole block. The desc text is then shown as is and the eye
        // is hidden.
        if (!TextUtils.isEmpty(openUrl)) {
            if (openUrl.contains(iconShowEyeMarker)) {
                itemHolder.eyeView.setVisibility(View.VISIBLE);
                // tabType comes from Uri.getQueryParameter, which decodes only that one value.
                Uri uri = Uri.parse(openUrl);
                String tabType = uri.getQueryParameter(tabTypeParam);
                // The whole URL is percent-decoded before the sanitizer parses it, so an
                // eyeCloseState carried inside an encoded nested value is found as well.
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(
                        URLDecoder.decode(openUrl));
                String eyeCloseState = sanitizer.getValue(eyeCloseStateParam);
                boolean isEyeClose = "true".equalsIgnoreCase(
                        eyeCloseState);
                // With no tabType the key is the hash plus the full openUrl, so two URLs that
                // differ in any character keep separate states.
                if (TextUtils.isEmpty(tabType)) {
                    // The URL's close flag is saved under the same key on every bind, before the
                    // click flag is read back.
                    WalletSPHelper.setEyeCloseState(AccountUtils.getSsoIdHash() + openUrl, isEyeClose);
                    // The amount is shown exactly when isEyeClose and the stored click flag
                    // differ. Example: eyeCloseState=true with the click flag false shows the
                    // amount and eye_open, and a flag of true shows "****". With eyeCloseState
                    // absent, a false flag gives "****" with eye_close, and a true flag reveals
                    // the amount.
                    if (isEyeClose) {
                        boolean isEyeClick = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl);
                        if (!isEyeClick) {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        } else {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        }
                    } else {
                        boolean isEyeClick = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl);
                        if (isEyeClick) {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        } else {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        }
                    }
                } else {
                    // Same rule as the URL-keyed branch, but keyed by tabType, so sibling entries
                    // read and write the same stored flags.
                    WalletSPHelper.setEyeCloseState(AccountUtils.getSsoIdHash() + tabType, isEyeClose);
                    if (isEyeClose) {
                        boolean isEyeClick = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType);
                        if (!isEyeClick) {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        } else {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        }
                    } else {
                        boolean isEyeClick = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType);
                        if (isEyeClick) {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        } else {
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        }
                    }
                }
            } else {
                // A URL without the marker shows the plain amount and hides the eye.
                itemHolder.descView.setText(vo.getShowDesc());
                itemHolder.eyeView.setVisibility(View.GONE);
            }
        } else {
            itemHolder.descView.setText(vo.getShowDesc());
            itemHolder.eyeView.setVisibility(View.GONE);
        }
        // Attached on every row, including rows whose eye is hidden. The listener re-derives
        // tabType and the close flag from openUrl at click time instead of capturing the values
        // computed during bind.
        itemHolder.eyeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                Uri uri = Uri.parse(openUrl);
                String tabType = uri.getQueryParameter(tabTypeParam);
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(
                        URLDecoder.decode(openUrl));
                String eyeCloseState = sanitizer.getValue(eyeCloseStateParam);
                boolean isEyeClose = "true".equalsIgnoreCase(
                        eyeCloseState);

                if (TextUtils.isEmpty(tabType)) {
                    // Each tap inverts the stored click flag and redraws to match the bind rule,
                    // where the amount is visible exactly when isEyeClose and the new flag differ.
                    // Example: isEyeClose true with the flag true sets the flag to false and shows
                    // the amount with eye_open.
                    if (isEyeClose) {
                        boolean isEyeOpen = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl);
                        if (isEyeOpen) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, false);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, true);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        }
                    } else {
                        // With isEyeClose false the mapping is reversed: a true flag becomes false
                        // and masks the amount, and a false flag becomes true and reveals it.
                        boolean isEyeClick = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl);
                        if (isEyeClick) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, false);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, true);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        }
                    }
                } else {
                    // Same toggle against the tabType key. Other visible rows that share the
                    // tabType show the new state only after they are rebound.
                    if (isEyeClose) {
                        boolean isEyeOpen = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType);
                        if (isEyeOpen) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, false);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, true);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        }
                    } else {
                        boolean isEyeClick = WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType);
                        if (isEyeClick) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, false);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_close);
                            itemHolder.descView.setText("****");
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, true);
                            itemHolder.eyeView.setImageResource(R.drawable.eye_open);
                            itemHolder.descView.setText(vo.getShowDesc());
                        }
                    }
                }

            }
        });
        itemHolder.wordingView.setText(vo.getWording());

        // The red dot registration is keyed by the page id that StatisticLoader.getPageId gives
        // for the hosting context's class simple name, together with the entry's bizId. Its
        // listener draws node updates into this holder's redDotView.
        String pageName = itemHolder.wordingView.getContext().getClass().getSimpleName();
        RedDotManager.getInstance().register(StatisticLoader.getPageId(pageName), vo.getBizId(), new RedDotListener() {
            @Override
            public void update(RedDotNode node) {
                RedDotViewBinder.bind(itemHolder.redDotView, node);
            }
        });
        // Reported on every bind, so a row scrolled back into view is reported again. A null bizId
        // is sent as "".
        AppStatisticManager.getInstance().onAppViewExposure(context.getClass().getSimpleName(), vo.getBizId() == null ? "" : vo.getBizId());
        itemHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // With an empty URL the tap does nothing at all, including no statistic and no red
                // dot message.
                if (TextUtils.isEmpty(openUrl)) {
                    return;
                }
                // URLs containing "/bank/account" open without a login check. Any other URL opens
                // only for a logged-in account; otherwise AccountUtils.requestToken is called and
                // no navigation happens.
                if (openUrl.contains("/bank/account")) {
                    Navigator.navigate(context, openUrl);
                } else if (AccountManager.SingletonHolder.INSTANCE.isLoggedIn()) {
                    Navigator.navigate(context, openUrl);
                } else {
                    AccountUtils.requestToken(context);
                }
                // The "6000" click statistic and the red dot message are sent whether the user
                // navigated or was sent to log in.
                AppStatisticManager.getInstance().onStateViewClick("6000", vo.getBizId());
                RedDotManager.getInstance().postMessage(new RedDotMessage(vo.getBizId()));
            }
        });
    }

    /**
     * Returning the position gives each position its own view type. The RecyclerView therefore
     * reuses a holder only for the same position, so eye visibility and listeners set during bind
     * never carry over to a different entry.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's subviews once per inflated view. descView is the amount text that the eye
     * logic masks.
     */
    final class ChannelAssetsItemHolder extends RecyclerView.ViewHolder {

        TextView descView;

        TextView nameView;

        ImageView eyeView;

        TextView wordingView;

        RedDotView redDotView;

        public ChannelAssetsItemHolder(View view) {
            super(view);
            descView = Views.findViewById(view, R.id.tv_amount);
            nameView = Views.findViewById(view, R.id.tv_name);
            eyeView = Views.findViewById(view, R.id.iv_eye);
            wordingView = Views.findViewById(view, R.id.tv_wording);
            redDotView = Views.findViewById(view, R.id.service_red_dot);
        }
    }
}
