// Stand-in for Goety's com.Polarice3.Goety.api.entities.IOwned: a mob with an owner.
package com.Polarice3.Goety.api.entities;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public interface IOwned {
    UUID getOwnerId();

    void setOwnerId(UUID ownerId);

    void setTrueOwner(LivingEntity owner);

    /** The owner entity in the mob's level, or null. */
    LivingEntity getTrueOwner();

    void dismiss();
}
