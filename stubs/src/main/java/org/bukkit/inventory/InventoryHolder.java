// Stand-in for Bukkit's InventoryHolder (stubs/): the owner of an inventory; menus have none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
