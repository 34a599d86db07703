package com.nearme.eid.core.job;

import android.text.TextUtils;

import com.ixlano.eidapi.EidManager;
import com.ixlano.eidapi.SessionResult;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidCardApi;
import com.ixlano.eidapi.SeIDIDCard;
import com.ixlano.eidapi.SeIDInfo;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * EidCardApi over the eID service app (EidManager). Binding waits for the service, so every call
 * runs on a background thread and its callback is posted to the main thread.
 */
public final class EidCardApiImpl implements EidCardApi {

    /** geteIDIDCard type: the card text with its photo. */
    private static final int ID_CARD_TYPE = 1;

    /** finishSign session type of a sign session started by initSign. */
    private static final int SIGN_SESSION_TYPE = 1;

    private static volatile EidManager eidManager;

    static synchronized EidManager manager() {
        if (eidManager == null) {
            eidManager = new EidManager(AppUtil.getAppContext());
        }
        return eidManager;
    }

    private static <T> void run(final Callable<T> call, final EidCallback<T> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                T value;
                try {
                    value = call.call();
                } catch (final Exception e) {
                    if (callback != null) {
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("-1", String.valueOf(e.getMessage()));
                            }
                        });
                    }
                    return;
                }
                final T result = value;
                if (callback != null) {
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void startScan(EidCallback eidScanCallback) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                return manager().isSupporteID();
            }
        }, eidScanCallback);
    }

    /** The phase one packet: the certificate application of the eID service. */
    @Override
    public void getSerialNumber(EidCallback<String> eidCallback) {
        run(new Callable<String>() {
            @Override
            public String call() {
                return manager().applyeIDCertificate();
            }
        }, eidCallback);
    }

    /** The eID state of the service; 47 when there is no eID service. */
    @Override
    public void getReaderCode(EidCallback<Integer> eidCallback) {
        run(new Callable<Integer>() {
            @Override
            public Integer call() {
                return manager().geteIDState();
            }
        }, eidCallback);
    }

    @Override
    public void getIdCard(EidCallback<SeIDIDCard> eidCallback) {
        run(new Callable<SeIDIDCard>() {
            @Override
            public SeIDIDCard call() {
                return manager().geteIDIDCard(ID_CARD_TYPE);
            }
        }, eidCallback);
    }

    @Override
    public void getIdInfo(EidCallback<SeIDInfo> eidCallback) {
        run(new Callable<SeIDInfo>() {
            @Override
            public SeIDInfo call() {
                return manager().geteIDInfo();
            }
        }, eidCallback);
    }

    /** Whether the phone supports eID (the service is bound). */
    @Override
    public void checkStatus(EidCallback<Boolean> eidCallback) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager().isSupporteID();
            }
        }, eidCallback);
    }

    /** Whether an eID certificate is installed. */
    @Override
    public void verifyPin(EidCallback<Boolean> eidCallback) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager().haseIDCertificate();
            }
        }, eidCallback);
    }

    /** Finishes the sign session given and answers the signed data. */
    @Override
    public void readStringById(final long id, EidCallback<String> eidCallback) {
        run(new Callable<String>() {
            @Override
            public String call() {
                return manager().finishSign(id, SIGN_SESSION_TYPE);
            }
        }, eidCallback);
    }

    /** Starts a sign session for the data given and answers its session id. */
    @Override
    public void readLongByPath(final String path, EidCallback<Long> eidCallback) {
        run(new Callable<Long>() {
            @Override
            public Long call() throws IOException {
                SessionResult session = manager().initSign(path);
                if (session == null) {
                    throw new IOException("initSign failed");
                }
                return session.getSession();
            }
        }, eidCallback);
    }

    /**
     * The face packet: from the liveness image at path, or from the secure camera when path is
     * empty.
     */
    @Override
    public void readStringByPath(final String path, EidCallback<String> eidCallback) {
        run(new Callable<String>() {
            @Override
            public String call() throws IOException {
                if (TextUtils.isEmpty(path)) {
                    return manager().getSecureFaceData();
                }
                return manager().getSecureFaceData(readFile(new File(path)));
            }
        }, eidCallback);
    }

    /** The phase two packet: installs the certificate command from the server. */
    @Override
    public void writeStringByPath(final String path, EidCallback<String> eidCallback) {
        run(new Callable<String>() {
            @Override
            public String call() {
                return manager().installeIDCertificate(path);
            }
        }, eidCallback);
    }

    /** Aborts the sign session given. */
    @Override
    public void checkFlagById(final long id, EidCallback<Boolean> eidCallback) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager().abortSign(id);
            }
        }, eidCallback);
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        }
    }
}
