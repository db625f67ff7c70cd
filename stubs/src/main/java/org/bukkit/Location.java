// Stand-in for Bukkit's Location (stubs/): the stand-in server has no world, so it holds nothing.
package org.bukkit;

public class Location {
}
