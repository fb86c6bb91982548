/* Stand-in for Bukkit's Inventory: numbered slots, where AIR or an amount of 0 or less is empty. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        ItemStack item = contents[index];
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    /**
     * Each stack fills one empty slot whole; unlike Bukkit, none merges into matching stacks or
     * splits at the maximum stack size.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                leftover.put(i, items[i]);
            } else {
                contents[slot] = items[i];
            }
        }
        return leftover;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < contents.length; slot++) {
            if (getItem(slot) == null) {
                return slot;
            }
        }
        return -1;
    }
}
