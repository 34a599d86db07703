package com.nearme.wallet.bus.util.operator;

import android.content.Intent;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.ui.BusDeleteCardActivity;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.routing.BusServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bus service for other modules: the routed provider opens the card picker and the delete-card screen. */
@RunWith(RobolectricTestRunner.class)
public class BusOperaterServiceTest {

    @Test
    public void routedServiceOpensAddCardAndDeleteCard() {
        BusTestSupport.phoneReady();
        BusOperaterService service = BusServiceLocator.getInstance().getBusOperateService(AppUtil.getAppContext());
        assertTrue(service instanceof BusOperaterServiceImp);

        service.openAddCard(AppUtil.getAppContext());
        Intent chooseCard = BusTestSupport.nextStarted();
        assertEquals("com.nearme.wallet.nfc.ui.BusCityListActivity", chooseCard.getComponent().getClassName());

        service.deleteCard(AppUtil.getAppContext(), "A0000006320101050101100020087201", "OS01");
        Intent delete = BusTestSupport.nextStarted();
        assertEquals(BusDeleteCardActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals("OS01", delete.getStringExtra("appCode"));
        assertTrue(delete.getBooleanExtra("directDelete", false));
    }
}
