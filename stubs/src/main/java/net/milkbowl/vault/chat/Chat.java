// Stand-in for Vault's Chat service (stubs/): a player's group, prefix and suffix from the server's
// permissions; the stand-in server hands out the one behind its "group" console line.
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

public abstract class Chat {
    public abstract String getPrimaryGroup(Player player);

    public abstract String getPlayerPrefix(Player player);

    public abstract String getPlayerSuffix(Player player);
}
