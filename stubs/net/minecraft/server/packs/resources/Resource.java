// Stand-in for Minecraft 1.20.1 Resource (an interface here, so a provider can serve one as a lambda). Not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface Resource {
    InputStream m_215507_() throws IOException;
}
