// Stand-in for Curios' top.theillusivec4.curios.api.SlotResult: a filled slot and its stack.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/**
 * Curios keeps the identifier and index inside a SlotContext; this stub holds them flat.
 */
public record SlotResult(String identifier, int index, ItemStack stack) {}
