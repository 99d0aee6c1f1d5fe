// Stand-in for Forge 47's net.minecraftforge.common.util.LazyOptional: a capability that may be absent.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

public final class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    /**
     * Takes the value itself; Forge's takes a supplier, called lazily, and can be invalidated.
     */
    public static <T> LazyOptional<T> of(T value) { return new LazyOptional<>(value); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) consumer.accept(value);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : of(mapper.apply(value));
    }

    public T orElse(T other) { return value != null ? value : other; }
}
