// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity: health, attributes, hands and item use.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        type.attributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(base)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // An attribute the entity lacks gives 0 here, where the game throws
        // IllegalArgumentException.
        return instance == null ? 0 : instance.m_22135_();
    }

    public Map<Attribute, AttributeInstance> attributes() { return attributes; }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /**
     * Every hand holds f_41583_ in this stub, unlike the game, which returns the equipped stack.
     */
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.f_41583_; }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) return;
        useItem = stack;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean isUsingItem() { return !useItem.m_41619_(); }

    /** One tick of item use: the item's use tick, then the finish once no tick remains. */
    public void tickUsingItem() {
        if (!isUsingItem()) return;
        ItemStack stack = useItem;
        stack.m_41720_().m_5929_(m_9236_(), this, stack, useItemRemaining);
        if (--useItemRemaining <= 0) {
            useItem = ItemStack.f_41583_;
            // The stack m_5922_ returns is dropped here; the game puts it back in the using hand.
            stack.m_41720_().m_5922_(stack, m_9236_(), this);
        }
    }

    /** The player lets go before the use finished. */
    public void releaseUsingItem() {
        if (!isUsingItem()) return;
        ItemStack stack = useItem;
        useItem = ItemStack.f_41583_;
        stack.m_41720_().m_5551_(stack, m_9236_(), this, useItemRemaining);
    }
}
