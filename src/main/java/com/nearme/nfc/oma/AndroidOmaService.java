/*
 * Manages eSE access through the platform OMA API on Android P and later. It keeps one SEService,
 * one shared Session on the first present reader whose name starts with "eSE", and a map of open
 * basic channels keyed by AID hex string. openBasicChannel reuses a cached open channel.
 * Otherwise, once the service reports connected, it finds the reader, opens the session if needed
 * and caches the new channel. A failure tears everything down through release and starts a fresh
 * SEService. release closes the channels and the session, then shuts the service down, so a later
 * open rebuilds from scratch.
 */
package com.nearme.nfc.oma;

import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;
import android.util.Log;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class AndroidOmaService implements SecureElement {
    private static final String TAG = AndroidOmaService.class.getSimpleName();
    private Session session;
    // runs SEService callbacks directly on the calling thread
    private Executor executor = (runnable) -> runnable.run();
    /**
     * Only logs, so code learns of the connection by polling seService.isConnected(); an open
     * attempted before that reports true gets no channel.
     */
    private SEService.OnConnectedListener connectedListener = () -> {
        LogUtil.i("android p connected");
    };
    /**
     * Keys are the AID strings passed to openBasicChannel; an entry is added only after a non-null
     * channel is opened.
     */
    private HashMap<String, android.se.omapi.Channel> openChannels = new HashMap<>();
    private SEService seService;

    public AndroidOmaService(){
        seService = new SEService(BaseApplication.mContext, executor, connectedListener);
    }

    /**
     * needSwitch has no effect here; the call is identical to openBasicChannel(aid).
     */
    @Override
    public final ApduChannel openBasicChannelSwitched(String aid, boolean needSwitch) {
        return openBasicChannel(aid);
    }

    /**
     * Returns a wrapper for the first cached channel in HashMap iteration order, whatever its AID,
     * or null when nothing is cached; the channel is not checked for being open.
     */
    @Override
    public final ApduChannel getAnyBasicChannel() {
        for (Channel ch : openChannels.values()) {
            return new ApduChannel(ch);
        }
        return null;
    }


    @Override
    public final synchronized ApduChannel openBasicChannel(final String aid) {
        Channel basicChannel = null;
        if (aid != null && openChannels != null) {
            LogUtil.w(TAG, "getBasicChannel: " + aid + ", basicChannels = " + openChannels.toString());
        }
        // A cached channel is reused only while it still reports open; a missing or closed one
        // falls through to opening a new channel on the shared session.
        if (openChannels == null || openChannels.get(aid) == null || !openChannels.get(aid).isOpen()) {
            if (seService == null) {
                seService = new SEService(BaseApplication.mContext, executor, connectedListener);
            }
            // When not connected, no channel is opened and a wrapper holding null is returned,
            // whose transmit throws IllegalArgumentException.
            if (seService.isConnected()) {
                android.se.omapi.Reader reader = findEseReader();

                if (reader != null) {
                    try {
                        if (session == null || session.isClosed()) {
                            session = reader.openSession();
                            LogUtil.e(TAG, "oma-->openSession " + session);
                        }
                        basicChannel = session.openBasicChannel(WalletStringUtils.hexStringToBytes(aid));
                        // A null result triggers one retry on the same session, after closing and
                        // forgetting every cached channel.
                        if (basicChannel == null) {
                            for (String pkg : openChannels.keySet()) {
                                openChannels.get(pkg).close();
                            }
                            openChannels.clear();
                            basicChannel = session.openBasicChannel(WalletStringUtils.hexStringToBytes(aid));
                        }
                        // Logs only the second half of the AID, e.g. a 10-character AID logs its
                        // last 5 characters.
                        LogUtil.e(TAG, "oma-->openBasicChannel " + basicChannel + "_" + aid
                            .substring(aid.length() / 2));
                        if (basicChannel != null) {
                            openChannels.put(aid, basicChannel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Tears down channels, session and service, then starts a new SEService so
                        // a later call can reconnect; the wrapper returned may then hold no usable
                        // channel.
                        release();
                        seService = new SEService(BaseApplication.mContext, executor, connectedListener);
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
     * Scans the readers in order, returning the first present one named with an "eSE" prefix; null
     * if none match or getReaders throws, which also resets the service.
     */
    private android.se.omapi.Reader findEseReader() {
        android.se.omapi.Reader reader;
        try {
            android.se.omapi.Reader reader1[] = null;
            reader1 = seService.getReaders();
            boolean isPresent = true;
            for (final android.se.omapi.Reader valOfReader1 : reader1) {
                reader = valOfReader1;

                try {
                    // If this check throws, isPresent keeps the previous reader's value, true for
                    // the first reader, so the name prefix alone decides.
                    isPresent = reader.isSecureElementPresent();
                } catch (Exception e) {
                    if (LogUtil.getDecideResult()) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d(TAG, reader.getName() + "->" + (isPresent ? "present" : "absent"));
                if (isPresent && reader.getName().startsWith("eSE")) {
                    LogUtil.w(TAG, "findEseReader " + reader);
                    return reader;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
            seService = new SEService(BaseApplication.mContext, executor, connectedListener);
        }
        Log.e(TAG, "Not found reader!");
        return null;
    }

    /**
     * Closes the channel if still open and removes its entry even when close throws; a key mapped
     * to null is left for closeAllChannels to clear.
     */
    private synchronized void closeChannel(String aid) {
        if (openChannels != null) {
            if (openChannels.containsKey(aid)) {
                if (openChannels.get(aid) != null) {
                    Channel channel = openChannels.get(aid);
                    if (channel != null) {
                        try {
                            if (channel.isOpen()) {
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
    public final synchronized void closeAllChannels() {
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

    /**
     * Channels are closed before the session, and the session only while the service is connected;
     * session is nulled in every case, so the next open creates a new one.
     */
    @Override
    public final synchronized void releaseSession() {
        try {
            closeAllChannels();
            if (session != null && !session.isClosed()) {
                if(seService.isConnected()) {
                    try {
                        session.close();
                    }catch (Exception e) {
                        LogUtil.e(TAG, "Exception:" + e.getMessage());
                    }
                    LogUtil.e(TAG, "oma-->close session = " + session);

                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "releaseSession Exception:" + e.getMessage());
        } finally {
            session = null;
        }

    }

    /**
     * releaseSession runs before shutdown so channels and session close on a live service;
     * seService ends null even if shutdown throws, and openBasicChannel recreates it.
     */
    @Override
    public final synchronized void release() {
        try {
            releaseSession();
            if (seService != null) {
                seService.shutdown();
                LogUtil.e(TAG, "oma-->mSeService shutdown = " + seService);
                seService = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "release Exception:" + e.getMessage());
        } finally {
            seService = null;
        }
    }
}
