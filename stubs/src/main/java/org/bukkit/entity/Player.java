// Stand-in for Bukkit's Player (stubs/): a player connected to the stand-in server; what reaches the
// player is printed on the server's console as "[NAME] ...".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender, OfflinePlayer {
    private final Server server;
    private final String name;
    private final boolean playedBefore;
    private Inventory openInventory;

    public Player(Server server, String name, boolean playedBefore) {
        this.server = server;
        this.name = name;
        this.playedBefore = playedBefore;
    }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    /** The UUID that a server in offline mode gives the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPlayedBefore() { return playedBefore; }

    public boolean isOp() { return server.operators.contains(name); }

    public boolean hasPermission(String node) {
        // Operators pass every check here; in Bukkit a node registered with default false stays
        // denied to operators unless it is set.
        return isOp() || server.permissions.getOrDefault(name, Collections.emptySet()).contains(node);
    }

    public Server getServer() { return server; }

    /**
     * A new empty Location on each call, where Bukkit gives the player's place in the world.
     */
    public Location getLocation() { return new Location(); }

    public void sendMessage(String message) { server.print(name, message); }

    public void sendTitle(String title, String subtitle) { server.print(name, "(title) " + title + " | " + subtitle); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name, "(sound) " + sound);
    }

    public void setPlayerListName(String listName) { server.print(name, "(list name) " + listName); }

    public void chat(String message) { server.chat(this, message); }

    public boolean performCommand(String command) { return server.dispatchCommand(this, command); }

    /** The menu this player has open, or null. */
    public Inventory getOpenInventory() { return openInventory; }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        server.print(name, "(menu) " + inventory.getName());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print(name, "(menu) " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    public void closeInventory() {
        // No InventoryCloseEvent is fired here, as Bukkit does when a menu closes.
        openInventory = null;
        server.print(name, "(menu closed)");
    }
}
