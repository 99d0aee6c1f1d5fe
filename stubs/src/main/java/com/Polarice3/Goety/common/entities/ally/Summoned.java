// Stand-in for Goety's servant entities: a mob with an owner and orders, saved with the mob.
package com.Polarice3.Goety.common.entities.ally;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.entities.ally.IServant;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Summoned extends Mob implements IOwned, IServant {
    private UUID ownerId;
    private String state = "wandering";

    public Summoned(EntityType<? extends Summoned> type, Level level) { super(type, level); }

    public UUID getOwnerId() { return ownerId; }

    public void setOwnerId(UUID ownerId) { this.ownerId = ownerId; }

    public void setTrueOwner(LivingEntity owner) { this.ownerId = owner == null ? null : owner.m_20148_(); }

    public LivingEntity getTrueOwner() {
        return ownerId != null && m_9236_().getEntity(ownerId) instanceof LivingEntity owner ? owner : null;
    }

    public void dismiss() { m_146870_(); }

    public void setFollowing() { state = "following"; }

    public void setStaying() { state = "staying"; }

    public void setWandering() { state = "wandering"; }

    public void setGuarding() { state = "guarding"; }

    public String getServantState() { return state; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128359_("ServantState", state);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) ownerId = tag.m_128342_("Owner");
        if (tag.m_128441_("ServantState")) state = tag.m_128461_("ServantState");
    }
}
