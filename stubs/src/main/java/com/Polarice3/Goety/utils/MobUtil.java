// Stand-in for Goety's com.Polarice3.Goety.utils.MobUtil: owners and allies.
package com.Polarice3.Goety.utils;

import com.Polarice3.Goety.api.entities.IOwned;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobUtil {
    /** The owner entity in the mob's level, or null. */
    public static LivingEntity getOwner(Entity entity) {
        return entity instanceof IOwned owned ? owned.getTrueOwner() : null;
    }

    /** One owns the other, or both have the same owner. */
    public static boolean areAllies(Entity a, Entity b) {
        UUID ownerA = a instanceof IOwned o ? o.getOwnerId() : null;
        UUID ownerB = b instanceof IOwned o ? o.getOwnerId() : null;
        return a.m_20148_().equals(ownerB) || b.m_20148_().equals(ownerA) || ownerA != null && Objects.equals(ownerA, ownerB);
    }
}
