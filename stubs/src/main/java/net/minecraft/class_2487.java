// Stand-in for Minecraft's CompoundTag (intermediary class_2487), for running the mod without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named tags; getters give 0, false, "" or an empty tag when a key is missing or of another type. */
public final class class_2487 implements class_2520 {
    /**
     * This class defines no equals, so two tags with the same contents are unequal, unlike
     * Minecraft's CompoundTag, which compares its entries.
     */
    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    public void method_10569(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    public void method_10544(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    public void method_10556(String key, boolean value) {
        tags.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void method_10582(String key, String value) {
        tags.put(key, new class_2519(value));
    }

    public void method_25927(String key, UUID value) {
        tags.put(key, new Value((byte) 11, new int[] {
                (int) (value.getMostSignificantBits() >> 32), (int) value.getMostSignificantBits(),
                (int) (value.getLeastSignificantBits() >> 32), (int) value.getLeastSignificantBits()}));
    }

    public class_2520 method_10566(String key, class_2520 tag) {
        return tags.put(key, tag);
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public String method_10558(String key) {
        return tags.get(key) instanceof class_2519 string ? string.value() : "";
    }

    public UUID method_25926(String key) {
        if (!method_25928(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4, but found nothing");
        }
        int[] ints = (int[]) ((Value) tags.get(key)).value();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public boolean method_25928(String key) {
        return tags.get(key) instanceof Value value && value.getId() == 11 && ((int[]) value.value()).length == 4;
    }

    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int elementType) {
        if (tags.get(key) instanceof class_2499 list && (list.size() == 0 || list.getElementType() == elementType)) {
            return list;
        }
        return new class_2499();
    }

    /** Whether the key holds a tag of that type; 99 matches any number. */
    public boolean method_10573(String key, int type) {
        class_2520 tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.getId() == type || type == 99 && tag instanceof Value value && value.value() instanceof Number;
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value value && value.value() instanceof Number number ? number : 0;
    }

    @Override
    public byte getId() {
        return 10;
    }

    /** A number or int-array tag. */
    private record Value(byte id, Object value) implements class_2520 {
        @Override
        public byte getId() {
            return id;
        }
    }
}
