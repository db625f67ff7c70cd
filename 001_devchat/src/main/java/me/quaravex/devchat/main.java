package me.quaravex.devchat;

import java.util.HashMap;
import java.util.List;

import me.quaravex.devchat.Listeners.devChatListener;
import me.quaravex.devchat.Listeners.playerListener;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. It handles every command itself and keeps the private-message reply pairs in
 * memory, so they are lost on restart or reload.
 */
public class main
        extends JavaPlugin {
    /**
     * Vault chat provider, looked up lazily by setupChat and kept once found. It stays null when
     * Vault or a chat provider is absent.
     */
    private static Chat chat = null;
    /**
     * Keyed by player or sender name, not UUID. Each value is the name that a /reply from that key
     * goes to.
     */
    private HashMap<String, String> lastReply = new HashMap<>();

    public void onEnable() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new playerListener(this), this);
        pm.registerEvents(new devChatListener(this), this);

        // Copies any keys missing from the config on disk out of the bundled defaults, keeping
        // values already set. Saving writes them out so the file lists every option.
        getConfig().options().copyDefaults(true);
        saveConfig();

        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(" §a§lDevChat enabled! §7Made by §9ExampleAuthor §8| §7version §a" + getDescription()
                .getVersion());

        // Only logs whether Vault is present. The provider lookup happens later, on each devVars
        // call.
        if (getServer().getPluginManager().isPluginEnabled("Vault")) {
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(" §a§lDevChat §aVault loaded!");
        } else {
            Bukkit.getConsoleSender().sendMessage("");
            Bukkit.getConsoleSender().sendMessage(" §a§lDevChat §cPrefix's will not work without §4Vault");
        }

        Bukkit.getConsoleSender().sendMessage("");
    }

    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(" §a§lDevChat disabled! §7Made by §9ExampleAuthor §8| §7version §a" + getDescription()
                .getVersion());
        Bukkit.getConsoleSender().sendMessage("");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("devchat")) {
            if (args.length > 0) {
                if (args[0].equalsIgnoreCase("reload")) {
                    if (sender.hasPermission("devchat.reload")) {
                        reloadConfig();
                        sender.sendMessage("§a§lDevChat §7Config reloaded");
                    } else {
                        sender.sendMessage("§a§lDevChat §7Lacking permission §adevchat.reload");
                    }
                    return true;
                }
                sender.sendMessage("§a§lDevChat §7Command not found");
                return true;
            }
            sender.sendMessage("§a§lDevChat §7Coded by §aExampleAuthor §8| §7version §a" + getDescription()
                    .getVersion());
            return true;
        }


        if (command.getName().equalsIgnoreCase("help")) {
            // A missing key gives an empty list, so the command then sends nothing.
            List<String> lostString = getConfig().getStringList("customHelp.HelpMessage");
            for (String helpString : lostString) {
                sender.sendMessage(devVars(sender, helpString));
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("motd")) {
            List<String> lostString = getConfig().getStringList("playerMOTD.MOTDMessage");
            for (String helpString : lostString) {
                sender.sendMessage(devVars(sender, helpString));
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("mutechat")) {
            if (sender.hasPermission("devchat.mutechat")) {
                // The toggled flag is saved right away, so the muted state survives a restart.
                if (getConfig().getBoolean("muteChat.chatMuted")) {
                    getConfig().set("muteChat.chatMuted", false);
                    saveConfig();
                    Bukkit.broadcastMessage(devVars(sender, getConfig().getString("muteChat.chatUnMuteBcastMessage")));
                } else {
                    getConfig().set("muteChat.chatMuted", true);
                    saveConfig();
                    Bukkit.broadcastMessage(devVars(sender, getConfig().getString("muteChat.chatMuteBcastMessage")));
                }
                return true;
            }
            sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.mutechat");
            return true;
        }

        if (command.getName().equalsIgnoreCase("clearchat")) {
            if (sender.hasPermission("devchat.clearchat")) {
                // The limit is re-read every pass. A missing key reads as 0, and 0 or a negative
                // value sends no blank lines.
                for (int x = 0; x < getConfig().getInt("clearChat.clearLines"); x++) {
                    Bukkit.broadcastMessage(" ");
                }
                Bukkit.getServer()
                        .broadcastMessage(devVars(sender, getConfig().getString("clearChat.clearBcastMessage")));
                return true;
            }
            sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.clearchat");
            return true;
        }

        if (command.getName().equalsIgnoreCase("bcast")) {
            if (sender.hasPermission("devchat.bcast")) {
                if (args.length > 0) {
                    // Each word is followed by a space, so ["hi","there"] becomes "hi there " with
                    // a trailing space.
                    String bcMsg = "";
                    for (String arg : args) {
                        bcMsg = bcMsg + arg + " ";
                    }
                    // Colour codes are translated for anyone with devchat.bcast. No placeholders
                    // are expanded.
                    Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', bcMsg));

                    return true;
                }
                sender.sendMessage("§a§lCHAT §7/bcast <message>");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.bcast");
            return true;
        }

        if (command.getName().equalsIgnoreCase("message")) {
            if (args.length > 1) {
                // The first argument is the target. Text starts at index 1.
                if (Bukkit.getPlayer(args[0]) != null) {

                    Player tPlayer = Bukkit.getPlayer(args[0]);
                    String msg = "";
                    for (int i = 1; i < args.length; i++) {
                        msg = msg + args[i] + " ";
                    }
                    String playerMSG;
                    // Without this permission, '&' codes in the message are sent as typed.
                    if (sender.hasPermission("devchat.message.color")) {
                        playerMSG = ChatColor.translateAlternateColorCodes('&', msg);
                    } else {
                        playerMSG = msg;
                    }
                    // Both directions are recorded, so either side can /reply to the other.
                    lastReply.put(sender.getName(), tPlayer.getName());
                    lastReply.put(tPlayer.getName(), sender.getName());
                    // {tName} is filled before devVars, and {pMessage} after it. That order means
                    // placeholders or '&' codes inside the player's text are never expanded.
                    // {pName} and the prefix always describe the sender.
                    sender.sendMessage(
                            devVars(sender, getConfig().getString("playerMessage.sendFormat").replace("{tName}",
                                    tPlayer.getName())).replace("{pMessage}", playerMSG));
                    tPlayer.sendMessage(
                            devVars(sender, getConfig().getString("playerMessage.receiveFormat").replace("{tName}",
                                    tPlayer.getName())).replace("{pMessage}", playerMSG));
                    return true;
                }
                sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                return true;
            }
            if (args.length > 0) {
                if (Bukkit.getPlayer(args[0]) != null) {
                    // Echoes the name the server resolved, which can differ in spelling or case
                    // from what was typed.
                    sender.sendMessage("§a§lCHAT §7/message §a" + Bukkit.getPlayer(args[0])
                            .getName() + "§7 <message>");
                    return true;
                }
                sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7/message <player> <message>");
            return true;
        }

        if (command.getName().equalsIgnoreCase("reply")) {
            if (args.length > 0) {
                // A sender with no earlier /message exchange, or whose partner went offline, gets
                // the same not-found reply.
                if (this.lastReply.containsKey(sender.getName())) {
                    if (Bukkit.getPlayer(this.lastReply.get(sender.getName())) != null) {
                        Player lastPlayer = Bukkit.getPlayer(this.lastReply.get(sender.getName()));
                        String msg = "";
                        // Unlike /message, every argument is part of the text because there is no
                        // target argument.
                        for (String arg : args) {
                            msg = msg + arg + " ";
                        }
                        String playerMSG;
                        if (sender.hasPermission("devchat.message.color")) {
                            playerMSG = ChatColor.translateAlternateColorCodes('&', msg);
                        } else {
                            playerMSG = msg;
                        }
                        // Only the recipient's entry is pointed back at the sender. The sender's
                        // own entry was already set and is left as is.
                        this.lastReply.put(lastPlayer.getName(), sender.getName());
                        sender.sendMessage(
                                devVars(sender, getConfig().getString("playerMessage.sendFormat").replace("{tName}",
                                        lastPlayer.getName())).replace("{pMessage}", playerMSG));
                        lastPlayer.sendMessage(
                                devVars(sender, getConfig().getString("playerMessage.receiveFormat").replace("{tName}",
                                        lastPlayer.getName())).replace("{pMessage}", playerMSG));
                        return true;
                    }
                    sender.sendMessage("§a§lCHAT §7Player not found");
                    return true;
                }
                sender.sendMessage("§a§lCHAT §7Player not found");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7/reply <message>");
            return true;
        }

        if (command.getName().equalsIgnoreCase("alert")) {
            if (sender.hasPermission("devchat.alert")) {
                if (args.length > 0) {
                    String bcMsg = "";
                    for (String arg : args) {
                        bcMsg = bcMsg + arg + " ";
                    }
                    // {cMessage} is filled after devVars, so the broadcast text gets colour codes
                    // but no placeholder expansion.
                    Bukkit.broadcastMessage(
                            devVars(sender, getConfig().getString("alertMessage.format")).replace("{cMessage}",
                                    ChatColor.translateAlternateColorCodes('&', bcMsg)));

                    if (getConfig().getBoolean("alertMessage.sendTitle")) {
                        // The title header is colour-translated but not passed through devVars, so
                        // placeholders in it stay literal.
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString(
                                    "alertMessage.titleHeader")), ChatColor.translateAlternateColorCodes('&', bcMsg));
                        }
                    }

                    return true;
                }
                sender.sendMessage("§a§lCHAT §7/alert <message>");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.alert");
            return true;
        }

        if (command.getName().equalsIgnoreCase("say")) {
            if (sender.hasPermission("devchat.say")) {
                if (args.length > 0) {
                    String bcMsg = "";
                    for (String arg : args) {
                        bcMsg = bcMsg + arg + " ";
                    }
                    Bukkit.broadcastMessage(
                            devVars(sender, getConfig().getString("sayMessage.format")).replace("{cMessage}",
                                    ChatColor.translateAlternateColorCodes('&', bcMsg)));
                    return true;
                }
                sender.sendMessage("§a§lCHAT §7/say <message>");
                return true;
            }
            sender.sendMessage("§a§lCHAT §7Lacking permission §adevchat.say");
            return true;
        }

        if (command.getName().equalsIgnoreCase("playertalk")) {
            // Restricted to operators by op status, not by a permission node.
            if (sender.isOp()) {
                if (args.length > 1) {
                    if (sender.getServer().getPlayer(args[0]) != null) {

                        Player tPlayer = Bukkit.getServer().getPlayer(args[0]);
                        // Operators cannot be targeted, so one operator can't speak or run
                        // commands as another.
                        if (tPlayer.isOp()) {
                            sender.sendMessage("§a§lCHAT §7You can not do this on other §aOP players");
                            return true;
                        }
                        String talkMsg = "";
                        for (int i = 1; i < args.length; i++) {
                            talkMsg = talkMsg + args[i] + " ";
                        }

                        talkMsg = ChatColor.translateAlternateColorCodes('&', talkMsg);

                        // Sent as if the player typed it. Text starting with "/" runs as that
                        // player's command.
                        tPlayer.chat(talkMsg);
                        sender.sendMessage(
                                "§a§lCHAT §7Made player §a" + tPlayer.getName() + "§7 say §a" + talkMsg);
                        return true;
                    }
                    sender.sendMessage("§a§lCHAT §7Player §a" + args[0] + "§7 not found");
                    return true;
                }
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
                        // Built from index 1 onward without a leading "/", which performCommand
                        // does not expect.
                        String pCmd = "";
                        for (int i = 1; i < args.length; i++) {
                            pCmd = pCmd + args[i] + " ";
                        }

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


        // Any other command registered to this plugin falls through to the JavaPlugin default.
        return super.onCommand(sender, command, label, args);
    }

    /**
     * Called on every devVars use. It only queries the services manager while Vault is enabled.
     */
    private boolean setupChat() {
        if (!this.getServer().getPluginManager().isPluginEnabled("Vault")) {
            return chat == null;
        }
        RegisteredServiceProvider<Chat> chatProvider = this.getServer().getServicesManager()
                .getRegistration(Chat.class);
        // A missing registration leaves any earlier provider in place.
        if (chatProvider != null) {
            chat = chatProvider.getProvider();
        }

        return chat != null;
    }

    /**
     * Expands {pName}, {pDisplayName}, {pPrefix} and {pSuffix} for the sender, then translates '&'
     * colour codes last. That way codes from the config, display names and prefixes are all
     * converted. A null s fails on the first replace.
     */
    public String devVars(CommandSender c, String s) {
        if (c instanceof Player) {
            Player p = (Player) c;
            // "§r" after each value stops that value's colours from running into the text that
            // follows.
            s = s.replace("{pName}", p.getName() + "§r");
            s = s.replace("{pDisplayName}", p.getDisplayName() + "§r");

            setupChat();
            if (chat != null) {
                s = s.replace("{pPrefix}", chat.getPlayerPrefix(p.getPlayer()) + "§r");
                s = s.replace("{pSuffix}", chat.getPlayerSuffix(p.getPlayer()) + "§r");
            } else {
                // Without a chat provider, prefix and suffix placeholders are removed rather than
                // left visible.
                s = s.replace("{pPrefix}", "");
                s = s.replace("{pSuffix}", "");
            }

            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }

        // The console has no prefix or suffix, so those placeholders become empty and the name
        // comes from the config.
        if (c instanceof ConsoleCommandSender) {
            s = s.replace("{pName}", getConfig().getString("variables.consoleName"));
            s = s.replace("{pDisplayName}", getConfig().getString("variables.consoleName"));
            s = s.replace("{pPrefix}", "");
            s = s.replace("{pSuffix}", "");
            s = ChatColor.translateAlternateColorCodes('&', s);
            return s;
        }

        // Any other sender, such as a command block, falls back to the configured unknown name.
        s = s.replace("{pName}", getConfig().getString("variables.unknownName"));
        s = s.replace("{pDisplayName}", getConfig().getString("variables.unknownName"));
        s = s.replace("{pPrefix}", "");
        s = s.replace("{pSuffix}", "");
        s = ChatColor.translateAlternateColorCodes('&', s);
        return s;
    }
}
