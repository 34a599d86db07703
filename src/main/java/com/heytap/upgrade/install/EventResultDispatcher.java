/*
 * Matches install results to callbacks by integer id, whichever arrives first. A result that comes
 * before its callback waits in pendingResults, and a callback that comes before its result waits
 * in callbacks. InstallEventReceiver takes the same lock when it delivers.
 */
package com.heytap.upgrade.install;

import android.util.SparseArray;

final class EventResultDispatcher {

    final Object lock;
    final SparseArray<PendingResult> pendingResults;
    final SparseArray<ResultCallback> callbacks;

    private int nextId;

    EventResultDispatcher() {
        lock = new Object();
        // This equals Integer.MIN_VALUE + 1, so an allocated id can never be MIN_VALUE, which
        // register treats as "allocate one for me".
        nextId = -Integer.MAX_VALUE;
        pendingResults = new SparseArray();
        callbacks = new SparseArray();
    }

    public final int allocateId() throws OutOfIdsException {
        synchronized (lock) {
            // Once nextId reaches MAX_VALUE, every further call throws.
            if (nextId == Integer.MAX_VALUE)  throw new OutOfIdsException();
            return this.nextId++;
        }
    }

    final int register(int id, ResultCallback callback) throws OutOfIdsException {
        int index = -1;
        synchronized (lock) {
            if (id == Integer.MIN_VALUE) {
                id = allocateId();
            } else {
                index = pendingResults.indexOfKey(id);
            }
            // A freshly allocated id leaves index at -1, so its callback is always stored. A
            // parked result is delivered at once while the lock is held, then removed.
            if (index >= 0) {
                PendingResult result = pendingResults.valueAt(index);
                callback.onResult(result.status, result.legacyStatus, result.message);
                pendingResults.removeAt(index);
            } else {
                callbacks.put(id, callback);
            }
        }
        return id;
    }

    interface ResultCallback {
        void onResult(int status, int legacyStatus, String message);
    }

    class OutOfIdsException extends Exception {

    }

    final class PendingResult {
        public final int status;
        public final int legacyStatus;
        public final String message;

        PendingResult(int status, int legacyStatus, String message) {
            this.status = status;
            this.legacyStatus = legacyStatus;
            this.message = message;
        }
    }
}
