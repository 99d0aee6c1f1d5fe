// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: a player has one belt and one charm slot.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CuriosApi {
    public static final List<String> PLAYER_SLOTS = List.of("belt", "charm");
    private static final Map<LivingEntity, ICuriosItemHandler> HANDLERS = new WeakHashMap<>();

    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        return LazyOptional.of(HANDLERS.computeIfAbsent(entity, e -> {
            Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
            // Curios reads slot types from data packs, so a player may have several or none; here
            // each player gets one empty slot of each, kept in memory only and never saved.
            for (String slot : PLAYER_SLOTS) curios.put(slot, new Stacks(new Slots(new ItemStack[]{ItemStack.f_41583_})));
            return new Handler(curios);
        }));
    }

    private record Handler(Map<String, ICurioStacksHandler> getCurios) implements ICuriosItemHandler {
        public List<SlotResult> findCurios(String identifier) {
            List<SlotResult> found = new ArrayList<>();
            ICurioStacksHandler handler = getCurios.get(identifier);
            for (int i = 0; handler != null && i < handler.getStacks().getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (!stack.m_41619_()) found.add(new SlotResult(identifier, i, stack));
            }
            return found;
        }
    }

    private record Stacks(IDynamicStackHandler getStacks) implements ICurioStacksHandler {}

    private record Slots(ItemStack[] stacks) implements IDynamicStackHandler {
        public int getSlots() { return stacks.length; }

        public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

        public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }
    }
}
