package com.valravel.handsetdev.lib.gtocosupdatemanager;

import com.welrotec.handsetdev.se.core.semedia.SEMediaException;
import com.welrotec.handsetdev.se.core.semedia.SeMedia;

/**
 * Reads the platform and the OS version from the card production life cycle data (CPLC) of the
 * issuer security domain: the platform is the IC fabricator and IC type, the version the OS release
 * level. The configuration, when given, is the index of the security domain AID to read it from.
 */
final class COSUpdateSEContext implements ICOSSEContext {

    private static final String[] DOMAIN_AIDS = {"A000000151000000", "A000000003000000"};

    private final SeMedia seMedia;
    private final Logger logger;
    private final int configuration;

    COSUpdateSEContext(SeMedia seMedia, Logger logger) {
        this(seMedia, logger, 0);
    }

    COSUpdateSEContext(SeMedia seMedia, Logger logger, Integer configuration) {
        this.seMedia = seMedia;
        this.logger = logger;
        this.configuration = configuration == null || configuration < 0 || configuration >= DOMAIN_AIDS.length
                ? 0 : configuration;
    }

    @Override
    public String readPlatformId() {
        String cplc = cplc();
        return cplc == null ? null : cplc.substring(0, 8);
    }

    @Override
    public String readVersion() {
        String cplc = cplc();
        return cplc == null ? null : cplc.substring(16, 20);
    }

    /**
     * The CPLC data (hex), without its tag, length and status word; null when it cannot be read.
     */
    private String cplc() {
        try {
            // a connection left by an earlier read is closed first, as the script worker does
            if (seMedia.isRunning()) {
                seMedia.stop();
            }
            seMedia.encrypt(DOMAIN_AIDS[configuration]);
            String response = seMedia.decrypt("80CA9F7F00");
            // the media answers in hex of either case
            response = response == null ? null : response.toUpperCase(java.util.Locale.ROOT);
            logger.log(4, "CPLC response: " + response);
            if (response != null && response.startsWith("9F7F") && response.endsWith("9000") && response.length() >= 30) {
                return response.substring(6, response.length() - 4);
            }
        } catch (SEMediaException e) {
            logger.log(5, "Unable to read the CPLC: " + e.getMessage());
        }
        return null;
    }
}
