/*
 * Checks every command the plug-in answers, typing each one as the console or as a player through
 * Console.type and matching the printed lines with has and lacks. Each printed line starts with
 * its receiver in brackets, so one check shows both who got a line and what it said. Every test
 * starts from an empty data folder with two players online, and only the first of them is an
 * operator. Some tests edit config.yml and then reload or restart, to show that a setting really
 * changes the output.
 */
package me.quaravex.devchat;

import static me.quaravex.devchat.Console.has;
import static me.quaravex.devchat.Console.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each command of main.onCommand, typed by the console or by players; Alice is an operator, Bob is not. */
class CommandTest {
    /**
     * Made anew before each test; the mutechat test swaps it for a second server partway through.
     */
    private Console console;

    @BeforeEach
    void twoPlayersOnline() throws Exception {
        // Clears the data folder before the start, so config.yml and playerData are written fresh
        // and no earlier test's edits, mute or toggles carry over.
        Console.wipe();
        console = new Console();
        // Only Alice is made an operator; Bob holds no permission unless a test grants one with
        // "perm".
        console.type("join Alice", "join Bob", "op Alice");
    }

    @Test
    void devchatShowsVersionReloadsEditedConfigAndRejectsOthers() throws Exception {
        has(console.type("/devchat"), "[console] §a§lDevChat §7Coded by §aSampleMaker §8| §7version §a1.0");
        // Any argument other than reload ends in "Command not found".
        has(console.type("/devchat x"), "[console] §a§lDevChat §7Command not found");
        has(console.type("Bob: /devchat reload"), "[Bob] §a§lDevChat §7Lacking permission §adevchat.reload");
        // Swaps the quoted console name in config.yml; the /help check below then shows "Server"
        // with no colour code, which proves reload read the file again.
        Console.edit("'&cConsole'", "Server");
        has(console.type("Alice: /devchat reload"), "[Alice] §a§lDevChat §7Config reloaded");
        has(console.type("/help"), "[console] §7Hi Server, 2 online");
    }

    @Test
    void helpRulesAndMotdFillTheirPlaceholders() {
        // Both counts come from the setup: two joins give 2 online and 2 joined so far.
        has(console.type("/help"), "[console] §7Hi §cConsole, 2 online, 2 joined so far", "[console] §7Try §a/chat help");
        has(console.type("Bob: /rules"), "[Bob] §71. Be kind\n[Bob] §72. No spam");
        // Without Vault no group is known, so the brackets after the name stay empty.
        has(console.type("Bob: /motd"), "[Bob] §aWelcome Bob§r §7()");
        // After the quit, online drops to 1 but unique stays 2, because it counts every player who
        // has joined, not who is online now.
        has(console.type("quit Bob", "/motd"), "[console] §aWelcome §cConsole §7()", "[console] §71 online, 2 unique players");
    }

    @Test
    void mutechatTogglesBroadcastsAndLastsOverARestart() throws Exception {
        has(console.type("Bob: /mutechat"), "[Bob] §a§lCHAT §7Lacking permission §adevchat.mutechat");
        has(console.type("/mutechat"), "[Alice] §a§lCHAT §7Chat muted by §cConsole", "[Bob] §a§lCHAT §7Chat muted by §cConsole");
        // The second server starts without a wipe, so it reads the data the first one left, and
        // Bob is still refused chat after the restart.
        console.server.stop();
        console = new Console();
        has(console.type("join Bob", "Bob: hi"), "[Bob] §a§lCHAT §7Chat is muted");
        // A second /mutechat lifts the mute, and Bob's line then reaches the console again.
        has(console.type("/mutechat", "Bob: hi"), "[Bob] §a§lCHAT §7Chat unmuted by §cConsole", "[console] Bob§r§7: §fhi");
    }

    @Test
    void clearchatBlanksEveryonesChatThenNamesTheSenderAnonymousOrNobody() {
        has(console.type("Bob: /clearchat"), "[Bob] §a§lCHAT §7Lacking permission §adevchat.clearchat");
        String out = console.type("Alice: /clearchat");
        // Splitting with limit -1 gives one more piece than there are matches, so 20 blank lines
        // to Bob make 21 pieces, and subtracting one gives 20.
        assertEquals(20, out.split("\\[Bob]  \n", -1).length - 1);
        has(out, "[Bob] §a§lCHAT §7Chat cleared by Alice§r");
        // The argument "a" hides the sender's name.
        has(console.type("Alice: /clearchat a"), "[Bob] §a§lCHAT §7Chat cleared by Anonymous");
        // The argument "s" still blanks the chat but announces nothing.
        out = console.type("/clearchat s");
        has(out, "[Bob]  ");
        lacks(out, "Chat cleared");
    }

    @Test
    void bcastSendsColouredTextToEveryone() {
        // The colour code "&a" turns into "§a", and the broadcast text ends with a space.
        has(console.type("/bcast &aHello all"), "[Alice] §aHello all ", "[Bob] §aHello all ");
        has(console.type("/bcast"), "[console] §a§lCHAT §7/bcast <message>");
        has(console.type("Bob: /bcast hi"), "[Bob] §a§lCHAT §7Lacking permission §adevchat.bcast");
    }

    @Test
    void messageAndReplyReachBothSidesWithTitleAndSound() {
        // The prefix "Ali" resolves to Alice. Unlike /bcast, /message leaves "&a" as typed, and
        // the receiver also gets a title and the configured sound.
        has(console.type("Bob: /message Ali hi &aAlice"), "[Bob] §7[me -> Alice§7] §fhi &aAlice ",
                "[Alice] §7[Bob§r§7 -> me] §fhi &aAlice ", "[Alice] (title) §aMessage from Bob§r | §7hi &aAlice ",
                "[Alice] (sound) ENTITY_EXPERIENCE_ORB_PICKUP");
        // /reply goes to whoever last messaged the sender, here Bob.
        has(console.type("Alice: /reply back"), "[Alice] §7[me -> Bob§7] §fback ", "[Bob] §7[Alice§r§7 -> me] §fback ");
        has(console.type("/message Bob from console"), "[console] §7[me -> Bob§7] §ffrom console ",
                "[Bob] §7[§cConsole§7 -> me] §ffrom console ");
    }

    @Test
    void messageAndReplyRefuseMistakesAndTurnedOffMessages() {
        has(console.type("Bob: /message Zed hi"), "[Bob] §a§lCHAT §7Player §aZed§7 not found");
        // The lower-case prefix also resolves, and the usage line shows the full name it found.
        has(console.type("Bob: /message ali"), "[Bob] §a§lCHAT §7/message §aAlice§7 <message>");
        has(console.type("Bob: /message"), "[Bob] §a§lCHAT §7/message <player> <message>");
        has(console.type("Bob: /reply"), "[Bob] §a§lCHAT §7/reply <message>");
        // Bob has had no message in this test, so he has no one to reply to.
        has(console.type("Bob: /reply hi"), "[Bob] §a§lCHAT §7Player not found");
        // Once Bob turns messages off, he can neither receive a message nor send one, as the next
        // two checks show.
        console.type("Bob: /chat t messages");
        has(console.type("Alice: /message Bob hi"), "[Alice] §a§lCHAT §7Bob has messages turned off");
        has(console.type("Bob: /message Alice hi"), "[Bob] §a§lCHAT §7Your messages are off");
        // Each "t" toggles, so Bob's second call turns messages back on, while Alice turns off
        // titles and sounds, so she gets the text alone.
        console.type("Bob: /chat t messages", "Alice: /chat t titles", "Alice: /chat t sounds");
        String out = console.type("Bob: /message Alice hi");
        has(out, "[Alice] §7[Bob§r§7 -> me] §fhi ");
        lacks(out, "(title)", "(sound)");
        // Bobby's name starts with "Bob", yet Alice's reply is refused and Bobby never sees it.
        console.type("quit Bob", "join Bobby");
        out = console.type("Alice: /reply hi");
        has(out, "[Alice] §a§lCHAT §7Player not found");
        lacks(out, "[Bobby]");
    }

    @Test
    void aSoundTheServerLacksWarnsEveryOnlineOperator() throws Exception {
        // Puts an unknown sound name in config.yml; after the reload the message still arrives,
        // and the operator is warned but Bob is not.
        Console.edit("ENTITY_EXPERIENCE_ORB_PICKUP", "NO_SUCH_SOUND");
        console.type("/devchat reload");
        String out = console.type("Alice: /message Bob hi");
        has(out, "[Bob] §7[Alice§r§7 -> me] §fhi ", "[Alice]  §a§lCHAT §c§l> §7Sound in config for §cplayerMessage.sound §7is mis-configured.");
        lacks(out, "[Bob]  §a§lCHAT §c§l>");
    }

    @Test
    void alertBroadcastsAndTitlesPlayersWithTitlesOnAndSayFormats() {
        // Bob has titles off, so both players get the alert as a chat line but only Alice gets its
        // title.
        console.type("Bob: /chat t titles");
        String out = console.type("/alert &cRestart soon");
        has(out, "[Bob] §c§lALERT §7§cRestart soon ", "[Alice] (title) §c§lALERT | §cRestart soon ");
        lacks(out, "[Bob] (title)");
        has(console.type("/alert"), "[console] §a§lCHAT §7/alert <message>");
        has(console.type("Bob: /alert hi"), "[Bob] §a§lCHAT §7Lacking permission §adevchat.alert");
        has(console.type("Bob: /say hi"), "[Bob] §a§lCHAT §7Lacking permission §adevchat.say");
        // Granting devchat.say lets Bob use /say, which, unlike /message, turns "&b" into "§b".
        has(console.type("perm Bob devchat.say", "Bob: /say hi &ball"), "[Alice] §d[Bob§r§d] hi §ball ");
        has(console.type("/say"), "[console] §a§lCHAT §7/say <message>");
    }

    @Test
    void playertalkAndPlayercmdMakeANonOperatorSpeakAndRunCommands() {
        // The console and the operator see Bob say the words as chat, and the sender also gets a
        // confirmation.
        has(console.type("Alice: /playertalk Bob hello there"), "[Alice] Bob§r§7: §fhello there ",
                "[Alice] §a§lCHAT §7Made player §aBob§7 say §ahello there ");
        // Text that starts with "/" is run as Bob's command, here turning his titles off.
        has(console.type("/playertalk Bob /chat t titles"), "[Bob] §a§lCHAT §7Turned off titles");
        // /playercmd takes the command without its slash and adds it back, so "chat t titles"
        // turns the titles on again.
        has(console.type("Alice: /playercmd Bob chat t titles"), "[Bob] §a§lCHAT §7Turned on titles",
                "[Alice] §a§lCHAT §7Made player §aBob§7 run command §a/chat t titles ");
        // A non-operator is refused both commands, and the console is refused against an operator
        // target.
        has(console.type("Bob: /playertalk Alice hi"), "[Bob] §a§lCHAT §7You need to be OP for this command");
        has(console.type("Bob: /playercmd Alice chat"), "[Bob] §a§lCHAT §7You need to be OP for this command");
        has(console.type("/playercmd Alice chat"), "[console] §a§lCHAT §7You can not do this on other §aOP players");
        has(console.type("/playertalk Zed hi"), "[console] §a§lCHAT §7Player §aZed§7 not found");
        has(console.type("/playercmd Bob"), "[console] §a§lCHAT §7/playercmd §aBob§7 <command>");
    }

    @Test
    void chatSubcommandsForThePlayerAlone() throws Exception {
        // /chat needs a player, and "/c" is accepted as a short form of it.
        has(console.type("/chat help"), "[console] §a§lCHAT §7You must run this command as a player");
        has(console.type("Bob: /c help"), "[Bob]  §8§l===== §a§lChat Help §8§l=====");
        // /chat mute toggles: the first call mutes and the second unmutes.
        has(console.type("Bob: /chat mute"), "[Bob] §a§lCHAT §7You muted chat");
        has(console.type("Bob: /chat mute"), "[Bob] §a§lCHAT §7You unmuted chat");
        // /chat clear blanks only the caller's chat: 20 blank lines for Bob and nothing at all for
        // Alice.
        String out = console.type("Bob: /chat clear");
        assertEquals(20, out.split("\\[Bob]  \n", -1).length - 1);
        has(out, "[Bob] §a§lCHAT §7Your chat was cleared");
        lacks(out, "[Alice]");
        has(console.type("Bob: /chat t"), "[Bob] §8§l> §a/chat t mention §8- §7Toggle players from mentioning you in chat");
        has(console.type("Bob: /chat t mention"), "[Bob] §a§lCHAT §7Turned off mention");
        // The toggle is written to Bob's playerData file straight away.
        has(Console.read(console.playerFile("Bob")), "ppMention: false");
        has(console.type("Bob: /chat t x"), "[Bob] §a§lCHAT §7Toggle option not found try §a/c t");
        has(console.type("Bob: /chat x"), "[Bob] §a/chat [t | mute | clear | help]");
        // String.replace changes every "enable: true" in config.yml, and after the reload both
        // /chat mute and /chat clear answer that they are disabled.
        Console.edit("enable: true", "enable: false");
        console.type("/devchat reload");
        has(console.type("Bob: /chat mute", "Bob: /chat clear"), "[Bob] §a§lCHAT §7This feature is disabled\n[Bob] §a§lCHAT §7This feature is disabled");
    }
}
