/*
 * Describes an armor's pieces. The texture defaults to textures/models/armor/<item id>.png in the
 * bertsarmor namespace.
 */
package com.belvevik.bertsarmor.item;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** An armor item's OBJ pieces and its texture. */
public interface ObjArmorDefinition {

  String itemId();

  List<ObjArmorPiece> pieces();

  default ResourceLocation texture() {
    return new ResourceLocation("bertsarmor", "textures/models/armor/" + itemId() + ".png");
  }

  default String armorTextureString() {
    // ResourceLocation's string form is namespace:path.
    return texture().toString();
  }
}
