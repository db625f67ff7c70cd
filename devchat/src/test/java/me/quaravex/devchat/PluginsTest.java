/*
 * Starts the plug-in next to Vault or PlaceholderAPI and checks that their data reaches the
 * plug-in's output. Vault supplies each player's group, prefix, suffix and group chat format, and
 * PlaceholderAPI fills %placeholders% in the texts that players read.
 */
package me.quaravex.devchat;

import static me.quaravex.devchat.Console.has;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Group, prefix and suffix from Vault's Chat, and %placeholders% from PlaceholderAPI, when the server has them. */
class PluginsTest {

    @BeforeEach
    void firstStart() throws Exception {
        Console.wipe();
    }

    @Test
    void vaultGivesEachPlayerHisGroupPrefixSuffixAndGroupFormat() throws Exception {
        Console console = new Console("Vault");
        // Each "group" line sets a player's group, prefix and suffix; Bob's "-" shows as an empty
        // suffix, while Alice's "&7*" shows as "§7*".
        has(console.type("group Alice Admin &c[A] &7*", "group Bob member &a[M] -", "join Alice"), "[console]  §a§l>> §7Vault loaded!");
        has(console.type("join Bob"), "[Bob] §aWelcome §a[M]§rBob§r§r §7(member)", "[Alice] §a+ §a[M]§rBob§r§r");
        has(console.type("Alice: /motd"), "[Alice] §aWelcome §c[A]§rAlice§r§7*§r §7(Admin)");
        // Admin's chat line starts with its group tag, while member lines in the next check carry
        // none.
        has(console.type("Alice: hi"), "[Bob] §c[Admin] §c[A]§rAlice§r§7: §fhi");
        has(console.type("Bob: hi"), "[Alice] §a[M]§rBob§r§r§7: §fhi");
        has(console.type("Bob: /message Alice hey"), "[Alice] §7[§a[M]§rBob§r§r§7 -> me] §fhey ");
    }

    @Test
    void placeholderApiFillsPlayerTextsButNotTheConsoles() throws Exception {
        // One start and stop writes config.yml, so it can be edited before the PlaceholderAPI
        // start.
        new Console().server.stop();
        Console.edit("joined so far", "joined so far, you are %player_name%");
        Console console = new Console("PlaceholderAPI");
        has(console.type("join Alice"), "[console]  §a§l>> §7PlaceholderAPI loaded!");
        has(console.type("Alice: /help"), "[Alice] §7Hi Alice§r, 1 online, 1 joined so far, you are Alice");
        // The console's copy keeps %player_name% unfilled.
        has(console.type("/help"), "[console] §7Hi §cConsole, 1 online, 1 joined so far, you are %player_name%");
    }
}
