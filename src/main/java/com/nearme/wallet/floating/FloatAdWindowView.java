/*
 * Floating ad window whose only content is a text button from the ad_view layout. Its constructor
 * inflates that layout and installs a config fixed at the default position. updateText sets the
 * label, and updateUrl installs the click handler. That handler returns the window to the default
 * position, opens the pending ad link from AdFloatManager unless the link is empty or matches a
 * closed prefix, and releases the manager on every path.
 */
package com.nearme.wallet.floating;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;
import com.nearme.router.Router;
import com.nearme.wallet.utils.ScreenUtils;

public class FloatAdWindowView extends AbstractDragFloatingWindowView {

    private TextView backView;
    private int defaultX = 0;
    /**
     * Field initializers run before the constructor body calls inflateLayout, so this value is
     * ready by the time it is used there.
     */
    private int defaultY = ScreenUtils.getScreenHeight() / 2;

    public FloatAdWindowView(Context context) {
        super(context);
        inflateLayout();
    }

    public int getDefaultX() {
        return defaultX;
    }

    public int getDefaultY() {
        return defaultY;
    }

    @Override
    protected final void inflateLayout() {
        super.inflateLayout();
        LayoutInflater from = LayoutInflater.from(AppUtil.getAppContext());
        View rl = from.inflate(R.layout.ad_view, this);
        this.backView = rl.findViewById(R.id.ad_view_back);
        FloatConfig floatConfig = new FloatConfig();
        floatConfig.tag = "sf";
        floatConfig.bizId = "test";
        // A nonzero position, for example (0, 1200) on a 2400 px screen, sends the first layout
        // down the saved-position branch.
        floatConfig.position = new Pair<>(defaultX, defaultY);
        floatConfig.visible = true;
        setFloatConfig(floatConfig);
    }

    @Override
    protected int getLayoutId() {
        // Returning 0 makes the base inflateLayout a no-op, and the layout is inflated explicitly
        // instead.
        return 0;
    }

    private void setFloatConfig(FloatConfig floatConfig) {
        this.config = floatConfig;
        requestLayout();
    }

    public final void updateUrl(String url) {
        // The url argument is only logged, and the link that opens is read from AdFloatManager
        // when the button is clicked.
        LogUtil.w(logTag, "updateUrl: " + url);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setX(defaultX);
                    listener.setY(defaultY);
                }
                AdFloatManager adFloatManager = AdFloatManager.getInstance();
                if (TextUtils.isEmpty(adFloatManager.pendingAdId)) {
                    adFloatManager.release();
                    return;
                }
                // A match on any closedKeys prefix releases the manager without opening the link.
                for (String key : AdFloatManager.closedKeys) {
                    if (adFloatManager.pendingAdId.startsWith(key)) {
                        LogUtil.w("GlobalAdFloatManager", "black domain matched, skip");
                        adFloatManager.release();
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(Router.KEY_FROM_AD_FLOAT, true);
                new Router.RouterBuilder(AppUtil.getAppContext())
                        .setUrl(adFloatManager.pendingAdId).setExtras(bundle).build().start();
                adFloatManager.release();
            }
        });
    }

    public final void updateText(String text) {
        LogUtil.w(logTag, "updateText: " + text);
        backView.setText(text);
    }
}
