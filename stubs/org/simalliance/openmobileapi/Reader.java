/*
 * Stand-in for the SIMalliance Open Mobile API Reader: a named secure element whose applets answer
 * the APDUs of the channels opened on it (see SEService).
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Reader {

    /**
     * The secure element behind a reader: selects an applet and answers the APDUs sent to it.
     */
    public interface Element {
        /** The response to selecting the applet (ending in the status word), or null when absent. */
        byte[] select(byte[] aid);

        byte[] transmit(byte[] aid, byte[] apdu) throws IOException;
    }

    private static final List<Reader> READERS = new ArrayList<>();

    private final String name;
    private final Element element;
    private final List<Session> sessions = new ArrayList<>();

    public Reader(String name, Element element) {
        this.name = name;
        this.element = element;
    }

    public static synchronized void register(Reader reader) {
        READERS.add(reader);
    }

    static synchronized Reader[] registered() {
        return READERS.toArray(new Reader[0]);
    }

    public String getName() {
        return name;
    }

    public boolean isSecureElementPresent() {
        return element != null;
    }

    public Session openSession() throws IOException {
        if (element == null) {
            throw new IOException("secure element not present");
        }
        Session session = new Session(this);
        synchronized (sessions) {
            sessions.add(session);
        }
        return session;
    }

    Element element() {
        return element;
    }

    void closeSessions() {
        synchronized (sessions) {
            for (Session session : sessions) {
                session.close();
            }
            sessions.clear();
        }
    }
}
