// Stand-in for Bukkit's Sound (stubs/): the 1.12 sound names that the shipped config.yml names.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_PLING, ENTITY_EXPERIENCE_ORB_PICKUP
}
