/*
 * Runs a chat plugin on a Bukkit server. On enable it registers two listeners, both built with
 * this instance, merges default config keys and starts an optional tab-list refresh task. One
 * onCommand dispatcher answers every chat command. Replies and broadcasts come from config strings
 * passed through devVars, which fills {…} variables from the sender, optionally from a Vault Chat
 * provider and PlaceholderAPI, and then translates '&' colour codes. Each player's toggles are
 * stored in playerData/<uuid>.yml, which pp rereads and ppSet rewrites on every call, while mute
 * state and reply pairs live only in memory.
 */
package me.quaravex.devchat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.clip.placeholderapi.PlaceholderAPI;
import me.quaravex.devchat.Listeners.devChat;
import me.quaravex.devchat.Listeners.devPlayer;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
    /**
     * Maps a sender name to the name of the last private-message partner. It is keyed by name, not
     * UUID, so /reply resolves the partner again by exact name. /message writes both directions
     * and /reply writes only the target's entry.
     */
    private static HashMap <String, String> replyPartners = new HashMap<>();
    /**
     * Vault Chat provider. It stays null until setupChat finds a registered provider, and devVars
     * calls setupChat before each player render, so it is filled lazily.
     */
    public  Chat chat = null;
    /**
     * Players who used /chat mute, held as Player objects in a list. contains and remove scan the
     * whole list and rely on Player equality. Nothing here is saved, so the list is empty after
     * every restart.
     */
    public  ArrayList<Player> mutedPlayers = new ArrayList<>();

    @Override
    public void onEnable(){
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new devPlayer(this), this);
        pm.registerEvents(new devChat(this), this);
        // copyDefaults(true) followed by saveConfig writes every key from the bundled default
        // config that is missing on disk, so later getString calls on those paths find a value
        // instead of null.
        getConfig().options().copyDefaults(true);
        saveConfig();
        Bukkit.getConsoleSender().sendMessage(" ");
        Bukkit.getConsoleSender().sendMessage(" §a§lDevChat enabled! §7Made by §9SampleMaker §8| §7version §a" + getDescription().getVersion());
        // These checks only log. The real Vault and PlaceholderAPI checks run again inside
        // setupChat and devVars on each call.
        if (getServer().getPluginManager().isPluginEnabled("Vault")) {
            Bukkit.getConsoleSender().sendMessage(" §a§l>> §7Vault loaded!");
        } else {
            Bukkit.getConsoleSender().sendMessage(" §a§l>> §cPrefix's will not work without §aVault");
        }
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            Bukkit.getConsoleSender().sendMessage(" §a§l>> §7PlaceholderAPI loaded!");
        } else {
            Bukkit.getConsoleSender().sendMessage(" §a§l>> §7Get extra variables with §aPlaceholderAPI §7plugin!");
        }
        Bukkit.getConsoleSender().sendMessage(" ");
        // Starts the tab-list task once. Its enable flags and interval are read only here, so
        // /devchat reload does not reschedule it.
        playerListName();
    }

    @Override
    public void onDisable(){
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(" §a§lDevChat disabled! §7Made by §9SampleMaker §8| §7version §a" + getDescription().getVersion());
        Bukkit.getConsoleSender().sendMessage("");
    }

    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        if (command.getName().equalsIgnoreCase("devchat")) {
            if (args.length > 0) {
                // reload is the only subcommand. reloadConfig rereads config.yml so later
                // getConfig reads see the edits, but the tab-list task keeps the interval it was
                // started with.
                if (args[0].equalsIgnoreCase("reload")) {
                    if (sender.hasPermission("devchat.reload")) {
                        reloadConfig();
                        sender.sendMessage("§a§lDevChat §7Config reloaded");
                        return true;
                    }else{
                        sender.sendMessage("§a§lDevChat §7Lacking permission §adevchat.reload");
                        return true;
                    }
                }else {
                    sender.sendMessage("§a§lDevChat §7Command not found");
                    return true;
                }
            }else{
                sender.sendMessage("§a§lDevChat §7Coded by §aSampleMaker §8| §7version §a" + getDescription().getVersion());
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("chat")) {
            // /chat needs a Player because toggles are stored per UUID and the bare command opens
            // an inventory.
            if (sender instanceof Player) {
                Player p = (Player) sender;
                if (args.length > 0) {
                    if (args[0].equalsIgnoreCase("help")) {
                        sender.sendMessage(" §8§l===== §a§lChat Help §8§l=====\n§8§l> §a/devchat [reload] §8- §7DevChat coded by SampleMaker\n§8§l> §a/chat [t | mute | clear | help] §8- §7Player commands\n§8§l> §a/help §8- §7Custom help\n§8§l> §a/rules §8- §7 Rules for the server\n§8§l> §a/motd §8- §7Displays current MOTD\n§8§l> §a/mutechat §8- §7Toggle chat for server\n§8§l> §a/clearchat [a | s] §8- §7Clear chat for server\n§8§l> §a/bcast <message> §8- §7A stripped version of Broadcast\n§8§l> §a/message <player> <message> §8- §7Message another player\n§8§l> §a/reply <message> §8- §7Reply to last player\n§8§l> §a/alert <message> §8- §7Alert a message to the server\n§8§l> §a/say <message> §8- §7Say a message as your self");
                        return true;
                    }else if (args[0].equalsIgnoreCase("mute")) {
                        // Mute is a membership toggle on mutedPlayers. The second devVars argument
                        // is null, so the text is read from the config key in the third argument.
                        if (getConfig().getBoolean("playerCommands.mute.enable")) {
                            if (mutedPlayers.contains(p)) {
                                mutedPlayers.remove(p);
                                sender.sendMessage(devVars(p, null, "playerCommands.mute.unmuteChatMessage"));
                                return true;
                            } else {
                                mutedPlayers.add(p);
                                sender.sendMessage(devVars(p, null, "playerCommands.mute.muteChatMessage"));
                                return true;
                            }
                        }else {
                            sender.sendMessage(devVars(sender, null, "playerCommands.messages.featureDisabled"));
                            return true;
                        }
                    }else if (args[0].equalsIgnoreCase("clear")) {
                        if (getConfig().getBoolean("playerCommands.clear.enable")) {
                            // Sends clearLines blank lines to the sender only, for example 100
                            // blank messages when clearLines is 100. A missing key reads as 0, so
                            // only clearMessage is sent.
                            for (int x = 0; x < getConfig().getInt("playerCommands.clear.clearLines"); x++) {
                                sender.sendMessage(" ");
                            }
                            sender.sendMessage(devVars(sender, null, "playerCommands.clear.clearMessage"));
                            return true;
                        }else{
                            sender.sendMessage(devVars(sender, null, "playerCommands.messages.featureDisabled"));
                            return true;
                        }
                    }else if (args[0].equalsIgnoreCase("t") || args[0].equalsIgnoreCase("toggle")){
                        // Each toggle reads the current value from the player's file and writes
                        // the opposite. If the file is missing, getBoolean returns false, so the
                        // first toggle writes true and creates the file through ppSet.
                        if (args.length > 1) {
                            if (args[1].equalsIgnoreCase("sounds")) {
                                if (pp(sender).getBoolean("dev.ppSounds")) {
                                    ppSet(sender, "dev.ppSounds", false);
                                    sender.sendMessage("§a§lCHAT §7Turned off sounds");
                                    return true;
                                } else {
                                    ppSet(sender, "dev.ppSounds", true);
                                    sender.sendMessage("§a§lCHAT §7Turned on sounds");
                                    return true;
                                }
                            } else if (args[1].equalsIgnoreCase("messages")) {
                                if (pp(sender).getBoolean("dev.ppMessages")) {
                                    ppSet(sender, "dev.ppMessages", false);
                                    sender.sendMessage("§a§lCHAT §7Turned off messages");
                                    return true;
                                } else {
                                    ppSet(sender, "dev.ppMessages", true);
                                    sender.sendMessage("§a§lCHAT §7Turned on messages");
                                    return true;
                                }
                            } else if (args[1].equalsIgnoreCase("titles")) {
                                if (pp(sender).getBoolean("dev.ppTitles")) {
                                    ppSet(sender, "dev.ppTitles", false);
                                    sender.sendMessage("§a§lCHAT §7Turned off titles");
                                    return true;
                                } else {
                                    ppSet(sender, "dev.ppTitles", true);
                                    sender.sendMessage("§a§lCHAT §7Turned on titles");
                                    return true;
                                }
                            } else if (args[1].equalsIgnoreCase("mention")) {
                                if (pp(sender).getBoolean("dev.ppMention")) {
                                    ppSet(sender, "dev.ppMention", false);
                                    sender.sendMessage("§a§lCHAT §7Turned off mention");
                                    return true;
                                } else {
                                    ppSet(sender, "dev.ppMention", true);
                                    sender.sendMessage("§a§lCHAT §7Turned on mention");
                                    return true;
                                }
                            } else {
                                sender.sendMessage("§a§lCHAT §7Toggle option not found try §a/c t");
                                return true;
                            }
                        }else {
                            sender.sendMessage(" §8§l===== §a§lChat Toggles §8§l=====\n§8§l> §a/chat t titles §8- §7Toggle titles from DevChat\n§8§l> §a/chat t messages §8- §7Toggle messages from other players\n§8§l> §a/chat t sounds §8- §7Toggle sounds from DevChat\n§8§l> §a/chat t mention §8- §7Toggle players from mentioning you in chat");
                            return true;
                        }
                    }else{
                        sender.sendMessage("§a/chat [t | mute | clear | help]");
                        return true;
                    }
                }else{
                    // With no arguments a fresh options inventory is opened, built from the
                    // player's current file values and mute state.
                    p.openInventory(optionGUI(p));
                    return true;
                }
            }else{
                sender.sendMessage("§a§lCHAT §7You must run this command as a player");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("help")) {
            // Each config list line is expanded separately with devVars(sender, s, null), so
            // variables work on every line. A missing key gives an empty list and sends nothing.
            // /rules and /motd below follow the same pattern.
            for (String s : getConfig().getStringList("customHelp.HelpMessage")){
                sender.sendMessage(devVars(sender, s, null));
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("rules")) {
            for (String s : getConfig().getStringList("customHelp.RulesMessage")){
                sender.sendMessage(devVars(sender, s, null));
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("motd")) {
            for (String s : getConfig().getStringList("playerMOTD.MOTDMessage")){
                sender.sendMessage(devVars(sender, s, null));
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("mutechat")) {
            if (sender.hasPermission("devchat.mutechat")) {
                // Flips a config boolean and saves it at once, so the muted state survives
                // restarts and reloads. The broadcast text is rendered with the toggling sender as
                // the variable source.
                if (getConfig().getBoolean("muteChat.chatMuted")) {
                    getConfig().set("muteChat.chatMuted", false);
                    saveConfig();
                    Bukkit.broadcastMessage(devVars(sender, null, "muteChat.chatUnMuteBcastMessage"));
                    return true;
                }else{
                    getConfig().set("muteChat.chatMuted", true);
                    saveConfig();
                    Bukkit.broadcastMessage(devVars(sender, null, "muteChat.chatMuteBcastMessage"));
                    return true;
                }
            }else{
                sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.mutechat");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("clearchat")) {
            if (sender.hasPermission("devchat.clearchat")) {
                // The blank lines are broadcast before the argument is inspected, so every mode
                // clears chat for everyone. Only the follow-up message depends on the argument.
                for (int x = 0; x < getConfig().getInt("clearChat.clearLines"); x++) {
                    Bukkit.broadcastMessage(" ");
                }
                if (args.length > 0) {
                    // "a"/"anonymous" sends an anonymised message and "s"/"silent" sends nothing
                    // more. Any other argument, for example "/clearchat x", falls through to the
                    // normal message, the same as giving no argument.
                    if (!args[0].equalsIgnoreCase("anonymous") && !args[0].equalsIgnoreCase("a")) {
                        if (!args[0].equalsIgnoreCase("silent") && !args[0].equalsIgnoreCase("s")) {
                            Bukkit.getServer().broadcastMessage(devVars(sender, null, "clearChat.clearBcastMessage"));
                            return true;
                        }else{
                            return true;
                        }
                    }else{
                        // The name variables are replaced with "Anonymous" in the raw template
                        // before devVars runs. Otherwise devVars would already have put the
                        // sender's real name in those places.
                        Bukkit.getServer().broadcastMessage(devVars(sender, getConfig().getString("clearChat.clearBcastMessage").replace("{pName}", "Anonymous").replace("{pDisplayName}", "Anonymous"), null));
                        return true;
                    }
                }else{
                    Bukkit.getServer().broadcastMessage(devVars(sender, null, "clearChat.clearBcastMessage"));
                    return true;
                }
            }else{
                sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.clearchat");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("bcast")) {
            if (sender.hasPermission("devchat.bcast")) {
                if (args.length > 0) {
                    // Joins the arguments with a trailing space after each, so ["Hi","&aall"]
                    // becomes "Hi &aall " before colour translation. devVars is not used, so {…}
                    // variables stay literal.
                    String bcMsg = "";
                    for (String arg : args) {
                        bcMsg = bcMsg + arg + " ";
                    }
                    Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', bcMsg));
                    return true;
                }else{
                    sender.sendMessage("§a§lCHAT §7/bcast <message>");
                    return true;
                }
            }else{
                sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.bcast");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("message")) {
            // Needs a target and at least one word. Bukkit.getPlayer(String) can match a name
            // prefix, so the target may differ from what was typed, and it is looked up twice.
            if (args.length > 1) {
                if (Bukkit.getPlayer(args[0]) != null) {
                    Player t = Bukkit.getPlayer(args[0]);
                    // When the sender has turned messages off, they cannot send either. instanceof
                    // is tested first, so the console skips this check and pp, which returns null
                    // for non-players, is never reached.
                    if ((sender instanceof Player) && !pp(sender).getBoolean("dev.ppMessages")) {
                        sender.sendMessage(devVars(sender, null, "playerCommands.message.playerMessage"));
                        return true;
                    }else{
                        // A target with messages off is reported to the sender. The notice is
                        // rendered with the target as the variable source and {tName} filled in
                        // afterwards.
                        if (!pp(t).getBoolean("dev.ppMessages")) {
                            sender.sendMessage(devVars(t, null, "playerCommands.message.disabledMessage").replace("{tName}", t.getName()));
                            return true;
                        }else {
                            String m = "";
                            // The message text is args[1] onward, each word followed by a space,
                            // so "/message Steve hi there" gives "hi there ".
                            for (int i = 1; i < args.length; i++) {
                                m = m + args[i] + " ";
                            }
                            String pm;
                            // Only senders with devchat.message.color get '&' codes translated.
                            // Everyone else's '&' characters stay literal.
                            if (sender.hasPermission("devchat.message.color")) {
                                pm = ChatColor.translateAlternateColorCodes('&', m);
                            }else{
                                pm = m;
                            }
                            // Both entries are written so that either side can answer with /reply.
                            replyPartners.put(sender.getName(), t.getName());
                            replyPartners.put(t.getName(), sender.getName());
                            // {tName} is replaced in the raw template before devVars, and
                            // {pMessage} only after it. This keeps the typed text out of devVars'
                            // variable and colour pass, so unprivileged senders cannot inject
                            // colours or variables that way.
                            sender.sendMessage(devVars(sender, getConfig().getString("playerMessage.sendFormat").replace("{tName}", t.getName()), null).replace("{pMessage}", pm));
                            t.sendMessage(devVars(sender, getConfig().getString("playerMessage.receiveFormat").replace("{tName}", t.getName()), null).replace("{pMessage}", pm));
                            // A title is sent only when the config enables it and the target's own
                            // titles toggle is on. Header and footer both get the same
                            // substitution as the chat lines.
                            if (getConfig().getBoolean("playerMessage.sendReceiveTitle") && pp(t).getBoolean("dev.ppTitles")) {
                                t.sendTitle(devVars(sender, getConfig().getString("playerMessage.titleHeader").replace("{tName}", t.getName()), null).replace("{pMessage}", pm), devVars(sender, getConfig().getString("playerMessage.titleFooter").replace("{tName}", t.getName()), null).replace("{pMessage}", pm));
                            }
                            if (pp(t).getBoolean("dev.ppSounds") && getConfig().getBoolean("playerMessage.sendReceiveSound")) {
                                try {
                                    // The sound name from config is uppercased and resolved with
                                    // Sound.valueOf. An unknown name throws
                                    // IllegalArgumentException and a missing key gives a
                                    // NullPointerException. Either one is caught, and every online
                                    // operator is then told the setting is wrong, while the
                                    // message itself has already been delivered.
                                    t.playSound(t.getLocation(), Sound.valueOf(getConfig().getString("playerMessage.sound").toUpperCase()), 1, 1);
                                }catch (Exception s){
                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                        if (p.isOp()) {
                                            p.sendMessage("\n §a§lCHAT §c§l> §7Sound in config for §cplayerMessage.sound §7is mis-configured. Sound name varies on the server version. See §ahttps://www.spigotmc.org/wiki/cc-sounds-list/ §7for help\n ");
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }else{
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
            }else if (args.length > 0) {
                if (Bukkit.getPlayer(args[0]) != null) {
                    sender.sendMessage("§a§lCHAT §7/message §a" + Bukkit.getPlayer(args[0]).getName() + "§7 <message>");
                    return true;
                }else{
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
            }else {
                sender.sendMessage("§a§lCHAT §7/message <player> <message>");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("reply")) {
            if (args.length > 0) {
                // The partner must both be recorded and be online under that exact name. Otherwise
                // "Player not found" is sent, including when the sender never messaged anyone.
                if (replyPartners.containsKey(sender.getName()) && Bukkit.getPlayerExact(replyPartners.get(sender.getName())) != null) {
                    Player t = Bukkit.getPlayerExact(replyPartners.get(sender.getName()));
                    if ((sender instanceof Player) && !pp(sender).getBoolean("dev.ppMessages")) {
                        sender.sendMessage(devVars(sender, null, "playerCommands.message.playerMessage"));
                        return true;
                    }else{
                        if (!pp(t).getBoolean("dev.ppMessages")) {
                            sender.sendMessage(devVars(t, null, "playerCommands.message.disabledMessage").replace("{tName}", t.getName()));
                            return true;
                        }else {
                            String m = "";
                            // Unlike /message, every argument is part of the text, because no
                            // target name comes first.
                            for (String arg : args) {
                                m = m + arg + " ";
                            }
                            String pm;
                            if (sender.hasPermission("devchat.message.color")) {
                                pm = ChatColor.translateAlternateColorCodes('&', m);
                            }else{
                                pm = m;
                            }
                            // Only the target's entry is rewritten so they can answer back. The
                            // sender's own entry already points at the target, because that is how
                            // it was found.
                            replyPartners.put(t.getName(), sender.getName());
                            sender.sendMessage(devVars(sender, getConfig().getString("playerMessage.sendFormat").replace("{tName}", t.getName()), null).replace("{pMessage}", pm));
                            t.sendMessage(devVars(sender, getConfig().getString("playerMessage.receiveFormat").replace("{tName}", t.getName()), null).replace("{pMessage}", pm));
                            if (getConfig().getBoolean("playerMessage.sendReceiveTitle") && pp(t).getBoolean("dev.ppTitles")) {
                                t.sendTitle(devVars(sender, getConfig().getString("playerMessage.titleHeader").replace("{tName}", t.getName()), null).replace("{pMessage}", pm), devVars(sender, getConfig().getString("playerMessage.titleFooter").replace("{tName}", t.getName()), null).replace("{pMessage}", pm));
                            }
                            if (pp(t).getBoolean("dev.ppSounds") && getConfig().getBoolean("playerMessage.sendReceiveSound")) {
                                try {
                                    t.playSound(t.getLocation(), Sound.valueOf(getConfig().getString("playerMessage.sound").toUpperCase()), 1, 1);
                                }catch (Exception s){
                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                        if (p.isOp()) {
                                            p.sendMessage("\n §a§lCHAT §c§l> §7Sound in config for §cplayerMessage.sound §7is mis-configured. Sound name varies on the server version. See §ahttps://www.spigotmc.org/wiki/cc-sounds-list/ §7for help\n ");
                                        }
                                    }
                                }
                            }
                            return true;
                        }
                    }
                }else{
                    sender.sendMessage("§a§lCHAT §7Player not found");
                    return true;
                }
            }else {
                sender.sendMessage("§a§lCHAT §7/reply <message>");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("alert")) {
            if (sender.hasPermission("devchat.alert")) {
                if (args.length > 0) {
                    String s = "";
                    for (String a : args) {
                        s = s + a + " ";
                    }
                    // The format comes from config and is rendered with the sender's variables.
                    // {cMessage} is always colour-translated, because the whole command is gated
                    // by devchat.alert.
                    Bukkit.broadcastMessage(devVars(sender, null, "alertMessage.format").replace("{cMessage}", ChatColor.translateAlternateColorCodes('&', s)));
                    if (getConfig().getBoolean("alertMessage.sendTitle")) {
                        // Titles go to each online player whose titles toggle is on. The header is
                        // rendered with each recipient as the variable source, so {pName} there
                        // names the viewer rather than the sender, and pp rereads one file per
                        // player.
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (pp(p).getBoolean("dev.ppTitles")) {
                                p.sendTitle(devVars(p, null, "alertMessage.titleHeader"), ChatColor.translateAlternateColorCodes('&', s));
                            }
                        }
                    }
                    return true;
                }else{
                    sender.sendMessage("§a§lCHAT §7/alert <message>");
                    return true;
                }
            }else{
                sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.alert");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("say")) {
            if (sender.hasPermission("devchat.say")) {
                if (args.length > 0) {
                    String s = "";
                    for (String a : args) {
                        s = s + a + " ";
                    }
                    // Works like /alert without the title step. {cMessage} is inserted after
                    // devVars, so it is colour-translated but not scanned for variables.
                    Bukkit.broadcastMessage(devVars(sender, null, "sayMessage.format").replace("{cMessage}", ChatColor.translateAlternateColorCodes('&', s)));
                    return true;
                }else{
                    sender.sendMessage("§a§lCHAT §7/say <message>");
                    return true;
                }
            }else{
                sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.say");
                return true;
            }
        }
        if (command.getName().equalsIgnoreCase("playertalk")) {
            // Restricted to operators and never applied to other operators. The message is
            // colour-translated and then passed to chat(), so it goes through the server's normal
            // chat handling as if the target had typed it.
            if (sender.isOp()) {
                if (args.length > 1) {
                    if (sender.getServer().getPlayer(args[0]) != null) {

                        Player tPlayer = Bukkit.getServer().getPlayer(args[0]);
                        if (tPlayer.isOp()) {
                            sender.sendMessage("§a§lCHAT §7You can not do this on other §aOP players");
                            return true;
                        }
                        String talkMsg = "";
                        for (int i = 1; i < args.length; i++) {
                            talkMsg = talkMsg + args[i] + " ";
                        }

                        talkMsg = ChatColor.translateAlternateColorCodes('&', talkMsg);

                        tPlayer.chat(talkMsg);
                        sender.sendMessage(
                                "§a§lCHAT §7Made player §a" + tPlayer.getName() + "§7 say §a" + talkMsg);
                        return true;
                    }
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
                // With exactly one argument, the matched player's full name is echoed in a usage
                // hint, which also shows what a partial name resolved to.
                if (args.length > 0) {
                    if (Bukkit.getPlayer(args[0]) != null) {
                        sender.sendMessage("§a§lCHAT §7/playertalk §a" + Bukkit.getPlayer(args[0])
                                .getName() + "§7 <message>");
                        return true;
                    }
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
                sender.sendMessage("§a§lCHAT §7/playertalk <player> <message>");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7You need to be OP for this command");
            return true;
        }


        if (command.getName().equalsIgnoreCase("playercmd")) {
            if (sender.isOp()) {
                if (args.length > 1) {
                    if (sender.getServer().getPlayer(args[0]) != null) {

                        Player tPlayer = Bukkit.getServer().getPlayer(args[0]);
                        if (tPlayer.isOp()) {
                            sender.sendMessage("§a§lCHAT §7You can not do this on other §aOP players");
                            return true;
                        }
                        String pCmd = "";
                        for (int i = 1; i < args.length; i++) {
                            pCmd = pCmd + args[i] + " ";
                        }

                        // The joined arguments are run as a command without a leading slash and
                        // keep their trailing space. For example, "/playercmd Steve spawn" runs
                        // "spawn " as Steve.
                        tPlayer.performCommand(pCmd);
                        sender.sendMessage(
                                "§a§lCHAT §7Made player §a" + tPlayer.getName() + "§7 run command §a/" + pCmd);
                        return true;
                    }
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
                if (args.length > 0) {
                    if (Bukkit.getPlayer(args[0]) != null) {
                        sender.sendMessage("§a§lCHAT §7/playercmd §a" + Bukkit.getPlayer(args[0])
                                .getName() + "§7 <command>");
                        return true;
                    }
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
                sender.sendMessage("§a§lCHAT §7/playercmd <player> <command>");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7You need to be OP for this command");
            return true;
        }
        // Names not matched above fall through to JavaPlugin's own onCommand.
        return super.onCommand(sender, command, label, args);
    }

    /**
     * When Vault is enabled, the Chat provider is fetched from the services manager and stored,
     * and the method returns whether chat is now set. When Vault is not enabled, chat is left as
     * it was and the method returns true only if chat is still null.
     */
    public boolean setupChat() {
        if (getServer().getPluginManager().isPluginEnabled("Vault")) {
            RegisteredServiceProvider<Chat> chatProvider = getServer().getServicesManager().getRegistration(Chat.class);
            if (chatProvider != null) {
                chat = chatProvider.getProvider();
            }
            return (chat != null);
        }
        return (chat == null);
    }

    @SuppressWarnings("deprecation")
    public String devVars(CommandSender c, String s, String g){
        if (s == null){
            s = getConfig().getString(g);
        }
        // {newLine} and both player counts are filled for every sender type. {uniquePlayers} is
        // the length of the array returned by getOfflinePlayers.
        s = s.replace("{newLine}", "\n");
        s = s.replace("{onlinePlayers}", String.valueOf((Bukkit.getOnlinePlayers().size())));
        s = s.replace("{uniquePlayers}", String.valueOf((Bukkit.getOfflinePlayers().length)));
        if (c instanceof Player){
            Player p = (Player) c;
            // §r is appended after names, prefixes and suffixes so their colours do not run on
            // into the text that follows.
            s = s.replace("{pName}", p.getName()+"§r");
            s = s.replace("{pDisplayName}", p.getDisplayName()+"§r");
            // setupChat runs on every player render, so the provider is looked up again each time.
            // Without Vault, every group, prefix and suffix variable becomes an empty string.
            setupChat();
            if (chat != null){
                s = s.replace("{pGroup}", chat.getPrimaryGroup(p));
                s = s.replace("{pPrefix}", chat.getPlayerPrefix(p)+"§r");
                s = s.replace("{pSuffix}", chat.getPlayerSuffix(p)+"§r");
                // The Color variants leave out §r so that the prefix or suffix colour carries on
                // into the text after it.
                s = s.replace("{pColorPrefix}", chat.getPlayerPrefix(p));
                s = s.replace("{pColorSuffix}", chat.getPlayerSuffix(p));
            }else{
                s = s.replace("{pGroup}", "");
                s = s.replace("{pPrefix}", "");
                s = s.replace("{pSuffix}", "");
                s = s.replace("{pColorPrefix}", "");
                s = s.replace("{pColorSuffix}", "");
            }
            if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")){
                // PlaceholderAPI is called only when it is enabled and the string contains '%'. It
                // runs before colour translation so that its output can use '&' codes.
                if (s.contains("%")) {
                    s = PlaceholderAPI.setPlaceholders(p, s);
                }
            }
            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }else if (c instanceof ConsoleCommandSender){
            s = s.replace("{pName}", getConfig().getString("variables.consoleName"));
            s = s.replace("{pDisplayName}", getConfig().getString("variables.consoleName"));
            s = s.replace("{pGroup}", "");
            s = s.replace("{pPrefix}", "");
            s = s.replace("{pSuffix}", "");
            s = s.replace("{pColorPrefix}", "");
            s = s.replace("{pColorSuffix}", "");
            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }else{
            s = s.replace("{pName}", getConfig().getString("variables.unknownName"));
            s = s.replace("{pDisplayName}", getConfig().getString("variables.unknownName"));
            s = s.replace("{pGroup}", "");
            s = s.replace("{pPrefix}", "");
            s = s.replace("{pSuffix}", "");
            s = s.replace("{pColorPrefix}", "");
            s = s.replace("{pColorSuffix}", "");
            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }

    }

    /**
     * A smaller variant covering only {pName}, {pDisplayName}, {pPrefix} and {pSuffix}. It has no
     * config-key lookup, no {newLine}, counts, group or Color variables, and no PlaceholderAPI. A
     * null s throws.
     */
    public String devVars(CommandSender c, String s) {
        if (c instanceof Player) {
            Player p = (Player) c;
            s = s.replace("{pName}", p.getName() + "§r");
            s = s.replace("{pDisplayName}", p.getDisplayName() + "§r");

            setupChat();
            if (chat != null) {
                s = s.replace("{pPrefix}", chat.getPlayerPrefix(p) + "§r");
                s = s.replace("{pSuffix}", chat.getPlayerSuffix(p) + "§r");
            } else {
                s = s.replace("{pPrefix}", "");
                s = s.replace("{pSuffix}", "");
            }

            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }

        if (c instanceof ConsoleCommandSender) {
            s = s.replace("{pName}", getConfig().getString("variables.consoleName"));
            s = s.replace("{pDisplayName}", getConfig().getString("variables.consoleName"));
            s = s.replace("{pPrefix}", "");
            s = s.replace("{pSuffix}", "");
            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }

        s = s.replace("{pName}", getConfig().getString("variables.unknownName"));
        s = s.replace("{pDisplayName}", getConfig().getString("variables.unknownName"));
        s = s.replace("{pPrefix}", "");
        s = s.replace("{pSuffix}", "");
        s = ChatColor.translateAlternateColorCodes('&', s);
        return s;
    }

    /**
     * Builds a new 9-slot inventory on every call. Slot 0 is mute, slots 1–4 are titles, messages,
     * sounds and mention, slot 5 is a divider, and slots 6–8 are clear, commands and close. Each
     * toggle's wool uses data value 5 when on and 14 when off, and its lore line repeats the state
     * as text.
     */
    public Inventory optionGUI(Player p){
        Inventory devGUI = Bukkit.createInventory(null, 9, "§a§lDevChat §8§lPlayer Options");

        Byte titleStatus;
        String titleName;
        if (pp(p).getBoolean("dev.ppTitles")){
            titleStatus = 5;
            titleName = "§a§lON";
        }else{
            titleStatus = 14;
            titleName = "§c§lOFF";
        }

        Byte msgStatus;
        String msgName;
        if (pp(p).getBoolean("dev.ppMessages")){
            msgStatus = 5;
            msgName = "§a§lON";
        }else{
            msgStatus = 14;
            msgName = "§c§lOFF";
        }

        Byte soundStatus;
        String soundName;
        if (pp(p).getBoolean("dev.ppSounds")){
            soundStatus = 5;
            soundName = "§a§lON";
        }else{
            soundStatus = 14;
            soundName = "§c§lOFF";
        }

        Byte mentionStatus;
        String mentionName;
        if (pp(p).getBoolean("dev.ppMention")){
            mentionStatus = 5;
            mentionName = "§a§lON";
        }else{
            mentionStatus = 14;
            mentionName = "§c§lOFF";
        }

        Byte muteStatus;
        String muteName;
        // Mute is reversed: being in mutedPlayers counts as the off state, so it gets data value
        // 14 and the MUTED label.
        if (mutedPlayers.contains(p)){
            muteStatus = 14;
            muteName = "§c§lMUTED";
        }else{
            muteStatus = 5;
            muteName = "§a§lNOT-MUTED";
        }

        ci(Material.WOOL, muteStatus, devGUI, 0, "§a§lToggle Chat", "§7Toggle chat from other players", "§aChat is " + muteName);
        ci(Material.WOOL, titleStatus, devGUI, 1, "§a§lToggle Titles", "§7Toggle titles from DevChat", "§aTitles are " + titleName);
        ci(Material.WOOL, msgStatus, devGUI, 2, "§a§lToggle Messages", "§7Toggle messages from other players", "§aMessages are " + msgName);
        ci(Material.WOOL, soundStatus, devGUI, 3, "§a§lToggle Sounds", "§7Toggle sounds from DevChat", "§aSounds are " + soundName);
        ci(Material.WOOL, mentionStatus, devGUI, 4, "§a§lToggle Mention", "§7Toggle players from mentioning you in chat", "§aMention is " + mentionName);
        // A divider pane with a single-space name and no lore lines, because both description
        // arguments are null.
        ci(Material.STAINED_GLASS_PANE, (byte)15, devGUI, 5, " ", null, null);
        ci(Material.BLAZE_POWDER, (byte)0, devGUI, 6, "§a§lClear Chat", "§7Clear YOUR chat only", null);
        ci(Material.BOOK, (byte)0, devGUI, 7, "§a§lShow Chat Commands", null, null);
        ci(Material.BARRIER, (byte)0, devGUI, 8, "§a§lClose this menu", null, null);

        return devGUI;
    }

    @SuppressWarnings("deprecation")
    private void ci(Material material, Byte id, Inventory newInv, Integer slot, String customName, String desc1,  String desc2){
        ArrayList<String> newList = new ArrayList<>();
        if (desc1 != null){
            newList.add(desc1);
        }
        if (desc2 != null){
            newList.add(desc2);
        }
        ItemStack newCi = new ItemStack(material, 1, id);
        ItemMeta newMeta = newCi.getItemMeta();
        newMeta.setDisplayName(customName);
        newMeta.setLore(newList);
        newCi.setItemMeta(newMeta);
        newInv.setItem(slot, newCi);
    }

    /**
     * Creates the playerData folder and the player's file if needed, and writes all four toggles
     * as true into a new file. An existing file keeps the player's choices. Returns false for
     * non-players or on I/O failure.
     */
    public boolean ppSetup(CommandSender who){
        if (who instanceof Player){
            Player p = (Player) who;
            // Both paths are built by joining strings onto the plugin data folder.
            File playerData = new File(this.getDataFolder()+"//playerData//");
            File ppData = new File(this.getDataFolder()+"//playerData//"+p.getUniqueId()+".yml");
            // An existing file returns at once, so no toggle the player set earlier is
            // overwritten.
            if (ppData.exists()){
                return true;
            }
            // Loaded before the file exists, this gives an empty configuration that the lines
            // below fill.
            YamlConfiguration ppYAML = YamlConfiguration.loadConfiguration(ppData);
            if (!playerData.exists()){
                // mkdir creates only the last directory, so it depends on the plugin data folder
                // already existing, which saveConfig in onEnable ensures.
                playerData.mkdir();
            }
            if (!ppData.exists()){
                try {
                    ppData.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // Every toggle starts as true. info.pName records the name at creation time only and
            // is not updated afterwards.
            ppYAML.createSection("dev");
            ppYAML.set("info.pName", p.getName());
            ppYAML.set("dev.ppTitles", true);
            ppYAML.set("dev.ppMessages", true);
            ppYAML.set("dev.ppSounds", true);
            ppYAML.set("dev.ppMention", true);
            try {
                ppYAML.save(ppData);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Load, set one key and save. It casts straight to Player, and its callers in this class run
     * only inside the sender-is-Player branch of /chat. A missing file loads as empty, so saving
     * creates it with just this key. A failed save returns false.
     */
    private Boolean ppSet(CommandSender who, String where, Object what){
        Player p = (Player) who;
        File ppFile = new File(getDataFolder()+"//playerData//"+p.getUniqueId()+".yml");
        YamlConfiguration ppFinal = YamlConfiguration.loadConfiguration(ppFile);
        ppFinal.set(where, what);
        try {
            ppFinal.save(ppFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rereads the player's file from disk on every call, with no caching. A missing file yields an
     * empty configuration whose getBoolean values are false. Non-players get null, so callers must
     * check the sender type first.
     */
    public FileConfiguration pp(CommandSender who){
        if (who instanceof Player){
            Player p = (Player) who;
            return YamlConfiguration.loadConfiguration(new File(this.getDataFolder()+"//playerData//"+p.getUniqueId()+".yml"));
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private void playerListName(){
        int seconds = getConfig().getInt("playerListName.updateEverySecond");
        // Scheduled only when both the feature flag and the repeater flag are true. The first run
        // is after 1 tick, and the period is updateEverySecond × 20 ticks, so 5 gives 100 ticks.
        if (getConfig().getBoolean("playerListName.enableFeature") && getConfig().getBoolean("playerListName.useRepeater")){
            this.getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
                for (Player p : Bukkit.getOnlinePlayers()){
                    // Each online player's tab-list name is rendered with that player as the
                    // variable source.
                    p.setPlayerListName(devVars(p, null, "playerListName.format"));
                }
            }, 1, (seconds*20));
        }
    }
}
