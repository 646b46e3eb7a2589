// Stand-in for Minecraft 1.20.1 CommandSourceStack: keeps the messages sent to it. Not the real class.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final List<Component> messages = new ArrayList<>();

    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        messages.add(message.get());
    }

    public List<Component> messages() {
        return messages;
    }
}
