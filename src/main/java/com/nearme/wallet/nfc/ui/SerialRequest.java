/*
 * Bundles a loader, its callback and a type code with a sequence number taken at construction. The
 * number comes from a static counter shared by every SerialRequest in the process.
 */
package com.nearme.wallet.nfc.ui;

public final class SerialRequest {
    AsyncLoader loader;
    int type;
    AsyncLoader.LoadCallback callback;
    long sequence;

    public SerialRequest(int i, AsyncLoader asyncLoader, AsyncLoader.LoadCallback loadCallback) {
        loader = asyncLoader;
        callback = loadCallback;
        type = i;
        SequenceSource.getInstance();
        sequence = SequenceSource.nextSequence();
    }

    public static final class SequenceSource {
        private static SequenceSource instance = new SequenceSource();
        /**
         * The first request gets 1 and each later one gets the next value.
         */
        private static long counter = 1;

        public static SequenceSource getInstance() {
            return instance;
        }

        public static long nextSequence() {
            long j = counter;
            counter = 1 + j;
            return j;
        }
    }
}
