package com.platform.usercenter.support.location;

import android.content.Context;

/**
 * A location provider the host app gives the usercenter.
 */
public interface IBaiduLocation {
    void startLocationIfNeed(Context context);

    void stopLocation();

    void setLocationCompleteListener(LocationCompletedListener locationCompletedListener);
}
