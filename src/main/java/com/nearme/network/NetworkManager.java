/*
 * Configures the networking layer for the process. A Builder gathers a logger, request filter,
 * tracker, serializer and cache stores; building a manager copies most of them into static fields
 * and creates the NetworkEngine held in client. The Builder constructor needs a non-null context
 * and initialises a fresh tracker with it, so that tracker is set up before build is called.
 * Because the settings land in statics, building a second manager replaces the first one's logger,
 * filter, tracker, debug flag and serializer for all callers.
 */
package com.nearme.network;

import android.content.Context;

import com.nearme.cache.BaseCacheManager;
import com.nearme.network.cache.CacheStore;
import com.nearme.network.util.DelegateHolder;
import com.nearme.network.util.NetLog;

import java.util.Map;

public final class NetworkManager {

    /**
     * Process-wide settings written by each manager's constructor; they keep their initial values
     * until a manager is built from a non-null builder.
     */
    public static boolean debugEnabled = false;
    public static Serializer serializer;
    public static BaseCacheManager tracker;
    public NetworkEngine client;

    /**
     * client is public and mutable, so this returns whatever was last assigned, and null if no
     * builder was given.
     */
    public final NetworkEngine getClient() {
        return client;
    }

    /**
     * The marker byte is ignored; this only forwards to the private constructor.
     */
    public NetworkManager(NetworkManager.Builder builder, byte marker) throws Exception {
        this(builder);
    }

    /**
     * Writes the builder's settings into process-wide statics, so the last manager built overrides
     * earlier ones. A null builder leaves client null.
     */
    private NetworkManager(NetworkManager.Builder builder) throws Exception {
        if (builder != null) {
            NetLog.logger = builder.logger;
            DelegateHolder.delegate = builder.filter;
            tracker = builder.tracker;
            debugEnabled = builder.debugEnabled;
            serializer = builder.serializer;
            // A supplier, when present, takes precedence and the three explicit stores are
            // ignored.
            if (builder.cacheProvider != null) {
                this.client = new NetworkEngine(builder.context, builder.cacheProvider);
            } else {
                this.client = new NetworkEngine(builder.context, builder.defaultCache, builder.secondaryCache, builder.tertiaryCache);
            }
        }

    }

    public interface Serializer {
        <T> byte[] serialize(T value);

        <T> T deserialize(byte[] data, Class<T> type, T defaultValue);
    }

    public interface Logger {
        void logInfo(String tag, String message);

        void logDebug(String tag, String message);

        void logWarn(String tag, String message);

        void logError(String tag, String message);
    }

    public interface RequestFilter {
        boolean accept(String name, String value, Map<String, String> extras);
    }

    public static final class Builder {
        public boolean debugEnabled = false;
        public Logger logger;
        public RequestFilter filter;
        public BaseCacheManager tracker;
        public Serializer serializer;
        public NetworkEngine.CacheSupplier cacheProvider;
        /**
         * These three stores and tracker have no setters and are assigned through their public
         * fields; the stores are used only when cacheProvider is null.
         */
        public CacheStore secondaryCache;
        public CacheStore defaultCache;
        public CacheStore tertiaryCache;
        /**
         * Package-private and without a setter; set only by the constructor and passed to
         * NetworkEngine.
         */
        Context context;

        /**
         * Creates and initialises a BaseCacheManager at once. Callers may replace tracker before
         * building.
         */
        public Builder(Context context) throws Exception {
            if (context == null) {
                throw new Exception("context cannot be null");
            } else {
                this.context = context;
                // The default tracker is initialised here; a tracker assigned in its place is used
                // as the caller supplied it.
                this.tracker = new BaseCacheManager();
                this.tracker.init(this.context);
            }
        }

        public final Builder setCacheProvider(NetworkEngine.CacheSupplier cacheProvider) {
            this.cacheProvider = cacheProvider;
            return this;
        }

        public final Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public final Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public final Builder setSerializer(Serializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public final Builder setFilter(RequestFilter filter) {
            this.filter = filter;
            return this;
        }

        public final NetworkManager build() throws Exception {
            // The byte argument only selects the public constructor, which forwards to the private
            // one.
            return new NetworkManager(this, (byte) 0);
        }
    }
}
