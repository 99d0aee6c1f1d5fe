/*
 * Keeps one CompoundTag per UUID as saved data, and reads and writes it as a "Contents" list of
 * Uuid/Data pairs. On a server thread with a running overworld, get() returns the instance held in
 * that level's data storage under DATA_NAME. Anywhere else it returns one shared static instance.
 * getOrCreate and put always call m_77762_, while get and remove call it only when an entry
 * exists.
 */
package com.example.noarmor.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ServantStorage extends SavedData {
    public static final String DATA_NAME = "noarmor_servant_storage";

    /**
     * Shared by every caller that is not on a server thread; this code never registers it with any
     * level storage.
     */
    private static final ServantStorage CLIENT_COPY = new ServantStorage();

    private final Map<UUID, CompoundTag> contents = new HashMap<>();

    private ServantStorage() {}

    public static ServantStorage get() {
        // The thread group, not the logical side of the caller, decides which instance is
        // returned.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerLevel overworld = server.m_129880_(Level.f_46428_);
                if (overworld != null) {
                    DimensionDataStorage storage = overworld.m_8895_();
                    return storage.m_164861_(ServantStorage::load, ServantStorage::new, DATA_NAME);
                }
            }
        }
        // Off the server thread (or without a running overworld) a local, unsaved instance is used
        return ServantStorage.CLIENT_COPY;
    }

    public static ServantStorage load(CompoundTag nbt) {
        ServantStorage storage = new ServantStorage();
        // Type 10 keeps only compound elements, which is why each element can be cast to
        // CompoundTag below.
        ListTag list = nbt.m_128437_("Contents", 10);
        for (Tag t : list) {
            CompoundTag pair = (CompoundTag) t;
            UUID uuid = pair.m_128342_("Uuid");
            CompoundTag data = pair.m_128469_("Data");
            // If a UUID appears twice in the list, the later pair replaces the earlier one.
            storage.contents.put(uuid, data);
        }
        return storage;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        ListTag list = new ListTag();
        // HashMap iteration order is unspecified, so the order of the pairs can differ between
        // saves.
        for (Map.Entry<UUID, CompoundTag> entry : this.contents.entrySet()) {
            CompoundTag pair = new CompoundTag();
            pair.m_128362_("Uuid", entry.getKey());
            pair.m_128365_("Data", entry.getValue());
            list.add(pair);
        }
        compound.m_128365_("Contents", list);
        return compound;
    }

    public CompoundTag getOrCreate(UUID uuid) {
        // Called even when the entry already exists, since the caller may edit the returned tag.
        this.m_77762_();
        return this.contents.computeIfAbsent(uuid, u -> new CompoundTag());
    }

    /**
     * Returns null when the UUID has no entry, and never creates one. A found entry is marked dirty,
     * because callers edit the returned tag in place (release, mode change, raid waves).
     */
    public CompoundTag get(UUID uuid) {
        CompoundTag data = this.contents.get(uuid);
        if (data != null)
            this.m_77762_();
        return data;
    }

    public void put(UUID uuid, CompoundTag data) {
        // Replaces any tag already stored for this UUID.
        this.contents.put(uuid, data);
        this.m_77762_();
    }

    public void remove(UUID uuid) {
        // A missing UUID changes nothing and skips m_77762_.
        if (this.contents.remove(uuid) != null)
            this.m_77762_();
    }
}
