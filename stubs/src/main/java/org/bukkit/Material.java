// Stand-in for Bukkit's Material (stubs/): the 1.12 item types of the options menu.
package org.bukkit;

public enum Material {
    WOOL, STAINED_GLASS_PANE, BLAZE_POWDER, BOOK, BARRIER
}
