// Stand-in for Goety's com.Polarice3.Goety.common.magic.spells.wind.WindHornSpell: pushes the caster's foes away.
package com.Polarice3.Goety.common.magic.spells.wind;

import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.MobUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class WindHornSpell {
    public static final double PUSH = 3.0;

    /** Every living entity within the radius that is not the caster or its ally moves PUSH blocks further away. */
    public void SpellResult(ServerLevel level, LivingEntity caster, ItemStack staff, SpellStat stat) {
        int radius = stat.radius();
        for (LivingEntity target : level.m_6443_(LivingEntity.class, caster.m_20191_().m_82400_(radius),
                e -> e != caster && !MobUtil.areAllies(caster, e))) {
            double dx = target.m_20185_() - caster.m_20185_(), dz = target.m_20189_() - caster.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > radius) continue;
            if (distance < 1.0E-4) {
                dx = 1;
                distance = 1;
            }
            target.m_6034_(target.m_20185_() + dx / distance * PUSH, target.m_20186_(), target.m_20189_() + dz / distance * PUSH);
        }
    }
}
