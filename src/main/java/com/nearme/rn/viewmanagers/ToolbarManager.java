/*
 * Exposes NearToolbar to React Native as "FToolbar". Each instance is 60dp tall, has a 10dp top
 * margin and a back-arrow navigation icon. If the current activity is an AppCompatActivity, the
 * toolbar is also installed as that activity's support action bar. The title and subtitle props
 * pass their strings straight through, while the two color props parse a color string and skip
 * null.
 */
package com.nearme.rn.viewmanagers;

import android.app.Activity;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.R;
import com.nearme.wallet.utils.ScreenUtils;

public class ToolbarManager extends SimpleViewManager<NearToolbar> {

    @Override
    protected NearToolbar createViewInstance(ThemedReactContext reactContext) {
        NearToolbar toolbar = new NearToolbar(reactContext);
        // ScreenUtils.dpToPx turns the density-independent sizes into pixels for this context's
        // screen.
        NearToolbar.LayoutParams params = new NearToolbar.LayoutParams(NearToolbar.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(reactContext, 60.0F));
        params.setMargins(0, ScreenUtils.dpToPx(reactContext, 10.0F), 0, 0);
        toolbar.setLayoutParams(params);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        // Without a current activity the toolbar is still returned, but it is not installed as an
        // action bar.
        if (reactContext.hasCurrentActivity()) {
            Activity activity = reactContext.getCurrentActivity();
            LogUtil.e("hasCurrentActivity=======================");
            if (activity instanceof AppCompatActivity) {
                LogUtil.e("setSupportActionBar=======================");
                ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    @ReactProp(name = "title")
    public void setTitle(NearToolbar nearToolbar, String title) {
        nearToolbar.setTitle(title);
    }

    @ReactProp(name = "subtitle")
    public void setSubtitle(NearToolbar nearToolbar, String title) {
        nearToolbar.setSubtitle(title);
    }

    @ReactProp(name = "titleColor")
    public void setTitleTextColor(NearToolbar nearToolbar, String titleColor) {
        // A null value leaves the current title color unchanged.
        if (titleColor == null) {
            return;
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse.
        nearToolbar.setTitleTextColor(Color.parseColor(titleColor));
    }

    @ReactProp(name = "subtitleColor")
    public void setSubTitleTextColor(NearToolbar nearToolbar, String titleColor) {
        // A null value leaves the current subtitle color unchanged.
        if (titleColor == null) {
            return;
        }
        nearToolbar.setSubtitleTextColor(Color.parseColor(titleColor));
    }

    @Override
    public String getName() {
        return "FToolbar";
    }
}
