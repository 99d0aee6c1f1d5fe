// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: only what noarmor and the game call.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean invulnerable, silent, noGravity, shiftKeyDown, removed;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }

    public UUID m_20148_() { return uuid; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public AABB m_20191_() {
        double w = type.width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public Set<String> m_19880_() { return tags; }

    /**
     * No cap applies here; the game refuses a new tag once an entity has 1024.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }

    public void m_6593_(Component name) { this.customName = name; }

    public Component m_7770_() { return customName; }

    public boolean m_8077_() { return customName != null; }

    public boolean m_20147_() { return invulnerable; }

    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean m_20067_() { return silent; }

    public void m_20225_(boolean silent) { this.silent = silent; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean m_6084_() { return !removed; }

    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** Forge's per-entity data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
}
