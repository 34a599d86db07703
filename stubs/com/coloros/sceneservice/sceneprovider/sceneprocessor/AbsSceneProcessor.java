/* Stand-in for the ColorOS scene service SDK (com.coloros.sceneservice), which no registry serves: only the members the app calls. */
package com.coloros.sceneservice.sceneprovider.sceneprocessor;

import android.os.Bundle;

import com.coloros.sceneservice.sceneprovider.service.BaseSceneService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles one scene: either itself (handleBySelfInWorkThread) or through the services named by the
 * scene's bundles (mServiceList). finish marks the current bundle done.
 */
public abstract class AbsSceneProcessor {
    public final int mSceneId;
    public final List<String> mServiceList = new CopyOnWriteArrayList<>();
    private volatile boolean finished;

    public AbsSceneProcessor(int sceneId) {
        mSceneId = sceneId;
    }

    public abstract void handleBySelfInWorkThread(Bundle bundle);

    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Finishes the processor when one of its services is done. */
    public static class ProcessorServiceListener implements BaseSceneService.ServiceListener {
        private final AbsSceneProcessor processor;

        public ProcessorServiceListener(AbsSceneProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void onServiceFinished(int sceneId, String serviceId) {
            processor.finish();
        }
    }
}
