// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: game time and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("dimension", "overworld");
    public final boolean f_46443_;
    private long gameTime;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    protected Level(boolean isClientSide) { this.f_46443_ = isClientSide; }

    /**
     * Starts at zero for each Level here and counts tickTime calls; Minecraft's game time comes
     * from the saved level data.
     */
    public long m_46467_() { return gameTime; }

    public void tickTime() { gameTime++; }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> entities() { return entities; }

    public Entity m_6815_(int id) {
        return entities.stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(e -> e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.m_20191_().intersects(box) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
}
