package me.quaravex.devchat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;

/** The stand-in server started on the built plug-in jar, typed at as its console is. */
class Console {
    static final File DATA = new File("plugins/DevChat");
    final Server server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    Console(String... otherPlugins) throws Exception {
        server = new Server(new File(System.getProperty("pluginJar")), Arrays.asList(otherPlugins),
                new PrintStream(printed, true, "UTF-8"));
    }

    /** Types the lines and returns all that was printed since the last call. */
    String type(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return text;
    }

    /** The player's toggles file under playerData. */
    File playerFile(String name) {
        return new File(DATA, "playerData/" + server.getPlayer(name).getUniqueId() + ".yml");
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Edits the server's config.yml as its owner would, before /devchat reload or a restart. */
    static void edit(String from, String to) throws IOException {
        Path config = new File(DATA, "config.yml").toPath();
        Files.write(config, read(config.toFile()).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    static void has(String out, String... texts) {
        for (String text : texts) {
            assertTrue(out.contains(text), "missing \"" + text + "\" in:\n" + out);
        }
    }

    static void lacks(String out, String... texts) {
        for (String text : texts) {
            assertFalse(out.contains(text), "unwanted \"" + text + "\" in:\n" + out);
        }
    }

    /** Removes the data folder, so that the next start is a first start. */
    static void wipe() throws IOException {
        if (DATA.exists()) {
            try (Stream<Path> files = Files.walk(DATA.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
