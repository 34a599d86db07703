package com.platform.usercenter.support.location;

import com.platform.usercenter.support.network.LocationInfoEntity;

/**
 * Told when a location fix has come (null when none could be had).
 */
public interface LocationCompletedListener {
    void onCompleted(LocationInfoEntity locationInfo);
}
