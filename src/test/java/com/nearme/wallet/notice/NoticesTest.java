/*
 * Exercises NoticeManager against the backend. Two notices are published, and a request for page
 * "2" returns only the first. Dismissing that notice makes filterVisibleNotices drop it. The
 * answer arrives through a TransactionListener on the main looper, which the test idles until the
 * reference is set. The second test writes a notice answer through Java serialization, which fails
 * if the answer or its list elements cannot be serialized.
 */
package com.nearme.wallet.notice;

import android.os.Looper;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.ShellApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The notices marquee: the home's notices are fetched from the server, and one dismissed stays hidden. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /** The operators take the notices down again (the server outlives the test). */
    @After
    public void takeDown() {
        ShellApi.NOTICES.clear();
    }

    @Test
    public void fetchesTheHomesNoticesAndHidesADismissedOne() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true); // the user agreed to the privacy terms before
        // The second argument, 2, matches the page list requested below, while the card notice's 3
        // does not, so only this notice should come back.
        ShellApi.publishNotice("notice-home", 2, "maintenance tonight", 1);
        ShellApi.publishNotice("notice-card", 3, "card page only", 1);
        AtomicReference<PageNoticeRspVO> answer = new AtomicReference<>();
        TransactionListener<PageNoticeRspVO> listener = new TransactionListener<PageNoticeRspVO>() {
            @Override
            public void onTransactionSucess(int requestCode, int serialId, Object from, PageNoticeRspVO data) {
                answer.set(data);
            }

            @Override
            public void onTransactionFailed(int requestCode, int serialId, Object code, Object from) {
                fail("notice request failed: " + code + " " + from);
            }
        };
        List<String> home = Collections.singletonList("2");
        NoticeManager.requestPublicNotices(listener, home);
        // Up to 500 rounds of idling the main looper and sleeping 20 ms (about 10 seconds) let the
        // callback run on the main thread. If none arrives, answer stays null and the next line
        // throws.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<PageNoticeDetailVO> notices = answer.get().getPageNoticeDetailVOList();
        assertEquals(1, notices.size());
        assertEquals("notice-home", notices.get(0).getBizId());
        // Before the dismissal, the filter keeps the one notice for page "2".
        assertEquals(1, NoticeManager.filterVisibleNotices(notices, home).size());

        NoticeManager.dismissNotice("notice-home");
        assertTrue(NoticeManager.filterVisibleNotices(notices, home).isEmpty());
    }

    @Test
    public void aNoticeAnswerSerializes() throws Exception {
        PageNoticeRspVO answer = new PageNoticeRspVO();
        answer.setPageNoticeDetailVOList(new java.util.ArrayList<>(Collections.singletonList(new PageNoticeDetailVO())));
        // Throws NotSerializableException if the answer or a detail object in its list is not
        // serializable. The written bytes are discarded.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(answer);
    }
}
