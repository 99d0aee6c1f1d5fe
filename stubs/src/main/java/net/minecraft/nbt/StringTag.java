// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.StringTag: only what noarmor calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    public byte getId() { return 8; }

    public Tag m_6426_() { return this; }

    public String m_7916_() { return value; }

    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
