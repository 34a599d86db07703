/*
 * Checks the crash handler with a listener whose filter accepts only IllegalStateException. A
 * matching crash is cached in a SQLite table once per trace with a repeat count, every crash is
 * forwarded to the previous default handler, and the table empties after a delay. The test
 * installs its own default handler before the crash handler is obtained, so passedOn collects what
 * is passed on. The host's handler is put back at the end.
 */
package com.heytap.nearx.track.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.heytap.nearx.track.CrashListener;
import com.heytap.nearx.track.ExceptionFilter;
import com.heytap.nearx.visulization_assist.KvProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** A module's crash is caught, cached once per trace with a count, passed on, and reported after the delay. */
    @Test
    public void moduleCrashIsCachedThenReported() throws Exception {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashHandler handler = CrashHandler.getInstance();
        handler.addListener(new CrashListener(4242, new ExceptionFilter() {
            @Override
            public boolean filter(Thread thread, Throwable throwable) {
                return throwable instanceof IllegalStateException;
            }

            @Override
            public KvProperties getKvProperties() {
                return null;
            }

            @Override
            public String getModuleVersion() {
                return "1.0";
            }
        }));

        IllegalStateException crash = new IllegalStateException("boom");
        // The same exception object is raised twice, so both share one trace and should give one
        // row with count 2. The RuntimeException fails the filter and is only passed on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("other"));
        // All three crashes must reach passedOn, the matching ones included, so caching never
        // swallows a crash.
        waitFor(() -> passedOn.size() == 3);

        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("nearx_track_exception.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT module_id, count, module_version, exception FROM table_exception_cache", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(4242, c.getLong(0));
            assertEquals(2, c.getLong(1));
            assertEquals("1.0", c.getString(2));
            assertTrue(c.getString(3).contains("boom"));
        }

        // Advancing the main looper by five seconds lets the delayed report run. The poll then
        // waits until the reported row has gone from the table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> {
            try (Cursor c = db.rawQuery("SELECT count(*) FROM table_exception_cache", null)) {
                return c.moveToFirst() && c.getInt(0) == 0;
            }
        });
        db.close();
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about five seconds in all, then asserts the
     * condition once more so that a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
