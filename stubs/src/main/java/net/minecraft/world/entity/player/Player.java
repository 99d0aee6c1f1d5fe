// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player: inventory, hands and received messages.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    /** Every message shown to the player, in order, for the game to show. */
    public final List<Component> messages = new CopyOnWriteArrayList<>();
    public AbstractContainerMenu containerMenu;

    public Player(EntityType<?> type, Level level) { super(type, level); }

    public Inventory m_150109_() { return inventory; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    /**
     * actionBar is ignored here, while Minecraft uses it to show the message above the hotbar.
     */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
}
