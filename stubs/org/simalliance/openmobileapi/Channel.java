/*
 * Stand-in for the SIMalliance Open Mobile API Channel: sends APDUs to the applet it selected.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {

    private final Reader.Element element;
    private final byte[] aid;
    private boolean closed;

    Channel(Reader.Element element, byte[] aid) {
        this.element = element;
        this.aid = aid;
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IllegalStateException("channel closed");
        }
        return element.transmit(aid, command);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
