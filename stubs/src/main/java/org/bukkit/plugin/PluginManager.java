// Stand-in for Bukkit's PluginManager (stubs/): which plug-ins are enabled, and the listeners that
// the server's events go to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Set<String> enabled = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    public void enable(String name) { enabled.add(name); }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    /** Calls each EventHandler method that takes this kind of event; a listener's fault is printed. */
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + listener);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
