/*
 * Relays React Native scroll state changes to native screens over the event bus as TotalEvent
 * objects, but only when a current activity exists and is not a BaseReactActivity.
 */
package com.nearme.rn.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.activities.BaseReactActivity;
import com.nearme.wallet.event.TotalEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 将RN的滚动状态通过事件总线通知原生页面
 */
public class ScrollNoticeModule extends ReactContextBaseJavaModule {

    public ScrollNoticeModule(ReactApplicationContext reactAppContext) {
        super(reactAppContext);
    }

    @Override
    public String getName() {
        return "ScrollNoticeModule";
    }

    @ReactMethod
    public void onScrollStateChange(int scrollState) {
        // No event is sent from a BaseReactActivity, without a current activity, or while the
        // bridge is inactive.
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()
                && !(getCurrentActivity() instanceof BaseReactActivity)
                && getCurrentActivity() != null
                && !(getCurrentActivity() instanceof BaseReactActivity)
                ) {
            // Input 0 posts 1 and input 2 posts 0; any other value, including 1, posts nothing.
            if (scrollState == SCROLL_BEGIN_DRAG) {
                postScrollEvent(SCROLL_END_DRAG);
            } else if (scrollState == MOMENT_SCROLL_END) {
                postScrollEvent(SCROLL_BEGIN_DRAG);
            }
        }
    }

    private static final int SCROLL_BEGIN_DRAG = 0;
    private static final int SCROLL_END_DRAG = 1;
    private static final int MOMENT_SCROLL_END = 2;

    private void postScrollEvent(int scrollState) {
        LogUtil.e("reactnative", "onScrollStateChange scrollState===" + scrollState);
        TotalEvent event = new TotalEvent();
        // The state travels in the event's total field.
        event.total = scrollState;
        EventBus.getDefault().post(event);
    }

    /**
     * Accepts scroll positions from JavaScript but does nothing with them.
     */
    @ReactMethod
    public void onScroll(int scrollX, int scrollY) {
    }
}
