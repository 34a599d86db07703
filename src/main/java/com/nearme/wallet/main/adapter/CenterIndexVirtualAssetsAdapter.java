/*
 * Shows each business entry as a tile with its name, amount, optional wording and red dot, and
 * lets the user hide or show the amount with an eye icon when the entry's openUrl carries the eye
 * marker. Whether the amount is visible is kept in WalletSPHelper under the account hash plus
 * tabType, or plus the whole openUrl when there is no tabType, so entries with the same tabType
 * share one setting. On bind, the adapter writes the default close state and draws the current
 * state; the eye click listener flips the stored click state and redraws. A tile click navigates,
 * records a statistic and posts a red-dot message.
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
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.RedDotView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CenterIndexVirtualAssetsAdapter extends RecyclerView.Adapter {

    /**
     * Filled from outside the adapter; a null list gives a count of 0, but binding still reads
     * from it.
     */
    List<BusinessEntryRspVo> businessEntries = new ArrayList<>();
    Context context;
    /**
     * Matched as a plain substring of openUrl, not as a parsed query parameter.
     */
    private String eyeShowMarker = "iconShowEye=true";
    String tabTypeKey = "tabType";
    String eyeCloseStateKey = "eyeCloseState";

    @Override
    public int getItemCount() {
        if (businessEntries == null) {
            return 0;
        } else {
            return businessEntries.size();
        }
    }

    public CenterIndexVirtualAssetsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_channel_assets_item, parent, false);
        return new AssetViewHolder(inflate);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so the RecyclerView pool only reuses a holder for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetViewHolder assetHolder = (AssetViewHolder) holder;
        BusinessEntryRspVo businessEntryRspVo = businessEntries.get(position);
        assetHolder.nameView.setText(businessEntryRspVo.getShowName());
        String openUrl = businessEntryRspVo.getOpenUrl();
        //如果openUrl为空
        if (TextUtils.isEmpty(openUrl)) {
            // A null description shows as "0" when the entry has no URL to carry the eye marker.
            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc() != null ? businessEntryRspVo.getShowDesc() : "0");
            assetHolder.eyeView.setVisibility(View.GONE);
        } else {
            //如果openUrl包含显示眼睛的标记
            if (openUrl.contains(eyeShowMarker)) {
                //把eye显示出来
                assetHolder.eyeView.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(openUrl);
                // tabType is read from the raw URI, while eyeCloseState below is read after
                // URL-decoding the whole string.
                String tabType = uri.getQueryParameter(tabTypeKey);
                //从openUrl中读取eye关闭的状态
                boolean eyeCloseState = "true".equalsIgnoreCase(new UrlQuerySanitizer(URLDecoder.decode(openUrl)).getValue(eyeCloseStateKey));
                //如果tabType为空
                if (TextUtils.isEmpty(tabType)) {
                    //把默认眼睛状态以openUrl来保存起来
                    WalletSPHelper.setEyeCloseState(AccountUtils.getSsoIdHash() + openUrl, eyeCloseState);
                    //如果eyeCloseState为false，点击状态为true时显示金额，否则隐藏
                    if (!eyeCloseState) {
                        if (WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl)) {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        } else {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        }
                    } else {
                        //点击状态为true时隐藏金额，否则显示
                        if (!WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl)) {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        } else {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        }
                    }
                    //如果tabType不为空
                } else {
                    //把tabType的默认眼睛状态以tabType来保存起来
                    WalletSPHelper.setEyeCloseState(AccountUtils.getSsoIdHash() + tabType, eyeCloseState);
                    if (eyeCloseState) {
                        if (!WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType)) {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        } else {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        }
                    } else {
                        if (WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType)) {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        } else {
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        }
                    }
                }

            } else {
                // A URL without the eye marker shows the amount directly and hides the eye.
                assetHolder.amountView.setText(businessEntryRspVo.getShowDesc() != null ? businessEntryRspVo.getShowDesc() : "0");
                assetHolder.eyeView.setVisibility(View.GONE);
            }
        }
        // Set on every bind, even when the eye is hidden. The listener captures this bind's
        // openUrl, holder and entry.
        assetHolder.eyeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The URL is parsed again on click so the key and eyeCloseState match the ones
                // used at bind time.
                Uri uri = Uri.parse(openUrl);
                String tabType = uri.getQueryParameter(tabTypeKey);
                boolean eyeCloseState = "true".equalsIgnoreCase(new UrlQuerySanitizer(URLDecoder.decode(openUrl)).getValue(eyeCloseStateKey));
                if (TextUtils.isEmpty(tabType)) {
                    // Each branch writes the opposite click state, then redraws using the same
                    // rule as bind. With eyeCloseState=true and a stored true, it writes false and
                    // shows the amount, because false differs from true.
                    if (eyeCloseState) {
                        if (WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl)) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, false);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, true);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        }
                    } else {
                        if (WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + openUrl)) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, false);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + openUrl, true);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        }
                    }
                } else {
                    if (eyeCloseState) {
                        if (WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType)) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, false);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, true);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        }
                    } else {
                        if (WalletSPHelper.getEyeClickState(AccountUtils.getSsoIdHash() + tabType)) {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, false);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_close);
                            assetHolder.amountView.setText("****");
                        } else {
                            WalletSPHelper.setEyeClickState(AccountUtils.getSsoIdHash() + tabType, true);
                            assetHolder.eyeView.setImageResource(R.drawable.eye_open);
                            assetHolder.amountView.setText(businessEntryRspVo.getShowDesc());
                        }
                    }
                }
            }
        });

        if (TextUtils.isEmpty(businessEntryRspVo.getWording())) {
            assetHolder.wordingView.setVisibility(View.GONE);
        } else {
            assetHolder.wordingView.setVisibility(View.VISIBLE);
            assetHolder.wordingView.setText(businessEntryRspVo.getWording());
        }

        // The simple class name of the hosting context is turned into the page id under which the
        // red dot is registered.
        String className = assetHolder.nameView.getContext().getClass().getSimpleName();
        // The tag holds the bizId so the listener below can ignore updates for any other node id.
        assetHolder.redDotView.setTag(businessEntryRspVo.getBizId());
        // Binding an empty node first clears any dot left from an earlier bind before the manager
        // sends the real state.
        RedDotViewBinder.bind(assetHolder.redDotView, new RedDotNode());
        RedDotManager.getInstance().register(StatisticLoader.getPageId(className), businessEntryRspVo.getBizId(), new RedDotListener() {
            @Override
            public void update(RedDotNode redDotNode) {
                // Rebinds only when the node's id equals the view's current tag.
                if (assetHolder.redDotView != null
                        && redDotNode != null) {
                    if (assetHolder.redDotView.getTag() != null
                            && TextUtils.equals(assetHolder.redDotView.getTag().toString(), redDotNode.getId())) {
                        RedDotViewBinder.bind(assetHolder.redDotView, redDotNode);
                    }
                }
            }
        });

        assetHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Reads the entry at the bound position from the list as it is at click time, not
                // from the bind-time value.
                BusinessEntryRspVo businessEntryRspVo = businessEntries.get(position);
                String openUrl = businessEntryRspVo.getOpenUrl();
                if (TextUtils.isEmpty(openUrl)) {
                    return;
                }
                // URLs containing "/bank/account" open without a login check; other URLs open only
                // when logged in, and otherwise a token is requested.
                if (!openUrl.contains("/bank/account")) {
                    if (AccountManager.AccountManagerHolder.instance.isLoggedIn()) {
                        Navigator.navigate(context, openUrl);
                    } else {
                        AccountUtils.requestToken(context);
                    }
                } else {
                    Navigator.navigate(context, openUrl);
                }
                // A null bizId becomes an empty string for both the click statistic and the
                // red-dot message.
                String bizId = businessEntryRspVo.getBizId() == null ? "" : businessEntryRspVo.getBizId();
                AppStatisticManager.getInstance().onStateViewClick("6000", bizId);
                // Posted after every click, including when a token was requested instead of
                // navigating.
                RedDotManager.getInstance().postMessage(new RedDotMessage(bizId));
            }
        });
        // Recorded on every bind, so rebinding the same row records another exposure.
        AppStatisticManager.getInstance().onAppViewExposure(context.getClass().getSimpleName(), businessEntryRspVo.getBizId() == null ? "" : (businessEntryRspVo.getBizId()));
    }

    /**
     * Looks up the child views once when the holder is created, so binding does not search the
     * layout again.
     */
    final class AssetViewHolder extends RecyclerView.ViewHolder {
        TextView amountView;
        TextView nameView;
        ImageView eyeView;
        TextView wordingView;
        RedDotView redDotView;

        public AssetViewHolder(View itemView) {
            super(itemView);
            amountView = Views.findViewById(itemView, R.id.tv_amount);
            nameView = Views.findViewById(itemView, R.id.tv_name);
            eyeView = Views.findViewById(itemView, R.id.iv_eye);
            wordingView = Views.findViewById(itemView, R.id.tv_wording);
            redDotView = Views.findViewById(itemView, R.id.service_red_dot);
        }
    }
}
