// Stand-in for Minecraft's ResourceManager (intermediary class_3300), for running the mod without the game.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Server data from the data packs in a folder: {@code <folder>/<pack>/data/<namespace>/...}. */
public final class class_3300 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final Path datapacks;

    public class_3300(Path datapacks) {
        this.datapacks = datapacks;
    }

    /** Every file under {@code data/<namespace>/<folder>/} of every pack whose id passes the filter, read from disk now. */
    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> resources = new TreeMap<>();
        // Packs are read in folder-name order, so a later name replaces an earlier pack's file of
        // the same id, unlike Minecraft, where the pack list sets the order.
        for (Path data : list(datapacks)) {
            for (Path namespace : list(data.resolve("data"))) {
                Path root = namespace.resolve(folder);
                if (!Files.isDirectory(root)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(Files::isRegularFile).forEach(file -> {
                        String path = folder + "/" + root.relativize(file).toString().replace('\\', '/');
                        try {
                            class_2960 id = class_2960.fromNamespaceAndPath(namespace.getFileName().toString(), path);
                            if (filter.test(id)) {
                                resources.put(id, new class_3298(file));
                            }
                        } catch (IllegalArgumentException e) {
                            LOGGER.warn("Skipped a data-pack file with an invalid name: {}", file);
                        }
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return resources;
    }

    private static List<Path> list(Path folder) {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(folder)) {
            return entries.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
