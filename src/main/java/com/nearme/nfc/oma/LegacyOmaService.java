/*
 * Manages eSE access through the SIMalliance OMA API used below Android P. It follows the same
 * flow as the platform implementation: one SEService, one shared Session on the first present
 * reader with an "eSE" name prefix, and open basic channels cached by AID. ServiceCallback swaps
 * in the connected service instance. When a new session opens with needSwitch set, a card switch
 * is requested through NfcAdapterUtils and recorded in cardSwitched. releaseSession undoes the
 * switch before closing the session, and release then shuts the service down.
 */
package com.nearme.nfc.oma;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcAdapterUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class LegacyOmaService implements SecureElement {
   private static final String TAG = LegacyOmaService.class.getSimpleName();
    private final Object lock = new Object();
    /**
     * Passed to each SEService created here; its serviceConnected replaces seService with the
     * connected instance.
     */
    private ServiceCallback callback = new ServiceCallback();
    private HashMap<String, Channel> openChannels = new HashMap<>();
    private SEService seService;
    private Session session;
    /**
     * True between a doReadyCardSwitch request and the matching doReleaseCardSwitch in
     * releaseSession.
     */
    private boolean cardSwitched;

    public LegacyOmaService(){
        seService = new SEService(BaseApplication.mContext, callback);
    }


    @Override
    public final ApduChannel getAnyBasicChannel() {
        // Returns a wrapper for the first non-null cached channel, whatever its AID, or null if
        // there is none; openness is not checked.
        for (Channel ch : openChannels.values()) {
            if (ch != null) {
                return new ApduChannel(ch);
            }
        }
        return null;
    }

    /**
     * Opens without requesting a card switch.
     */
    @Override
    public final ApduChannel openBasicChannel(String aid) {
        return openBasicChannelSwitched(aid, false);
    }

    @Override
    public final synchronized ApduChannel openBasicChannelSwitched(String aid, boolean needSwitch) {
        Channel basicChannel = null;
        // Reuses a cached channel unless it is missing or reports closed.
        if (openChannels == null || openChannels.get(aid) == null || openChannels.get(aid).isClosed()) {
            if (seService == null) {
                seService = new SEService(BaseApplication.mContext, callback);
            }
            // If the service is not yet connected, a wrapper holding null is returned.
            if (seService.isConnected()) {
                Reader reader = findEseReader();

                if (reader != null) {
                    try {
                        if (session == null || session.isClosed()) {
                            session = reader.openSession();
                            // The switch is requested only when this call opens a new session;
                            // with a session already open, needSwitch has no effect.
                            if (needSwitch) {
                                NfcAdapterUtils.invokeBooleanMethod(BaseApplication.mContext, "doReadyCardSwitch",
                                    null, null);
                                cardSwitched = needSwitch;
                            }
                            LogUtil.e(TAG, "oma-->openSession " + session + " switch:" + needSwitch);
                        }
                        basicChannel = session.openBasicChannel(WalletStringUtils.hexStringToBytes(aid));
                        // On a null channel, every cached channel is closed and forgotten, then
                        // the open is retried once on the same session.
                        if (basicChannel == null) {
                            for (String pkg : openChannels.keySet()) {
                                openChannels.get(pkg).close();
                            }
                            openChannels.clear();
                            basicChannel = session.openBasicChannel(WalletStringUtils.hexStringToBytes(aid));
                        }
                        LogUtil.e(TAG, "oma-->openBasicChannel " + basicChannel + "_" + aid
                            .substring(aid.length() / 2));
                        if (basicChannel != null) {
                            openChannels.put(aid, basicChannel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Releases channels, card switch, session and service, then starts a new
                        // SEService for later calls; the returned wrapper may hold no usable
                        // channel.
                        release();
                        seService = new SEService(BaseApplication.mContext, callback);
                    }
                }
            } else {
                LogUtil.d(TAG, "oma-->service not connected !!!!");
            }

        } else {
            basicChannel = openChannels.get(aid);
        }
        return new ApduChannel(basicChannel);
    }

    /**
     * Returns the first present reader whose name starts with "eSE", or null. If a presence check
     * throws, the previous reader's result is reused, which is true for the first reader.
     */
    private Reader findEseReader() {
        try {
            Reader reader1[] = null;
            reader1 = seService.getReaders();
            boolean isPresent = true;
            for (final Reader valOfReader1 : reader1) {
                Reader reader = valOfReader1;

                try {
                    isPresent = reader.isSecureElementPresent();
                } catch (Exception e) {
                    if (LogUtil.getDecideResult()) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, reader.getName() + "->" + (isPresent ? "present" : "absent"));
                if (isPresent && reader.getName().startsWith("eSE")) {
                    return reader;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
            seService = new SEService(BaseApplication.mContext, callback);
        }
        return null;
    }

    /**
     * Closes the channel if not already closed and removes its entry even when close throws; keys
     * mapped to null stay for closeAllChannels to clear.
     */
    private synchronized void closeChannel(String aid) {
        if (openChannels != null) {
            if (openChannels.containsKey(aid)) {
                if (openChannels.get(aid) != null) {
                    Channel channel = openChannels.get(aid);
                    if (channel != null) {
                        try {
                            if (!channel.isClosed()) {
                                channel.close();
                                LogUtil.e(TAG, "oma-->close channel " + channel + "_" + aid.substring(aid.length() / 2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    openChannels.remove(aid);
                }
            }
        }
    }

    @Override
    public final void closeAllChannels() {
        if (openChannels != null) {
            if (openChannels.size() > 0) {
                // iterate over a copy, closeChannel removes entries from the map
                for (String aid : new ArrayList<>(openChannels.keySet())) {
                    closeChannel(aid);
                }
                openChannels.clear();
            }
        }
    }

    @Override
    public final boolean isConnected() {
        if (seService != null && seService.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void releaseSession() {

        try {
            // Channels close first, then the card switch is released and the session closed; an
            // exception skips the remaining steps, but session is still nulled.
            closeAllChannels();
            if (cardSwitched) {
                NfcAdapterUtils.invokeBooleanMethod(BaseApplication.mContext,
                    "doReleaseCardSwitch", null, null);
                cardSwitched = false;
            }

            if (session != null && !session.isClosed()) {
                LogUtil.e(TAG, "oma-->close session = " + session);
                session.close();

            }
        } catch (Exception e) {
            LogUtil.e(TAG, "releaseSession Exception:" + e.getMessage());
        } finally {
            session = null;
        }

    }

    /**
     * seService is nulled in finally whatever happens, so the next open creates a new service.
     */
    @Override
    public final void release() {

        try {
            releaseSession();
            if (seService != null) {
                seService.shutdown();
                LogUtil.e(TAG, "release oma-->mSeService shutdown = " + seService);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "release Exception: " + e.getMessage());
        } finally {
            seService = null;
        }
    }

    /*
     * Receives the SEService instance once it is connected
     */
    public final class ServiceCallback implements SEService.CallBack {

        /**
         * Stores the instance passed in, so isConnected and later opens use the connected service.
         */
        @Override
        public final void serviceConnected(SEService service) {
            LogUtil.d(TAG, "oma-->service connected !!!");
            seService = service;
        }
    }
}
