/*
 * Filters and reshapes each chat message during the async chat event, according to the plugin
 * config. A global mute comes first, with an optional permission override. Then comes a per-player
 * mute list held on the main plugin object, which also decides which recipients are dropped. After
 * that, mentioned online player names are highlighted and those players notified. Last, the
 * display format is built, optionally per primary group. Any stage that stops the message returns
 * early, so later stages never see it.
 */
package me.quaravex.devchat.Listeners;

import me.quaravex.devchat.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class devChat implements Listener {

    /**
     * Plugin instance supplying the config, message templating through devVars, and the
     * mutedPlayers collection read below.
     */
    private main main;

    public devChat(main main) {
        this.main = main;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Global mute: a sender gets through only when opsOverride is on and they hold
        // devchat.chat.override. Anyone else has the message cancelled, is sent the configured
        // notice, and skips every later stage.
        if (main.getConfig().getBoolean("muteChat.chatMuted")) {
            if (main.getConfig().getBoolean("muteChat.opsOverride") && e.getPlayer().hasPermission("devchat.chat.override")) {
                e.setCancelled(false);
            } else {
                e.setCancelled(true);
                e.getPlayer().sendMessage(main.devVars(e.getPlayer(), null, "muteChat.playerMutedMessage"));
                return;
            }
        }

        // Players in mutedPlayers are blocked even when they hold the override permission.
        if (main.mutedPlayers.contains(e.getPlayer())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(main.devVars(e.getPlayer(), null, "playerCommands.mute.chatMutedMessage"));
            return;
        }

        // When playerCommands.mute.opsOverride is on, senders with the override skip the
        // per-player removal. For everyone else, each player in mutedPlayers is taken out of the
        // recipients, so muted players don't see their chat.
        if (main.getConfig().getBoolean("playerCommands.mute.opsOverride") && e.getPlayer().hasPermission("devchat.chat.override")) {
            e.getRecipients().remove(null);
        } else {
            for (Player p : main.mutedPlayers) {
                e.getRecipients().remove(p);
            }
        }

        // Each online player whose name appears anywhere in the message, even inside a longer
        // word, is checked. If their "dev.ppMention" value is true, every occurrence of the name
        // is replaced by the mention format wrapped in §r resets. Example: "hi Steve" becomes "hi
        // §r<format>§r". They also get a chat notice and an optional title and sound.
        if (main.getConfig().getBoolean("chatMention.enableFeature")) {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (e.getMessage().contains(p.getName())) {
                    if (main.pp(p).getBoolean("dev.ppMention")) {
                        e.setMessage(e.getMessage().replace(p.getName(), "§r" + main.devVars(p, null, "chatMention.chatMentionFormat") + "§r"));
                        p.sendMessage(main.devVars(e.getPlayer(), null, "chatMention.chatMessage"));

                        if (main.getConfig().getBoolean("chatMention.sendTitle") && main.pp(p).getBoolean("dev.ppTitles")) {
                            p.sendTitle("", main.devVars(e.getPlayer(), null, "chatMention.titleFooter"));
                        }

                        if (main.pp(p).getBoolean("dev.ppSounds") && main.getConfig().getBoolean("chatMention.sendSound")) {
                            try {
                                // toUpperCase lets the config hold lowercase names. An unknown
                                // sound name makes Sound.valueOf throw, and the catch warns online
                                // operators instead of ending the chat handling.
                                p.playSound(p.getLocation(), Sound.valueOf(main.getConfig().getString("chatMention.sound").toUpperCase()), 1.0F, 1.0F);
                            } catch (Exception s) {
                                for (Player pop : Bukkit.getOnlinePlayers()) {
                                    if (pop.isOp()) {
                                        pop.sendMessage("\n §a§lCHAT §c§l> §7Sound in config for §cchatMention.sound §7is mis-configured. Sound name varies on the server version. See §ahttps://www.spigotmc.org/wiki/cc-sounds-list/ §7for help\n ");
                                    }
                                }
                            }
                        }
                    } else {
                        // With the mentioned player's ppMention value false, only the sender is
                        // told and the name stays as typed.
                        e.getPlayer().sendMessage(main.devVars(p, null, "chatMention.playerMentionOff"));
                    }
                }
            }
        }

        if (main.getConfig().getBoolean("chatFormat.enableFeature")) {

            main.setupChat();

            String c;

            // A groupFormats entry is keyed by the sender's lowercased primary group, e.g. group
            // "Admin" looks up chatFormat.groupFormats.admin. It is used only when main.chat is
            // set and the entry exists; otherwise the default chatFormat.format applies.
            if (main.chat != null) {
                if (main.getConfig().getString("chatFormat.groupFormats." + main.chat.getPrimaryGroup(e.getPlayer()).toLowerCase()) != null) {
                    c = main.devVars(e.getPlayer(), null, "chatFormat.groupFormats." + main.chat.getPrimaryGroup(e.getPlayer()).toLowerCase());
                } else {
                    c = main.devVars(e.getPlayer(), null, "chatFormat.format");
                }
            } else {
                c = main.devVars(e.getPlayer(), null, "chatFormat.format");
            }

            // Only senders with devchat.chat.color have '&' codes turned into colors. For them, a
            // message that is empty once colors are stripped is cancelled, though the format is
            // still set. Other senders' text is inserted as typed.
            if (e.getPlayer().hasPermission("devchat.chat.color")) {
                if (ChatColor.stripColor(e.getMessage()).equals("")) {
                    e.setCancelled(true);
                }
                c = c.replace("{pMessage}", ChatColor.translateAlternateColorCodes('&', e.getMessage()));
            } else {
                c = c.replace("{pMessage}", (e.getMessage()));
            }

            // The message is baked into the format string, so escape '%' for String.format
            e.setFormat(c.replace("%", "%%"));
        }
    }
}
