// Stand-in for Bukkit's ConsoleCommandSender (stubs/): the console, which holds every permission.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) { this.server = server; }

    public void sendMessage(String message) { server.print("console", message); }

    /**
     * Always true; Bukkit's console lacks nodes registered with default false.
     */
    public boolean hasPermission(String name) { return true; }

    public boolean isOp() { return true; }

    public String getName() { return "CONSOLE"; }

    public Server getServer() { return server; }
}
