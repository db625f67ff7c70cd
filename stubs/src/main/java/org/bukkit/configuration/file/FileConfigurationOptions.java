// Stand-in for Bukkit's FileConfigurationOptions (stubs/): whether saving writes the defaults too.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public boolean copyDefaults() { return copyDefaults; }
}
