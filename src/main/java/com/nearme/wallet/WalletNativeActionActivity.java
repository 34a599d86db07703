/*
 * A popup activity that shows one network image with a close button, driven by intent extras for
 * the image URL, action target, popup cache key and statistic ids. Opening it reports an exposure,
 * and tapping the image opens the action through Navigator. Closing or going back reports a click,
 * and tapping the image does too when a popup key is set. With a popup key, either path stores a
 * status in that popup's JSON cache entry in WalletSPHelper: "2" after the image tap, "1" after
 * close. Every finish plays the centre exit transition.
 */
package com.nearme.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.nearme.common.animation.AnimationBean;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.operate.PopupCacheBean;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class WalletNativeActionActivity extends BaseActivityEx {

    private String imageUrl;
    private String actionTarget;
    private String popupKey;
    private String bizId;
    private String pageId;
    private String webUrl;
    private RelativeLayout containerLayout;
    private CircleNetworkImageView actionImageView;
    private ImageView closeView;
    /**
     * Guards the status bar and toolbar tinting so it runs at most once per instance.
     */
    private boolean toolbarInitialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already true while the base class initialises.
        // It is read again further down to decide whether to repaint the action bar.
        mIsNeedRedrawTranslucentBar = true;
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.activity_wallet_native_action);
        imageUrl = getIntent().getStringExtra(Navigator.KEY_IMAGE_URL);
        actionTarget = getIntent().getStringExtra(Navigator.KEY_ACTION);
        popupKey = getIntent().getStringExtra(Navigator.KEY_POPUP_CACHE);
        bizId = getIntent().getStringExtra(Navigator.KEY_BIZ_ID);
        pageId = getIntent().getStringExtra(Navigator.KEY_PAGE_ID);
        webUrl = getIntent().getStringExtra("webUrl");
        containerLayout = findViewById(R.id.rlContainer);
        actionImageView = findViewById(R.id.cniAction);
        closeView = findViewById(R.id.ivClose);
        actionImageView.setImageUrl(imageUrl);
        // Close takes the same path as the back key, so its tracking and status write run too.
        closeView.setOnClickListener(v -> onBackPressed());
        actionImageView.setOnClickListener(v -> {
            Navigator.openAction(WalletNativeActionActivity.this, actionTarget);
            if (!TextUtils.isEmpty(popupKey)) {
                trackPopupClick("view1", "image");
                // Store status "2" for this popup in its cache entry
                ThreadUtils.postToBackgroundDelayed(() -> {
                    finish();
                    String popupCacheStr = WalletSPHelper.getString(AppUtil.getAppContext(), popupKey);
                    PopupCacheBean popupCacheBean = JsonUtils.getInstance().fromJsonType(popupCacheStr, new TypeReference<PopupCacheBean>() {
                    });
                    if (popupCacheBean == null) {
                        popupCacheBean = new PopupCacheBean();
                    }
                    popupCacheBean.setStatus("2");
                    WalletSPHelper.setString(popupKey, JSON.toJSONString(popupCacheBean));
                }, 300);
            }
            finish();
        });
        // The exposure carries the same biz, URL and page ids that clicks later send, marked as a
        // native dialog.
        HashMap<String, String> params = Maps.newHashMap();
        params.put("biz_id", bizId);
        params.put("webUrl", webUrl);
        params.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
        params.put("nativeDialog", "true");
        AppStatisticManager.getInstance().onPopViewExposure(params);

        // Fully opaque white action bar background
        double alpha = (new BigDecimal(1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (mIsNeedRedrawTranslucentBar) {
            if (getSupportActionBar() != null) {
                int alphaInt = (int) (alpha * 255);
                alphaInt = Math.min(255, Math.max(0, alphaInt));
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable((alphaInt << 24) + (255 << 16) + (255 << 8) + 255));
                if (!toolbarInitialized) {
                    // Status bar icons follow the system dark mode. The toolbar title is forced
                    // black, and the up arrow is tinted with the color_007AFF resource.
                    if (DarkModeUtil.isSystemDarkModeOn(this)) {
                        StatusBarUtil.setDarkModeStatusBar(getWindow());
                    } else {
                        StatusBarUtil.setLightModeStatusBar(getWindow());
                    }
                    if (getNearToolbar() != null) {
                        getNearToolbar().setTitleTextColor(Color.BLACK);
                        getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.tintDrawable(
                                getNearToolbar().getNavigationIcon(),
                                ContextCompat.getColor(this, R.color.color_007AFF)));
                    }
                    toolbarInitialized = true;
                }
            }
        }
        // Hidden first and shown again in a posted runnable, so the scale-in animation starts only
        // after the view is attached and laid out.
        containerLayout.setVisibility(View.GONE);
        containerLayout.post(() -> {
            containerLayout.setVisibility(View.VISIBLE);
            Animation scaleAnim = AnimationUtils.loadAnimation(WalletNativeActionActivity.this, AnimationBean.ENTER_CENTER);
            containerLayout.startAnimation(scaleAnim);
        });
    }

    @Override
    public void onBackPressed() {
        // Without a popup key only the default back handling runs. With one, the close click is
        // tracked and status "1" is written on a background thread with no delay.
        if (!TextUtils.isEmpty(popupKey)) {
            trackPopupClick("view2", "close");
            // Store status "1" for this popup in its cache entry
            ThreadUtils.postToBackgroundDelayed(() -> {
                String popupCacheStr = WalletSPHelper.getString(AppUtil.getAppContext(), popupKey);
                PopupCacheBean popupCacheBean = JsonUtils.getInstance().fromJsonType(popupCacheStr, new TypeReference<PopupCacheBean>() {
                });
                if (popupCacheBean == null) {
                    popupCacheBean = new PopupCacheBean();
                }
                popupCacheBean.setStatus("1");
                WalletSPHelper.setString(popupKey, JSON.toJSONString(popupCacheBean));
                finish();
            }, 0);
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimationBean.ENTER_CENTER, AnimationBean.EXIT_CENTER);
    }

    /**
     * Click events carry the exposure parameters plus a view id and name: "view1"/"image" for the
     * image tap, "view2"/"close" for closing.
     */
    private void trackPopupClick(String viewId, String viewName) {
        HashMap<String, String> params = Maps.newHashMap();
        params.put("biz_id", bizId);
        params.put("webUrl", webUrl);
        params.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
        params.put(StatisticManager.K_VIEW_ID, viewId);
        params.put(StatisticManager.K_VIEW_NAME, viewName);
        params.put("nativeDialog", "true");
        AppStatisticManager.getInstance().onPopViewClick(params);
    }
}
