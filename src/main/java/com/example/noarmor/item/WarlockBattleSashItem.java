/*
 * Implements a belt curio that stores the player's own nearby servants by tier and spawns them
 * again on release. Full servant NBT lives in ServantStorage under a UUID written on the stack.
 * The stack itself keeps only a per-tier count cache, which the tooltip and capacity checks read.
 * Stacks that hold servant data inline under the old root are moved into storage on the server
 * inventory tick or on the first data access. An attribute-based score picks each servant's tier.
 * Servants in a tier are kept as Servant_0 to Servant_n-1 and released last-in, first-out.
 */
package com.example.noarmor.item;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.entities.ally.IServant;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.noarmor.config.ModConfig;
import com.example.noarmor.storage.ServantStorage;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class WarlockBattleSashItem extends Item implements ICurioItem {

    /**
     * Tier names double as compound keys in the storage root and as count-key suffixes, for
     * example "Count_guard".
     */
    public static final String TIER_GUARD = "guard";
    public static final String TIER_ELITE = "elite";
    public static final String TIER_ACE = "ace";

    public static final String TAG_ROOT = "noarmor:sash";
    public static final String TAG_COUNT_PREFIX = "Count_";
    public static final String TAG_SCORE = "Score";
    public static final String TAG_STORAGE_UUID = "noarmor:storage_uuid";
    public static final String TAG_COUNTS = "noarmor:sash_counts";

    /**
     * The order guard, elite, ace matches the indices 0 to 2 that the handler uses for tiers.
     */
    private static final String[] TIERS = {TIER_GUARD, TIER_ELITE, TIER_ACE};

    public WarlockBattleSashItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.noarmor.warlock_battle_sash.1"));
        tooltip.add(Component.m_237115_("tooltip.noarmor.warlock_battle_sash.2"));
        tooltip.add(Component.m_237115_("tooltip.noarmor.warlock_battle_sash.3"));
        tooltip.add(Component.m_237115_("tooltip.noarmor.warlock_battle_sash.4"));
        // Counts come from the stack's cache alone, so the tooltip never touches ServantStorage.
        tooltip.add(Component.m_237110_("tooltip.noarmor.warlock_battle_sash.tiers",
                getCount(stack, TIER_GUARD), getCount(stack, TIER_ELITE), getCount(stack, TIER_ACE))
                .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Migration is limited to the logical server.
        if (!level.f_46443_) {
            migrateIfNeeded(stack);
        }
    }

    /**
     * Scans only the "belt" curio slots and returns the first sash found. It returns the empty
     * stack when there is none or the player has no curios inventory.
     */
    public static ItemStack findEquippedSash(Player player) {
        List<SlotResult> results = CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findCurios("belt"))
                .orElse(List.of());
        for (SlotResult result : results) {
            if (result.stack().m_41720_() instanceof WarlockBattleSashItem) {
                return result.stack();
            }
        }
        return ItemStack.f_41583_;
    }

    // Moves servant data kept inline on the stack into ServantStorage, keeping only a count cache on the item
    public static void migrateIfNeeded(ItemStack sash) {
        CompoundTag tag = sash.m_41783_();
        if (tag == null) return;
        if (tag.m_128403_(TAG_STORAGE_UUID)) return;
        if (!tag.m_128425_(TAG_ROOT, 10)) return;
        CompoundTag oldRoot = tag.m_128469_(TAG_ROOT);
        tag.m_128473_(TAG_ROOT);
        if (oldRoot.m_128456_()) return;
        UUID uuid = UUID.randomUUID();
        tag.m_128362_(TAG_STORAGE_UUID, uuid);
        ServantStorage.get().put(uuid, oldRoot.m_6426_());
        CompoundTag counts = new CompoundTag();
        for (String tier : TIERS) {
            counts.m_128405_(TAG_COUNT_PREFIX + tier, oldRoot.m_128451_(TAG_COUNT_PREFIX + tier));
        }
        tag.m_128365_(TAG_COUNTS, counts);
    }

    /**
     * Runs migration first, then gives a fresh stack a new storage UUID and writes it back, so
     * every later call on the same stack reaches the same storage compound.
     */
    private static CompoundTag dataRoot(ItemStack sash) {
        migrateIfNeeded(sash);
        CompoundTag tag = sash.m_41784_();
        UUID uuid;
        if (tag.m_128403_(TAG_STORAGE_UUID)) {
            uuid = tag.m_128342_(TAG_STORAGE_UUID);
        } else {
            uuid = UUID.randomUUID();
        }
        tag.m_128362_(TAG_STORAGE_UUID, uuid);
        return ServantStorage.get().getOrCreate(uuid);
    }

    private static void updateCountCache(ItemStack sash, String tier, int count) {
        // getCompound hands back a detached new compound when the key is missing, so the put on
        // the next line is what attaches it to the stack.
        CompoundTag counts = sash.m_41784_().m_128469_(TAG_COUNTS);
        counts.m_128405_(TAG_COUNT_PREFIX + tier, count);
        sash.m_41784_().m_128365_(TAG_COUNTS, counts);
    }

    /**
     * Stores this player's own living servants within the capture radius and discards each stored
     * mob from the world; on the client it does nothing and returns 0. It stops once this call has
     * captured MAX_SERVANTS or the sash already holds that many in total. Mobs scoring below the
     * guard threshold are skipped. A full tier means the mob is skipped rather than placed in a
     * lower tier.
     */
    public static int captureNearby(Player player, ItemStack sash) {
        if (player.m_9236_().f_46443_) return 0;
        migrateIfNeeded(sash);
        int radius = ModConfig.CAPTURE_RADIUS.get();
        List<Mob> candidates = player.m_9236_().m_6443_(Mob.class,
                player.m_20191_().m_82400_(radius),
                candidate -> candidate.m_6084_());
        int captured = 0;
        for (Mob mob : candidates) {
            if (captured >= ModConfig.MAX_SERVANTS.get()) break;
            if (getTotalCount(sash) >= ModConfig.MAX_SERVANTS.get()) break;
            LivingEntity owner = MobUtil.getOwner(mob);
            if (owner == null || !owner.m_20148_().equals(player.m_20148_())) continue;
            int score = computeScore(mob);
            if (score < ModConfig.GUARD_SCORE_THRESHOLD.get()) continue;
            String tier = tierForScore(score);
            if (!hasCapacity(sash, tier)) continue;
            putServant(sash, mob, tier, score);
            mob.m_146870_();
            captured++;
        }
        return captured;
    }

    /**
     * Writes the type id, health, flags, score, entity tags, a copy of the Forge data and the
     * mob's own save data into one compound, adding the custom name as JSON. The key index equals
     * the current count, which keeps Servant_ keys contiguous. Storage and cache are then both
     * raised by one.
     */
    private static void putServant(ItemStack sash, Mob mob, String tier, int score) {
        CompoundTag root = dataRoot(sash);
        CompoundTag tierTag = root.m_128469_(tier);
        CompoundTag servantTag = new CompoundTag();
        ResourceLocation typeKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (typeKey != null) servantTag.m_128359_("ServantType", typeKey.toString());
        servantTag.m_128350_("Health", mob.m_21223_());
        servantTag.m_128379_("Invulnerable", mob.m_20147_());
        servantTag.m_128379_("Silent", mob.m_20067_());
        servantTag.m_128379_("NoGravity", mob.m_20068_());
        servantTag.m_128405_(TAG_SCORE, score);
        ListTag tags = new ListTag();
        for (String t : mob.m_19880_()) tags.add(StringTag.m_129297_(t));
        servantTag.m_128365_("Tags", tags);
        servantTag.m_128365_("ForgeData", mob.getPersistentData().m_6426_());
        mob.m_7380_(servantTag);
        if (mob.m_8077_()) {
            servantTag.m_128359_("CustomName", Component.Serializer.m_130703_(mob.m_7770_()));
        }
        int index = root.m_128451_(TAG_COUNT_PREFIX + tier);
        tierTag.m_128365_("Servant_" + index, servantTag);
        root.m_128365_(tier, tierTag);
        root.m_128405_(TAG_COUNT_PREFIX + tier, index + 1);
        updateCountCache(sash, tier, index + 1);
    }

    /**
     * Takes the highest-index servant of the tier and returns 1 once it is spawned. It returns 0
     * with nothing changed if the count is 0, the key is missing, the type is not registered, or
     * the entity is not a Mob.
     */
    public static int releaseServant(ServerPlayer player, ItemStack sash, String tier) {
        CompoundTag root = dataRoot(sash);
        CompoundTag tierTag = root.m_128469_(tier);
        int count = root.m_128451_(TAG_COUNT_PREFIX + tier);
        if (count <= 0) return 0;
        String nbtKey = "Servant_" + (count - 1);
        if (!tierTag.m_128441_(nbtKey)) return 0;
        CompoundTag servantTag = tierTag.m_128469_(nbtKey);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(servantTag.m_128461_("ServantType")));
        if (type == null) return 0;
        ServerLevel level = (ServerLevel) player.m_9236_();
        Entity entity = type.m_20615_(level);
        if (!(entity instanceof Mob mob)) return 0;
        restoreServant(mob, servantTag);
        // The mob starts at the player's position, then SummonRadius looks for a spot within 3
        // blocks, before ownership and follow mode are set and the mob is added to the world.
        mob.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        BlockFinder.SummonRadius(player.m_20183_(), mob, player.m_9236_(), 3);
        if (mob instanceof IOwned owned) owned.setTrueOwner(player);
        if (mob instanceof IServant servant) servant.setFollowing();
        level.m_7967_(mob);
        // The entry is removed and the count decremented only after the mob has spawned, so an
        // early return leaves the servant stored.
        tierTag.m_128473_(nbtKey);
        root.m_128365_(tier, tierTag);
        root.m_128405_(TAG_COUNT_PREFIX + tier, count - 1);
        updateCountCache(sash, tier, count - 1);
        return 1;
    }

    private static void restoreServant(Mob mob, CompoundTag servantTag) {
        // Restores health and flags, adds back the string tags (list type 8), merges the saved
        // Forge data, then loads the mob's own save data, and applies the custom name last.
        if (servantTag.m_128441_("Health")) mob.m_21153_(servantTag.m_128457_("Health"));
        mob.m_20331_(servantTag.m_128471_("Invulnerable"));
        mob.m_20225_(servantTag.m_128471_("Silent"));
        mob.m_20242_(servantTag.m_128471_("NoGravity"));
        if (servantTag.m_128441_("Tags")) {
            ListTag storedTags = servantTag.m_128437_("Tags", 8);
            for (Tag t : storedTags) mob.m_20049_(t.m_7916_());
        }
        if (servantTag.m_128441_("ForgeData")) {
            mob.getPersistentData().m_128391_(servantTag.m_128469_("ForgeData"));
        }
        mob.m_7378_(servantTag);
        if (servantTag.m_128441_("CustomName")) {
            mob.m_6593_(Component.Serializer.m_130701_(servantTag.m_128461_("CustomName")));
        }
    }

    /**
     * Combines max health, attack and armor, using 5 for any attribute the entity lacks. Example:
     * health 20, attack 3, armor 2 gives 15 + 20/3 + 20/6 + √300 ≈ 42.32, which rounds to 42. The
     * max(0, …) guards keep negative products out of sqrt.
     */
    public static int computeScore(LivingEntity entity) {
        double health = attributeOrDefault(entity, Attributes.f_22276_, 5);
        double attack = attributeOrDefault(entity, Attributes.f_22281_, 5);
        double armor = attributeOrDefault(entity, Attributes.f_22284_, 5);
        double score = 5 * attack
                + Math.sqrt(Math.max(0, 10 * armor * health)) / 3
                + health / 6
                + Math.sqrt(Math.max(0, 5 * (health * attack)));
        return (int) Math.round(score);
    }

    private static double attributeOrDefault(LivingEntity entity, Attribute attribute, double defaultValue) {
        AttributeInstance instance = entity.m_21051_(attribute);
        return instance == null ? defaultValue : instance.m_22135_();
    }

    /**
     * Ace is checked first, so a score meeting both thresholds is ace. Anything below elite is
     * guard, even below the guard threshold, which callers filter out.
     */
    public static String tierForScore(int score) {
        if (score >= ModConfig.ACE_SCORE_THRESHOLD.get()) return TIER_ACE;
        if (score >= ModConfig.ELITE_SCORE_THRESHOLD.get()) return TIER_ELITE;
        return TIER_GUARD;
    }

    /**
     * The guard limit is whatever MAX_SERVANTS leaves after the ace and elite limits, floored at
     * 0. Example: max 10, ace 2, elite 3 gives 5 guard slots. Any unknown tier name also gets the
     * guard limit.
     */
    public static boolean hasCapacity(ItemStack sash, String tier) {
        int limit = switch (tier) {
            case TIER_ACE -> ModConfig.ACE_LIMIT.get();
            case TIER_ELITE -> ModConfig.ELITE_LIMIT.get();
            default -> Math.max(0, ModConfig.MAX_SERVANTS.get() - ModConfig.ACE_LIMIT.get() - ModConfig.ELITE_LIMIT.get());
        };
        return getCount(sash, tier) < limit;
    }

    /**
     * Reads the cache only, with missing values as 0. getOrCreateTag gives a stack that has no tag
     * an empty one.
     */
    public static int getCount(ItemStack sash, String tier) {
        return sash.m_41784_().m_128469_(TAG_COUNTS).m_128451_(TAG_COUNT_PREFIX + tier);
    }

    public static int getTotalCount(ItemStack sash) {
        int total = 0;
        for (String tier : TIERS) total += getCount(sash, tier);
        return total;
    }
}
