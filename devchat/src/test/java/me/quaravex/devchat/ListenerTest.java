/*
 * Drives the plug-in's event handlers and its timed task through the server's own actions: joins,
 * quits, chat lines, inventory clicks and ticks. The results are checked in the printed output,
 * which includes list names, titles, sounds and menu contents. Each test starts from an empty data
 * folder with no one online and joins only the players it needs, so Alice is an operator only
 * where a test makes her one.
 */
package me.quaravex.devchat;

import static me.quaravex.devchat.Console.has;
import static me.quaravex.devchat.Console.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Join, quit, chat, the options menu and the list-name repeater, as the server's events and ticks drive them. */
class ListenerTest {
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // Unlike CommandTest, no one joins here, so each test sets up its own players and
        // permissions.
        Console.wipe();
        console = new Console();
    }

    @Test
    void joinWritesTheFileSetsTheListNameAndGreetsNewPlayersOnce() {
        console.type("join Alice");
        // A first join writes the player's file and sets his list name. It also greets him,
        // announces him as new to the others and prints the "+" line instead of the default join
        // message.
        String out = console.type("join Bob");
        assertTrue(console.playerFile("Bob").exists());
        has(out, "[Bob] (list name) Bob§r", "[Alice] §aWelcome Bob§r to the server!",
                "[Alice] (title) §aWelcome | §7Bob§r is new here", "[Bob] §aWelcome Bob§r §7()",
                "[Bob] §72 online, 2 unique players", "[Bob] (title) §aWelcome | §7Bob§r", "[Alice] §a+ Bob§r");
        lacks(out, "joined the game");
        has(console.type("quit Bob"), "[Alice] §c- Bob§r");
        // The same player joining again gets the normal welcome and "+" line but no new-player
        // greeting.
        out = console.type("join Bob");
        has(out, "[Bob] §aWelcome Bob§r §7()", "[Alice] §a+ Bob§r");
        lacks(out, "to the server!", "is new here");
    }

    @Test
    void aNewPlayersTogglesStartOnAndLastOverQuitAndJoin() throws Exception {
        console.type("join Bob");
        // A new player's file starts with all four toggles true.
        has(Console.read(console.playerFile("Bob")), "ppTitles: true", "ppMessages: true", "ppSounds: true", "ppMention: true");
        // Turning titles off survives a quit and rejoin: the later alert sends Bob no title.
        lacks(console.type("Bob: /chat t titles", "quit Bob", "join Bob", "/alert hi"), "[Bob] (title)");
    }

    @Test
    void joinAndQuitFormatNoneRemovesTheMessage() throws Exception {
        // A format of "none", in either case, removes both the plug-in's message and the default
        // one.
        Console.edit("'&a+ {pPrefix}{pName}{pSuffix}'", "none");
        Console.edit("'&c- {pName}'", "NONE");
        console.type("/devchat reload", "join Alice");
        lacks(console.type("join Bob", "quit Bob"), "[Alice] §a+", "[Alice] §c-", "joined the game", "left the game");
    }

    @Test
    void chatUsesTheFormatColoursOnlyWithPermissionAndKeepsPercent() {
        console.type("join Alice", "join Bob");
        // Without devchat.chat.color, "&a" stays literal; "%" passes through unchanged either way.
        has(console.type("Bob: 50% &aok"), "[Alice] Bob§r§7: §f50% &aok", "[console] Bob§r§7: §f50% &aok");
        // Once the permission is granted, the same line shows "§a".
        has(console.type("perm Bob devchat.chat.color", "Bob: 50% &aok"), "[Alice] Bob§r§7: §f50% §aok");
    }

    @Test
    void globalMuteBlocksChatButForOverrideWhileOpsOverrideIsOn() throws Exception {
        // Alice is not an operator here; devchat.chat.override alone lets her talk through the
        // global mute.
        console.type("join Alice", "join Bob", "perm Alice devchat.chat.override", "/mutechat");
        String out = console.type("Bob: hi");
        has(out, "[Bob] §a§lCHAT §7Chat is muted");
        lacks(out, "[Alice] Bob");
        has(console.type("Alice: hi"), "[Bob] Alice§r§7: §fhi");
        // With opsOverride set to false, the same permission no longer gets past the mute.
        Console.edit("opsOverride: true", "opsOverride: false");
        has(console.type("/devchat reload", "Alice: hi"), "[Alice] §a§lCHAT §7Chat is muted");
    }

    @Test
    void aPlayerWhoMutedChatNeitherChatsNorSeesChat() {
        // A player who muted chat sees no one else's lines, and his own lines are refused without
        // reaching anyone.
        console.type("join Alice", "join Bob", "Bob: /chat mute");
        lacks(console.type("Alice: hi"), "[Bob]");
        String out = console.type("Bob: hi");
        has(out, "[Bob] §a§lCHAT §7You muted chat, §a/chat mute §7to unmute");
        lacks(out, "[Alice]");
    }

    @Test
    void mentionsHighlightTheNameAndTellThePlayerUnlessTurnedOff() {
        console.type("join Alice", "join Bob");
        // A player's name in chat is coloured and prefixed with "@", and the named player gets a
        // message, a title with an empty top line and the configured sound.
        has(console.type("Bob: hi Alice"), "[Alice] §a§lCHAT §7Bob§r mentioned you", "[Alice] (title)  | §7Bob§r mentioned you",
                "[Alice] (sound) BLOCK_NOTE_PLING", "[console] Bob§r§7: §fhi §r§e@Alice§r§r");
        console.type("Alice: /chat t mention");
        String out = console.type("Bob: hi Alice");
        // With mentions off, the line reaches Alice unchanged and Bob is told why.
        has(out, "[Bob] §a§lCHAT §7Alice§r has mentions turned off", "[Alice] Bob§r§7: §fhi Alice");
        lacks(out, "mentioned you");
    }

    @Test
    void aMentionSoundTheServerLacksWarnsEveryOnlineOperator() throws Exception {
        console.type("join Alice", "join Bob", "op Alice");
        // With an unknown mention sound, no sound plays and only the operator gets the warning.
        Console.edit("BLOCK_NOTE_PLING", "NO_SUCH_SOUND");
        String out = console.type("/devchat reload", "Alice: hi Bob");
        has(out, "[Alice]  §a§lCHAT §c§l> §7Sound in config for §cchatMention.sound §7is mis-configured.");
        lacks(out, "[Bob]  §a§lCHAT §c§l>", "(sound)");
    }

    @Test
    void theOptionsMenuShowsTheStateAndRunsEachItem() {
        console.type("join Bob");
        String out = console.type("Bob: /chat");
        // Each slot shows a WOOL item whose data value changes from 5 to 14 when its option is
        // turned off; slot 8 closes the menu.
        has(out, "[Bob] (menu) §a§lDevChat §8§lPlayer Options", "[Bob] (menu) 0: WOOL/5 §a§lToggle Chat",
                "[Bob] (menu) 1: WOOL/5 §a§lToggle Titles | §7Toggle titles from DevChat | §aTitles are §a§lON",
                "[Bob] (menu) 8: BARRIER/0 §a§lClose this menu");
        // Even slot 5, which runs no action, comes back with its click cancelled.
        assertTrue(console.server.click(console.server.getPlayer("Bob"), 5).isCancelled());
        has(console.type("click Bob 0"), "[Bob] §a§lCHAT §7You muted chat", "[Bob] (menu) 0: WOOL/14 §a§lToggle Chat | §7Toggle chat from other players | §aChat is §c§lMUTED");
        has(console.type("click Bob 1"), "[Bob] §a§lCHAT §7Turned off titles", "[Bob] (menu) 1: WOOL/14 §a§lToggle Titles | §7Toggle titles from DevChat | §aTitles are §c§lOFF");
        has(console.type("click Bob 2"), "[Bob] §a§lCHAT §7Turned off messages", "[Bob] (menu) 2: WOOL/14");
        has(console.type("click Bob 3"), "[Bob] §a§lCHAT §7Turned off sounds", "[Bob] (menu) 3: WOOL/14");
        has(console.type("click Bob 4"), "[Bob] §a§lCHAT §7Turned off mention", "[Bob] (menu) 4: WOOL/14");
        has(console.type("click Bob 6"), "[Bob] §a§lCHAT §7Your chat was cleared", "[Bob] (menu) 6: BLAZE_POWDER/0");
        // Slot 7 closes the menu first and then prints the chat help.
        has(console.type("click Bob 7"), "[Bob] (menu closed)\n[Bob]  §8§l===== §a§lChat Help §8§l=====");
        assertTrue(console.type("Bob: /chat", "click Bob 8").endsWith("§a§lClose this menu\n[Bob] (menu closed)\n"));
    }

    @Test
    void theRepeaterSetsEveryListNameEachPeriod() {
        console.type("join Alice", "join Bob");
        // The first tick sets every list name, the next 99 do nothing, and the 101st sets them
        // again, so the names are refreshed every 100 ticks.
        has(console.type("tick 1"), "[Alice] (list name) Alice§r\n[Bob] (list name) Bob§r");
        assertEquals("", console.type("tick 99"));
        has(console.type("tick 1"), "[Alice] (list name) Alice§r\n[Bob] (list name) Bob§r");
    }
}
