// Stand-in for Bukkit's ItemStack (stubs/): an item type with its data value and its name and lore.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final short damage;
    private ItemMeta meta;

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.damage = damage;
    }

    public Material getType() { return type; }

    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() { return meta != null ? meta : new ItemMeta(); }

    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    /** How the stand-in server prints a menu slot: MATERIAL/DATA NAME | LORE... */
    @Override
    public String toString() {
        String text = type + "/" + damage + " " + getItemMeta().getDisplayName();
        for (String line : getItemMeta().getLore()) {
            text = text + " | " + line;
        }
        return text;
    }
}
