// Stand-in for the obvavo ads SDK's ObjEmptySafety (host side, not in this repo): a holder of a value
// that may be empty, with the calls the adapters chain on it.
package com.obvavo.core.tool;

import java.util.function.Consumer;
import java.util.function.Function;

public class ObjEmptySafety<T> {
    private T value;

    public static <T> ObjEmptySafety<T> createEmpty() {
        return new ObjEmptySafety<>();
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ObjEmptySafety<T> ifPresent(Consumer<T> action) {
        if (value != null) {
            action.accept(value);
        }
        return this;
    }

    /** Runs the action with this holder while it is empty, so the action may fill it. */
    public ObjEmptySafety<T> ifNotPresent(Consumer<ObjEmptySafety<T>> action) {
        if (value == null) {
            action.accept(this);
        }
        return this;
    }

    public ObjEmptySafety<T> ifNotPresent(Runnable action) {
        if (value == null) {
            action.run();
        }
        return this;
    }

    public <R> ObjEmptySafety<R> map(Function<T, R> mapper) {
        ObjEmptySafety<R> result = createEmpty();
        ifPresent(v -> result.set(mapper.apply(v)));
        return result;
    }
}
