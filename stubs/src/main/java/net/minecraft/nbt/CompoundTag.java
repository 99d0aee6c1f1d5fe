// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag: only what noarmor calls, plus the byte form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }

    public Tag get(String key) { return tags.get(key); }

    /**
     * A null value is stored here as given, unlike the game, which rejects a null value with
     * IllegalArgumentException.
     */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** Type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.getId() == type || type == 99 && t.getId() >= 1 && t.getId() <= 6;
    }

    public Set<String> m_128431_() { return tags.keySet(); }

    public boolean m_128456_() { return tags.isEmpty(); }

    public void m_128473_(String key) { tags.remove(key); }

    private Number number(String key) {
        return m_128425_(key, 99) ? ((ValueTag) tags.get(key)).number() : 0;
    }

    public void m_128405_(String key, int value) { tags.put(key, new ValueTag(ValueTag.INT, value)); }

    public int m_128451_(String key) { return number(key).intValue(); }

    public void m_128350_(String key, float value) { tags.put(key, new ValueTag(ValueTag.FLOAT, value)); }

    public float m_128457_(String key) { return number(key).floatValue(); }

    public void m_128379_(String key, boolean value) { tags.put(key, new ValueTag(ValueTag.BYTE, (byte) (value ? 1 : 0))); }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    public String m_128461_(String key) { return m_128425_(key, 8) ? tags.get(key).m_7916_() : ""; }

    public CompoundTag m_128469_(String key) {
        return m_128425_(key, 10) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.elementType() == elementType) return list;
        }
        return new ListTag();
    }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new ValueTag(ValueTag.INT_ARRAY, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean m_128403_(String key) {
        return m_128425_(key, 11) && ((int[]) ((ValueTag) tags.get(key)).value()).length == 4;
    }

    public UUID m_128342_(String key) {
        // A missing key, or an entry that is not a four-int array, gives a UUID built from four
        // zero ints in this stub, whereas the game throws IllegalArgumentException.
        int[] a = m_128403_(key) ? (int[]) ((ValueTag) tags.get(key)).value() : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** Copies the other's entries in; compounds under the same key are merged deeply. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(e.getKey(), e.getValue().m_6426_());
            }
        }
        return this;
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public String m_7916_() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }

    public String toString() { return m_7916_(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * This stub reads without any depth or size accounting, unlike the game's reader, which limits
     * nesting depth.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }
}
