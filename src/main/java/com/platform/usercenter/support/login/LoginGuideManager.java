/*
 * Singleton that forwards chooseNextPage to the ILoginGuide set through init, and does nothing
 * while none is set.
 */
package com.platform.usercenter.support.login;

import android.app.Activity;

import com.nearme.aidl.UserEntity;

public class LoginGuideManager implements ILoginGuide {

    private static LoginGuideManager INSTANCE = new LoginGuideManager();
    private ILoginGuide mInstance;

    public static LoginGuideManager getInstance() {
        return INSTANCE;
    }

    public void init(ILoginGuide loginGuide) {
        mInstance = loginGuide;
    }

    @Override
    public void chooseNextPage(Activity context, UserEntity _data, GUIDE_WAY guideWay) {
        // Calls made before init, or after init(null), are dropped.
        if (mInstance != null) {
            mInstance.chooseNextPage(context, _data, guideWay);
        }
    }
}
