/*
 * In-parent floating image button. It inflates layout_float_view and shows the config's imageUrl.
 * When tapped, it opens the config's jumpUrl and reports a click with the config's bizId.
 */
package com.nearme.wallet.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.common.lib.utils.Maps;
import com.nearme.customcompenents.R;
import com.nearme.router.Router;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.statistic.ComponentStatisticManager;

import java.util.HashMap;

public class FloatingView extends AbstractDragFloatingView {
    private CircleNetworkImageView floatImage;

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflateLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_float_view;
    }

    @Override
    protected final void inflateLayout() {
        super.inflateLayout();
        floatImage = findViewById(R.id.float_view);
    }

    public void setFloatConfig(FloatConfig floatConfig) {
        this.config = floatConfig;
        updateImage();
        // The handler reads config at click time, so later changes to jumpUrl or bizId on the same
        // config take effect without re-registering.
        floatImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.openUrl(context, config.jumpUrl);
                HashMap<String, String> bundle = Maps.newHashMap();
                bundle.put("biz_id", config.bizId);
                ComponentStatisticManager.getInstance().onViewClick(bundle);
            }
        });
        // The relayout lets the first-layout placement read the newly set config.
        requestLayout();
    }

    public final void updateImage() {
        // This depends on inflateLayout having found the float_view child.
        floatImage.setImageUrl(config.imageUrl);
    }

}
