// Stand-in for Forge 47 (Minecraft 1.20.1) RegisterClientReloadListenersEvent: only what the project calls. Not the real class.
package net.minecraftforge.client.event;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final ReloadableResourceManager manager;

    public RegisterClientReloadListenersEvent(ReloadableResourceManager manager) {
        this.manager = manager;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        manager.registerReloadListener(listener);
    }
}
