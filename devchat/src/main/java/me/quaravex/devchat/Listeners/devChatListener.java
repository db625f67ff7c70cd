/*
 * Each chat message goes through three stages, in this order, and every setting is read from
 * main's config as the event fires: the mute check, then name mentions, then the format rewrite. A
 * muted sender is sent the mute notice and the method returns early, so the mention and format
 * stages never run for that message.
 */
package me.quaravex.devchat.Listeners;

import me.quaravex.devchat.main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class devChatListener implements Listener {

    private main main;

    public devChatListener(final main main){
        this.main = main;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        if (main.getConfig().getBoolean("muteChat.chatMuted")) {
            // Since && binds tighter than ||, both the op check and the devchat.chat.override
            // permission count only while muteChat.opsOverride is true.
            if (main.getConfig().getBoolean("muteChat.opsOverride") && e.getPlayer().isOp()
                    || main.getConfig().getBoolean("muteChat.opsOverride") && e.getPlayer().hasPermission("devchat.chat.override")) {
                e.setCancelled(false);
            } else {
                e.setCancelled(true);
                e.getPlayer().sendMessage(main.devVars(e.getPlayer(),main.getConfig().getString("muteChat.playerMutedMessage")));
                return;
            }
        }
        // The word "disable", in any case, turns mentions off, and the empty branch then does
        // nothing.
        if (main.getConfig().getString("chatMention.chatMessage").equalsIgnoreCase("disable")) {
        } else {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (e.getMessage().contains(p.getName())) {
                    // The contains test is a case-sensitive substring match. Each matched name is
                    // wrapped in the mention colour and followed by §r, so the colour stops after
                    // the name.
                    e.setMessage(e.getMessage().replace(p.getName(), ChatColor.translateAlternateColorCodes('&', main.getConfig().getString("chatMention.chatMentionColor") + p.getName() + "\u00a7r")));
                    p.sendMessage(main.devVars(e.getPlayer(),main.getConfig().getString("chatMention.chatMessage")));
                    if(main.getConfig().getBoolean("chatMention.sendTitle")){
                        p.sendTitle("",main.devVars(e.getPlayer(),main.getConfig().getString("chatMention.titleSubMessage")));
                    }
                }
            }
        }
        if (main.getConfig().getString("chatFormat.format").equalsIgnoreCase("disable")) {
        } else {
            String chatFormat = main.devVars(e.getPlayer(),main.getConfig().getString("chatFormat.format"));
            if (e.getPlayer().hasPermission("devchat.chat.color")) {
                // Each % is doubled because setFormat treats the text as a format string. With the
                // color permission, & codes in the message also turn into colours.
                chatFormat = chatFormat.replace("{pMessage}", ChatColor.translateAlternateColorCodes('&', e.getMessage().replace("%","%%")));
            } else {
                chatFormat = chatFormat.replace("{pMessage}", e.getMessage().replace("%","%%"));
            }
            e.setFormat(chatFormat);
        }
    }
}
