package app.scene.manager;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.scene.client.ClientSceneProcessor;

import com.coloros.sceneservice.sceneprovider.api.SceneAbilityApi;
import com.coloros.sceneservice.sceneprovider.sceneprocessor.AbsSceneProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scene hook: scenes the system scene service delivers (the home scenes the auto switching subscribes) reach one
 * processor per scene; a bundle with no service (or one the SDK makes none for) is handled by the app's own processor.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneProcessorManagerTest {

    @Test
    public void deliveredScenesGoToOneProcessorPerScene() {
        SceneProcessorManager manager = SceneProcessorManager.ProcessorManagerHolder.getInstance();
        Bundle plain = new Bundle();
        plain.putString("scene", "arrive_home");
        SceneAbilityApi.INSTANCE.deliverScene(30033, plain);
        AbsSceneProcessor processor = (AbsSceneProcessor) manager.processors.get(30033);
        assertTrue(processor instanceof ClientSceneProcessor);
        assertTrue(processor.isFinished());

        Bundle withService = new Bundle();
        withService.putString("serviceId", "bus_card");
        SceneAbilityApi.INSTANCE.deliverScene(30033, withService);
        assertSame(processor, manager.processors.get(30033));
        assertTrue(processor.mServiceList.isEmpty());
        SceneAbilityApi.INSTANCE.deliverScene(30035, plain);
        assertNotSame(processor, manager.processors.get(30035));
        assertTrue(((AbsSceneProcessor) manager.processors.get(30035)).isFinished());
    }
}
