/*
 * Process-wide registry that creates, initializes and caches named service components on first
 * request. It also acts as the network client's cache supplier, logger, serializer and stat
 * filter. Requests for "cdostat" and "log" go to the application context when that context is
 * itself a ComponentProvider, and they are never cached here. Other names are built by
 * loadComponent, initialized with the stored context, announced to the application through
 * onComponentInit and kept in a concurrent map. Log, cache and stat components are fetched lazily
 * through the same lookup, so network callbacks can run before those components exist.
 */
package com.nearme;

import android.content.Context;
import android.util.Log;

import com.nearme.cache.AppCacheManager;
import com.nearme.serialize.factory.CodecHolder;
import com.nearme.common.util.AppUtil;
import com.nearme.event.EventDispatcher;
import com.nearme.logging.LogPrinter;
import com.nearme.network.NetworkEngine;
import com.nearme.network.NetworkManager;
import com.nearme.network.cache.CacheStore;
import com.nearme.prefs.SharedPrefCache;
import com.nearme.stat.StatCallback;
import com.nearme.transaction.component.SchedulerComponent;
import com.nearme.transaction.component.TransactionComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager implements ComponentProvider,
        NetworkEngine.CacheSupplier, NetworkManager.Logger, NetworkManager.Serializer, NetworkManager.RequestFilter {
    /**
     * Initialized components keyed by their getName2 value; reads happen without the lock, and
     * writes happen only inside initComponent.
     */
    private final Map<String, ServiceComponent> components = new ConcurrentHashMap<>();
    private static ComponentManager instance;
    private Context context;
    /**
     * In-progress bits, one per component (16 cache, 256 netengine, 65536 event, 1048576
     * scheduler, 16777216 transaction, 268435456 sharepref). A bit is set while its component is
     * being built, so a re-entrant request for the same name gets logged.
     */
    private int loadFlags = 0;
    /**
     * Bit 1 marks that a cdostat or log request is currently being forwarded to the application
     * context.
     */
    private int deepLoopFlags = 0;

    private ServiceComponent cacheComponent = null;
    private ServiceComponent logComponent = null;
    private StatCallback statComponent;

    /**
     * Resolves "cdostat" once through getServiceComponent; if the lookup returns null the field
     * stays null and the next call tries again.
     */
    private StatCallback getStatComponent() {
        if (statComponent == null) {
            synchronized (this) {
                if (statComponent == null) {
                    statComponent = (StatCallback) getServiceComponent("cdostat");
                }
            }
        }
        return statComponent;
    }

    /**
     * Same lazy resolution for "cache"; the result is cast to AppCacheManager, so whatever is
     * registered under that name must be one.
     */
    private AppCacheManager getCacheComponent() {
        if (cacheComponent == null) {
            synchronized (this) {
                if (cacheComponent == null) {
                    cacheComponent = getServiceComponent("cache");
                }
            }
        }
        return (AppCacheManager) cacheComponent;
    }

    /**
     * Same lazy resolution for "log", which is forwarded to the application context rather than
     * built here.
     */
    private LogPrinter getLogComponent() {
        if (logComponent == null) {
            synchronized (this) {
                if (logComponent == null) {
                    logComponent = getServiceComponent("log");
                }
            }
        }
        return (LogPrinter) logComponent;
    }

    /**
     * Configures a NetworkManager that calls back into this object for caches, logging,
     * serialization and request filtering; returns null if any builder step throws.
     */
    private NetworkManager buildNetworkClient(Context context) {
        NetworkManager result = null;
        try {
            NetworkManager.Builder builder = new NetworkManager.Builder(context);
            builder.setCacheProvider(this);
            builder.setLogger(this);
            builder.setDebugEnabled(true);

            builder.setSerializer(this);
            builder.setFilter(this);
            result = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private ComponentManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the singleton; only the context from the first call is kept, and later
     * arguments are ignored.
     */
    public static ComponentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public ServiceComponent getServiceComponent(String name) {
        ServiceComponent ret = components.get(name);
        if (ret != null) {
            return ret;
        }
        // The application owns these two names; the result is null when the application context is
        // not a ComponentProvider or the forwarded call throws.
        if ("cdostat".equals(name) || "log".equals(name)) {
            Context appContext = AppUtil.getAppContext();
            if (appContext instanceof ComponentProvider) {
                synchronized (this) {
                    // A set bit means this thread is already inside a forwarded request (the lock
                    // is reentrant), so the nested call is logged as a loop but still goes ahead.
                    if ((deepLoopFlags & 1) != 0) {
                        logDeepLoop(name);
                    }
                    deepLoopFlags |= 1;
                    try {
                        return ((ComponentProvider) appContext).getServiceComponent(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        deepLoopFlags &= 0x11111110;
                    }
                }
            }
            return null;
        }
        // Re-checking under the lock means two threads asking for the same name at once build it
        // only once.
        synchronized (this) {
            if (ret == null) {
                ret = components.get(name);
            }
            if (ret != null) {
                return ret;
            }
            ret = loadComponent(name);
        }
        return ret;
    }

    /**
     * Builds the component that matches the name, wrapping each build in its loadFlags bit so that
     * recursion is logged; any name outside the six handled here returns null.
     */
    private synchronized ServiceComponent loadComponent(String name) {
        ServiceComponent ret = null;
        if ("cache".equals(name)) {
            if ((loadFlags & 16) != 0) {
                logDeepLoop(name);
            }
            loadFlags |= 16;
            try {
                ret = initComponent(new AppCacheManager());
            } finally {
                loadFlags &= 0x11111101;
            }
        } else if ("netengine".equals(name)) {//网络引擎
            if ((loadFlags & 256) != 0) {
                logDeepLoop(name);//FIXME: 递归调用！
            }
            loadFlags |= 256;
            try {
                // Builds a network client wired back to this manager and hands its engine to the
                // netengine component.
                NetworkEngine client = buildNetworkClient(context).getClient();
                com.nearme.network.engine2.NetworkEngineComponent engine = new com.nearme.network.engine2.NetworkEngineComponent(client);
                ret = initComponent(engine);
            } finally {
                loadFlags &= 0x11111011;
            }
        } else if ("event".equals(name)) {//事件分发
            if ((loadFlags & 65536) != 0) {
                logDeepLoop(name);//FIXME: 递归调用！
            }
            loadFlags |= 65536;
            try {
                ret = initComponent(new EventDispatcher());
            } finally {
                loadFlags &= 0x11101111;
            }
        } else if ("scheduler".equals(name)) {//调度机制
            if ((loadFlags & 1048576) != 0) {
                logDeepLoop(name);//FIXME: 递归调用！
            }
            loadFlags |= 1048576;
            try {
                ret = initComponent(new SchedulerComponent());
            } finally {
                loadFlags &= 0x11011111;
            }
        } else if ("transaction".equals(name)) {//任务执行
            if ((loadFlags & 16777216) != 0) {
                logDeepLoop(name);//FIXME: 递归调用！
            }
            loadFlags |= 16777216;
            try {
                ret = initComponent(new TransactionComponent());
            } finally {
                loadFlags &= 0x10111111;
            }
        } else if ("sharepref".equals(name)) {//shared preference
            if ((loadFlags & 268435456) != 0) {
                logDeepLoop(name);//FIXME: 递归调用！
            }
            loadFlags |= 268435456;
            try {
                ret = initComponent(new SharedPrefCache());
            } finally {
                loadFlags &= 0x1111111;
            }
        }
        return ret;
    }

    /**
     * The component is initialized before the application is notified and before it becomes
     * visible in the map. It is stored under getName2, so a later lookup hits the map only when
     * that name equals the requested one.
     */
    private synchronized ServiceComponent initComponent(ServiceComponent component) {
        component.init(context);
        onComponentInit(component);
        components.put(component.getName2(), component);
        return component;
    }


    private static void logDeepLoop(String name) {
        Log.e("ComponentInit", "getServiceComponent deepLoop:" + name);
    }

    @Override
    public void onComponentInit(ServiceComponent component) {
        Context context = AppUtil.getAppContext();
        if (context instanceof ComponentProvider) {
            ((ComponentProvider) context).onComponentInit(component);
        }
    }

    @Override
    public final CacheStore getDefaultCache() {
        return com.nearme.network.engine2.NetworkEngineComponent.getNetworkCache(getCacheComponent());
    }

    @Override
    public final CacheStore getSecondaryCache() {
        return com.nearme.network.engine2.NetworkEngineComponent.getOfflineCache(getCacheComponent());
    }

    @Override
    public final CacheStore getTertiaryCache() {
        return com.nearme.network.engine2.NetworkEngineComponent.getCertificateCache(getCacheComponent());
    }

    @Override
    public final <T> byte[] serialize(T data) {
        return CodecHolder.getCodec().serialize(data);
    }

    @Override
    public final <T> T deserialize(byte[] data, Class<T> clazz, T t) {
        return CodecHolder.getCodec().deserialize(data, clazz, t);
    }


    @Override
    public final void logInfo(String tag, String message) {
        // Each log method does nothing while no log component is available.
        if (getLogComponent() != null) {
            getLogComponent().debug(tag, message);
        }
    }

    @Override
    public final void logDebug(String tag, String message) {
        if (getLogComponent() != null) {
            getLogComponent().info(tag, message);
        }
    }
    @Override
    public final void logWarn(String tag, String message) {
        if (getLogComponent() != null) {
            getLogComponent().warnAndReport(tag, message);
        }
    }
    @Override
    //实际调用的是warn
    public final void logError(String tag, String message) {
        if (getLogComponent() != null) {
            getLogComponent().warn(tag, message, false);
        }
    }
    @Override
    public final boolean accept(String pageName, String eventId, Map<String, String> statData) {
        if (getStatComponent() != null) {
            getStatComponent().onStat(pageName, eventId, statData);
        }
        return true;
    }

}
