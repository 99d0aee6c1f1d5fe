// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage: SavedData by name, saved as bytes.
package net.minecraft.world.level.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** The saved files: each SavedData's {"data": …} tag in its byte form. */
    private final Map<String, byte[]> files;

    public DimensionDataStorage(Map<String, byte[]> files) { this.files = files; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            byte[] file = files.get(n);
            if (file == null) return create.get();
            try {
                return load.apply(CompoundTag.read(new DataInputStream(new ByteArrayInputStream(file))).m_128469_("data"));
            } catch (IOException e) {
                // A bad file throws here, while Minecraft logs it and makes new data.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes each dirty SavedData to its file; returns the files, from which a new storage can be rebuilt. */
    public Map<String, byte[]> save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                // Bytes are written uncompressed with no DataVersion, while Minecraft gzips the
                // file and adds one.
                root.write(new DataOutputStream(bytes));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            files.put(name, bytes.toByteArray());
            data.setDirty(false);
        });
        return new HashMap<>(files);
    }
}
