// Stand-in for AutoSize's initializer AutoSize.checkAndInit(Application): reads the design width
// from the manifest's "design_width_in_dp" meta-data and turns adaptation on when one is given.
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AutoSize {
    private AutoSize() {
    }

    public static void checkAndInit(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            int width = info.metaData == null ? 0 : info.metaData.getInt("design_width_in_dp", 0);
            Configuration.designWidthInDp = width;
            Configuration.isEnableAutoSize = width > 0;
        } catch (PackageManager.NameNotFoundException e) {
            Configuration.isEnableAutoSize = false;
        }
    }
}
