/*
 * Gives the COS update library an OMAPI channel to a secure element. initialize binds SEService;
 * openConnection picks a reader and opens a logical channel to an AID; transmitApdu exchanges hex
 * APDUs on it; closeConnection tears it down. Calls must follow that order: openConnection,
 * transmitApdu and closeConnection check the initialized and channelOpen flags and throw
 * SEMediaException on a mismatch. One channel is held at a time, described by aid, selectResponse,
 * session, reader and channel until closeConnection clears them. onConnected is the service
 * callback that lets initialize proceed through the serviceReady semaphore.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import android.content.Context;
import android.content.ContextWrapper;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import com.nearme.utils.HexUtil;
import com.welrotec.handsetdev.hdlib.hex.HexUtils;
import com.welrotec.handsetdev.se.core.semedia.SEMediaException;
import com.nearme.wallet.nfc.seupdate.SeUpdateLog;
import com.valravel.handsetdev.lib.gtocosupdatemanager.CosUpdateSEMedia;

import java.io.IOException;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of OMAPI media
 */
public final class OmapiSeMedia implements SEService.OnConnectedListener, CosUpdateSEMedia {
    private SEService seService = null;
    /**
     * Set only by onConnected; after waiting, initialize checks it to tell a real connection from
     * a timeout.
     */
    private boolean connected = false;
    /**
     * Created with one permit and drained at once, so the wait in initialize lasts until
     * onConnected releases a permit or 10 seconds pass.
     */
    private Semaphore serviceReady = null;
    private Context context = null;
    private Map<String, String> readerConfig = null;
    /**
     * True after a successful initialize. The connection methods refuse to run without it, and a
     * second initialize throws.
     */
    private boolean initialized = false;
    /**
     * True from a successful openConnection until closeConnection; while it is set, a repeat open
     * is refused or answered from cache.
     */
    private boolean channelOpen = false;
    /**
     * When true, reopening the same AID returns the cached select response instead of throwing.
     */
    private boolean secondChannel = false;
    /**
     * AID and hex select response of the open channel, kept so a repeat open can be compared and
     * answered.
     */
    private String aid = null;
    private String selectResponse = null;
    private int retryCount = 0;
    private Session session = null;
    private Reader reader = null;
    private Channel channel = null;
    /**
     * Runs the connection callback directly on whatever thread the service delivers it on, so
     * onConnected has finished before this log line.
     */
    private Executor callbackExecutor = new Executor() {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            runnable.run();
            SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "OMAPISEMedia => serviceConnected - Execution");
        }
    };

    // Reports whether the SE service has been connected and is ready
    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Wraps the given context for SEService; readerConfig may carry a "readerName" prefix used to
     * choose the reader.
     */
    OmapiSeMedia(Context context, Map<String, String> readerConfig) {
        this.context = new ContextWrapper(context);
        this.connected = false;
        this.readerConfig = readerConfig;
    }

    // Binds to the SE service and waits up to 10 seconds for it to connect
    @Override
    public void initialize() throws SEMediaException {
        if (!this.initialized) {
            try {
                this.serviceReady = new Semaphore(1);
                // Taking the only permit leaves the count at zero, so the tryAcquire below can
                // succeed only after onConnected releases one.
                this.serviceReady.acquire();
                SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "OMAPISEMedia.initialize() => creating SE Service component ...");
                this.seService = new SEService(this.context, this.callbackExecutor, this);
                SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "OMAPISEMedia.initialize() => Waiting SE Service is ready");
                // Whether the service came up is judged by connected, not by this return value, so
                // a timeout reaches the exception below.
                this.serviceReady.tryAcquire(10, TimeUnit.SECONDS);
                SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "OMAPISEMedia.initialize() => SEService ready");
                if (!this.connected) {
                    throw new SEMediaException("OMAPISEMedia.initialize() => Unable to be connected to SEService");
                }
                this.initialized = true;
            } catch (InterruptedException e) {
                this.seService = null;
                this.serviceReady = null;
                throw new SEMediaException("OMAPISEMedia.initialize() => Unable to initialize SEService (timeout)");
            }
        } else {
            throw new SEMediaException("OMAPISEMedia.initialize() => OMAPI already initialized");
        }
    }

    // Opens a logical channel to the given AID and returns the select response as hex
    @Override
    public String openConnection(String aid) throws SEMediaException {
        if (aid == null) {
            throw new SEMediaException("OMAPISEMedia.openConnection() => null AID");
        }
        String format = String.format("OMAPISEMedia.openConnection(aid=%s)", aid);
        int readerIndex = 0;
        SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", format);
        if (this.initialized) {
            // The hex AID is converted to bytes up front for openLogicalChannel.
            byte[] hexStringToBytes = HexUtils.fromHex(aid);
            if (!this.channelOpen) {
                Reader[] readers = this.seService.getReaders();
                if (readers.length != 0) {
                    String readerName = null;
                    this.reader = null;
                    Map<String, String> map = this.readerConfig;
                    if (map != null && map.containsKey("readerName")) {
                        readerName = this.readerConfig.get("readerName");
                    }
                    // With no name configured every reader matches, so the first reader with a
                    // secure element present is chosen.
                    if (readerName == null || readerName.length() <= 0) {
                        SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "No reader name configured => using first reader available");
                    }
                    int length = readers.length;
                    while (true) {
                        if (readerIndex >= length) {
                            break;
                        }
                        Reader candidate = readers[readerIndex];
                        SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "Reader found : '" + candidate.getName() + "' => SecureElement:" + (candidate.isSecureElementPresent() ? "present" : "absent"));
                        // A candidate is skipped if a reader is already chosen or its name doesn't
                        // start with the configured name. For example, with "eSE" and readers
                        // "SIM1" and "eSE1", eSE1 is chosen if its secure element is present.
                        if (this.reader != null || (readerName != null && readerName.length() != 0 && !candidate.getName().startsWith(readerName))) {
                            readerIndex++;
                        } else {
                            if (candidate.isSecureElementPresent()) {
                                SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "Reader Selected : '" + candidate.getName() + "' (Secure Element present)");
                                this.reader = candidate;
                                break;
                            } else {
                                SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "Unable to select Reader '" + candidate.getName() + "' (No Secure Element present)");
                            }
                            // A matching reader without a secure element is skipped, so a later
                            // matching reader is still tried.
                            readerIndex++;
                        }
                    }
                    // No match fails here, before any session is opened; this includes the case
                    // where every matching reader lacks a secure element.
                    if (this.reader == null) {
                        throw new SEMediaException("No reader selected !");
                    }
                    try {
                        this.session = this.reader.openSession();
                        try {
                            // Each failure from opening the channel is logged and rethrown as
                            // SEMediaException, with the cause's type in the message, so callers
                            // deal with one exception type.
                            this.channel = this.session.openLogicalChannel(hexStringToBytes);
                        } catch (IllegalStateException e) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: IllegalStateException=" + e.getMessage());
                            throw new SEMediaException("Unable to Open Logical Channel with the reader (IllegalStateException) !");
                        } catch (IllegalArgumentException e2) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: IllegalArgumentException=" + e2.getMessage());
                            throw new SEMediaException("Unable to Open Logical Channel with the reader (IllegalArgumentException) !");
                        } catch (SecurityException e3) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: SecurityException=" + e3.getMessage());
                            throw new SEMediaException("Unable to Open Logical Channel with the reader (SecurityException) !");
                        } catch (NoSuchElementException e4) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: NoSuchElementException=" + e4.getMessage());
                            throw new SEMediaException("Unable to Open Logical Channel with the reader (NoSuchElementException) !");
                        } catch (UnsupportedOperationException e5) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: UnsupportedOperationException=" + e5.getMessage());
                            throw new SEMediaException("Unable to Open Logical Channel with the reader (UnsupportedOperationException) !");
                        } catch (Exception e6) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: Exception=" + e6.getMessage());
                            throw new SEMediaException("Unable to Open Logical Channel with the reader !");
                        }
                        Channel channel2 = this.channel;
                        // A null channel is taken to mean the AID was not found on the element.
                        if (channel2 == null) {
                            SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "openConnection() failed: AID not found");
                            throw new SEMediaException("Unable to Open Logical Channel with the reader !");
                        }
                        byte[] selectResponse2 = channel2.getSelectResponse();
                        if (selectResponse2 == null) {
                            throw new SEMediaException("No response received when Open Logical Channel !");
                        }
                        String bytesToHex = HexUtil.bytesToHex(selectResponse2);
                        // State is recorded only once a select response is in hand, so any failure
                        // above leaves channelOpen false.
                        this.aid = aid;
                        this.selectResponse = bytesToHex;
                        this.channelOpen = true;
                        return bytesToHex;
                    } catch (NoSuchElementException e7) {
                        SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "OMAPISEMedia.openConnection() => NoSuchElementException : " + e7.getMessage());
                        e7.printStackTrace();
                        throw new SEMediaException("Unable to open Connection with the reader (AID not found)!");
                    } catch (IOException e8) {
                        SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "OMAPISEMedia.openConnection() => IOEXception : " + e8.getMessage());
                        e8.printStackTrace();
                        throw new SEMediaException("Unable to open Connection with the reader (IOException) !");
                    } catch (IllegalArgumentException e9) {
                        SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "OMAPISEMedia.openConnection() => IllegalArgumentException : " + e9.getMessage());
                        e9.printStackTrace();
                        throw new SEMediaException("Unable to open Connection with the reader (IllegalArgumentException) !");
                    }
                } else {
                    SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "OMAPISEMedia.openConnection() => No reader available !");
                    throw new SEMediaException("No reader available !");
                }
            } else if (!this.secondChannel) {
                if (aid.equalsIgnoreCase(this.aid)) {
                    throw new SEMediaException("OMAPISEMedia.openConnection() => Already connected (same AID)");
                }
                throw new SEMediaException("OMAPISEMedia.openConnection() => Already connected (another AID)");
            } else {
                // With secondChannel set, the same AID in any case, such as "a000" after "A000",
                // gets the cached select response.
                if (aid.equalsIgnoreCase(this.aid)) {
                    return this.selectResponse;
                }
                throw new SEMediaException("OMAPISEMedia.openConnection() => Already connected to another AID");
            }
        } else {
            throw new SEMediaException("OMAPISEMedia.openConnection() => Not initialized");
        }
    }

    // Closes the open channel and session
    @Override
    public void closeConnection() throws SEMediaException {
        if (this.initialized) {
            if (this.channelOpen) {
                try {
                    // A basic channel, or one already closed, is left alone; only an open logical
                    // channel is closed here.
                    if (!(this.channel == null || this.channel.isBasicChannel() || !this.channel.isOpen())) {
                        this.channel.close();
                    }
                    this.channel = null;
                    if (!(this.session == null || this.session.isClosed())) {
                        this.session.close();
                    }
                } catch (Exception e) {
                    SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "OMAPISEMedia.closeConnection() => Exception : " + e.getMessage());
                    e.printStackTrace();
                    throw new SEMediaException("Unable to close properly OMAPISEMedia !");
                } finally {
                    this.session = null;
                    this.reader = null;
                    this.channelOpen = false;
                    this.aid = null;
                    this.selectResponse = null;
                }
            } else {
                throw new SEMediaException("OMAPISEMedia.closeConnection() => Not connected");
            }
        } else {
            throw new SEMediaException("OMAPISEMedia.closeConnection() => Not initialized");
        }
    }

    // Sends a hex APDU and returns the hex response, or null on I/O error
    @Override
    public String transmitApdu(String str) throws SEMediaException {
        if (str == null) {
            throw new SEMediaException("SecureElementPatchScriptMediaOMAPI.openConnection() => null AID");
        } else if (this.initialized) {
            if (this.channelOpen) {
                try {
                    // The request must be a hex string; its bytes go out on the open channel and
                    // the response bytes are hex-encoded by HexUtil.
                    byte[] hexStringToBytes = HexUtils.fromHex(str);
                    String str2 = HexUtil.bytesToHex(this.channel.transmit(hexStringToBytes));
                    return str2;
                } catch (IOException e) {
                    SeUpdateLog.log(6, "[GTOCOSUpdateRunner]", "transmitApdu() => IOException : " + e.getMessage());
                    e.printStackTrace();
                    return null;
                }
            } else {
                throw new SEMediaException("SecureElementPatchScriptMediaOMAPI.transmitApdu() => Not connected");
            }
        } else {
            throw new SEMediaException("SecureElementPatchScriptMediaOMAPI.transmitApdu() => Not initialized");
        }
    }

    /**
     * Logs the service version and each reader with its secure element state, then marks the
     * service connected and releases the permit initialize waits for. Both steps come after the
     * try, so a failure while listing readers still completes initialization.
     */
    @Override // android.se.omapi.SEService.OnConnectedListener
    public void onConnected() {
        SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "SecureElementPatchScriptMediaOMAPI.serviceConnected()");
        SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "OMAPI Release : " + this.seService.getVersion());
        try {
            Reader[] readers = this.seService.getReaders();
            if (readers == null || readers.length == 0) {
                SeUpdateLog.log(5, "[GTOCOSUpdateRunner]", "No reader found ! ");
            } else {
                SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", "Reader found : " + readers.length);
                for (Reader reader2 : readers) {
                    SeUpdateLog.log(4, "[GTOCOSUpdateRunner]", " * Reader '" + reader2.getName() + "' => SecureElement:" + (reader2.isSecureElementPresent() ? "present" : "absent"));
                }
            }
        } catch (Exception e) {
            SeUpdateLog.log(6, "[GTOCOSUpdateRunner]", "Exception detected : " + e.getMessage());
            e.printStackTrace();
        }
        // The flag is set before the release so that initialize, waking on the permit, sees it as
        // true.
        this.connected = true;
        this.serviceReady.release();
    }
}
