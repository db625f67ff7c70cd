// Stand-in for Bukkit's AsyncPlayerChatEvent (stubs/): a chat line on its way to the recipients,
// sent as String.format(format, displayName, message) unless cancelled.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private String message;
    private String format = "<%1$s> %2$s";
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
        super(player);
        this.message = message;
        this.recipients = recipients;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public String getFormat() { return format; }

    public void setFormat(String format) { this.format = format; }

    public Set<Player> getRecipients() { return recipients; }
}
