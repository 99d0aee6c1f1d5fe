/*
 * Stores owned servant mobs in seven numbered layers of data kept in ServantStorage, found through
 * a UUID written into the stack's tag. Hitting one of your own living mobs writes it into the
 * current layer and removes it from the world; releaseServant and spawnAllFromLayer rebuild mobs
 * from those entries beside the player. Using the item either advances the current layer or
 * charges for CHARGE_TICKS and then starts or stops a raid through PlayerRaidManager. Every
 * storage read first runs migrateIfNeeded, so stacks still holding inline Layer_N tags are moved
 * into ServantStorage before use.
 */
package com.example.noarmor.item;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.entities.ally.IServant;
import com.Polarice3.Goety.utils.BlockFinder;
import com.Polarice3.Goety.utils.MobUtil;
import com.example.noarmor.storage.ServantStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class SummonHornItem extends Item {
    public static final int LAYERS = 7;
    /**
     * Maximum servants per layer, indexed by layer number 0 to 6, so its length must match LAYERS;
     * for example layer 4 holds 16.
     */
    public static final int[] CAPACITIES = {4, 6, 8, 8, 16, 24, 24};
    /**
     * Charge length in ticks; at 20 ticks per second this is four seconds, and the charging
     * message counts remainingTicks down in whole seconds.
     */
    public static final int CHARGE_TICKS = 80;

    // Servant modes, stored per entry and copied to the spawned mob's persistent data under MODE_KEY.
    public static final int MODE_FREE = 0;
    public static final int MODE_RED_TEAM = 1;
    public static final int MODE_BLUE_TEAM = 2;
    public static final String MODE_KEY = "noarmor:servant_mode";

    // Horns store servant data externally via ServantStorage, referenced by UUID in stack NBT.
    public static final String TAG_STORAGE_UUID = "noarmor:storage_uuid";
    public static final String TAG_LAYER_PREFIX = "Layer_";

    public SummonHornItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.noarmor.allsummon_horn.1"));
        tooltip.add(Component.m_237115_("tooltip.noarmor.allsummon_horn.2"));
        tooltip.add(Component.m_237115_("tooltip.noarmor.allsummon_horn.3"));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server side, where ServantStorage is written; once a storage UUID is
        // present, each later call returns at once.
        if (!level.f_46443_) {
            migrateIfNeeded(stack);
        }
    }

    /**
     * Moves servant NBT from old-format Layer_0..6 tags to external ServantStorage.
     * Removes old Layer_N tags; a storage entry is only created if any of them held data.
     */
    public static void migrateIfNeeded(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        // A storage UUID marks the stack as already migrated, so the old tags are never read
        // twice.
        if (tag.m_128403_(TAG_STORAGE_UUID)) return;

        boolean hasOld = false;
        CompoundTag data = new CompoundTag();
        for (int i = 0; i < LAYERS; i++) {
            String key = TAG_LAYER_PREFIX + i;
            if (tag.m_128425_(key, 10)) {
                CompoundTag layer = tag.m_128469_(key);
                // The old tag is removed even when empty, so empty layers leave nothing behind and
                // on their own never create a storage entry.
                tag.m_128473_(key);
                if (!layer.m_128456_()) {
                    data.m_128365_(key, layer);
                    hasOld = true;
                }
            }
        }
        if (!hasOld) return;

        // A new random UUID links this stack to its storage entry; the moved layers keep their
        // Layer_N keys inside it.
        UUID uuid = UUID.randomUUID();
        tag.m_128362_(TAG_STORAGE_UUID, uuid);
        ServantStorage.get().put(uuid, data);
    }

    // --- Storage access helpers ---

    private static CompoundTag storageData(ItemStack stack) {
        migrateIfNeeded(stack);
        CompoundTag tag = stack.m_41783_();
        // Null means the horn has never stored a servant; callers treat it as an empty horn.
        if (tag == null || !tag.m_128403_(TAG_STORAGE_UUID)) return null;
        return ServantStorage.get().get(tag.m_128342_(TAG_STORAGE_UUID));
    }

    private static CompoundTag storageDataOrCreate(ItemStack stack) {
        migrateIfNeeded(stack);
        CompoundTag tag = stack.m_41784_();
        // Reuses the existing UUID or makes a new one, so the first absorb into a fresh horn links
        // it to storage.
        UUID uuid = tag.m_128403_(TAG_STORAGE_UUID) ? tag.m_128342_(TAG_STORAGE_UUID) : UUID.randomUUID();
        tag.m_128362_(TAG_STORAGE_UUID, uuid);
        return ServantStorage.get().getOrCreate(uuid);
    }

    // --- Layer helpers ---

    public static int getCurrentLayer(ItemStack stack) {
        return stack.m_41784_().m_128451_("CurrentLayer");
    }

    public static void setCurrentLayer(ItemStack stack, int layer) {
        // Wraps both ways, from layer 6 to 7 gives 0 and -1 gives 6, so values stored through here
        // stay valid CAPACITIES indexes.
        stack.m_41784_().m_128405_("CurrentLayer", Math.floorMod(layer, LAYERS));
    }

    public static List<String> getServantKeys(ItemStack stack, int layer) {
        List<String> keys = new ArrayList<>();
        CompoundTag data = storageData(stack);
        if (data == null) return keys;
        CompoundTag layerTag = data.m_128469_(TAG_LAYER_PREFIX + layer);
        // Only keys with the Servant_ prefix count, so the list size is what onLeftClickEntity
        // compares with the layer's capacity.
        for (String key : layerTag.m_128431_()) {
            if (key.startsWith("Servant_")) {
                keys.add(key);
            }
        }
        return keys;
    }

    public static String getServantDisplayName(ItemStack stack, int layer, String nbtKey) {
        CompoundTag data = storageData(stack);
        if (data == null) return "";
        CompoundTag tag = data.m_128469_(TAG_LAYER_PREFIX + layer).m_128469_(nbtKey);
        // The name falls back from the stored custom name, to the registered entity type's display
        // name, to the raw type id when that id is not registered.
        if (tag.m_128441_("CustomName")) {
            return Component.Serializer.m_130701_(tag.m_128461_("CustomName")).getString();
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("ServantType")));
        if (type != null) {
            return type.m_20676_().getString();
        }
        return tag.m_128461_("ServantType");
    }

    /** Mode for a servant entry (see {@link #MODE_FREE}/{@link #MODE_RED_TEAM}/{@link #MODE_BLUE_TEAM}). */
    public static int getServantMode(ItemStack stack, int layer, String nbtKey) {
        CompoundTag data = storageData(stack);
        if (data == null) return MODE_FREE;
        return data.m_128469_(TAG_LAYER_PREFIX + layer).m_128469_(nbtKey).m_128451_("Mode");
    }

    /**
     * Sets a servant entry's mode in storage.
     *
     * @param layer  layer index (0-based)
     * @param nbtKey servant key like "Servant_3"
     * @param mode   one of {@link #MODE_FREE}, {@link #MODE_RED_TEAM}, {@link #MODE_BLUE_TEAM}
     */
    public static void setServantMode(ItemStack stack, int layer, String nbtKey, int mode) {
        CompoundTag data = storageData(stack);
        if (data == null) return;
        String layerKey = TAG_LAYER_PREFIX + layer;
        CompoundTag layerTag = data.m_128469_(layerKey);
        CompoundTag servantTag = layerTag.m_128469_(nbtKey);
        // An empty compound means there is no such servant, so no entry is created just to hold a
        // mode.
        if (servantTag.m_128456_()) return;
        servantTag.m_128405_("Mode", mode);
        // The servant and layer compounds are put back under their keys so the new mode is
        // attached to the stored data.
        layerTag.m_128365_(nbtKey, servantTag);
        data.m_128365_(layerKey, layerTag);
    }

    // --- Absorb ---

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity target) {
        // Absorbing happens only on the server; the client call returns false and the attack goes
        // on as usual.
        if (player.m_9236_().f_46443_) return false;
        if (target instanceof Mob mob && mob.m_6084_()) {
            LivingEntity owner = MobUtil.getOwner(mob);
            // Only the mob's owner, compared by reference, may absorb it; unowned mobs and other
            // players' mobs are attacked normally.
            if (owner != player) return false;

            int layer = getCurrentLayer(stack);
            // Full-layer check: layer 0 already holding 4 Servant_ keys rejects the fifth absorb
            // and shows a status message.
            if (getServantKeys(stack, layer).size() >= CAPACITIES[layer]) {
                player.m_5661_(Component.m_237115_("message.noarmor.horn_layer_full"), true);
                return false;
            }

            // The entry is written before the mob is removed, so it records the mob's state at
            // capture; returning true stops Forge's normal attack handling.
            putServantInHorn(stack, mob, layer);
            mob.m_146870_();
            return true;
        }
        return false;
    }

    private void putServantInHorn(ItemStack stack, Mob mob, int layer) {
        CompoundTag data = storageDataOrCreate(stack);
        String layerKey = TAG_LAYER_PREFIX + layer;
        CompoundTag layerTag = data.m_128469_(layerKey);

        CompoundTag servantTag = new CompoundTag();

        ResourceLocation typeKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (typeKey != null) {
            servantTag.m_128359_("ServantType", typeKey.toString());
        }

        // Every absorbed servant starts in MODE_FREE, whatever mode it had when spawned.
        servantTag.m_128405_("Mode", MODE_FREE);

        servantTag.m_128350_("Health", mob.m_21223_());
        servantTag.m_128379_("Invulnerable", mob.m_20147_());
        servantTag.m_128379_("Silent", mob.m_20067_());
        servantTag.m_128379_("NoGravity", mob.m_20068_());
        ListTag tags = new ListTag();
        for (String t : mob.m_19880_()) {
            tags.add(StringTag.m_129297_(t));
        }
        servantTag.m_128365_("Tags", tags);
        // ForgeData holds the mob's persistent data, including any MODE_KEY value, but on release
        // that value is overwritten by the entry's Mode.
        servantTag.m_128365_("ForgeData", mob.getPersistentData().m_6426_());

        mob.m_7380_(servantTag);

        if (mob.m_8077_()) {
            servantTag.m_128359_("CustomName", Component.Serializer.m_130703_(mob.m_7770_()));
        }

        // Picks the lowest unused index, refilling gaps left by releases: with Servant_0 and
        // Servant_2 present, idx becomes 1.
        int idx = 0;
        while (layerTag.m_128441_("Servant_" + idx)) idx++;
        layerTag.m_128365_("Servant_" + idx, servantTag);
        // The layer is put back under its key so a layer compound made by the lookup above becomes
        // part of the storage data.
        data.m_128365_(layerKey, layerTag);
    }

    // --- Use: cycle layer or charge raid ---

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // One branch starts holding the item for the raid charge; the other advances the layer,
        // and only on the server.
        if (player.m_6144_()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        } else {
            if (!level.f_46443_) {
                int layer = getCurrentLayer(stack);
                setCurrentLayer(stack, layer + 1);
                // The shown layer number is 1-based: moving on from layer 6 wraps to 0 and
                // displays layer 1 with capacity 4.
                player.m_5661_(Component.m_237110_(
                        "message.noarmor.horn_layer", getCurrentLayer(stack) + 1, CAPACITIES[getCurrentLayer(stack)]), true);
            }
            return InteractionResultHolder.m_19090_(stack);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return CHARGE_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingTicks) {
        if (user instanceof ServerPlayer player) {
            // Messages appear only at whole seconds left, so remainingTicks 40 shows 2.
            if (remainingTicks > 0 && remainingTicks % 20 == 0) {
                player.m_5661_(Component.m_237110_(
                        "message.noarmor.horn_charging", remainingTicks / 20), true);
            }
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        if (user instanceof ServerPlayer player) {
            CompoundTag tag = stack.m_41784_();
            // A finished charge stops an active raid, or else tries to start one; RaidActive is
            // set only when PlayerRaidManager.start reports success.
            if (tag.m_128471_("RaidActive")) {
                PlayerRaidManager.stop(player);
                tag.m_128379_("RaidActive", false);
            } else {
                if (PlayerRaidManager.start(player, stack)) {
                    tag.m_128379_("RaidActive", true);
                }
            }
        }
        return stack;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingTicks) {
        if (user instanceof ServerPlayer player) {
            // Remaining ticks mean the charge was let go early, so this path changes no raid state
            // and only shows a cancel message.
            if (remainingTicks > 0) {
                player.m_5661_(Component.m_237115_("message.noarmor.raid_cancelled"), true);
            }
        }
    }

    // --- Server-side spawn ---

    public static void releaseServant(ServerPlayer player, ItemStack stack, int layer, String nbtKey) {
        CompoundTag data = storageData(stack);
        if (data == null) return;

        String layerKey = TAG_LAYER_PREFIX + layer;
        CompoundTag layerTag = data.m_128469_(layerKey);
        // Returns without changes if the key is gone, the type id does not resolve or the entity
        // is not a Mob; in each case the entry stays stored.
        if (!layerTag.m_128441_(nbtKey)) return;

        CompoundTag servantTag = layerTag.m_128469_(nbtKey);

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(servantTag.m_128461_("ServantType")));
        if (type == null) return;

        ServerLevel sl = (ServerLevel) player.m_9236_();
        Entity entity = type.m_20615_(sl);
        if (!(entity instanceof Mob mob)) return;

        if (servantTag.m_128441_("Health")) mob.m_21153_(servantTag.m_128457_("Health"));
        mob.m_20331_(servantTag.m_128471_("Invulnerable"));
        mob.m_20225_(servantTag.m_128471_("Silent"));
        mob.m_20242_(servantTag.m_128471_("NoGravity"));
        if (servantTag.m_128441_("Tags")) {
            ListTag storedTags = servantTag.m_128437_("Tags", 8);
            for (Tag t : storedTags) {
                mob.m_20049_(t.m_7916_());
            }
        }
        if (servantTag.m_128441_("ForgeData")) {
            mob.getPersistentData().m_128391_(servantTag.m_128469_("ForgeData"));
        }
        mob.m_7378_(servantTag);
        // Mode is written after the ForgeData merge and the full load, so the entry's Mode
        // replaces any MODE_KEY brought back with ForgeData.
        mob.getPersistentData().m_128405_(MODE_KEY, servantTag.m_128451_("Mode"));

        if (servantTag.m_128441_("CustomName")) {
            mob.m_6593_(Component.Serializer.m_130701_(servantTag.m_128461_("CustomName")));
        }

        // The mob is placed at the player first, then BlockFinder.SummonRadius is given the
        // player's block position and radius 3.
        mob.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        BlockFinder.SummonRadius(player.m_20183_(), mob, player.m_9236_(), 3);

        // Ownership goes to the releasing player, not to whoever owned the mob when it was
        // absorbed.
        if (mob instanceof IOwned owned) {
            owned.setTrueOwner(player);
        }
        if (mob instanceof IServant serv) {
            serv.setFollowing();
        }

        sl.m_7967_(mob);

        // Remove from storage and write back
        layerTag.m_128473_(nbtKey);
        data.m_128365_(layerKey, layerTag);
    }

    /** Spawns all servants stored in the given layer. Returns the count spawned. */
    public static int spawnAllFromLayer(ServerPlayer player, ItemStack stack, int layer) {
        CompoundTag data = storageData(stack);
        if (data == null) return 0;

        String layerKey = TAG_LAYER_PREFIX + layer;
        CompoundTag layerTag = data.m_128469_(layerKey);
        // Keys are gathered into a separate list first, then the layer entries are read from it
        // one by one.
        List<String> keys = new ArrayList<>();
        for (String key : layerTag.m_128431_()) {
            if (key.startsWith("Servant_")) keys.add(key);
        }

        ServerLevel sl = (ServerLevel) player.m_9236_();
        int spawned = 0;
        // Same rebuild steps as releaseServant, but entries stay in the layer; types that do not
        // resolve or are not Mobs are skipped and not counted.
        for (String nbtKey : keys) {
            CompoundTag servantTag = layerTag.m_128469_(nbtKey);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(servantTag.m_128461_("ServantType")));
            if (type == null) continue;

            Entity entity = type.m_20615_(sl);
            if (!(entity instanceof Mob mob)) continue;

            if (servantTag.m_128441_("Health")) mob.m_21153_(servantTag.m_128457_("Health"));
            mob.m_20331_(servantTag.m_128471_("Invulnerable"));
            mob.m_20225_(servantTag.m_128471_("Silent"));
            mob.m_20242_(servantTag.m_128471_("NoGravity"));
            if (servantTag.m_128441_("Tags")) {
                ListTag storedTags = servantTag.m_128437_("Tags", 8);
                for (Tag t : storedTags) {
                    mob.m_20049_(t.m_7916_());
                }
            }
            if (servantTag.m_128441_("ForgeData")) {
                mob.getPersistentData().m_128391_(servantTag.m_128469_("ForgeData"));
            }
            mob.m_7378_(servantTag);
            mob.getPersistentData().m_128405_(MODE_KEY, servantTag.m_128451_("Mode"));

            if (servantTag.m_128441_("CustomName")) {
                mob.m_6593_(Component.Serializer.m_130701_(servantTag.m_128461_("CustomName")));
            }

            mob.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            BlockFinder.SummonRadius(player.m_20183_(), mob, player.m_9236_(), 3);

            if (mob instanceof IOwned owned) {
                owned.setTrueOwner(player);
            }
            if (mob instanceof IServant serv) {
                serv.setFollowing();
            }

            sl.m_7967_(mob);
            spawned++;
        }

        return spawned;
    }

    /** Removes all servants from the given layer. */
    public static void clearLayer(ItemStack stack, int layer) {
        CompoundTag data = storageData(stack);
        if (data == null) return;
        // Replacing the layer with an empty compound drops all its keys, Servant_ or not, while
        // the stack keeps its storage UUID.
        data.m_128365_(TAG_LAYER_PREFIX + layer, new CompoundTag());
    }
}
