/*
 * Builds the plugin's two custom items, a heart orb and a revival crystal, from config and
 * registers their optional shaped crafting recipes. Each item is tagged in its persistent data
 * container under its own key, and isHeartOrb and isRevivalCrystal recognise items by that tag
 * alone, so renamed items still match while an untagged item of the same material does not.
 * refreshRecipes removes both recipe keys before re-adding whichever recipes are enabled, and the
 * recipe result is built at that moment from the current item config.
 */
package dev.core.lifesteal.manager;

import dev.core.lifesteal.CoreLifestealPlugin;
import dev.core.lifesteal.util.ColorUtil;
import dev.core.lifesteal.util.MaterialUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemManager {

    private final CoreLifestealPlugin plugin;
    /**
     * These keys are namespaced to the plugin; the two item keys must stay the same across
     * restarts or items tagged earlier stop being recognised.
     */
    private final NamespacedKey heartOrbKey;
    private final NamespacedKey revivalCrystalKey;
    private final NamespacedKey heartRecipeKey;
    private final NamespacedKey revivalRecipeKey;

    public ItemManager(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
        this.heartOrbKey = new NamespacedKey(plugin, "heart_orb");
        this.revivalCrystalKey = new NamespacedKey(plugin, "revival_crystal");
        this.heartRecipeKey = new NamespacedKey(plugin, "heart_orb_recipe");
        this.revivalRecipeKey = new NamespacedKey(plugin, "revival_crystal_recipe");
    }

    public void refreshRecipes() {
        // Removal comes first so a recipe that has since been disabled disappears and an enabled
        // one is re-added under the same key.
        try {
            Bukkit.removeRecipe(heartRecipeKey);
            Bukkit.removeRecipe(revivalRecipeKey);
        } catch (NoSuchMethodError ignored) {
            // removeRecipe is missing on older server versions.
        }

        if (plugin.getConfigManager().isHeartOrbCraftingEnabled()) {
            // The recipe result is one item built from the config as it stands now, so later
            // changes to the item section need another refresh to reach the recipe.
            registerRecipe("items.heart-orb.recipe", createHeartOrb(1), heartRecipeKey);
        }

        if (plugin.getConfigManager().isRevivalCrystalCraftingEnabled()) {
            registerRecipe("items.revival-crystal.recipe", createRevivalCrystal(1), revivalRecipeKey);
        }
    }

    public ItemStack createHeartOrb(int amount) {
        return buildItem("items.heart-orb", amount, Material.NETHER_STAR, heartOrbKey);
    }

    public ItemStack createRevivalCrystal(int amount) {
        return buildItem("items.revival-crystal", amount, Material.TOTEM_OF_UNDYING, revivalCrystalKey);
    }

    public boolean isHeartOrb(ItemStack item) {
        return hasKey(item, heartOrbKey);
    }

    public boolean isRevivalCrystal(ItemStack item) {
        return hasKey(item, revivalCrystalKey);
    }

    private ItemStack buildItem(String path, int amount, Material fallback, NamespacedKey key) {
        Material material = MaterialUtil.match(plugin.getConfig().getString(path + ".material"), fallback);
        // Amounts below 1 become 1, so createHeartOrb(0) still yields one orb.
        ItemStack item = new ItemStack(material, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        // Without meta the item is returned untagged, so isHeartOrb and isRevivalCrystal report
        // false for it.
        if (meta == null) {
            return item;
        }

        meta.setDisplayName(ColorUtil.color(plugin.getConfig().getString(path + ".display-name", "&fCore Item")));
        List<String> lore = plugin.getConfig().getStringList(path + ".lore");
        meta.setLore(ColorUtil.color(lore));

        // Zero or a negative value leaves custom model data unset.
        int customModelData = plugin.getConfig().getInt(path + ".custom-model-data", 0);
        if (customModelData > 0) {
            meta.setCustomModelData(customModelData);
        }

        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // hasKey checks only that this key exists, not the stored value.
        pdc.set(key, PersistentDataType.STRING, "true");
        item.setItemMeta(meta);
        return item;
    }

    private void registerRecipe(String path, ItemStack result, NamespacedKey recipeKey) {
        List<String> shape = plugin.getConfig().getStringList(path + ".shape");
        // A shape needs exactly three rows; otherwise a warning is logged and no recipe is
        // registered for this path.
        if (shape.size() != 3) {
            plugin.getLogger().warning("Invalid recipe shape for " + path);
            return;
        }

        ConfigurationSection ingredients = plugin.getConfig().getConfigurationSection(path + ".ingredients");
        if (ingredients == null) {
            plugin.getLogger().warning("Missing recipe ingredients for " + path);
            return;
        }

        ShapedRecipe recipe = new ShapedRecipe(recipeKey, result);
        recipe.shape(shape.get(0), shape.get(1), shape.get(2));

        // Only the first character of each ingredient key is used as the symbol in the shape rows.
        // An unknown material skips just that ingredient, and the recipe is still registered with
        // the rest.
        for (String key : ingredients.getKeys(false)) {
            String value = ingredients.getString(key);
            Material ingredient = MaterialUtil.match(value, null);
            if (ingredient == null) {
                plugin.getLogger().warning("Unknown recipe material '" + value + "' in " + path);
                continue;
            }
            recipe.setIngredient(key.charAt(0), ingredient);
        }

        Bukkit.addRecipe(recipe);
    }

    /**
     * Null items and items without meta cannot carry the tag, so they return false before any meta
     * is read.
     */
    private boolean hasKey(ItemStack item, NamespacedKey key) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.has(key, PersistentDataType.STRING);
    }
}
