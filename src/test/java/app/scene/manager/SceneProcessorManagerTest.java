package app.scene.manager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.scene.client.ClientSceneProcessor;

import com.coloros.sceneservice.sceneprovider.model.SceneInfo;
import com.coloros.sceneservice.sceneprovider.sceneprocessor.AbsSceneProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scene hook: a scene bundle with no service (or one the SDK makes none for) is handled by the app's own processor. */
@RunWith(RobolectricTestRunner.class)
public class SceneProcessorManagerTest {

    @Test
    public void bundlesGoToOneProcessorPerScene() {
        SceneProcessorManager manager = SceneProcessorManager.ProcessorManagerHolder.getInstance();
        Bundle plain = new Bundle();
        plain.putString("scene", "arrive_station");
        manager.handleSceneInfo(new SceneInfo(41, plain));
        AbsSceneProcessor processor = (AbsSceneProcessor) manager.processors.get(41);
        assertTrue(processor instanceof ClientSceneProcessor);
        assertTrue(processor.isFinished());

        Bundle withService = new Bundle();
        withService.putString("serviceId", "bus_card");
        manager.handleSceneInfo(new SceneInfo(41, withService));
        assertSame(processor, manager.processors.get(41));
        assertTrue(processor.mServiceList.isEmpty());
    }
}
