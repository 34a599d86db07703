package com.nearme.wallet.bank;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.router.LogOutOperateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BankApi;
import standin.se.SecureElementDevice;

@RunWith(RobolectricTestRunner.class)
public class CardLockTest {

    /**
     * Signing out (as the web page's clearOpenAccountStatus asks the bank's sign-out service) locks the phone's
     * tap-to-pay cards at the server; the next user's sign-in unlocks them, and the app notes the unlock.
     */
    @Test
    public void signOutLocksThePhonesBankCardsAndTheNextSignInUnlocksThem() {
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        BankApi.reset();
        BankScreens.signIn("card-lock-user");
        String cplc = SecureElementDevice.get().cplc();
        BankApi.enrollNfcPayCard(cplc, "Pay Bank", "6225880012345678", "2", "A000000333010101");

        ((LogOutOperateService) ARouter.getInstance().build("/bank/snd").navigation()).logout();
        BankScreens.waitFor(() -> BankApi.cardsLocked(cplc));

        // The account signs out in the account app and another user signs in.
        standin.usercenter.UserCenterApp.signOut(org.robolectric.RuntimeEnvironment.getApplication());
        BankScreens.idle();
        ShadowLog.clear();
        BankScreens.signIn("card-unlock-user");
        BankScreens.waitFor(() -> !BankApi.cardsLocked(cplc));
        BankScreens.waitFor(() -> ShadowLog.getLogsForTag("BankCardOperator").stream()
                .anyMatch(log -> "unlock all success.".equals(log.msg)));
    }
}
