// Stand-in for DataFixerUpper's Products, for running the mod without the game.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.datafixers.util.Function9;
import com.mojang.datafixers.util.Function10;
import com.mojang.datafixers.util.Function11;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** The groups of fields made by {@code RecordCodecBuilder.Instance.group}, waiting for a constructor. */
public final class Products {
    private Products() {
    }

    /** The shared part: the fields in order, and the record made from their values. */
    abstract static class Product<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Product(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        RecordCodecBuilder<O, O> build(RecordCodecBuilder.Instance<O> instance,
                                       Function<Object[], O> constructor) {
            return instance.build(fields, constructor);
        }
    }

    /** The fields of a record with 2 fields. */
    public static final class P2<O, F1, F2> extends Product<O> {
        public P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            super(List.of(f1, f2));
        }

        /**
         * The library's apply takes any Applicative and returns its App; this one only takes the
         * record Instance and hands back the whole-record builder.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                BiFunction<F1, F2, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1]));
        }
    }

    /** The fields of a record with 3 fields. */
    public static final class P3<O, F1, F2, F3> extends Product<O> {
        public P3(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            super(List.of(f1, f2, f3));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function3<F1, F2, F3, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    /** The fields of a record with 4 fields. */
    public static final class P4<O, F1, F2, F3, F4> extends Product<O> {
        public P4(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4) {
            super(List.of(f1, f2, f3, f4));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function4<F1, F2, F3, F4, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }

    /** The fields of a record with 6 fields. */
    public static final class P6<O, F1, F2, F3, F4, F5, F6> extends Product<O> {
        /**
         * The library also has P1, P5 and P12 to P16; here a record of one, five or more than
         * eleven fields has no group to use.
         */
        public P6(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            super(List.of(f1, f2, f3, f4, f5, f6));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function6<F1, F2, F3, F4, F5, F6, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3],
                    (F5) v[4], (F6) v[5]));
        }
    }

    /** The fields of a record with 7 fields. */
    public static final class P7<O, F1, F2, F3, F4, F5, F6, F7> extends Product<O> {
        public P7(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7) {
            super(List.of(f1, f2, f3, f4, f5, f6, f7));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function7<F1, F2, F3, F4, F5, F6, F7, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3],
                    (F5) v[4], (F6) v[5], (F7) v[6]));
        }
    }

    /** The fields of a record with 8 fields. */
    public static final class P8<O, F1, F2, F3, F4, F5, F6, F7, F8> extends Product<O> {
        public P8(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            super(List.of(f1, f2, f3, f4, f5, f6, f7, f8));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3],
                    (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7]));
        }
    }

    /** The fields of a record with 9 fields. */
    public static final class P9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> extends Product<O> {
        public P9(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9) {
            super(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function9<F1, F2, F3, F4, F5, F6, F7, F8, F9, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3],
                    (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8]));
        }
    }

    /** The fields of a record with 10 fields. */
    public static final class P10<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10> extends Product<O> {
        public P10(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9,
                RecordCodecBuilder<O, F10> f10) {
            super(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function10<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3],
                    (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9]));
        }
    }

    /** The fields of a record with 11 fields. */
    public static final class P11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> extends Product<O> {
        public P11(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9,
                RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11) {
            super(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11));
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function11<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, O> constructor) {
            return build(instance, v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3],
                    (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10]));
        }
    }
}
