// Stand-in for Bukkit's Event (stubs/): what the server hands to the listeners; the events that the
// plug-in cancels keep their cancelled state here.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
