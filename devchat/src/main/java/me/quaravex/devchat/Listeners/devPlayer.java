/*
 * Handles join, quit and option-menu clicks. On join it calls main.ppSetup, then applies a series
 * of features, each behind its own config switch: the tab-list name, the join message, a
 * first-join broadcast with titles, and a MOTD. Quit only replaces the leave message. The click
 * handler treats the "Player Options" inventory as a button menu. Each recognized toggle or clear
 * item runs the matching /chat subcommand as the player and reopens a menu freshly built by
 * main.optionGUI.
 */
package me.quaravex.devchat.Listeners;

import me.quaravex.devchat.main;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class devPlayer implements Listener {

    /**
     * Plugin instance supplying config, devVars templating, per-player values through pp, and the
     * option menu.
     */
    private main main;

    public devPlayer(main main) { this.main = main; }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // This runs before the features below, since the MOTD title check reads the joining
        // player's values through main.pp. A false result only logs the UUID to the console, and
        // the join carries on.
        if (!main.ppSetup(e.getPlayer())) {
            Bukkit.getConsoleSender().sendMessage("§a§lCHAT §cError loading / saving data for §a" + e.getPlayer().getUniqueId());
        }

        if (main.getConfig().getBoolean("playerListName.enableFeature")) {
            e.getPlayer().setPlayerListName(main.devVars(e.getPlayer(), null, "playerListName.format"));
        }

        // The value "none", in any case, removes the join message by setting it to null. Any other
        // value is a template expanded by devVars.
        if (main.getConfig().getBoolean("customJoin.enableFeature")) { if (main.getConfig().getString("customJoin.format").equalsIgnoreCase("none")) { e.setJoinMessage(null); } else { e.setJoinMessage(main.devVars(e.getPlayer(), null, "customJoin.format")); } }
        // hasPlayedBefore is false only on a player's first join, so the broadcast and titles go
        // out once per player. The titles skip anyone whose "dev.ppTitles" value is false.
        if (main.getConfig().getBoolean("newPlayer.enableFeature") && !e.getPlayer().hasPlayedBefore()) {

            Bukkit.getServer().broadcastMessage(main.devVars(e.getPlayer(), null, "newPlayer.messageFormat"));

            if (main.getConfig().getBoolean("newPlayer.sendServerTitle")) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (main.pp(p).getBoolean("dev.ppTitles")) {
                        p.sendTitle(main.devVars(e.getPlayer(), null, "newPlayer.titleHeader"), main.devVars(e.getPlayer(), null, "newPlayer.titleFooter"));
                    }
                }
            }
        }

        if (main.getConfig().getBoolean("playerMOTD.enableFeature")) {
            // Each MOTD line is passed to devVars as literal text with a null key, unlike the
            // other calls here, which pass a config key.
            for (String m : main.getConfig().getStringList("playerMOTD.MOTDMessage")) {
                e.getPlayer().sendMessage(main.devVars(e.getPlayer(), m, null));
            }

            if (main.getConfig().getBoolean("playerMOTD.sendTitle") && main.pp(e.getPlayer()).getBoolean("dev.ppTitles")) {
                e.getPlayer().sendTitle(main.devVars(e.getPlayer(), null, "playerMOTD.titleHeader"), main.devVars(e.getPlayer(), null, "playerMOTD.titleFooter"));
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Same "none" rule as the join message: null hides the leave message.
        if (main.getConfig().getBoolean("customQuit.enableFeature")) { if (main.getConfig().getString("customQuit.format").equalsIgnoreCase("none")) { e.setQuitMessage(null); } else { e.setQuitMessage(main.devVars(e.getPlayer(), null, "customQuit.format")); } }
    }

    @EventHandler
    public void moveItem(InventoryClickEvent e) {
        // The menu is recognized by its exact title. Every click while it is open is cancelled,
        // including clicks in the player's own inventory, so no item can be taken or moved.
        if (e.getInventory().getName().equals("§a§lDevChat §8§lPlayer Options")) {
            e.setCancelled(true);

            // Clicks outside any inventory or on empty slots give null here. These clicks, items
            // without a display name, and clicks in the lower inventory all stop after the cancel.
            if (e.getClickedInventory() == null || e.getCurrentItem() == null) {
                return;
            }

            if (!e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName()) {
                return;
            }

            if (!e.getClickedInventory().getName().equals("§a§lDevChat §8§lPlayer Options")) {
                return;
            }

            Player p = (Player) e.getWhoClicked();

            // Buttons match on both material and exact colored display name, so the right name on
            // another material does nothing. The book closes the menu before running help so its
            // output can be read, and the barrier only closes it.
            if (e.getCurrentItem().getType() == Material.WOOL && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lToggle Chat")) {
                p.performCommand("chat mute");
                p.openInventory(main.optionGUI(p));
            } else if (e.getCurrentItem().getType() == Material.WOOL && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lToggle Titles")) {
                p.performCommand("chat toggle titles");
                p.openInventory(main.optionGUI(p));
            } else if (e.getCurrentItem().getType() == Material.WOOL && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lToggle Messages")) {
                p.performCommand("chat toggle messages");
                p.openInventory(main.optionGUI(p));
            } else if (e.getCurrentItem().getType() == Material.WOOL && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lToggle Sounds")) {
                p.performCommand("chat toggle sounds");
                p.openInventory(main.optionGUI(p));
            } else if (e.getCurrentItem().getType() == Material.WOOL && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lToggle Mention")) {
                p.performCommand("chat toggle mention");
                p.openInventory(main.optionGUI(p));
            } else if (e.getCurrentItem().getType() == Material.BLAZE_POWDER && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lClear Chat")) {
                p.performCommand("chat clear");
                p.openInventory(main.optionGUI(p));
            } else if (e.getCurrentItem().getType() == Material.BOOK && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lShow Chat Commands")) {
                p.closeInventory();
                p.performCommand("chat help");
            } else if (e.getCurrentItem().getType() == Material.BARRIER && e.getCurrentItem().getItemMeta().getDisplayName().equals("§a§lClose this menu")) {
                p.closeInventory();
            }
        }
    }
}
