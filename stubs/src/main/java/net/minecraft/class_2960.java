// Stand-in for Minecraft's ResourceLocation (intermediary class_2960), for running the mod without the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** A namespaced id, "namespace:path". */
public final class class_2960 implements Comparable<class_2960> {
    /** JSON string codec; an unparsable id is an error. */
    public static final Codec<class_2960> field_25139 = new Codec<>() {
        @Override
        public DataResult<class_2960> decode(JsonElement input) {
            if (!input.isJsonPrimitive() || !input.getAsJsonPrimitive().isString()) {
                return DataResult.error(() -> "Not a string: " + input);
            }
            try {
                return DataResult.success(method_60654(input.getAsString()));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        public DataResult<JsonElement> encode(class_2960 value) {
            return DataResult.success(new JsonPrimitive(value.toString()));
        }
    };

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+")) {
            // Bad names throw IllegalArgumentException in this stub, unlike Minecraft, which
            // throws ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!path.matches("[a-z0-9_.\\-/]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "a:b", or "b" meaning "minecraft:b". */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 fromNamespaceAndPath(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(class_2960 other) {
        // Orders by the whole namespace:path text, unlike Minecraft, which compares the path first
        // and the namespace only on a tie.
        return toString().compareTo(other.toString());
    }
}
