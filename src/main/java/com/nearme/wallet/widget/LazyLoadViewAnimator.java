/*
 * A ViewAnimator whose children are built on first request. showChild maps a caller's index to a
 * child made by the subclass's createView and appends it, and from then on it switches to that
 * child directly. Listeners registered for an index run in registration order each time that index
 * is shown with execListener set.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewAnimator;

import com.nearme.common.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LazyLoadViewAnimator extends ViewAnimator {

    /**
     * Maps a caller index to a child position. Each position is taken as getChildCount() - 1 when
     * the child is added, so it holds only while children are only appended.
     */
    private SparseIntArray childIndexes = new SparseIntArray();

    private HashMap<Integer, ArrayList<LoadListener>> listeners;

    public LazyLoadViewAnimator(Context context) {
        super(context);
    }

    public LazyLoadViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When createView returns null, the method logs and returns without changing the displayed
     * child or the visibility.
     */
    public void showChild(int index, boolean execListener) {
        int i = childIndexes.get(index, -1);
        if(i == -1) {
            View v = createView(index);
            if (v == null) {
                LogUtil.e("LazyLoadViewAnimator", "create view " + index + " failed!");
                return;
            } else {
                // Re-read after createView: if the index got a mapping meanwhile, the new view is
                // not added and the mapped child is shown.
                int mindex = childIndexes.get(index, -1);
                if(mindex !=-1) {
                    LogUtil.e("LazyLoadViewAnimator", "already has tag of view");
                } else {
                    addView(v, -1);
                    childIndexes.put(index, getChildCount() - 1);
                }
            }
        }
        setDisplayedChild(childIndexes.get(index));
        if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Listeners fire on every show with execListener true, not only when the view is first
        // created.
        if(execListener) {
            notifyListeners(index);
        }
    }

    private void ensureListeners() {
        if(listeners == null) {
            listeners = new HashMap();
        }
    }

    /**
     * A listener already in the list by equals is skipped, and the first listener for an index
     * creates its list.
     */
    final public  void addListener(int index, LoadListener listener) {
        ensureListeners();

        ArrayList<LoadListener> listenerList = listeners.get(index);
        if(listenerList == null) {
            listenerList = new ArrayList();
            listenerList . add(listener);
        } else {
            if(!listenerList . contains(listener)) {
                listenerList . add(listener);
            }
        }
        listeners . put(index, listenerList);
    }

    private void notifyListeners(int index) {
        if(listeners == null) {
            return;
        }
        ArrayList<LoadListener> listenerList = listeners . get(index);

        if(listenerList != null) {
            for(LoadListener listener : listenerList) {
                listener . onLoad();
            }
        }
    }

    protected abstract View createView(int index);

    public interface LoadListener {

        void onLoad();
    }

}
