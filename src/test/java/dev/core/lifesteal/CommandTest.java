/*
 * Tests the corelifesteal command by dispatching lines as the console or as a player and checking
 * the printed output, stored hearts, max health, inventories and tab completions. Each test starts
 * a fresh server from ServerTest, and its join helper runs two ticks after joining so the delayed
 * heart update has already been applied.
 */
package dev.core.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpNeedsAdminAndUnknownSubcommandsAreNamed() {
        join("Steve");
        assertTrue(console("corelifesteal").contains("/corelifesteal sethearts <player> <hearts>"));
        // Steve was never made op, so reload is refused; the expected line shows the prefix as it
        // is sent to him.
        assertTrue(as("Steve", "corelifesteal reload").contains("[to Steve] §8[§cLifesteal§8] §r§cYou do not have permission"));
        assertTrue(console("corelifesteal foo").contains("Unknown subcommand"));
    }

    @Test
    void reloadTakesEditedConfigAndMessagesAtOnce() throws Exception {
        join("Steve");
        // The maximum is lowered to 12 and the message wording changed, each followed by a reload,
        // so asking for 15 must print the clamped 12 in the new wording, proving that neither file
        // is read only at startup.
        editAndReload("config.yml", "maximum-hearts: 20", "maximum-hearts: 12");
        editAndReload("messages.yml", "now has", "is set to");
        assertTrue(console("corelifesteal sethearts Steve 15").contains("§fSteve §7is set to §c12 §7hearts."));
    }

    @Test
    void withdrawTurnsHeartsIntoOrbs() {
        join("Steve");
        assertTrue(as("Steve", "corelifesteal withdraw 3").contains("[to Steve] §aSuccessfully withdrew 3 heart(s)!"));
        // A new player holds 10 hearts, so withdrawing 3 leaves 7, and max health is two points
        // per heart: 7 × 2 = 14.
        assertEquals(7, hearts("Steve"));
        assertEquals(14, maxHealth("Steve"));
        // The orbs come as one stack of 3 in slot 0, the first free slot.
        ItemStack orbs = server.player("Steve").getInventory().getItem(0);
        assertTrue(plugin.getItemManager().isHeartOrb(orbs));
        assertEquals(3, orbs.getAmount());
    }

    @Test
    void withdrawRefusesBadAmountsTheLastHeartAndTheConsole() {
        join("Steve");
        assertTrue(as("Steve", "corelifesteal withdraw 0").contains("Please give a valid positive number."));
        assertTrue(as("Steve", "corelifesteal withdraw abc").contains("Please give a valid positive number."));
        // Withdrawing all 10 hearts is refused because the last heart cannot be withdrawn; the
        // next two lines check that nothing was taken or given.
        assertTrue(as("Steve", "corelifesteal withdraw 10").contains("You do not have enough hearts"));
        assertEquals(10, hearts("Steve"));
        assertNull(server.player("Steve").getInventory().getItem(0));
        // Withdraw is for players only, so the console gets the prefixed refusal.
        assertTrue(console("corelifesteal withdraw 1").contains("[console] §8[§cLifesteal§8] §r§cOnly players can do that."));
    }

    @Test
    void giveItemsHandsMarkedItemsToOnlinePlayersOnly() {
        join("Steve");
        assertTrue(console("corelifesteal giveheart Steve 2").contains("Gave §c2 §aheart orb(s) to §fSteve"));
        assertTrue(console("corelifesteal givecrystal Steve 1").contains("Gave §d1 §arevival crystal(s) to §fSteve"));
        // The orbs were given first and land in slot 0, and the crystal lands in slot 1.
        ItemStack orbs = server.player("Steve").getInventory().getItem(0);
        ItemStack crystal = server.player("Steve").getInventory().getItem(1);
        assertTrue(plugin.getItemManager().isHeartOrb(orbs) && orbs.getAmount() == 2);
        assertEquals("§c§lHeart Orb", orbs.getItemMeta().getDisplayName());
        assertTrue(plugin.getItemManager().isRevivalCrystal(crystal) && !plugin.getItemManager().isHeartOrb(crystal));
        assertEquals(List.of("§7Hold it at the altar to bring", "§7an eliminated player back."), crystal.getItemMeta().getLore());

        // With slots 2 to 35 now holding stone, the next give is expected to drop its three orbs,
        // which the world prints as a NETHER_STAR stack of 3.
        for (int slot = 2; slot < 36; slot++) {
            server.player("Steve").getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        assertTrue(console("corelifesteal giveheart Steve 3").contains("[world] drop NETHER_STAR x3"));
        // Alex has never joined, so he cannot be found to receive items.
        assertTrue(console("corelifesteal giveheart Alex 1").contains("That player could not be found."));
        assertTrue(console("corelifesteal giveheart Steve x").contains("Please give a valid positive number."));
    }

    @Test
    void setHeartsClampsToTheBoundsAndTellsTheOnlinePlayer() {
        join("Steve");
        // A single command prints one line for the console and a separate line to the online
        // target.
        String said = console("corelifesteal sethearts Steve 15");
        assertTrue(said.contains("[console] §8[§cLifesteal§8] §r§fSteve §7now has §c15 §7hearts."));
        assertTrue(said.contains("[to Steve] §8[§cLifesteal§8] §r§7Your hearts were set to §c15§7."));
        // 15 hearts give 15 × 2 = 30 max health.
        assertEquals(30, maxHealth("Steve"));

        // Values out of range are clamped rather than refused: 99 becomes the maximum of 20, and
        // -4 becomes 0.
        console("corelifesteal sethearts Steve 99");
        assertEquals(20, hearts("Steve"));
        console("corelifesteal sethearts Steve -4");
        assertEquals(0, hearts("Steve"));
    }

    @Test
    void checkShowsTheNamedOrOwnStatus() {
        server.op("Admin");
        join("Admin");
        // Steve never joins in this test, yet he shows the default 10 hearts out of a maximum of
        // 20.
        assertTrue(console("corelifesteal check Steve").contains("[console] §8[§cLifesteal§8] §r§fSteve§7: §c10§7/§c20 §7hearts"));
        // With no name given, check shows the sender's own status.
        assertTrue(as("Admin", "corelifesteal check").contains("[to Admin] §8[§cLifesteal§8] §r§fAdmin§7: §c10§7/§c20"));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() {
        server.op("Admin");
        join("Steve", "Admin");
        // Steve is not op, so only withdraw is offered for the empty first argument; Admin's
        // "give" prefix matches both give subcommands, and a player argument completes "S" to
        // Steve.
        assertEquals(List.of("withdraw"), server.tabComplete(server.player("Steve"), "corelifesteal "));
        assertEquals(List.of("giveheart", "givecrystal"), server.tabComplete(server.player("Admin"), "corelifesteal give"));
        assertEquals(List.of("Steve"), server.tabComplete(server.player("Admin"), "corelifesteal check S"));
    }
}
