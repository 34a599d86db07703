/*
 * Checks the routed door-card service from two callers. A click on EntranceCardAction from a plain
 * host activity must start EntranceIndexActivity. The logout service that ARouter returns for
 * /bank/snd must leave AidRegistry empty. Both halves share the process's registry, so the card is
 * saved only after the first half, right before the logout step that must remove it.
 */
package com.nearme.wallet.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.router.LogOutOperateService;
import com.nearme.wallet.cardpackage.action.add.EntranceCardAction;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.view.EntranceIndexActivity;
import com.nearme.wallet.entrance.view.EntranceIndexTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/** The routed door-card service as its callers reach it: the card package's "add door card" entry, and logout. */
@RunWith(RobolectricTestRunner.class)
public class EntranceOperateServiceTest {

    @Test
    public void addEntryOpensTheDoorCardHomeAndLogoutClearsTheDoorCards() {
        Application app = RuntimeEnvironment.getApplication();
        Activity cardPackage = Robolectric.buildActivity(Activity.class).setup().get();
        // The action holds the host activity through a WeakReference; the click alone must start
        // the door-card home.
        new EntranceCardAction(new WeakReference<>(cardPackage), null, "A00000063201010511").onClick();
        Intent home = EntranceIndexTest.next(app);
        assertTrue(home != null && EntranceIndexActivity.class.getName().equals(home.getComponent().getClassName()));

        EntranceCard card = EntranceIndexTest.card("A00000063201010511", "公司门禁");
        AidRegistry.saveCard(card);
        // The routed object is cast to LogOutOperateService, and the call to isLoggedIn is the
        // step after which the assertions demand that the saved card, and every other door card,
        // is gone.
        LogOutOperateService logout = (LogOutOperateService) ARouter.getInstance().build("/bank/snd").navigation(app);
        logout.isLoggedIn();
        assertNull(AidRegistry.getCardByAid("A00000063201010511"));
        assertEquals(0, AidRegistry.getAll().size());
    }
}
