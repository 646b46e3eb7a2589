// Stand-in for Minecraft 1.20.1 ShaderInstance: reads the shader JSON and keeps its uniforms; no GL. Not the real class.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Parses the shader JSON and checks that its vertex and fragment files exist, but compiles and
 * links nothing, unlike Minecraft, which builds a GL program. Each uniform keeps only its name and
 * count here, with no type or default values.
 */
public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();
    public final Uniform f_173313_;
    public final Uniform f_173314_;

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(find(provider, name.getNamespace(), name.m_135815_(), ".json").m_215507_(),
                StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String program : new String[]{"vertex", "fragment"}) {
            // A program name without a namespace is looked up in the shader's own namespace.
            String id = json.get(program).getAsString();
            ResourceLocation location = id.contains(":") ? new ResourceLocation(id) : new ResourceLocation(name.getNamespace(), id);
            find(provider, location.getNamespace(), location.m_135815_(), program.equals("vertex") ? ".vsh" : ".fsh");
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject uniform = element.getAsJsonObject();
                String uniformName = uniform.get("name").getAsString();
                uniforms.put(uniformName, new Uniform(uniformName, uniform.get("count").getAsInt()));
            }
        }
        f_173313_ = m_173348_("Light0_Direction");
        f_173314_ = m_173348_("Light1_Direction");
    }

    private static Resource find(ResourceProvider provider, String namespace, String path, String extension) throws IOException {
        ResourceLocation file = new ResourceLocation(namespace, "shaders/core/" + path + extension);
        return provider.m_213713_(file).orElseThrow(() -> new FileNotFoundException(file.toString()));
    }

    public Uniform m_173348_(String name) {
        return uniforms.get(name);
    }
}
