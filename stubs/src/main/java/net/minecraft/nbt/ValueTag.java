// Stand-in for Minecraft 1.20.1's ByteTag, IntTag, FloatTag and IntArrayTag: one holder for those values.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

public final class ValueTag implements Tag {
    public static final byte BYTE = 1, INT = 3, FLOAT = 5, INT_ARRAY = 11;
    private final byte id;
    private final Object value;

    public ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    public byte getId() { return id; }

    public Object value() { return id == INT_ARRAY ? ((int[]) value).clone() : value; }

    public Number number() { return (Number) value; }

    public Tag m_6426_() { return new ValueTag(id, value()); }

    public String m_7916_() {
        return switch (id) {
            case BYTE -> value + "b";
            case FLOAT -> value + "f";
            case INT_ARRAY -> Arrays.stream((int[]) value).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
            default -> String.valueOf(value);
        };
    }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case BYTE -> out.writeByte((Byte) value);
            case FLOAT -> out.writeFloat((Float) value);
            case INT_ARRAY -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int i : a) out.writeInt(i);
            }
            default -> out.writeInt((Integer) value);
        }
    }

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case BYTE -> new ValueTag(id, in.readByte());
            case FLOAT -> new ValueTag(id, in.readFloat());
            case INT -> new ValueTag(id, in.readInt());
            case INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new ValueTag(id, a);
            }
            // Short, long, double and the byte and long array types end here with an exception,
            // while the game reads every tag type.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }

    public String toString() { return m_7916_(); }
}
