/*
 * Fans onAppCreate out to every registered initializer, in the order they were added.
 */
package com.nearme.init;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class CompositeAppInitializer implements AppInitializer {
    private final List<AppInitializer> initializers = new ArrayList<>();

    public final void addInitializer(AppInitializer initializer) {
        // contains uses equals, so adding an equal initializer again is ignored and it runs only
        // once.
        if (!this.initializers.contains(initializer)) {
            this.initializers.add(initializer);
        }
    }

    @Override
    public final void onAppCreate(Application app) {
        for (AppInitializer appInitializer : this.initializers) {
            appInitializer.onAppCreate(app);
        }
    }
}
