package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.EidApi;
import standin.eid.EidServiceApp;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

/** The eID card screen, routed "/eid/myeid": the card from the eID service app, revealed after the password. */
@RunWith(RobolectricTestRunner.class)
public class EidMyCardTest {

    static final String CARD = "张三,男,汉,1990,01,02,北京市东城区,110101199001021234,20200101,20300101,东城分局";

    /** Starts the activity the route starts, as Android would start it. */
    static Activity route(String path) throws InterruptedException {
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return started();
    }

    /** The activity started last, once the router's interceptors (on their own thread) let it through. */
    static Activity started() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedEidShowsItsCardAndRevealsItAfterThePassword() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        EidServiceApp.get().applyeIDCertificate();
        EidServiceApp.get().installeIDCertificate(CARD);
        EidApi.issue(SecureElementDevice.get().cplc(), "user-1");
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "eid-user");

        EidMyCardActivity screen = (EidMyCardActivity) route("/eid/myeid");
        View info = screen.findViewById(R.id.cly_info);
        // the card arrives hidden
        waitFor(() -> info.getVisibility() == View.GONE);
        assertEquals(View.GONE, info.getVisibility());

        // the payment-password page answers 300 when the password was right
        screen.onActivityResult(20006, 300, null);
        assertEquals(View.VISIBLE, info.getVisibility());
        TextView name = screen.findViewById(R.id.tv_eid_name);
        assertEquals("张三", name.getText().toString());
        assertEquals("110101199001021234", ((TextView) screen.findViewById(R.id.tv_eid_number)).getText().toString());
    }
}
