/*
 * View manager that registers the native component "FToolbar", renders each instance as a plain
 * Android View and declares a bubbling onBackPress event.
 */
package com.reactlibrary.toolbar;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class ToolbarManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "FToolbar";
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.of("onBackPress",
                MapBuilder.of("registrationName", "onBackPress"));
    }

    @Override
    public View createViewInstance(ThemedReactContext reactContext) {
        // Creates one new plain View for each FToolbar instance, built with its themed context.
        return new View(reactContext);
    }
}
