/*
 * Drives the debug screen's list by row label and compares the result line, which begins with the
 * called name and ends with the answer. Before a certificate is applied and installed, the state
 * reads 1 and no certificate is reported. After both steps the state reads 3, and the card call
 * returns text that holds CARD's number and name.
 */
package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.eid.EidServiceApp;

/** The eID debug screen, routed "/eid/eidtest": each row calls the eID service and shows what it answered. */
@RunWith(RobolectricTestRunner.class)
public class EidTestActivityTest {

    /**
     * Clicks each list row whose label equals the name, then waits until the result view starts
     * with that name and returns its text. Only the children the list currently has laid out are
     * searched.
     */
    static String tap(EidTestActivity screen, String row) throws InterruptedException {
        ViewGroup list = screen.findViewById(R.id.rcv_eid);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i).findViewById(R.id.tv_item);
            if (row.contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        TextView result = screen.findViewById(R.id.tv_result);
        EidMyCardTest.waitFor(() -> result.getText().toString().startsWith(row));
        return result.getText().toString();
    }

    @Test
    public void rowsShowWhatTheServiceAnswers() throws Exception {
        // The screen needs no server or device setup; each row's answer comes from the eID service
        // app alone.
        EidTestActivity screen = (EidTestActivity) EidMyCardTest.route("/eid/eidtest");
        assertEquals("getEidState---result---success======1", tap(screen, "getEidState"));
        assertEquals("hasEidCertificate---result---success======false", tap(screen, "hasEidCertificate"));

        EidServiceApp.get().applyeIDCertificate();
        EidServiceApp.get().installeIDCertificate(EidMyCardTest.CARD);
        // Applying and installing the certificate changes the state answer from 1 to 3 on the same
        // screen, without reopening it.
        assertEquals("getEidState---result---success======3", tap(screen, "getEidState"));
        String card = tap(screen, "getSeIDIDCard");
        assertTrue(card, card.contains("110101199001021234") && card.contains("张三"));
    }
}
