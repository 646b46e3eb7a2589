#version 150

#moj_import <light.glsl>
#moj_import <fog.glsl>

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

uniform sampler2D Sampler2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform int FogShape;
uniform vec3 Light0_Direction;
uniform vec3 Light1_Direction;

// Eight body parts per instance; each instance's block holds its tint, then its light halves.
uniform mat4 Bones[64];
uniform mat3 Normals[64];
uniform mat4 InstanceData[8];

out float vertexDistance;
out vec4 vertexColor;
out vec2 texCoord0;

void main() {
    int bone = gl_InstanceID * 8 + UV1.x;
    mat4 data = InstanceData[gl_InstanceID];
    vec4 position = Bones[bone] * vec4(Position, 1.0);
    gl_Position = ProjMat * ModelViewMat * position;
    vec3 normal = normalize(Normals[bone] * Normal);

    vertexDistance = fog_distance(ModelViewMat, position.xyz, FogShape);
    vertexColor = minecraft_mix_light(Light0_Direction, Light1_Direction, normal, Color * data[0])
            * minecraft_sample_lightmap(Sampler2, ivec2(data[1].xy));
    texCoord0 = UV0;
}
