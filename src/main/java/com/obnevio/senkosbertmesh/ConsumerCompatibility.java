/*
 * Decides, once per consumer class, whether that class uses VertexConsumer's own versions of the
 * methods taking a Matrix4f or Matrix3f followed by three floats. ClassValue caches the answer per
 * class, so the reflection scan runs once for each class that supports sees.
 */
package com.obnevio.senkosbertmesh;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Method;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class ConsumerCompatibility {
    // A consumer is compatible only if it inherits the matrix-based vertex/normal methods unchanged.
    private static final ClassValue<Boolean> COMPATIBLE = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            boolean position = false;
            boolean normal = false;
            try {
                // getMethods includes inherited public methods, so a subclass override appears
                // with the subclass as its declaring class.
                for (Method method : type.getMethods()) {
                    Class<?>[] parameters = method.getParameterTypes();
                    if (parameters.length != 4
                            || parameters[1] != float.class
                            || parameters[2] != float.class
                            || parameters[3] != float.class) {
                        continue;
                    }
                    if (parameters[0] == Matrix4f.class) {
                        // Any override of the matrix form rejects the class at once, whatever the
                        // other methods are.
                        if (method.getDeclaringClass() != VertexConsumer.class) return false;
                        position = true;
                    } else if (parameters[0] == Matrix3f.class) {
                        if (method.getDeclaringClass() != VertexConsumer.class) return false;
                        normal = true;
                    }
                }
            } catch (RuntimeException exception) {
                return false;
            }
            // Both the Matrix4f and the Matrix3f form must be present.
            return position && normal;
        }
    };

    private ConsumerCompatibility() {}

    public static boolean supports(VertexConsumer consumer) {
        return COMPATIBLE.get(consumer.getClass());
    }
}
