// Stand-in for the player at the keyboard (Minecraft is served by no registry): the console program.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;

/**
 * Stand-in for the player at the keyboard: the console program that starts the game (see Game) and turns each typed
 * line into what the game would do. "help" lists the lines it understands.
 */
public final class Console {
    private static final String HELP = String.join("\n",
            "/<command>                    run a command as the current player (console /<command>: as the server)",
            "join <name> | as <name> | leave | relog | op <name> | deop <name> | die | respawn | dim <dimension>",
            "gamemode creative|survival",
            "set <block> x y z [age] | place <block> x y z | break x y z | grow x y z | ultimine x y z [hold ticks]",
            "give <item> [count] | hold <item|-> [count] | wear <item> | enchant <enchantment> <level> | use",
            "fish <item> [count] [length]",
            "attack|kill <type> [name=N] [baby] [health=H] [hp=H] [damage=D] [tamed] [pet] [arrow] | hurt <amount> [type] | fall <distance>",
            "grid <4 items> | table <9 items> | result | recipes",
            "tick [n] | status | inv",
            "inventory | click x y | scroll x y delta | escape | screen",
            "help | quit");

    private final Game game;

    public Console(Game game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new Game());
        console.run("join Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            console.run(line);
        }
        console.game.stop();
    }

    /** Runs one typed line; an error is shown as an [error] line and the game goes on. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            dispatch(line.trim(), words);
        } catch (RuntimeException e) {
            Log.out("[error] " + e);
        }
    }

    private void dispatch(String line, String[] w) {
        Minecraft client = Minecraft.m_91087_();
        switch (w[0]) {
            case "console" -> game.server.m_129892_().m_230957_(game.server.m_129893_(), line.substring(8).trim());
            case "join" -> game.join(w[1]);
            case "as" -> game.switchTo(w[1]);
            case "leave" -> game.leave();
            case "relog" -> game.relog();
            case "op", "deop" -> game.op(w[1], w[0].equals("op"));
            case "die" -> game.die();
            case "respawn" -> game.respawn();
            case "dim" -> game.changeDimension(w[1]);
            case "gamemode" -> game.player().setCreative(w[1].equals("creative"));
            case "set" -> game.setBlock(w[1], pos(w, 2), w.length > 5 ? Integer.parseInt(w[5]) : -1);
            case "place" -> game.place(w[1], pos(w, 2));
            case "break" -> game.breakBlock(pos(w, 1));
            case "grow" -> game.grow(pos(w, 1));
            case "ultimine" -> game.ultimine(pos(w, 1), number(w, 4, 0));
            case "give" -> game.give(w[1], number(w, 2, 1));
            case "hold" -> game.hold(w[1], number(w, 2, 1));
            case "wear" -> game.wear(w[1]);
            case "enchant" -> game.enchant(w[1], Integer.parseInt(w[2]));
            case "use" -> game.use();
            case "fish" -> game.fish(w[1], number(w, 2, 1), w.length > 3 ? Double.parseDouble(w[3]) : 0);
            case "attack", "kill" -> game.attack(w[1], rest(w, 2), w[0].equals("kill"));
            case "hurt" -> game.hurt(Float.parseFloat(w[1]), w.length > 2 ? w[2] : null);
            case "fall" -> game.fall(Float.parseFloat(w[1]));
            case "grid", "table" -> game.fillGrid(rest(w, 1));
            case "result" -> game.printResult();
            case "recipes" -> game.printRecipes();
            case "tick" -> game.tick(number(w, 1, 1));
            case "status" -> game.status();
            case "inv" -> game.printInventory();
            case "inventory" -> client.m_91152_(new InventoryScreen(client.f_91074_));
            case "click" -> frame(client, w).m_6375_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            case "scroll" -> frame(client, w).m_6050_(Double.parseDouble(w[1]), Double.parseDouble(w[2]),
                    Double.parseDouble(w[3]));
            case "escape" -> client.screen().keyPressed(256, 0, 0);
            case "screen" -> client.render().forEach(drawn -> Log.out("[screen] " + drawn));
            case "help" -> Log.out(HELP);
            default -> {
                if (line.startsWith("/")) {
                    game.server.m_129892_().m_230957_(game.player().m_20203_(), line);
                } else {
                    Log.out("[error] unknown input (type help): " + line);
                }
            }
        }
    }

    /** The game draws a frame with the mouse at x y before the click or scroll reaches the screen. */
    private static Screen frame(Minecraft client, String[] w) {
        client.render((int) Double.parseDouble(w[1]), (int) Double.parseDouble(w[2]));
        return client.screen();
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static int number(String[] w, int index, int fallback) {
        return w.length > index ? Integer.parseInt(w[index]) : fallback;
    }

    private static List<String> rest(String[] w, int from) {
        return Arrays.asList(w).subList(from, w.length);
    }
}
