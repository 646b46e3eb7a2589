// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Entity {
    public int f_19797_;
    private final Level level;
    private final float height;
    private final float eyeHeight;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private double x, y, z;
    private boolean sprinting;

    /**
     * Height and eye height stay fixed for each instance here, whereas Minecraft takes an entity
     * type and derives both from its size and pose.
     */
    public Entity(Level level, float height, float eyeHeight) {
        this.level = level;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public CompoundTag getPersistentData() { return persistentData; }
    public Level m_9236_() { return level; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + eyeHeight; }
    public float m_20206_() { return height; }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public boolean m_20142_() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public RandomSource m_217043_() { return random; }
}
