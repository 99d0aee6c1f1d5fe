// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag: only what noarmor calls, plus the byte form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    Tag m_6426_();

    String m_7916_();

    void write(DataOutput out) throws IOException;

    /** Reads a tag of the given type id, as {@link #write} wrote it. */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            default -> ValueTag.read(id, in);
        };
    }
}
