// Stand-in for Minecraft 1.20.1 HumanoidModel: the seven body parts; stand-in parts carry no cubes. Not the real class.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends Model {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    /**
     * Draws nothing, whereas the game renders these parts.
     */
    @Override
    public void m_7695_(PoseStack poses, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {}

    /**
     * Copies only the part poses, whereas the game also copies the arm poses and crouching.
     */
    public void copyPropertiesTo(HumanoidModel<?> other) {
        other.f_102808_.copyFrom(f_102808_);
        other.f_102809_.copyFrom(f_102809_);
        other.f_102810_.copyFrom(f_102810_);
        other.f_102811_.copyFrom(f_102811_);
        other.f_102812_.copyFrom(f_102812_);
        other.f_102813_.copyFrom(f_102813_);
        other.f_102814_.copyFrom(f_102814_);
    }
}
