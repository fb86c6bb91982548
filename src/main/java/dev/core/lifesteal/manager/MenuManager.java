/*
 * Builds two chest menus: a 27-slot main menu and a revive menu listing eliminated players. Action
 * items carry an action string and player entries carry the target UUID in their persistent data;
 * isMainMenu and isReviveMenu match an inventory title against the configured titles, and
 * getAction and getTarget read the tags back from a clicked item. Each menu first fills every slot
 * with a filler item and then overwrites specific slots, so no slot is left empty.
 */
package dev.core.lifesteal.manager;

import dev.core.lifesteal.CoreLifestealPlugin;
import dev.core.lifesteal.util.ColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class MenuManager {

    private final CoreLifestealPlugin plugin;
    private final NamespacedKey actionKey;
    private final NamespacedKey targetKey;

    public MenuManager(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
        this.actionKey = new NamespacedKey(plugin, "menu_action");
        this.targetKey = new NamespacedKey(plugin, "menu_target");
    }

    public void openMainMenu(Player player) {
        // A null holder and 27 slots give three rows, numbered 0 to 26; the three items sit in the
        // middle row at 11, 13 and 15.
        Inventory inventory = Bukkit.createInventory(null, 27, plugin.getConfigManager().getMenuTitle());
        fill(inventory);

        inventory.setItem(11, createActionItem(
                plugin.getConfigManager().getMenuOpenReviveMaterial(),
                "&d&lRevive Menu",
                Arrays.asList(
                        "&7Browse eliminated players",
                        "&7and choose who you want",
                        "&7to send to the altar ritual."
                ),
                "open_revive"
        ));

        // This status item gets no action tag, so getAction returns null for it; its values are
        // read once when the menu is built.
        inventory.setItem(13, createSimpleItem(
                plugin.getConfigManager().getMenuCheckHeartsMaterial(),
                "&c&lYour Status",
                Arrays.asList(
                        "&7Hearts: &c" + plugin.getPlayerDataManager().getHearts(player),
                        "&7Eliminated: &f" + plugin.getPlayerDataManager().isEliminated(player)
                )
        ));

        inventory.setItem(15, createActionItem(
                plugin.getConfigManager().getMenuCloseMaterial(),
                "&c&lClose Menu",
                Arrays.asList("&7Close the admin menu."),
                "close"
        ));

        player.openInventory(inventory);
        plugin.getConfigManager().send(player, "menu.opened");
    }

    public void openReviveMenu(Player player) {
        List<OfflinePlayer> eliminated = plugin.getPlayerDataManager().getEliminatedPlayers();
        // With nobody eliminated the player gets a message and is shown the main menu instead of
        // an empty list.
        if (eliminated.isEmpty()) {
            plugin.getConfigManager().send(player, "menu.no-eliminated-players");
            openMainMenu(player);
            return;
        }

        // One row is reserved for the Back button: 10 eliminated players give ceil(19 / 9.0) = 3
        // rows, 27 slots. The count is capped at 6 rows, 54 slots.
        int rows = Math.min(6, Math.max(1, (int) Math.ceil((eliminated.size() + 9) / 9.0D)));
        Inventory inventory = Bukkit.createInventory(null, rows * 9, plugin.getConfigManager().getReviveMenuTitle());
        fill(inventory);

        int slot = 0;
        for (OfflinePlayer offlinePlayer : eliminated) {
            // Entries stop before the bottom row, so a full 6-row menu shows at most 45 players
            // and any beyond that are left out.
            if (slot >= inventory.getSize() - 9) {
                break;
            }
            inventory.setItem(slot++, createPlayerEntry(offlinePlayer));
        }

        // getSize() - 5 is the middle slot of the bottom row, for example slot 22 in a 27-slot
        // menu.
        inventory.setItem(inventory.getSize() - 5, createActionItem(
                plugin.getConfigManager().getMenuCloseMaterial(),
                "&c&lBack",
                Arrays.asList("&7Return to the main menu."),
                "back"
        ));

        player.openInventory(inventory);
    }

    public boolean isMainMenu(String title) {
        return plugin.getConfigManager().getMenuTitle().equals(title);
    }

    public boolean isReviveMenu(String title) {
        return plugin.getConfigManager().getReviveMenuTitle().equals(title);
    }

    /**
     * Returns null for items without meta and for items with no action tag, such as the filler and
     * player entries.
     */
    public String getAction(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.get(actionKey, PersistentDataType.STRING);
    }

    /**
     * Returns null when the tag is absent or is not a valid UUID string, so callers only need a
     * null check.
     */
    public UUID getTarget(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        String uuid = meta.getPersistentDataContainer().get(targetKey, PersistentDataType.STRING);
        if (uuid == null) {
            return null;
        }
        try {
            return UUID.fromString(uuid);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private void fill(Inventory inventory) {
        // One filler stack is built and placed in every slot; its name is a single space and it
        // has no action tag.
        ItemStack filler = createSimpleItem(plugin.getConfigManager().getMenuFillerMaterial(), " ", new ArrayList<>());
        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, filler);
        }
    }

    private ItemStack createPlayerEntry(OfflinePlayer offlinePlayer) {
        // When the configured material's meta is not SkullMeta, a paper entry is built instead; it
        // is still tagged with the target UUID, so getTarget works the same for both kinds.
        Material material = plugin.getConfigManager().getMenuPlayerEntryMaterial();

        ItemStack item = new ItemStack(material);
        ItemMeta rawMeta = item.getItemMeta();
        if (!(rawMeta instanceof SkullMeta)) {
            ItemStack fallback = createSimpleItem(
                    Material.PAPER,
                    "&d" + getName(offlinePlayer),
                    Arrays.asList(
                            "&7Hearts: &c" + plugin.getPlayerDataManager().getHearts(offlinePlayer),
                            "&7Status: &4Eliminated",
                            "&7Click to select for revival."
                    )
            );
            ItemMeta fallbackMeta = fallback.getItemMeta();
            if (fallbackMeta != null) {
                fallbackMeta.getPersistentDataContainer().set(targetKey, PersistentDataType.STRING, offlinePlayer.getUniqueId().toString());
                fallback.setItemMeta(fallbackMeta);
            }
            return fallback;
        }

        SkullMeta meta = (SkullMeta) rawMeta;
        // Setting the owning player lets the head show that player's skin.
        meta.setOwningPlayer(offlinePlayer);
        meta.setDisplayName(ColorUtil.color("&d&l" + getName(offlinePlayer)));
        meta.setLore(ColorUtil.color(Arrays.asList(
                "&7Hearts stored: &c" + plugin.getPlayerDataManager().getHearts(offlinePlayer),
                "&7Status: &4Eliminated",
                "&7Click to send this player",
                "&7to the revival altar."
        )));
        meta.getPersistentDataContainer().set(targetKey, PersistentDataType.STRING, offlinePlayer.getUniqueId().toString());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createActionItem(Material material, String name, List<String> lore, String action) {
        ItemStack item = createSimpleItem(material, name, lore);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }
        meta.getPersistentDataContainer().set(actionKey, PersistentDataType.STRING, action);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createSimpleItem(Material material, String name, List<String> lore) {
        // A null material becomes stone, so an unset menu material still yields an item.
        ItemStack item = new ItemStack(material == null ? Material.STONE : material);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return item;
        }

        meta.setDisplayName(ColorUtil.color(name));
        meta.setLore(ColorUtil.color(lore));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }

    private String getName(OfflinePlayer offlinePlayer) {
        // Falls back to the UUID text when the server has no name for the player.
        return offlinePlayer.getName() == null ? offlinePlayer.getUniqueId().toString() : offlinePlayer.getName();
    }
}
