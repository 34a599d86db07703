/*
 * Adds, finds and toggles FloatingView instances inside an activity's content frame, using each
 * config's tag as the lookup key. On the first call for a tag, show creates and attaches a view.
 * Later calls only refresh the image and link and make the view visible again. hide only sets
 * GONE, so the view stays attached for reuse.
 */
package com.nearme.wallet.floating;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nearme.common.lib.BaseActivity;
import com.nearme.utils.ActivityUtil;

public final class FloatingViewManager {
    private Context context;
    private FrameLayout container;

    public FloatingViewManager(Context launchActivity) {
        this.context = launchActivity;
        // The context must be a BaseActivity, and any other context fails this cast.
        BaseActivity activity = (BaseActivity) launchActivity;
        View decorView = activity.getWindow().getDecorView();
        container = decorView.findViewById(android.R.id.content);
    }

    public final void show(FloatConfig config) {
        // Nothing is shown for a dead context or for a config without a tag, since the tag is the
        // only key.
        if (!ActivityUtil.isContextAlive(context) || TextUtils.isEmpty(config.tag)) {
            return;
        }
        FloatingView floatLayer = findFloatView(config.tag);
        if (floatLayer == null) {
            floatLayer = new FloatingView(context, null);
            floatLayer.setTag(config.tag); // bind tag
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    config.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                            : ViewGroup.LayoutParams.WRAP_CONTENT, config.fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity places the view only when no explicit position is given, because otherwise
            // onLayout sets the position.
            if (config.position.first == 0 && config.position.second == 0) {
                layoutParams.gravity = config.gravity;
            }
            floatLayer.setLayoutParams(layoutParams);
            floatLayer.setFloatConfig(config);
            container.addView(floatLayer);
            // The created view is stored back in the caller's config.
            config.view = floatLayer;
        } else {
            // make sure view not null,or throw npe
            floatLayer = findFloatView(config.tag);
            if (floatLayer == null) {
                return;
            }
            // The existing view keeps its own config, and only the image and link are copied, so
            // position and drag limits from the new config are not applied.
            floatLayer.config.imageUrl = config.imageUrl; // init config for setImageUrl
            floatLayer.config.jumpUrl = config.jumpUrl;
            floatLayer.updateImage();
            floatLayer.setVisibility(View.VISIBLE); // reset visible state
            // Clears any horizontal translation left over from earlier.
            floatLayer.setTranslationX(0);
        }
    }

    public final void hide(String tag) {
        FloatingView floatView = findFloatView(tag);
        if (floatView == null) {
            return;
        }
        // GONE keeps the view attached, so a later show with the same tag reuses it.
        floatView.setVisibility(View.GONE);
    }


    public final boolean isVisible(String tag) {
        FloatingView floatView = findFloatView(tag);
        if (floatView == null) {
            return false;
        }
        return floatView.getVisibility() == View.VISIBLE;
    }

    public final FloatingView findFloatView(String tag) {
        // Searches the whole content subtree for a view whose tag equals the given one.
        return container.findViewWithTag(tag);
    }
}
