/* Stand-in for Bukkit's ShapedRecipe: three rows of ingredient keys and the result they craft. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        this.rows = shape;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    /** Whether a 3x3 grid, row by row, holds this shape from its top left corner. */
    public boolean matches(Material[] grid) {
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int column = i % 3;
            char symbol = row < rows.length && column < rows[row].length() ? rows[row].charAt(column) : ' ';
            if (ingredients.getOrDefault(symbol, Material.AIR) != grid[i]) {
                return false;
            }
        }
        return true;
    }
}
