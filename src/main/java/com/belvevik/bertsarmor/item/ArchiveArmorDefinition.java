/*
 * Immutable definition whose item ID is its id; the pieces list is copied when it is built.
 */
package com.belvevik.bertsarmor.item;

import java.util.List;

public record ArchiveArmorDefinition(String id, List<ObjArmorPiece> pieces) implements ObjArmorDefinition {

  public ArchiveArmorDefinition {
    pieces = List.copyOf(pieces);
  }

  @Override
  public String itemId() {
    return id;
  }
}
