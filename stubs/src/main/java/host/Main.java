// Stand-in for the Minecraft client's controls: a console that plays the stand-in game with the mod, one command a line.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    private static final String HELP = """
            give <item> [json tag]      put an item in the first empty slot
            slot <0-8>                  select a hotbar slot
            equip <belt|charm> <item>   put an item in a Curios slot
            summon <entity> [mine|other|none]   summon beside you (Goety servants: whose)
            list                        the entities around
            sneak <on|off>
            use / release               right-click with the held item / let go
            attack <id>                 left-click an entity
            leftclick <air|block>
            key <char> [held chars...]  press a key while holding others, e.g. key - 2
            tick [n]                    let n ticks pass (20 a second)
            health <n> / souls <n>      set your health / soul energy
            tooltip / tabs / nbt        held item's tooltip / creative tabs / held item's tag
            click <x> <y> [button]      click the open screen (0 left, 1 right)
            scroll <delta>              scroll the open screen
            screen <file.png>           save the open screen as a picture
            relog                       save the world, reload its data and log in again
            config <path> <value>       e.g. config sash.capture_radius 8
            quit""";

    public static void main(String[] args) throws IOException {
        Game game = Game.start();
        System.out.println("noarmor stand-in game: mods " + Game.MODS + ". Type help for the commands.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shown = 0;
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            if (w[0].equals("quit")) break;
            try {
                run(game, w, line.trim());
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
            List<String> messages = game.messages();
            for (; shown < messages.size(); shown++) System.out.println("> " + messages.get(shown));
        }
        game.server.stop();
    }

    private static void run(Game game, String[] w, String line) {
        try {
            switch (w[0]) {
                case "help" -> System.out.println(HELP);
                case "give" -> System.out.println("gave " + game.give(w[1], w.length > 2 ? line.split("\\s+", 3)[2] : null));
                case "slot" -> game.slot(Integer.parseInt(w[1]));
                case "equip" -> game.equip(w[1], w[2]);
                case "summon" -> System.out.println("summoned " + game.summon(w[1], w.length > 2 ? w[2] : "mine").getId());
                case "list" -> print(game.entities(), "no entities");
                case "sneak" -> game.sneak(onOff(w[1]));
                case "use" -> game.use();
                case "release" -> game.release();
                case "attack" -> System.out.println(game.attack(Integer.parseInt(w[1])) ? "attack cancelled by the item" : "attacked");
                case "leftclick" -> {
                    boolean canceled = game.leftClick(switch (w[1]) {
                        case "air" -> false;
                        case "block" -> true;
                        default -> throw new IllegalArgumentException("leftclick air or block");
                    });
                    if (w[1].equals("block")) System.out.println(canceled ? "block click cancelled" : "block click not cancelled");
                }
                case "key" -> {
                    char[] held = new char[w.length - 2];
                    for (int i = 2; i < w.length; i++) held[i - 2] = w[i].charAt(0);
                    game.key(w[1].charAt(0), held);
                }
                case "tick" -> game.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "health" -> game.health(Float.parseFloat(w[1]));
                case "souls" -> game.souls(Integer.parseInt(w[1]));
                case "tooltip" -> print(game.tooltip(), "nothing in hand");
                case "tabs" -> {
                    for (ResourceKey<CreativeModeTab> tab : Game.TABS.keySet()) {
                        System.out.println(tab.location().path() + ": " + Game.TABS.get(tab).stream().map(ForgeRegistries.ITEMS::getKey).toList());
                    }
                }
                case "nbt" -> System.out.println(game.nbt());
                case "click" -> game.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
                case "scroll" -> game.scroll(Double.parseDouble(w[1]));
                case "screen" -> {
                    game.saveScreen(new File(w[1]));
                    System.out.println("saved " + w[1]);
                }
                case "relog" -> game.relog();
                case "config" -> game.config(w[1], w[2]);
                default -> System.out.println("unknown command " + w[0] + "; type help");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("missing argument; type help");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean onOff(String word) {
        return switch (word) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException("on or off");
        };
    }

    private static void print(List<String> lines, String none) {
        if (lines.isEmpty()) System.out.println(none);
        lines.forEach(System.out::println);
    }
}
