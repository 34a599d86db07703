/*
 * Contract for setup code that receives the Application in onAppCreate.
 */
package com.nearme.init;

import android.app.Application;

public interface AppInitializer {
    void onAppCreate(Application application);
}
