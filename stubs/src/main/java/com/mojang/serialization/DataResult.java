// Stand-in for DataFixerUpper's DataResult, for running the mod without the game.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** A decoded or encoded value, or an error message. Errors keep no partial value. */
public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(result) : Optional.empty();
    }

    /** On error, passes the message to {@code onError} and returns empty (no partial values are kept). */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (!isSuccess()) {
            onError.accept(error.get());
            return Optional.empty();
        }
        return Optional.ofNullable(result);
    }

    /** This error, as a result of another type. */
    public <T> DataResult<T> asError() {
        return new DataResult<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult[" + result + "]" : "DataResult[error: " + error.get() + "]";
    }
}
