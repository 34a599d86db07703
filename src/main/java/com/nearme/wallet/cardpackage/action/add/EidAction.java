/*
 * Handles the eID entry. A click sends a duration statistic and navigates to "/eid/opencard"; a
 * null or empty title becomes "eID". Visibility is always GONE, so a host that honours
 * getVisibility never shows this entry.
 */
package com.nearme.wallet.cardpackage.action.add;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;

import java.lang.ref.WeakReference;

/**
 * 证件类电子证照
 */
public final class EidAction implements CardAction {

    private WeakReference<Context> contextRef;
    private String title;

    public EidAction(WeakReference<Context> weakReference, String action) {
        contextRef = weakReference;
        title = action;
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "eID" : title;
    }

    @Override
    public void onClick() {
        // If the context has been collected, neither the statistic nor the navigation happens.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return;
        }
        StatisticsUtils.sendDurationWithViewId("901000", "7201", "2000", "4");
        Navigator.navigateTo(context, "/eid/opencard");
    }

    @Override
    public int getVisibility() {
        return View.GONE;
    }
}
