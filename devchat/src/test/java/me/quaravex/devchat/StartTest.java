/*
 * Runs the plug-in through the Console helper after a wipe: a player joins and chats, and the test
 * checks the enable line, the Vault warning, that the chat line reaches the player and then the
 * console, that the written config.yml holds the shipped data, and the disable line on stop.
 */
package me.quaravex.devchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class StartTest {

    @BeforeEach
    void firstStart() throws Exception {
        Console.wipe();
    }

    @Test
    void serverLoadsThePluginEnablesItAndWritesTheDefaults() throws Exception {
        Console console = new Console();
        String out = console.type("join Alice", "Alice: hello");
        assertTrue(out.contains("[console]  §a§lDevChat enabled! §7Made by §9SampleMaker §8| §7version §a1.0"), out);
        assertTrue(out.contains("[console]  §a§l>> §cPrefix's will not work without §aVault"), out);
        assertTrue(out.contains("[Alice] Alice§r§7: §fhello\n[console] Alice§r§7: §fhello"), out);

        Object written = new Yaml().load(new FileReader(new File(Console.DATA, "config.yml"), StandardCharsets.UTF_8));
        Object shipped = new Yaml().load(new FileReader("../src/main/resources/config.yml", StandardCharsets.UTF_8));
        // Compares the parsed YAML maps, so key order, layout and comments may differ between the
        // two files.
        assertEquals(shipped, written);

        console.server.stop();
        assertTrue(console.type().contains("§a§lDevChat disabled!"));
    }
}
