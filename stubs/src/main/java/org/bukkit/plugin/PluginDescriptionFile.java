// Stand-in for Bukkit's PluginDescriptionFile (stubs/): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<Command> commands = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) {
        Map<String, Object> yaml = new Yaml().load(reader);
        // A missing name, version or main key becomes the string "null" in this stub, whereas
        // Bukkit rejects a plugin.yml that lacks any of them with an InvalidDescriptionException.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Collections.emptyMap());
        for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
            Map<String, Object> command = entry.getValue() == null ? Collections.emptyMap() : entry.getValue();
            Object aliases = command.getOrDefault("aliases", Collections.emptyList());
            commands.add(new Command(entry.getKey(), aliases instanceof List ? (List<String>) aliases : Collections.singletonList(String.valueOf(aliases)),
                    String.valueOf(command.getOrDefault("usage", ""))));
        }
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMain() { return main; }

    /** The command of this name or alias, ignoring case, or null. */
    public Command getCommand(String label) {
        for (Command command : commands) {
            if (command.getName().equalsIgnoreCase(label) || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                return command;
            }
        }
        return null;
    }
}
