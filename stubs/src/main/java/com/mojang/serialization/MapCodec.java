// Stand-in for DataFixerUpper's MapCodec, for running the mod without the game.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** One named field of a JSON object, optionally with a default value. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean hasDefault;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec) {
        this(name, codec, false, null);
    }

    private MapCodec(String name, Codec<A> codec, boolean hasDefault, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.hasDefault = hasDefault;
        this.defaultValue = defaultValue;
    }

    /** The same field, giving {@code value} when it is missing or cannot be decoded. */
    public MapCodec<A> orElse(A value) {
        return new MapCodec<>(name, codec, true, value);
    }

    /** This field as a field of the record O, read from a record with {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** Stand-in helper: decodes this field from {@code object}. */
    public DataResult<A> decodeField(JsonObject object) {
        JsonElement element = object.get(name);
        if (element == null) {
            return hasDefault ? DataResult.success(defaultValue)
                    : DataResult.error(() -> "No key " + name + " in " + object);
        }
        DataResult<A> value = codec.decode(element);
        return value.isSuccess() || !hasDefault ? value : DataResult.success(defaultValue);
    }

    /** Stand-in helper: encodes {@code value} into {@code object} as this field; gives back the object. */
    public DataResult<JsonElement> encodeField(A value, JsonObject object) {
        DataResult<JsonElement> element = codec.encode(value);
        if (!element.isSuccess()) {
            return element;
        }
        object.add(name, element.result().orElse(null));
        return DataResult.success(object);
    }
}
