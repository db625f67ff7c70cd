// Stand-in for Bukkit's static server access (stubs/): hands each call on to the running stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
    private static Server server;

    /**
     * Replaces any earlier server; Bukkit throws UnsupportedOperationException once a server is
     * set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static Server getServer() { return server; }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static OfflinePlayer[] getOfflinePlayers() { return server.getOfflinePlayers(); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }
}
