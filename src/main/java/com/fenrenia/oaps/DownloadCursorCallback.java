/*
 * Query callback returned by OapsRequests.createCallback that hands every result to the download
 * observer and then closes the cursor. The observer is the cursor's last consumer, because next is
 * final and the only constructor sets it to null.
 */
package com.fenrenia.oaps;

import android.database.Cursor;

import com.fenrenia.oaps.api.callback.AbstractQueryCallback;
import com.fenrenia.oaps.api.callback.QueryCallback;

import java.util.Map;

final class DownloadCursorCallback extends AbstractQueryCallback {

    final com.fenrenia.oaps.api.download.DownloadObserver downloader;
    final QueryCallback next;

    DownloadCursorCallback(com.fenrenia.oaps.api.download.DownloadObserver downloader) {
        super();
        this.downloader = downloader;
        this.next = null;
    }

    @Override
    public final void onResult(Map<String, Object> params, Cursor cursor) {
        downloader.onResult(params, cursor);
        // Close errors are printed, not rethrown, so a failed close never reaches the caller after
        // the observer has already run.
        if (null == next) {
            //自动关闭cursor
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            next.onResult(params, cursor);
        }
    }
}
