// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private ChatFormatting style;

    /** args null: a literal text; otherwise a translation key with its args. */
    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public ChatFormatting style() { return style; }

    /** The translation key, null for a literal. */
    public String key() { return args == null ? null : text; }
    public Object[] args() { return args == null ? new Object[0] : args; }

    @Override
    public String getString() {
        return args == null || args.length == 0 ? text : text + Arrays.toString(args);
    }

    @Override
    public String toString() { return getString(); }
}
