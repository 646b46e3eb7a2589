// Stand-in for Forge 47 (Minecraft 1.20.1) RenderLevelStageEvent: the stage only. Not the real class.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Holds only the stage; Forge's event also carries pose stack and camera.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;

    public RenderLevelStageEvent(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage(), AFTER_SOLID_BLOCKS = new Stage(), AFTER_CUTOUT_BLOCKS = new Stage(),
                AFTER_ENTITIES = new Stage(), AFTER_TRANSLUCENT_BLOCKS = new Stage();

        private Stage() {}
    }
}
