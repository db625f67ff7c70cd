// Stand-in for the Bukkit server itself (stubs/), the host program: loads the plug-in jar named first
// through its plugin.yml, counts the other names given (Vault, PlaceholderAPI) as enabled plug-ins,
// reads console lines from standard input and prints what players and the console receive.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** Names of the operators, and the permissions given to each name. */
    public final Set<String> operators = new HashSet<>();
    public final Map<String, Set<String>> permissions = new HashMap<>();

    private final PrintStream out;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, Player> everJoined = new LinkedHashMap<>();
    /** Group, prefix and suffix by player name: the permissions behind Vault's Chat. */
    private final Map<String, String[]> groups = new HashMap<>();
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;

    public Server(File pluginJar, List<String> otherPlugins, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Server.class.getClassLoader());
        description = new PluginDescriptionFile(new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File("plugins", description.getName()));
        if (otherPlugins.contains("Vault")) {
            servicesManager.register(Chat.class, new Chat() {
                public String getPrimaryGroup(Player player) { return group(player)[0]; }

                public String getPlayerPrefix(Player player) { return group(player)[1]; }

                public String getPlayerSuffix(Player player) { return group(player)[2]; }
            });
        }
        otherPlugins.forEach(pluginManager::enable);
        pluginManager.enable(description.getName());
        // Only onEnable runs here; Bukkit calls the plug-in's onLoad before it enables the
        // plug-in.
        plugin.onEnable();
    }

    /** Arguments: the plug-in jar, then Vault and/or PlaceholderAPI when they count as installed. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]), Arrays.asList(args).subList(1, args.length), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                System.err.println("Could not run \"" + line + "\": " + e);
            }
        }
        server.stop();
    }

    /** Runs one console line (see README). */
    public void console(String line) {
        String[] words = line.split(" ", 5);
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
        } else if (words[0].endsWith(":")) {
            online.get(words[0].substring(0, words[0].length() - 1)).chat(line.substring(words[0].length() + 1));
        } else if (words[0].equals("join")) {
            join(words[1]);
        } else if (words[0].equals("quit")) {
            quit(words[1]);
        } else if (words[0].equals("op")) {
            operators.add(words[1]);
        } else if (words[0].equals("perm")) {
            permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
        } else if (words[0].equals("click")) {
            click(online.get(words[1]), Integer.parseInt(words[2]));
        } else if (words[0].equals("tick")) {
            for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                scheduler.tick();
            }
        } else if (words[0].equals("group")) {
            groups.put(words[1], new String[] {words[2], words[3].equals("-") ? "" : words[3], words[4].equals("-") ? "" : words[4]});
        } else {
            out.println("Unknown console line: " + line);
        }
    }

    /**
     * Only the plug-in's onDisable runs; Bukkit's disabling also cancels the plug-in's scheduled
     * tasks and unregisters its listeners and services.
     */
    public void stop() { plugin.onDisable(); }

    /** Prints what reaches a player or the console, a line each. */
    public void print(String who, String message) {
        for (String line : message.split("\n", -1)) {
            out.println("[" + who + "] " + line);
        }
    }

    private String[] group(Player player) { return groups.getOrDefault(player.getName(), new String[] {"default", "", ""}); }

    public void join(String name) {
        // hasPlayedBefore comes only from the joins seen since this Server was built, where Bukkit
        // reads the player's saved data.
        Player player = new Player(this, name, everJoined.containsKey(name));
        online.put(name, player);
        everJoined.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            broadcastMessage(event.getJoinMessage());
        }
    }

    public void quit(String name) {
        PlayerQuitEvent event = new PlayerQuitEvent(online.get(name), "\u00a7e" + name + " left the game");
        pluginManager.callEvent(event);
        online.remove(name);
        if (event.getQuitMessage() != null) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    /** What a player types: a command when it starts with "/", else a chat line. */
    public void chat(Player player, String message) {
        if (message.startsWith("/")) {
            dispatchCommand(player, message.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new LinkedHashSet<>(online.values()));
        // Listeners run on the calling thread; Bukkit fires this event for typed chat off the main
        // server thread.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(line);
            }
            console.sendMessage(line);
        }
    }

    /** A click on a slot of the menu the player has open; the event is returned to show whether it was cancelled. */
    public InventoryClickEvent click(Player player, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), player.getOpenInventory().getItem(slot));
        pluginManager.callEvent(event);
        return event;
    }

    /** Runs a command line without its "/"; arguments are split on single spaces. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = description.getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            // No permission check comes before onCommand; Bukkit first tests the command's
            // plugin.yml permission and turns away senders who lack it.
            if (!plugin.onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public Collection<Player> getOnlinePlayers() { return online.values(); }

    /**
     * Only players who joined since this Server was built are listed; Bukkit also lists those
     * known from saved player data.
     */
    public OfflinePlayer[] getOfflinePlayers() { return everJoined.values().toArray(new OfflinePlayer[0]); }

    /** The online player of that name ignoring case, else null. */
    public Player getPlayerExact(String name) {
        for (Player player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** The online player with the shortest name starting with it, ignoring case; so a whole name finds its player. */
    public Player getPlayer(String name) {
        Player found = null;
        for (Player player : online.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    public int broadcastMessage(String message) {
        for (Player player : online.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return online.size();
    }

    /**
     * The owner argument is dropped, whereas Bukkit's inventory reports the given owner as its
     * holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(size, title); }
}
