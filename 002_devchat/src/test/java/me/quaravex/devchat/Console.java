package me.quaravex.devchat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    /** Removes the data folder, so that the next start is a first start. */
    static void wipe() throws IOException {
        if (DATA.exists()) {
            try (Stream<java.nio.file.Path> files = Files.walk(DATA.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }
}
