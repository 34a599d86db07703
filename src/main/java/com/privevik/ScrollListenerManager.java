/*
 * Holds the set of helpers that one shared list scroll listener notifies; createScrollListener
 * returns a new ListScrollListener that reads this set. Add and remove ignore null, and because
 * the set is a HashSet, adding the same helper twice keeps one entry.
 */
package com.privevik;

import android.widget.AbsListView;

import java.util.HashSet;
import java.util.Set;

public class ScrollListenerManager {
    public Set<MarkerInterface> listeners = new HashSet<>();

    public AbsListView.OnScrollListener createScrollListener() {
        return new ListScrollListener(this);
    }

    public void addListener(MarkerInterface markerInterface) {
        if (markerInterface != null && listeners != null) {
            listeners.add(markerInterface);
        }
    }

    public void removeListener(MarkerInterface markerInterface) {
        if (markerInterface != null && listeners != null) {
            listeners.remove(markerInterface);
        }
    }
}
