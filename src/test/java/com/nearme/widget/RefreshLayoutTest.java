/*
 * Robolectric tests of RefreshLayout's load-more gesture around a ListView of two rows. setUp
 * builds the layout, registers a listener that records "page 2" for each load, and idles the
 * looper so the list is laid out. Each test dispatches raw touch events to the layout, then checks
 * the recorded loads and the list's footer count. A 200 px upward drag causes one load and adds a
 * loading footer, which setLoading(false) removes; a down and an up at the same point cause
 * nothing.
 */
package com.nearme.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.lib.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    /**
     * A new test instance per method means this starts empty in each test.
     */
    private final List<String> loads = new ArrayList<>();
    private Activity page;
    private RefreshLayout refresh;
    private ListView list;

    /** The community list's refresh layout around a list of two rows, counting the pages it loads. */
    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        refresh = new RefreshLayout(page, null);
        list = new ListView(page);
        list.setAdapter(new ArrayAdapter<>(page, android.R.layout.simple_list_item_1, List.of("Garden Court", "River Park")));
        refresh.addView(list);
        page.setContentView(refresh);
        refresh.setOnLoadListener(() -> loads.add("page 2"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The community list's load-more: pulling up at the list's end loads the next page with a loading footer. */
    @Test
    public void pullUpAtTheEndLoadsMore() {
        long now = SystemClock.uptimeMillis();
        // Down at y 500 and a move to y 300 make a 200 px upward drag; with two rows the list
        // already shows its end, so this counts as a pull up.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("page 2"), loads);
        assertEquals(1, list.getFooterViewsCount());
        // The footer's text is found by id from the root view, where the footer added to the list
        // can be reached.
        TextView loading = refresh.getRootView().findViewById(R.id.foot_circle_tx);
        assertEquals(page.getString(R.string.loading_content), loading.getText().toString());

        // Only this call removes the footer; the load listener alone leaves it in place, as the
        // count of 1 above shows.
        refresh.setLoading(false);
        assertEquals(0, list.getFooterViewsCount());
    }

    /** A tap on the list's end is no pull: nothing loads. */
    @Test
    public void tapAtTheEndLoadsNothing() {
        long now = SystemClock.uptimeMillis();
        // Same start point as the pull test, but with no move and the up at the same y, so the
        // drag distance is zero.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), loads);
        assertEquals(0, list.getFooterViewsCount());
    }
}
