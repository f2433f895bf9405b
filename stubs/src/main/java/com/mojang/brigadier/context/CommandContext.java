// Stand-in for Brigadier's CommandContext, for running the mod without the game.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Map;

/** The source of a command and the arguments parsed for it, by name. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    /** Made by the dispatcher (as {@code new CommandContext<>(...) {}}); not for mod code. */
    protected CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = new HashMap<>(arguments);
    }

    public S getSource() {
        return source;
    }

    /** The parsed argument; a primitive class such as {@code int.class} matches its wrapper. */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> wrapped = MethodType.methodType(clazz).wrap().returnType();
        if (value != null && !wrapped.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return (V) value;
    }
}
