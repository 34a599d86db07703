/*
 * Stand-in for the SIMalliance Open Mobile API Session: opens basic channels to applets of its
 * reader's secure element.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Session {

    private final Reader reader;
    private boolean closed;
    private Channel basicChannel;

    Session(Reader reader) {
        this.reader = reader;
    }

    /**
     * Selects the applet on the basic channel; null when the basic channel is in use or the applet
     * is absent.
     */
    public Channel openBasicChannel(byte[] aid) throws IOException {
        if (closed) {
            throw new IllegalStateException("session closed");
        }
        if (basicChannel != null && !basicChannel.isClosed()) {
            return null;
        }
        if (reader.element().select(aid) == null) {
            throw new java.util.NoSuchElementException("applet not found");
        }
        basicChannel = new Channel(reader.element(), aid);
        return basicChannel;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (basicChannel != null) {
            basicChannel.close();
        }
        closed = true;
    }
}
