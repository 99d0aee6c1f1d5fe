// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item, with Forge's onLeftClickEntity: vanilla-like defaults.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final Properties properties;

    /**
     * Properties are only stored here; Minecraft's Item copies stack size, rarity and fire
     * resistance into its own fields.
     */
    public Item(Properties properties) { this.properties = properties; }

    public Item m_5456_() { return this; }

    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return "item." + key.namespace() + "." + key.path();
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public int m_8105_(ItemStack stack) { return 0; }

    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingTicks) {}

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) { return stack; }

    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {}

    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) { return false; }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;
        private boolean fireResistant;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }
    }
}
