// Stand-in for Minecraft 1.20.1's net.minecraft.core.NonNullList: a fixed-size list with a default element.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    /**
     * The default value is not kept, so clear() on a non-empty list throws here, whereas the
     * game's list refills it with the default.
     */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, Objects.requireNonNull(defaultValue));
        @SuppressWarnings("unchecked")
        List<E> list = (List<E>) Arrays.asList(values);
        return new NonNullList<>(list);
    }

    public E get(int index) { return list.get(index); }

    public E set(int index, E value) { return list.set(index, Objects.requireNonNull(value)); }

    public int size() { return list.size(); }
}
