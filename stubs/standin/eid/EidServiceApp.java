/*
 * Stand-in for the eID service app ("com.ixlano.eid", service action "com.ixlano.eid.EidService_V2") that the wallet
 * binds through com.ixlano.eidapi.EidManager. The real app keeps the eID certificate in the phone's secure element
 * and signs with it. Here the device keeps it in memory: the certificate application is a request packet naming a
 * key pair made for this phone, installing the server's answer (the ID-card record it issued) opens the eID, and
 * signing uses the key pair. The host (the test harness) registers the binder as the bound service.
 */
package standin.eid;

import com.ixlano.eidapi.EidResult;
import com.ixlano.eidapi.IEidService_V2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

public class EidServiceApp extends IEidService_V2.Stub {

    public static final String PACKAGE = "com.ixlano.eid";
    public static final String SERVICE = "com.ixlano.eid.EidService_V2";

    /** eID states as the wallet reads them: 1 none, 3 opened. */
    static final int STATE_NONE = 1;
    static final int STATE_OPENED = 3;

    private static final EidServiceApp INSTANCE = new EidServiceApp();

    private final SecureRandom random = new SecureRandom();
    private final byte[] carrierId = new byte[8];
    private KeyPair keys;
    /** The ID-card record the server issued: eleven comma-separated fields; null until opened. */
    private String card;
    private final Map<Long, byte[]> sessions = new HashMap<>();

    /** The app as installed on a new phone: no eID yet. */
    public static EidServiceApp install() {
        synchronized (INSTANCE) {
            INSTANCE.random.nextBytes(INSTANCE.carrierId);
            INSTANCE.keys = null;
            INSTANCE.card = null;
            INSTANCE.sessions.clear();
        }
        return INSTANCE;
    }

    public static EidServiceApp get() {
        return INSTANCE;
    }

    private static EidResult result(int code, byte[] data) {
        EidResult r = new EidResult();
        r.resultCode = code;
        r.exportData = data;
        return r;
    }

    private static EidResult fail() {
        return result(-1, null);
    }

    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    public synchronized boolean haseIDCertificate() {
        return card != null;
    }

    @Override
    public synchronized int geteIDState() {
        return card != null ? STATE_OPENED : STATE_NONE;
    }

    @Override
    public EidResult getSecureFaceData() {
        return fail();
    }

    @Override
    public EidResult getNoneSecureFaceData(byte[] exportData, int type) {
        return fail();
    }

    /** Phase one packet: the carrier id and the public key of a key pair made for this application. */
    @Override
    public synchronized EidResult applyeIDCertificate() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256, random);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            return fail();
        }
        String packet = hex(carrierId) + ":" + hex(keys.getPublic().getEncoded());
        return result(0, packet.getBytes(StandardCharsets.UTF_8));
    }

    /** Installs the server's answer, the issued ID-card record; answers the phase two packet. */
    @Override
    public synchronized EidResult installeIDCertificate(String importData) {
        if (keys == null || importData == null || importData.split(",", -1).length != 11) {
            return fail();
        }
        card = importData;
        return result(0, ("installed:" + hex(carrierId)).getBytes(StandardCharsets.UTF_8));
    }

    /** After the 0x04 flag, the issuer organization's index, then the carrier id, carrier type, COS, firmware, developer and applet version blocks. */
    @Override
    public synchronized EidResult geteIDInfo() {
        if (card == null) {
            return fail();
        }
        byte[][] blocks = {carrierId, {0x01}, {0x01, 0x00}, {0x01, 0x00}, {0x00, 0x01}, {0x04}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x04);
        out.write(0x00);
        out.write(0x01);
        for (byte[] b : blocks) {
            out.write(b.length >> 8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        return result(0, out.toByteArray());
    }

    /** The record as flag 8, its length and text, then the picture length (no picture kept). */
    @Override
    public synchronized EidResult geteIDIDCard(int type) {
        if (card == null) {
            return fail();
        }
        byte[] text = card.getBytes();
        ByteBuffer out = ByteBuffer.allocate(3 + text.length + 4);
        out.put((byte) 8).putShort((short) text.length).put(text).putInt(0);
        return result(0, out.array());
    }

    /** A sign session over the data: flag 5, the session id (little-endian), no UI, the caller's name. */
    @Override
    public synchronized EidResult initSign(String signData) {
        if (card == null || signData == null) {
            return fail();
        }
        long session = random.nextLong() & Long.MAX_VALUE;
        sessions.put(session, signData.getBytes(StandardCharsets.UTF_8));
        byte[] name = "eID".getBytes(StandardCharsets.UTF_16BE);
        ByteBuffer out = ByteBuffer.allocate(11 + name.length + 1);
        out.put((byte) 5).order(ByteOrder.LITTLE_ENDIAN).putLong(session).put((byte) 0)
                .put((byte) name.length).put(name).put((byte) 0);
        return result(0, out.array());
    }

    @Override
    public EidResult finishSignEx(long session, int sessionType, byte[] importData, int pictureType) {
        return finishSign(session, sessionType);
    }

    @Override
    public synchronized EidResult finishSign(long session, int sessionType) {
        byte[] data = sessions.remove(session);
        if (data == null) {
            return fail();
        }
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keys.getPrivate());
            signature.update(data);
            return result(0, signature.sign());
        } catch (Exception e) {
            return fail();
        }
    }

    @Override
    public synchronized boolean abortSign(long session) {
        return sessions.remove(session) != null;
    }

    // Members the wallet never calls.
    @Override
    public boolean clear(int type) {
        return false;
    }

    @Override
    public int confirmByTui(long session) {
        return -1;
    }

    @Override
    public EidResult processCommand(byte[] data, int capdu) {
        return fail();
    }

    @Override
    public EidResult geteIDSecureIDData(String session) {
        return fail();
    }

    @Override
    public EidResult getRandomData() {
        return fail();
    }

    @Override
    public EidResult geteIDDesensitizedIDData(int ftype) {
        return fail();
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
