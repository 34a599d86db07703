package com.nearme.wallet.bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BankApi;
import standin.backend.Backend;
import standin.usercenter.UserCenterApp;

@RunWith(RobolectricTestRunner.class)
public class CardLockTest {

    /**
     * The account signing out (the account app's broadcast) locks the phone's tap-to-pay cards at the server; the
     * next user's sign-in unlocks them, and the app notes the unlock.
     */
    @Test
    public void signOutLocksThePhonesBankCardsAndTheNextSignInUnlocksThem() {
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        BankApi.reset();
        int unlocks = Backend.get().calls("/qp/nfc/v1/unlock-all").size();
        BankScreens.signIn("card-lock-user");
        String cplc = BankScreens.phoneCplc();
        BankApi.enrollNfcPayCard(cplc, "Pay Bank", "6225880012345678", "2", "A000000333010101");
        // (the sign-in's own unlock, with nothing locked yet)
        BankScreens.waitFor(() -> Backend.get().calls("/qp/nfc/v1/unlock-all").size() > unlocks);

        UserCenterApp.signOut(RuntimeEnvironment.getApplication());
        BankScreens.waitFor(() -> BankApi.cardsLocked(cplc));

        BankScreens.signIn("card-unlock-user");
        BankScreens.waitFor(() -> !BankApi.cardsLocked(cplc));
        BankScreens.waitFor(() -> ShadowLog.getLogsForTag("BankCardOperator").stream()
                .anyMatch(log -> "unlock all success.".equals(log.msg)));
    }
}
