package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearSearchViewTest {

    /** The country picker's search bar: themed by the app's theme, tap the hint to expand, type to query, cancel to collapse. */
    @Test
    public void searchBarExpandsQueriesAndCancels() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ThemeManager.isThemeTypeOne());
        NearSearchView bar = new NearSearchView(screen);
        screen.setContentView(bar);
        List<String> states = new ArrayList<>();
        bar.addOnStateChangeListener((from, to) -> states.add(from + ">" + to));
        List<String> queries = new ArrayList<>();
        bar.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) { return false; }
            public boolean onQueryTextChange(String text) { queries.add(text); return true; }
        });
        shadowOf(Looper.getMainLooper()).idle();

        bar.findViewById(R.id.animated_hint).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, bar.getState());
        bar.getSearchView().getSearchAutoComplete().setText("Chi");
        assertEquals("Chi", queries.get(queries.size() - 1));

        bar.findViewById(R.id.animated_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, bar.getState());
        assertEquals(List.of("0>1", "1>0"), states);
    }
}
