// Stand-in for the Minecraft client and server with Forge: boots the mod as Forge does, ticks the world and acts for the player.
package host;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.entities.ally.IServant;
import com.Polarice3.Goety.common.entities.ally.Summoned;
import com.Polarice3.Goety.utils.SEHelper;
import com.example.noarmor.item.SummonHornItem;
import com.example.noarmor.storage.ServantStorage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.ValueTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.api.CuriosApi;

public final class Game {
    public static final IEventBus MOD_BUS = new EventBus();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Map<ResourceKey<CreativeModeTab>, List<Item>> TABS = new LinkedHashMap<>();
    public static final List<String> MODS = new ArrayList<>();
    private static EntityType<ServerPlayer> playerType;
    private static boolean booted;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.m_129880_(Level.f_46428_);
    public final ServerPlayer player;
    private final Minecraft mc = Minecraft.m_91087_();
    private int mouseX = -1, mouseY = -1;

    /** Boots the mod once per JVM, then a new server and a new player who logs in. */
    public static synchronized Game start() {
        boot();
        return new Game();
    }

    private Game() {
        MinecraftServer old = ServerLifecycleHooks.getCurrentServer();
        if (old != null) old.stop();
        ServerLifecycleHooks.setCurrentServer(server);
        player = new ServerPlayer(playerType, level);
        player.m_6034_(0, 64, 0);
        mc.f_91074_ = player;
        mc.m_91152_(null);
        InputConstants.HELD.clear();
        onServer(() -> {
            level.m_7967_(player);
            SEHelper.setSoulAmount(player, 1000);
            return MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        });
    }

    private static void boot() {
        if (booted) return;
        booted = true;
        System.setProperty("java.awt.headless", "true");
        ForgeRegistries.ITEMS.getKey(Items.f_42690_);
        playerType = type("minecraft:player", (t, l) -> new ServerPlayer(t, (ServerLevel) l), 0.6F, 1.8F, 20, 1, 0);
        type("goety:zombie_servant", Summoned::new, 0.6F, 1.95F, 20, 3, 2);
        type("goety:skeleton_servant", Summoned::new, 0.6F, 1.99F, 20, 2, 0);
        type("goety:vanguard_servant", Summoned::new, 0.6F, 1.99F, 40, 8, 10);
        type("goety:redstone_golem", Summoned::new, 2.0F, 3.0F, 200, 20, 10);
        type("minecraft:zombie", Monster::new, 0.6F, 1.95F, 20, 3, 2);
        type("minecraft:ravager", Monster::new, 1.95F, 2.2F, 100, 12, 0);
        type("minecraft:cow", Mob::new, 0.9F, 1.4F, 10, 0, 0);
        type("minecraft:wither", Monster::new, 0.9F, 3.5F, 300, 8, 4, Tags.EntityTypes.BOSSES);
        try {
            loadMods();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new FMLClientSetupEvent());
        MOD_BUS.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.f_256869_, CreativeModeTabs.f_256797_,
                ResourceKey.<CreativeModeTab>create("creative_mode_tab", "building_blocks"))) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            MOD_BUS.post(event);
            TABS.put(tab, event.getEntries());
        }
    }

    @SafeVarargs
    private static <T extends Entity> EntityType<T> type(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height,
                                                          double health, double attack, double armor, TagKey<EntityType<?>>... tags) {
        EntityType<T> type = new EntityType<>(factory, width, height,
                Map.of(Attributes.f_22276_, health, Attributes.f_22281_, attack, Attributes.f_22284_, armor), Set.of(tags));
        ResourceLocation key = new ResourceLocation(id);
        ForgeRegistries.ENTITY_TYPES.register(key, type);
        StringBuilder name = new StringBuilder();
        for (String word : key.path().split("_")) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        Language.put("entity." + key.namespace() + "." + key.path(), name.toString());
        return type;
    }

    /** As Forge: each folder with a META-INF/mods.toml is a mod file; its @Mod classes are built, its subscribers registered. */
    private static void loadMods() throws Exception {
        ClassLoader loader = Game.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path toml = Path.of(url.toURI());
            Path root = toml.getParent().getParent();
            List<String> modIds = new ArrayList<>();
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
            while (m.find()) modIds.add(m.group(1));
            List<Class<?>> subscribers = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Class<?> c = Class.forName(name, false, loader);
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && modIds.contains(mod.value())) {
                        FMLJavaModLoadingContext.get().setModEventBus(MOD_BUS);
                        c.getConstructor().newInstance();
                        MODS.add(mod.value());
                    }
                    if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
                }
            }
            for (Class<?> c : subscribers) {
                boolean modBus = c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD;
                (modBus ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c);
            }
        }
    }

    // --- Threads: the server thread and the client (the caller's thread) ---

    /** Runs the task on the server thread, then waits until both sides are idle. */
    public <T> T onServer(Callable<T> task) {
        T result = await(task);
        idle();
        return result;
    }

    private <T> T await(Callable<T> task) {
        try {
            return server.submit(task).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs queued packet tasks on both sides until none is left. */
    public void idle() {
        do {
            await(() -> null);
        } while (mc.runTasks());
    }

    private boolean postClient(Event event) {
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        idle();
        return canceled;
    }

    // --- Time ---

    public void tick(int ticks) {
        // Unlike Minecraft, where Forge posts PlayerTickEvent START before the player's inventory
        // and item use tick, here those tick first and both events follow.
        for (int i = 0; i < ticks; i++) {
            await(() -> {
                level.tickTime();
                Inventory inv = player.m_150109_();
                for (int slot = 0; slot < inv.m_6643_(); slot++) {
                    ItemStack stack = inv.m_8020_(slot);
                    if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, level, player, slot, slot == inv.f_35977_);
                }
                player.tickUsingItem();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                return MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            });
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            postClient(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    // --- Player actions ---

    /** Puts the item, with an optional JSON tag, in the first empty inventory slot. */
    public ItemStack give(String id, String jsonTag) {
        // Unlike Inventory.add, the stack never merges into a matching stack. It only takes a slot
        // that holds the empty stack, and a full inventory throws.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        ItemStack stack = new ItemStack(item);
        if (jsonTag != null && !jsonTag.isBlank()) stack.m_41751_((CompoundTag) toTag(JsonParser.parseString(jsonTag)));
        return onServer(() -> {
            List<ItemStack> items = player.m_150109_().f_35974_;
            int slot = items.indexOf(ItemStack.f_41583_);
            if (slot < 0) throw new IllegalStateException("the inventory is full");
            items.set(slot, stack);
            return stack;
        });
    }

    private static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> tag.m_128365_(e.getKey(), toTag(e.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(toTag(e)));
            return list;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return new ValueTag(ValueTag.BYTE, (byte) (p.getAsBoolean() ? 1 : 0));
        if (!p.isNumber()) return StringTag.m_129297_(p.getAsString());
        return p.getAsString().matches("-?\\d+") ? new ValueTag(ValueTag.INT, p.getAsInt()) : new ValueTag(ValueTag.FLOAT, p.getAsFloat());
    }

    public void slot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slots are 0 to 8");
        onServer(() -> player.m_150109_().f_35977_ = slot);
    }

    /** Puts the item in the player's Curios slot, if the curios item tag of that slot lists it. */
    public void equip(String slot, String id) throws IOException {
        boolean allowed = false;
        for (URL url : Collections.list(Game.class.getClassLoader().getResources("data/curios/tags/items/" + slot + ".json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) allowed |= value.getAsString().equals(id);
            }
        }
        if (!allowed) throw new IllegalArgumentException(id + " does not fit the " + slot + " slot");
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
        onServer(() -> {
            CuriosApi.getCuriosInventory(player).ifPresent(h -> h.getCurios().get(slot).getStacks().setStackInSlot(0, stack));
            return null;
        });
    }

    /** Summons beside the player; a Goety servant is owned by the player ("mine"), by another player ("other") or nobody ("none"). */
    public Entity summon(String id, String owner) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        if (type == null || type == playerType) throw new IllegalArgumentException("unknown entity " + id);
        return onServer(() -> {
            // Unlike the summon command, finalizeSpawn is never called on a summoned mob.
            Entity entity = type.m_20615_(level);
            entity.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
            if (entity instanceof IOwned owned) {
                switch (owner) {
                    case "mine" -> owned.setTrueOwner(player);
                    case "other" -> owned.setOwnerId(UUID.randomUUID());
                    case "none" -> {}
                    default -> throw new IllegalArgumentException("owner is mine, other or none");
                }
            }
            level.m_7967_(entity);
            return entity;
        });
    }

    public void sneak(boolean on) { onServer(() -> { player.m_20260_(on); return null; }); }

    /** Right-click with the main hand. */
    public void use() {
        onServer(() -> {
            // Only Item.use runs. A real right-click also posts PlayerInteractEvent.RightClickItem
            // and puts the returned stack in the hand, and neither happens here.
            ItemStack stack = player.m_21205_();
            return stack.m_41619_() ? null : stack.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        });
    }

    public void release() { onServer(() -> { player.releaseUsingItem(); return null; }); }

    /** Left-click on an entity: the held item may cancel the attack (true), else the attack deals 1 damage. */
    public boolean attack(int id) {
        // Unlike a player's attack in Minecraft, the attack attribute is taken straight off
        // health. There is no armor, enchantment, critical hit, knockback or AttackEntityEvent,
        // and a mob at zero health is discarded instead of dying.
        return onServer(() -> {
            Entity target = level.m_6815_(id);
            if (target == null) throw new IllegalArgumentException("no entity " + id);
            ItemStack stack = player.m_21205_();
            if (!stack.m_41619_() && stack.m_41720_().onLeftClickEntity(stack, player, target)) return true;
            if (target instanceof LivingEntity living) {
                living.m_21153_(living.m_21223_() - (float) player.m_21133_(Attributes.f_22281_));
                if (!living.m_6084_()) living.m_146870_();
            }
            return false;
        });
    }

    /** Left-click on the air or on a block; true when the click was cancelled. */
    public boolean leftClick(boolean block) {
        return postClient(block ? new PlayerInteractEvent.LeftClickBlock(player) : new PlayerInteractEvent.LeftClickEmpty(player));
    }

    /** Presses a key while the others are held: a click on each key mapping bound to it, then one tick. */
    public void key(char key, char... held) {
        for (char c : held) InputConstants.HELD.add((int) Character.toUpperCase(c));
        int code = Character.toUpperCase(key);
        InputConstants.HELD.add(code);
        KEY_MAPPINGS.stream().filter(k -> k.getKeyCode() == code).forEach(KeyMapping::click);
        tick(1);
        InputConstants.HELD.clear();
    }

    public void health(float health) { onServer(() -> { player.m_21153_(health); return null; }); }

    public void souls(int souls) { onServer(() -> { SEHelper.setSoulAmount(player, souls); return null; }); }

    public int souls() { return onServer(() -> SEHelper.getSoulAmountInt(player)); }

    /** The held item's name and tooltip lines, as the client shows them. */
    public List<String> tooltip() {
        // Unlike ItemStack.getTooltipLines, only the hover name and the item's own hover text
        // appear. There are no enchantment or attribute lines, and no ItemTooltipEvent is posted.
        ItemStack stack = player.m_21205_();
        List<String> lines = new ArrayList<>();
        if (stack.m_41619_()) return lines;
        List<Component> tooltip = new ArrayList<>(List.of(stack.m_41786_()));
        stack.m_41720_().m_7373_(stack, level, tooltip, () -> false);
        tooltip.forEach(c -> lines.add(c.getString()));
        return lines;
    }

    /** The held item's tag, and the storage entry it points at. */
    public String nbt() {
        return onServer(() -> {
            CompoundTag tag = player.m_21205_().m_41783_();
            if (tag == null) return "no tag";
            String text = "tag: " + tag;
            if (tag.m_128403_(SummonHornItem.TAG_STORAGE_UUID)) {
                text += "\nstorage: " + ServantStorage.get().get(tag.m_128342_(SummonHornItem.TAG_STORAGE_UUID));
            }
            return text;
        });
    }

    // --- Screens ---

    public Screen screen() { return mc.f_91080_; }

    private Screen openScreen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_;
    }

    public void click(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        openScreen().m_6375_(x, y, button);
        idle();
    }

    public void scroll(double delta) {
        openScreen().m_6050_(mouseX, mouseY, delta);
        idle();
    }

    /** Renders the open screen at twice the GUI size into a PNG. */
    public void saveScreen(File file) throws IOException {
        Screen screen = openScreen();
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * 2, Minecraft.GUI_HEIGHT * 2, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image, 2);
        graphics.m_280509_(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF3A5F3A);
        screen.m_88315_(graphics, mouseX, mouseY, 0);
        ImageIO.write(image, "png", file);
    }

    // --- World ---

    /** Saves the world data, rebuilds the storage from it and logs the player in again. */
    public void relog() {
        // Unlike a real logout, no PlayerLoggedOutEvent is posted and the same player entity stays
        // in the level. Only the saved data is rebuilt from its saved form before login is posted
        // again.
        mc.m_91152_(null);
        onServer(() -> {
            level.setDataStorage(new DimensionDataStorage(level.m_8895_().save()));
            return MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        });
    }

    /** Sets a config value by its path, such as sash.capture_radius. */
    public void config(String path, String value) {
        for (ForgeConfigSpec spec : ModLoadingContext.get().configs()) {
            if (spec.getValue(path) instanceof ForgeConfigSpec.IntValue v) {
                onServer(() -> { v.set(Integer.parseInt(value)); return null; });
                return;
            }
        }
        throw new IllegalArgumentException("no config value " + path);
    }

    /** Every entity but the player: id, type, name, health, position, owner, servant state, persistent data. */
    public List<String> entities() {
        return onServer(() -> {
            List<String> lines = new ArrayList<>();
            for (Entity e : level.entities()) {
                if (e == player) continue;
                String line = String.format("%d %s \"%s\" health %.1f at %.1f %.1f %.1f", e.getId(), ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()),
                        e.m_8077_() ? e.m_7770_().getString() : e.m_6095_().m_20676_().getString(),
                        e instanceof LivingEntity l ? l.m_21223_() : 0, e.m_20185_(), e.m_20186_(), e.m_20189_());
                if (e instanceof IOwned o) line += " owner " + (o.getOwnerId() == null ? "none" : o.getOwnerId().equals(player.m_20148_()) ? "you" : "other");
                if (e instanceof IServant s) line += " " + s.getServantState();
                if (!e.getPersistentData().m_128456_()) line += " data " + e.getPersistentData();
                lines.add(line);
            }
            return lines;
        });
    }

    /** The messages the player received, translated. */
    public List<String> messages() { return player.messages.stream().map(Component::getString).toList(); }
}
