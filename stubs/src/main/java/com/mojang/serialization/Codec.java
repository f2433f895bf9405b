// Stand-in for DataFixerUpper's Codec, for running the mod without the game.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Turns JSON into values of A and back. Implement {@link #decode} and {@link #encode}
 * (e.g. with an anonymous class); everything else is built on those two.
 */
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<Integer> INT = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, JsonPrimitive::new);
    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);

    DataResult<A> decode(JsonElement input);

    DataResult<JsonElement> encode(A value);

    /**
     * The ops argument is ignored and the input is always decoded as JSON, whereas the library
     * decodes through the ops it is given.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return encode(value);
    }

    /** A JSON array of values of this codec; decodes to an unmodifiable list. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<List<A>> decode(JsonElement input) {
                if (input == null || !input.isJsonArray()) {
                    return DataResult.error(() -> "Not a JSON array: " + input);
                }
                List<A> values = new ArrayList<>();
                for (JsonElement item : input.getAsJsonArray()) {
                    DataResult<A> value = element.decode(item);
                    // The first bad element ends the decode with nothing kept; the library's list
                    // codec goes on and keeps the good elements as a partial result.
                    if (!value.isSuccess()) {
                        return value.asError();
                    }
                    values.add(value.result().orElse(null));
                }
                return DataResult.success(Collections.unmodifiableList(values));
            }

            @Override
            public DataResult<JsonElement> encode(List<A> values) {
                if (values == null) {
                    return DataResult.error(() -> "Cannot encode null list");
                }
                JsonArray array = new JsonArray();
                for (A value : values) {
                    DataResult<JsonElement> item = element.encode(value);
                    if (!item.isSuccess()) {
                        return item;
                    }
                    array.add(item.result().orElse(null));
                }
                return DataResult.success(array);
            }
        };
    }

    /** The field {@code name} of a JSON object, holding a value of this codec. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    private static <A> Codec<A> primitive(String kind, Predicate<JsonPrimitive> test,
                                          Function<JsonPrimitive, A> read, Function<A, JsonElement> write) {
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                if (input == null || !input.isJsonPrimitive() || !test.test(input.getAsJsonPrimitive())) {
                    return DataResult.error(() -> "Not a " + kind + ": " + input);
                }
                return DataResult.success(read.apply(input.getAsJsonPrimitive()));
            }

            @Override
            public DataResult<JsonElement> encode(A value) {
                if (value == null) {
                    return DataResult.error(() -> "Cannot encode null as a " + kind);
                }
                return DataResult.success(write.apply(value));
            }
        };
    }
}
