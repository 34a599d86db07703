/*
 * Exposes ErrorView to React Native as "FRNLoadingErrorView" and drives its loading and error
 * panels from three JS props. showLoading true shows the spinner panel, and showLoading false
 * hides the whole view. showError true shows the error panel with default text, and errorMsg shows
 * the error panel with the given text. Taps and network recovery reach JS through the bubbling
 * "onRetry" event that ErrorView emits.
 */
package com.nearme.rn.viewmanagers;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.nearme.rn.views.ErrorView;

import java.util.Map;

public class LoadingErrorViewManager extends ViewGroupManager<ErrorView> {
    private ReactContext reactContext;
    @Override
    protected ErrorView createViewInstance(ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        ErrorView errorView = new ErrorView(reactContext);
        // MATCH_PARENT in both dimensions makes the view fill its parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        return errorView;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps the native event name "onRetry" to the JS handler prop "onRetry" for the bubble
        // phase; ErrorView.retry sends an event with this name.
        return MapBuilder
                .builder()
                .put(
                        "onRetry",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRetry")))
                .build();
    }


    @ReactProp(name = "errorMsg")
    public void errorMsg(ErrorView errorView, String errorMessage) {
        errorView.showErrorMessage(errorMessage);
    }

    @ReactProp(name = "showError")
    public void showError(ErrorView errorView, boolean showError) {
        // A false value is ignored, so the view can only be hidden through showLoading false.
        if (showError){
            errorView.setVisibility(View.VISIBLE);
            // A null message makes ErrorView choose the text itself: the no-connection tip when
            // offline, otherwise the load_failed string.
            errorView.showErrorMessage(null);
        }
    }

    @ReactProp(name = "showLoading")
    public void loading(ErrorView errorView, boolean loading) {
        if (loading){
            errorView.setVisibility(View.VISIBLE);
            // The error panel is hidden before the spinner is shown, so only one panel is visible
            // at a time.
            errorView.errorLayout.setVisibility(View.INVISIBLE);
            errorView.loadingView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the view's layout space.
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getName() {
        return "FRNLoadingErrorView";
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }
}
