// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob: saves and loads its health and attribute bases.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void m_7380_(CompoundTag tag) {
        ListTag list = new ListTag();
        attributes().forEach((attribute, instance) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Name", attribute.name());
            // The game saves Base as a double; this float loses precision across a save and load.
            entry.m_128350_("Base", (float) instance.getBaseValue());
            list.add(entry);
        });
        tag.m_128365_("Attributes", list);
        tag.m_128350_("Health", m_21223_());
    }

    public void m_7378_(CompoundTag tag) {
        for (Tag t : tag.m_128437_("Attributes", 10)) {
            CompoundTag entry = (CompoundTag) t;
            AttributeInstance instance = m_21051_(new Attribute(entry.m_128461_("Name")));
            if (instance != null) instance.setBaseValue(entry.m_128457_("Base"));
        }
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
    }
}
