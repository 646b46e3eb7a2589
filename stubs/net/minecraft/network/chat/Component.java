// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.network.chat;

public interface Component {
    /** Literal text; for a translatable: the key, then the args in brackets when there are any. */
    String getString();

    static MutableComponent m_237113_(String literal) { return new MutableComponent(literal, null); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); }
}
