package com.nearme.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Secure screens keep their window out of screenshots; the router sends the old "mine" tab path to the user centre tab. */
@RunWith(RobolectricTestRunner.class)
public class BaseSecureActivityTest {

    @Test
    public void secureScreenIsFlaggedAndMineTabIsRewritten() {
        BaseSecureActivity activity = Robolectric.buildActivity(BaseSecureActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        assertEquals("/tab/usercenter", ARouter.getInstance().build("/tab/mine").getPath());
        assertEquals("/tab/index", ARouter.getInstance().build("/tab/index").getPath());
    }
}
