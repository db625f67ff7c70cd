// Stand-in for Bukkit's OfflinePlayer (stubs/): a player who has joined at some time.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
