// Stand-in for Bukkit's CommandSender (stubs/): a player or the console.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    boolean isOp();

    String getName();

    Server getServer();
}
