package net.bv.skills;

import host.Console;
import host.Game;
import host.Log;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Starts the console program's game once per test JVM, in a clean game folder (the working directory). */
final class Play {
    /**
     * Relative to the working directory, which is the game folder.
     */
    static final Path CONFIG = Path.of("config", "bvskills");
    private static Console console;

    private Play() {
    }

    /** Config files (name, JSON) to find in config/bvskills before the mod sets up. */
    static void start(String... configFiles) {
        // Wiped before the Console is built, so only the files written below and no earlier world
        // are seen at setup.
        wipe(Path.of("config"));
        wipe(Path.of("world"));
        // Arguments come in pairs of name then JSON. An odd count throws on the missing JSON.
        for (int i = 0; i < configFiles.length; i += 2) {
            write(CONFIG.resolve(configFiles[i]), configFiles[i + 1]);
        }
        console = new Console(new Game());
        console.run("join Steve");
        // Drops the startup and join output, so the first run() returns only its own lines.
        Log.take();
    }

    /** Types the lines into the console and returns what the game showed. */
    static String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        return String.join("\n", Log.take());
    }

    static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void wipe(Path dir) {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order deletes files before their folders. A failed delete is ignored.
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<String> lines(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }
}
