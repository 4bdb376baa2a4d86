// Stand-in for the game's screen output (Minecraft is served by no registry): chat, action bar, toasts, drops.
package host;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in host output: every line the stand-in game shows (chat, action bar, toasts, drops, command answers)
 * goes through here, to standard output and to the lines a caller collects.
 */
public final class Log {
    private static final List<String> LINES = new ArrayList<>();

    private Log() {
    }

    public static synchronized void out(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    /** Returns the lines shown since the last call, and forgets them. */
    public static synchronized List<String> take() {
        List<String> copy = new ArrayList<>(LINES);
        LINES.clear();
        return copy;
    }
}
