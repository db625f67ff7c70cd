// Stand-in for PlaceholderAPI (stubs/): fills the player placeholders it knows, leaves the rest as typed.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName()).replace("%player_displayname%", player.getDisplayName());
    }
}
