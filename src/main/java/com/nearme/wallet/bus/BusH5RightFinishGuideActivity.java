/*
 * Guide web page shown in a BusLoadingWebActivity with its own layout. It hides the inherited
 * header, closes when the right title button is tapped, and plays a zoom-fade and push-down
 * transition on close.
 */
package com.nearme.wallet.bus;

import android.os.Bundle;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.wallet.bus.ui.BusLoadingWebActivity;

/**
 * desc 交通卡功能：新手引导H5
 */
public class BusH5RightFinishGuideActivity extends BusLoadingWebActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.layout_bus_user_agreement_with_webview;
    }

    @Override
    public final void onInitView(final View view) {
        // headerView is checked for null because it comes from the parent class and may not be
        // set.
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The id check keeps the listener inert if it is ever attached to another view.
                if (v.getId() == R.id.tv_title_right) {
                    //点击关闭按钮
                    finish();
                }
            }
        };
        view.findViewById(R.id.tv_title_right).setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 返回时自定义关闭的动画
     */
    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to come right after finish() to replace the default exit
        // animation.
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

}
