/*
 * Routes an incoming SceneInfo first to a processor cached per scene id, then, when its policy
 * bundle names a service id, to a service cached in ServiceManager. Both come from
 * SceneObjectFactory, with ClientSceneProcessor as the fallback processor. A service newly
 * attached to a processor, or one whose bundle sets silence_show, gets its ids set, may be
 * subscribed through SceneManager once per scene and service pair (binding first if needed), and
 * then runs onCreate. The processor's listener is added to the service once per scene id, and the
 * bundle then goes to the service, or to the processor when no service exists.
 */
package app.scene.manager;

import app.scene.util.Logger;

import android.os.Bundle;
import android.text.TextUtils;

import app.scene.client.ClientSceneProcessor;

import com.coloros.sceneservice.sceneprovider.SceneObjectFactory;
import com.coloros.sceneservice.sceneprovider.callback.SubscribeCallback;
import com.coloros.sceneservice.sceneprovider.model.SceneInfo;
import com.coloros.sceneservice.sceneprovider.sceneprocessor.AbsSceneProcessor;
import com.coloros.sceneservice.sceneprovider.service.BaseSceneService;

import java.util.concurrent.ConcurrentHashMap;

public final class SceneProcessorManager {
    /**
     * Guards processor lookup and creation and the whole of handleSceneInfo, so concurrent scene
     * infos are handled one at a time.
     */
    public final Object lock = new Object();
    public static final class ProcessorManagerHolder {
        /**
         * Built when the holder class is first initialized, giving one manager for the process.
         */
        public static SceneProcessorManager instance = new SceneProcessorManager();

        public static SceneProcessorManager getInstance() {
            return instance;
        }
    }
    /**
     * Maps the boxed scene id to its AbsSceneProcessor; the map is raw, so reads are cast.
     */
    public ConcurrentHashMap processors = new ConcurrentHashMap<>();
    /**
     * Returns the cached processor for the scene, or else creates one through the factory, falling
     * back to ClientSceneProcessor, and caches it; a null info yields null. The check and the put
     * share the lock, so two callers cannot create two processors for one scene.
     */
    private AbsSceneProcessor getProcessor(SceneInfo info) {
        AbsSceneProcessor pro = null;
        if (info != null) {
            synchronized (lock) {
                pro = (AbsSceneProcessor) processors.get(info.getSceneId());
                if (pro == null) {
                    pro = SceneObjectFactory.getObjectFactory().createSceneProcessor(info.getSceneId());
                    if (pro == null) {
                        Logger.info("ProcessorManager", "getProcessor create processor by SDK");
                        pro = new ClientSceneProcessor(info.getSceneId());
                    }
                    processors.put(info.getSceneId(), pro);
                }

            }
        }
        return pro;
    }

    public final void handleSceneInfo(SceneInfo info) {
        // A null info gives a null processor, and the method then does nothing.
        AbsSceneProcessor processor = getProcessor(info);
        synchronized (lock) {
            if (processor != null) {
                Bundle bundle = info.getPolicyData();
                // Without policy data there is nothing to route, so the info is dropped after
                // logging.
                if (bundle == null) {
                    Logger.info("AbsSceneProcessor", "handleBundle bundle is null");
                }
                else {
                    String daemon = "serviceId";
                    String s = null;
                    if (bundle != null) {
                        // A missing serviceId key gives null, which TextUtils.isEmpty treats like
                        // an empty string.
                        s = bundle.getString(daemon);
                    }
                    else {
                        s = "";
                    }
                    Logger.debug("AbsSceneProcessor","getService:"+s+", sceneId:"+processor.mSceneId);
                    BaseSceneService service = null;
                    // An empty or absent service id skips the service path, so the bundle falls
                    // through to the processor itself.
                    if (!TextUtils.isEmpty(s)) {
                        ServiceManager manager = ServiceManager.ServiceManagerHolder.getInstance();
                        Logger.debug("ServiceManager", "getService:" + s);
                        // Reuse a cached service or create and cache one through the factory
                        service = (BaseSceneService) manager.services.get(s);
                        if (service == null) {
                            Logger.info("ServiceManager", "getService service is null");
                            // A null result is logged and not cached, so the next info with this
                            // service id tries the factory again.
                            service = SceneObjectFactory.getObjectFactory().createService(processor.mSceneId, s);
                            if (service != null) {
                                manager.services.put(s, service);
                            } else {
                                Logger.error("ServiceManager", "getService:" + s + " return null!");
                            }
                        }
                        if (service != null) {
                            daemon = "silence_show";
                            // silence_show forces resubscription; otherwise the flag is raised
                            // only the first time this processor sees the service id, which also
                            // records it in mServiceList. Example: the first info naming service X
                            // sets the flag; a second info for X without silence_show leaves it
                            // false, so no subscribe and no onCreate.
                            boolean flag = bundle.getBoolean(daemon,false);
                            if (!processor.mServiceList.contains(s)) {
                                Logger.debug("AbsSceneProcessor", "getService mServiceList not contains service: " + s);
                                flag = true;
                                processor.mServiceList.add(s);
                            }
                            Logger.info("AbsSceneProcessor", "getService isResubscribe: " + flag);
                            if (flag) {
                                Logger.debug("AbsSceneProcessor", "subscribeService");
                                String serviceId = bundle.getString("serviceId");
                                service.mSceneId = processor.mSceneId;
                                service.mServiceId = serviceId;
                                // Setting no_bind skips binding and subscription, yet onCreate
                                // below still runs.
                                if (!bundle.getBoolean("no_bind", false)) {
                                    SceneManager sceneManager = SceneManager.getInstance();
                                    int boundSceneId = service.mSceneId;
                                    String boundServiceId = service.mServiceId;
                                    SubscribeCallback callback = new BaseSceneService.ServiceSubscribeCallback(service, serviceId);
                                    Logger.info("SceneManager", "subscribeServiceInWorkThread, start");
                                    // The callbacks key joins scene and service id with a colon,
                                    // so scene 5 with service X gives "5:X".
                                    synchronized (sceneManager.lock) {
                                        // Subscribe only once per "sceneId:serviceId" pair
                                        if (sceneManager.callbacks.get(boundSceneId + ":" + boundServiceId) == null) {
                                            Logger.info("SceneManager", "subscribeServiceInWorkThread, sceneId=" + boundSceneId
                                                    + ",serviceId=" + boundServiceId + ",mIsBound=" + sceneManager.isBound
                                                    + ",mIsRegistered=" + sceneManager.isRegistered);
                                            String packageName = sceneManager.context.getPackageName();
                                            // Binding starts only when neither bound nor binding,
                                            // and any binding in progress is awaited, so isBound
                                            // is settled before subscribing.
                                            if (!sceneManager.isBound && !sceneManager.isBinding) {
                                                sceneManager.bindService();
                                            }
                                            if (sceneManager.isBinding) {
                                                sceneManager.awaitBinding();
                                            }
                                            // If binding did not succeed, nothing is stored and no
                                            // callback fires, leaving the pair free for a later
                                            // attempt.
                                            if (sceneManager.isBound) {
                                                // The callback is stored before subscribeService
                                                // runs and removed again on failure, so a failed
                                                // pair can be retried by a later info.
                                                sceneManager.callbacks.put(boundSceneId + ":" + boundServiceId, callback);
                                                boolean subscribed = sceneManager.subscribeService(packageName, boundSceneId, boundServiceId);
                                                Logger.info("SceneManager", "subscribeServiceInWorkThread, result=" + subscribed);
                                                if (subscribed) {
                                                    callback.onSubscribed();
                                                } else {
                                                    sceneManager.callbacks.remove(boundSceneId + ":" + boundServiceId);
                                                    callback.onSubscribeFailed();
                                                }
                                            }
                                        }
                                    }
                                }
                                service.onCreate();
                            }
                            int sceneId = processor.mSceneId;
                            // Listeners are keyed by scene id on the service, so each scene's
                            // processor is added at most once even when one cached service serves
                            // several scenes.
                            BaseSceneService.ServiceListener iServiceListener = service.mServiceListeners.get(sceneId);
                            if (iServiceListener == null) {
                                sceneId = processor.mSceneId;
                                AbsSceneProcessor.ProcessorServiceListener listener = new AbsSceneProcessor.ProcessorServiceListener(processor);
                                Logger.info("BaseSceneService", "addServiceListener sceneId:" + sceneId);
                                synchronized (service) {
                                    // mSceneId holds the most recently attached scene, because
                                    // services are cached by service id alone.
                                    service.mSceneId = sceneId;
                                }
                                service.mServiceListeners.put(sceneId, listener);
                            }
                        } else {
                            Logger.info("AbsSceneProcessor", "getService service is null");
                        }
                    }
                    // service is non-null only when a service id was given and a service was found
                    // or created.
                    if (service != null) {
                        Logger.info("AbsSceneProcessor", "handleBundle by service");
                        service.handleBundle(bundle);
                    } else {
                        Logger.info("AbsSceneProcessor", "handleBundle by scene processor");
                        processor.handleBySelfInWorkThread(bundle);
                    }
                }
            }
        }
    }
}
