/*
 * Lazily builds and caches named service components through one process-wide instance.
 * getServiceComponent reads the concurrent map without locking. On a miss, it creates the
 * component under a lock, initialises it with the stored context and stores it.
 */
package com.nearme.platform;

import android.content.Context;

import com.nearme.ComponentProvider;
import com.nearme.ServiceComponent;
import com.nearme.logging.LogService;
import com.nearme.stat.CommonStatParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformManager implements ComponentProvider {

    private final Map<String, ServiceComponent> components = new ConcurrentHashMap<String, ServiceComponent>();
    private final Context context;
    private static PlatformManager instance;

    private PlatformManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept, and contexts passed in later calls are ignored.
     */
    public static PlatformManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlatformManager.class) {
                if (instance == null) {
                    instance = new PlatformManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public ServiceComponent getServiceComponent(String componentName) {
        ServiceComponent component = components.get(componentName);
        if (component == null) {
            synchronized (this) {
                component = components.get(componentName);
                // Only "cdostat" and "log" are built here; any other name returns null.
                if (component == null) {
                    if ("cdostat".equals(componentName)) {
                        component = CommonStatParams.getInstance();
                        registerComponent(component);
                    } else if ("log".equals(componentName)) {
                        component = LogService.getInstance();
                        registerComponent(component);
                    }
                }
            }
        }
        return component;
    }

    @Override
    public void onComponentInit(ServiceComponent component) {

    }

    /**
     * init runs before the put, so readers of the map never see an uninitialised component. The
     * key is getName2(), so the lock-free lookup hits only when that name equals the requested
     * name.
     */
    private synchronized ServiceComponent registerComponent(ServiceComponent component1) {
        if (component1 != null) {
            component1.init(context);
            components.put(component1.getName2(), component1);
        }

        return component1;
    }
}
