// Stand-in for Goety's com.Polarice3.Goety.utils.BlockFinder: places a summoned mob on a free spot.
package com.Polarice3.Goety.utils;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class BlockFinder {
    /** Moves the mob to a spot within the radius of pos where no other entity stands; it stays put when none is found. */
    public static void SummonRadius(BlockPos pos, Mob mob, Level level, int radius) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int attempt = 0; attempt < 16; attempt++) {
            double x = pos.x() + 0.5 + random.nextInt(-radius, radius + 1);
            double z = pos.z() + 0.5 + random.nextInt(-radius, radius + 1);
            double oldX = mob.m_20185_(), oldY = mob.m_20186_(), oldZ = mob.m_20189_();
            mob.m_6034_(x, pos.y(), z);
            if (level.m_6443_(Entity.class, mob.m_20191_(), e -> e != mob).isEmpty()) return;
            mob.m_6034_(oldX, oldY, oldZ);
        }
    }
}
