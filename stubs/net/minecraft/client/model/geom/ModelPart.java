// Stand-in for Minecraft 1.20.1 ModelPart: pose and children only, no cubes drawn. Not the real class.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    private final Map<String, ModelPart> children;

    /**
     * The cube list is ignored in this stub, so a part keeps only its pose and children, unlike
     * Minecraft's ModelPart, which stores its cubes and draws them when rendered.
     */
    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.children = children;
    }

    public static final class Cube {}

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104299_(PoseStack poses) {
        poses.m_252880_(f_104200_ / 16F, f_104201_ / 16F, f_104202_ / 16F);
        if (f_104205_ != 0F) poses.m_252781_(Axis.f_252403_.m_252961_(f_104205_));
        if (f_104204_ != 0F) poses.m_252781_(Axis.f_252436_.m_252961_(f_104204_));
        if (f_104203_ != 0F) poses.m_252781_(Axis.f_252529_.m_252961_(f_104203_));
    }

    public void copyFrom(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }
}
