// Stand-in for Minecraft's DimensionDataStorage (intermediary class_26), for running the mod without the game.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Saved data by name, read from and written to one folder. */
public final class class_26 {
    /**
     * An empty registry lookup is passed to every load and save here, unlike Minecraft, which
     * passes the server's registries.
     */
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {
    };

    private final Path folder;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path folder) {
        this.folder = folder;
    }

    /** The loaded data of that name; else the saved data read through the factory; else new data. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> factory, String name) {
        T data = (T) loaded.get(name);
        if (data == null) {
            class_2487 saved = read(name);
            data = saved == null ? factory.constructor().get() : factory.deserializer().apply(saved, REGISTRIES);
            loaded.put(name, data);
        }
        return data;
    }

    /** Writes every dirty data under its name. */
    public void save() {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            if (entry.getValue().isDirty()) {
                class_2487 tag = entry.getValue().method_75(new class_2487(), REGISTRIES);
                try {
                    Files.createDirectories(folder);
                    try (OutputStream out = Files.newOutputStream(file(entry.getKey()));
                         ObjectOutputStream objects = new ObjectOutputStream(out)) {
                        // The tag is written with Java serialization here, unlike Minecraft, which
                        // writes compressed NBT files.
                        objects.writeObject(tag);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                entry.getValue().setDirty(false);
            }
        }
    }

    private class_2487 read(String name) {
        Path file = file(name);
        if (!Files.exists(file)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(file); ObjectInputStream objects = new ObjectInputStream(in)) {
            return (class_2487) objects.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read saved data " + file, e);
        }
    }

    private Path file(String name) {
        return folder.resolve(name + ".dat");
    }
}
