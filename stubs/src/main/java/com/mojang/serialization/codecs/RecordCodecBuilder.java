// Stand-in for DataFixerUpper's RecordCodecBuilder, for running the mod without the game.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A part of the record O with value F: one field (a MapCodec and its getter), or, when F is O,
 * the whole record (all its fields and its constructor).
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonElement>> encoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder,
                               BiFunction<O, JsonObject, DataResult<JsonElement>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** One field of O, stored by {@code codec} and read from a record with {@code getter}. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decodeField,
                (record, object) -> codec.encodeField(getter.apply(record), object));
    }

    /** A codec for O as a JSON object, e.g. {@code create(i -> i.group(a, b).apply(i, O::new))}. */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public DataResult<O> decode(JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error(() -> "Not a JSON object: " + input);
                }
                return record.decoder.apply(input.getAsJsonObject());
            }

            @Override
            public DataResult<JsonElement> encode(O value) {
                if (value == null) {
                    return DataResult.error(() -> "Cannot encode null record");
                }
                return record.encoder.apply(value, new JsonObject());
            }
        };
    }

    /** Groups the fields of a record; {@code apply} on the group gives the whole record. */
    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Groups start at two fields and skip five here; the library's Instance also groups one
         * field, five fields, and up to sixteen.
         */
        public <F1, F2> Products.P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2) {
            return new Products.P2<>(f1, f2);
        }

        public <F1, F2, F3> Products.P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new Products.P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4> Products.P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new Products.P4<>(f1, f2, f3, f4);
        }

        public <F1, F2, F3, F4, F5, F6> Products.P6<O, F1, F2, F3, F4, F5, F6> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new Products.P6<>(f1, f2, f3, f4, f5, f6);
        }

        public <F1, F2, F3, F4, F5, F6, F7> Products.P7<O, F1, F2, F3, F4, F5, F6, F7> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7) {
            return new Products.P7<>(f1, f2, f3, f4, f5, f6, f7);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8> Products.P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            return new Products.P8<>(f1, f2, f3, f4, f5, f6, f7, f8);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9> Products.P9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9) {
            return new Products.P9<>(f1, f2, f3, f4, f5, f6, f7, f8, f9);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10> Products.P10<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9,
                RecordCodecBuilder<O, F10> f10) {
            return new Products.P10<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> Products.P11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9,
                RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11) {
            return new Products.P11<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11);
        }

        /**
         * Stand-in helper for {@link Products}: the whole record, decoding the fields in order and
         * passing their values, in that order, to {@code constructor}.
         */
        public RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields,
                                              Function<Object[], O> constructor) {
            List<RecordCodecBuilder<O, ?>> parts = List.copyOf(fields);
            return new RecordCodecBuilder<>(object -> {
                Object[] values = new Object[parts.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> value = parts.get(i).decoder.apply(object);
                    // The first failing field ends the decode with only its own message; the
                    // library decodes every field and joins the messages of all that fail.
                    if (!value.isSuccess()) {
                        return value.asError();
                    }
                    values[i] = value.result().orElse(null);
                }
                return DataResult.success(constructor.apply(values));
            }, (record, object) -> {
                for (RecordCodecBuilder<O, ?> part : parts) {
                    DataResult<JsonElement> written = part.encoder.apply(record, object);
                    if (!written.isSuccess()) {
                        return written;
                    }
                }
                return DataResult.success(object);
            });
        }
    }
}
