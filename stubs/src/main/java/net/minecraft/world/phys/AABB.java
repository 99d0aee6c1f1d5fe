// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.AABB: an axis-aligned box.
package net.minecraft.world.phys;

/**
 * Corners are kept as given, while Minecraft's box swaps a reversed min and max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public AABB m_82400_(double value) {
        return new AABB(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}
