/*
 * Applies join and quit customisations from main's config. On join, four independent steps run in
 * turn: the tab-list name, the join message, a broadcast for first-time players and the MOTD
 * lines. Each format key set to "disable" skips its step. For join and quit messages, "none"
 * instead sets the message to null and suppresses it.
 */
package me.quaravex.devchat.Listeners;

import me.quaravex.devchat.main;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class playerListener implements Listener {

    private main main;

    public playerListener(final main main){
        this.main = main;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (main.getConfig().getString("playerListName.format").equalsIgnoreCase("disable")
                ) {
        } else {
            e.getPlayer().setPlayerListName(main.devVars(e.getPlayer(),main.getConfig().getString("playerListName.format")));
        }
        if (main.getConfig().getString("customJoin.format").equalsIgnoreCase("disable")
                ) {
        } else {
            if (main.getConfig().getString("customJoin.format").equalsIgnoreCase("none")) {
                e.setJoinMessage(null);
            } else {
                e.setJoinMessage(main.devVars(e.getPlayer(),main.getConfig().getString("customJoin.format")));
            }
        }
        if (main.getConfig().getString("newPlayerMessage.messageFormat").equalsIgnoreCase("disable")) {
        } else {
            // When hasPlayedBefore is false this is a first join, so only then is the message
            // broadcast to everyone.
            if (e.getPlayer().hasPlayedBefore()) {
            } else {
                Bukkit.getServer().broadcastMessage(main.devVars(e.getPlayer(),main.getConfig().getString("newPlayerMessage.messageFormat")));
            }
        }
        if (main.getConfig().getBoolean("playerMOTD.enable")) {
            // Each list entry is sent as a separate message, in list order.
            for (String playerMOTD : main.getConfig().getStringList("playerMOTD.MOTDMessage")) {
                e.getPlayer().sendMessage(main.devVars(e.getPlayer(),playerMOTD));
            }
        }

    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        if (main.getConfig().getString("customQuit.format").equalsIgnoreCase("disable")
                ) {
        } else {
            // Here "none" removes the quit message, whereas "disable" leaves the server's own
            // message unchanged.
            if (main.getConfig().getString("customQuit.format").equalsIgnoreCase("none")) {
                e.setQuitMessage(null);
            } else {
                e.setQuitMessage(main.devVars(e.getPlayer(),main.getConfig().getString("customQuit.format")));
            }
        }
    }
}
