/*
 * One OBJ mesh of an armor and the body part it follows.
 */
package com.belvevik.bertsarmor.item;

import net.minecraft.resources.ResourceLocation;

public record ObjArmorPiece(ObjArmorBodyPart bodyPart, String armorId, String pieceName) {

  /** The piece's OBJ file, under assets/bertsarmor/models/armor/<armor ID>/. */
  public ResourceLocation objLocation() {
    // For example, armor ID vest with piece front resolves to models/armor/vest/front.obj.
    return new ResourceLocation("bertsarmor", "models/armor/" + armorId + "/" + pieceName + ".obj");
  }
}
