/*
 * Lets JavaScript open app routes and close its own screen. forward hands a URL to the app router
 * from the current activity and resolves the promise with the URL on arrival, or with onLost when
 * no route matches; close finishes the current activity only when it is a BaseReactActivity,
 * optionally without a transition animation.
 */
package com.nearme.rn.modules;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nearme.rn.R;
import com.nearme.rn.activities.BaseReactActivity;
import com.nearme.router.Router;

/**
 * RN调用跳转
 */
public class RouterModule extends ReactContextBaseJavaModule {

    /**
     * Kept alongside the base class context so close can query the current activity through it.
     */
    private ReactContext reactContext;

    public RouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "NativeRouterModule";
    }

    @ReactMethod
    public void forward(final String url,final Promise promise){
        // Without an activity or an active bridge, the promise is never settled.
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()
                && getCurrentActivity() != null) {
            Router.navigate(getCurrentActivity(), url, null, 0, 0, null, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    promise.resolve(url);
                }

                @Override
                public void onLost(Postcard postcard) {
                    // Runs the default handling, then resolves with the fixed string onLost rather
                    // than rejecting, so JavaScript tells a missing route from an arrival by the
                    // resolved value.
                    super.onLost(postcard);
                    promise.resolve("onLost");
                }
            });
        }

    }

    @ReactMethod
    public void close(boolean withAnimation) {
        if (getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()
                && reactContext.hasCurrentActivity()) {
            Activity activity = reactContext.getCurrentActivity();
            if (activity instanceof BaseReactActivity) {
                BaseReactActivity reactActivity = ((BaseReactActivity) activity);
               reactActivity.finish();
                // Calling overridePendingTransition after finish replaces the exit transition with
                // no_anim on both sides, so the screen goes away without animation.
                if (!withAnimation) {
                    reactActivity
                            .overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                }
            }
        }
    }
}
