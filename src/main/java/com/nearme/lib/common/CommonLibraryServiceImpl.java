package com.nearme.lib.common;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * All observers are kept under key 1001, and each dispatch delivers to them once.
 */
public class CommonLibraryServiceImpl implements CommonLibraryService {
    private WeakReference<Context> pageContext;
    private SparseArray<List<Observer>> observers;

    @Override
    public void init(Context context) {
        pageContext=new WeakReference<>(context);
        observers=new SparseArray<>();
    }

    @Override
    public final void addObserver(Observer o) {
        // Adding before init would throw NullPointerException because the map is created there.
        List<Observer> listArray = observers.get(1001);
        if (listArray == null) {
            listArray = new ArrayList<>();
        }
        listArray.add(o);
        observers.put(1001, listArray);
    }

    @Override
    public final void dispatchResult(final Bundle data) {
        List<Observer> listArray = observers.get(1001);
        if (listArray == null) return;
        // The list is cleared before dispatch, so each observer gets one result and must register
        // again for the next, which it may do from its update.
        observers.put(1001, null);
        for (Observer o : listArray) {
            o.update(null, data);
        }
    }
}
