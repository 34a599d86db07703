/*
 * Round-trips a push message through its protobuf encoding, then sends a display statistic for it.
 * The test checks that the statistic leaves as a started service intent. That intent must carry
 * the type extra 12291 and a "list" whose first entry contains the message id.
 */
package com.nearme.mcs.proto;

import android.app.Application;
import android.content.Intent;

import com.heytap.mcssdk.model.StatisticMessage;
import com.heytap.mcssdk.util.StatisticSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushProtocolTest {

    @Test
    public void pushMessageSurvivesTheWireAndItsStatisticsGoToThePushService() throws Exception {
        byte[] wire = MCSProto$Transfer$MessageEntity.newBuilder().setMsgId("m-77").setPkgName("com.nearme.wallet")
                .setTitle("Card topped up").setContent("20.00 added").setStartHour(8).setEndHour(22)
                .setForcedDelivery(true).build().toByteArray();
        // parseFrom reads the bytes back; the asserts below show the set fields survive the
        // encoding.
        MCSProto$Transfer$MessageEntity message = MCSProto$Transfer$MessageEntity.parseFrom(wire);
        assertEquals("m-77", message.getMsgId());
        assertEquals("Card topped up", message.getTitle());
        assertEquals("20.00 added", message.getContent());
        assertEquals(22, message.getEndHour());
        assertTrue(message.getForcedDelivery());

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the service start instead of running it, so the next line can read
        // the outgoing intent back.
        StatisticSender.sendStatistics(app, Collections.singletonList(
                new StatisticMessage(app.getPackageName(), "task-1", message.getMsgId(), "push_show")));
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(12291, sent.getIntExtra("type", 0));
        // The single statistic is serialized into the first string of the "list" extra, which must
        // include the message id "m-77".
        assertTrue(sent.getStringArrayListExtra("list").get(0).contains("m-77"));
    }
}
