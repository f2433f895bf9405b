// Stand-in for Minecraft's BlockPosArgument (intermediary class_2262), for running the mod without the game.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Three coordinates, each an int, or ~ / ~n relative to the source's position. */
public final class class_2262 implements ArgumentType<class_2262.Coordinates> {
    private class_2262() {
    }

    public static class_2262 method_9698() {
        return new class_2262();
    }

    public static class_2338 method_48299(CommandContext<class_2168> context, String name) {
        Coordinates coordinates = context.getArgument(name, Coordinates.class);
        class_243 origin = context.getSource().getPosition();
        return class_2338.method_49638(new class_243(
                coordinates.x.resolve(origin.method_10216()),
                coordinates.y.resolve(origin.method_10214()),
                coordinates.z.resolve(origin.method_10215())));
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = readCoordinate(reader);
        expectSpace(reader);
        Coordinate y = readCoordinate(reader);
        expectSpace(reader);
        return new Coordinates(x, y, readCoordinate(reader));
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
        }
        reader.skip();
    }

    private static Coordinate readCoordinate(StringReader reader) throws CommandSyntaxException {
        // This stub reads only absolute ints and ~ offsets. Minecraft's argument also takes ^
        // local coordinates, which reach readInt here and fail there.
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) {
            reader.skip();
            if (!reader.canRead() || reader.peek() == ' ') {
                return new Coordinate(true, 0);
            }
        }
        return new Coordinate(relative, reader.readInt());
    }

    /** One coordinate: absolute, or an offset from the source's position. */
    public record Coordinate(boolean relative, int value) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    /** The parsed argument, resolved against the source by method_48299. */
    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
    }
}
