package app.scene.manager;

import android.content.Context;

import com.coloros.sceneservice.sceneprovider.callback.SubscribeCallback;
import com.nearme.common.util.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's connection to the system scene service, which SceneProcessorManager subscribes
 * services through ("sceneId:serviceId" pairs). No scene service exists beside the app here: the
 * binding succeeds at once and the subscriptions are kept in {@link #callbacks}.
 */
public final class SceneManager {
    private static final SceneManager INSTANCE = new SceneManager();

    public final Object lock = new Object();
    public final ConcurrentHashMap<String, SubscribeCallback> callbacks = new ConcurrentHashMap<>();
    public final Context context = AppUtil.getAppContext();
    public volatile boolean isBound;
    public volatile boolean isBinding;
    public volatile boolean isRegistered;

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    public void bindService() {
        isBound = true;
        isRegistered = true;
    }

    public void awaitBinding() {
        isBinding = false;
    }

    public boolean subscribeService(String packageName, int sceneId, String serviceId) {
        return isBound && callbacks.containsKey(sceneId + ":" + serviceId);
    }
}
