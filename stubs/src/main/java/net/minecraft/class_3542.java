// Stand-in for Minecraft's StringRepresentable (intermediary class_3542), for running the mod without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

/** A value with a serialized name. */
public interface class_3542 {
    String method_15434();

    /** A codec reading and writing an enum constant by its serialized name; an unknown name is an error. */
    static <E extends Enum<E> & class_3542> Codec<E> method_28140(Supplier<E[]> values) {
        return new Codec<>() {
            @Override
            public DataResult<E> decode(JsonElement input) {
                if (input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
                    for (E value : values.get()) {
                        if (value.method_15434().equals(input.getAsString())) {
                            return DataResult.success(value);
                        }
                    }
                }
                return DataResult.error(() -> "Unknown element name: " + input);
            }

            @Override
            public DataResult<JsonElement> encode(E value) {
                return DataResult.success(new JsonPrimitive(value.method_15434()));
            }
        };
    }
}
