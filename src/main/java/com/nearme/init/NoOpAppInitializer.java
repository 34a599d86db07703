/*
 * AppInitializer whose onAppCreate ignores the Application and does nothing.
 */
package com.nearme.init;

import android.app.Application;

public class NoOpAppInitializer implements AppInitializer {
    @Override
    public void onAppCreate(Application app) {
    }
}
