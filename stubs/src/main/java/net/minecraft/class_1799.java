// Stand-in for Minecraft's ItemStack (intermediary class_1799), for running the mod without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** An item id and a count. */
public final class class_1799 {
    /** {"id": "minecraft:diamond", "count": 3}; the count defaults to 1. */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public DataResult<class_1799> decode(JsonElement input) {
            if (!input.isJsonObject()) {
                return DataResult.error(() -> "Not a JSON object: " + input);
            }
            JsonObject json = input.getAsJsonObject();
            DataResult<class_2960> id = json.has("id") ? class_2960.field_25139.decode(json.get("id")) : DataResult.error(() -> "No key id");
            // Any int count decodes here, including zero and negatives, and so does an air id;
            // Minecraft's codec rejects an air id and any count outside 1 to 99.
            DataResult<Integer> count = json.has("count") ? Codec.INT.decode(json.get("count")) : DataResult.success(1);
            if (id.result().isEmpty() || count.result().isEmpty()) {
                return DataResult.error(() -> "Not an item stack: " + json);
            }
            return DataResult.success(new class_1799(id.result().get(), count.result().get()));
        }

        @Override
        public DataResult<JsonElement> encode(class_1799 value) {
            JsonObject json = new JsonObject();
            json.addProperty("id", value.item.toString());
            json.addProperty("count", value.count);
            return DataResult.success(json);
        }
    };

    private final class_2960 item;
    private final int count;

    public class_1799(class_2960 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0 || item.equals(class_2960.method_60654("air"));
    }

    public class_1799 method_7972() {
        return new class_1799(item, count);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
