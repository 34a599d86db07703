/*
 * Service component named "event" that keeps per-event-type registrations of weakly held
 * receivers. Messages posted to mainHandler are handled on the main looper, with msg.what as the
 * event type and msg.obj as the data passed to dispatchEventInner. The listeners list is the
 * shared state, and dispatchEventInner holds its lock for the whole scan. init and release do
 * nothing.
 */
package com.nearme.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nearme.ServiceComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher implements ServiceComponent {

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            dispatchEventInner(msg.what, msg.obj);
            super.handleMessage(msg);
        }
    };
    final List<Registration> listeners = new ArrayList<>();

    /**
     * One entry per event type. Receivers are held through weak references, so registration does
     * not keep them alive.
     */
    final class Registration {

        int eventType;
        List<WeakReference<EventReceiver>> receivers;
    }

    @Override
    public final void init(Context context) {
    }

    // Removes collected receivers from the first registration of the given event type.
    private void dispatchEventInner(int type, Object data) {
        synchronized (listeners) {
            try {
                for (Registration reg : listeners) {
                    if (reg.eventType == type) {
                        // Decrementing i after a removal revisits the index the next element
                        // shifted into. For [live, dead, dead], index 1 is removed twice, leaving
                        // one entry.
                        for (int i = 0; i < reg.receivers.size(); i++) {
                            WeakReference<EventReceiver> weakReceiver = reg.receivers.get(i);
                            if (weakReceiver != null && weakReceiver.get() == null) {
                                reg.receivers.remove(i);
                                i--;
                            }
                        }
                        // Only the first registration with a matching type is scanned; later
                        // entries for the same type are left untouched.
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final String getName2() {
        return "event";
    }
}
