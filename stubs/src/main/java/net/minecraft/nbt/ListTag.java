// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag: only what noarmor calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> items = new ArrayList<>();

    /**
     * Any tag is accepted here, even one whose type differs from the first element's; the game's
     * list rejects a mismatched type with UnsupportedOperationException.
     */
    public boolean add(Tag tag) { return items.add(tag); }

    public Tag get(int index) { return items.get(index); }

    public int size() { return items.size(); }

    public boolean isEmpty() { return items.isEmpty(); }

    /** The type id of the elements, 0 for an empty list. */
    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public Iterator<Tag> iterator() { return items.iterator(); }

    public byte getId() { return 9; }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.m_6426_());
        return copy;
    }

    public String m_7916_() { return items.toString(); }

    public String toString() { return m_7916_(); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        byte type = in.readByte();
        for (int i = in.readInt(); i > 0; i--) list.add(Tag.read(type, in));
        return list;
    }
}
