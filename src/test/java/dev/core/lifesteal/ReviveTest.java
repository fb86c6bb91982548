/*
 * Tests reviving an eliminated player in three ways: from the console at once, by picking the
 * player in the admin menus, and through the altar ritual with a held revival crystal. Before each
 * test Steve is eliminated and kicked, and Admin is made op and joined. An admin's revive command
 * and a menu pick only select a target, which the altar then revives after a countdown.
 */
package dev.core.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReviveTest extends ServerTest {

    @BeforeEach
    void eliminateSteveAndJoinAdmin() {
        eliminate("Steve");
        server.op("Admin");
        join("Admin");
    }

    private boolean steveEliminated() {
        return plugin.getPlayerDataManager().isEliminated(server.player("Steve"));
    }

    /** An altar two blocks from the spawn: core at 0 64 3 on its base, with a ring on all four sides. */
    private void buildAltar() {
        // The core is a respawn anchor standing on crying obsidian, with gilded blackstone on its
        // four sides; one test removes a side block to get an incomplete altar.
        server.setBlock(0, 64, 3, Material.RESPAWN_ANCHOR);
        server.setBlock(0, 63, 3, Material.CRYING_OBSIDIAN);
        server.setBlock(1, 64, 3, Material.GILDED_BLACKSTONE);
        server.setBlock(-1, 64, 3, Material.GILDED_BLACKSTONE);
        server.setBlock(0, 64, 4, Material.GILDED_BLACKSTONE);
        server.setBlock(0, 64, 2, Material.GILDED_BLACKSTONE);
    }

    @Test
    void consoleRevivesAtOnceWhileAnAdminIsQueuedForTheAltar() {
        // As a player, Admin's revive only selects Steve for the altar, so he stays eliminated
        // until the console's revive below.
        assertTrue(as("Admin", "corelifesteal revive Steve").contains("§dSteve §7is selected."));
        assertTrue(steveEliminated());

        String said = console("corelifesteal revive Steve");
        assertTrue(said.contains("[console] §8[§cLifesteal§8] §r§aSteve has been revived."));
        assertTrue(said.contains("[broadcast] §8[§cLifesteal§8] §r§dSteve §7has been brought back to life!"));
        assertFalse(steveEliminated());
        // Steve comes back with 10 hearts rather than the 0 he was eliminated at.
        assertEquals(10, hearts("Steve"));

        // A second revive is refused, and revive without a name gets the usage line.
        assertTrue(console("corelifesteal revive Steve").contains("That player is not eliminated."));
        assertTrue(console("corelifesteal revive").contains("Usage: /corelifesteal revive <player>"));
    }

    @Test
    void adminMenuListsEliminatedPlayersAndQueuesTheOneClicked() {
        assertTrue(as("Admin", "corelifesteal menu").contains("[Admin opens] §8§lCore-lifesteal Admin"));
        // Slot 11 of the main menu opens the revive selection, which lists an entry named Steve;
        // slot 13 there leads back to the main menu.
        String said = said(() -> server.clickSlot("Admin", 11));
        assertTrue(said.contains("[Admin opens] §8§lRevive Selection") && said.contains("\"§d§lSteve\""));
        assertTrue(said(() -> server.clickSlot("Admin", 13)).contains("[Admin opens] §8§lCore-lifesteal Admin"));

        server.clickSlot("Admin", 11);
        // Slot 0 holds the first eliminated player. Clicking it closes the menu and selects Steve,
        // as the revive command does for an admin.
        said = said(() -> server.clickSlot("Admin", 0));
        assertTrue(said.contains("[Admin closes]") && said.contains("§dSteve §7is selected."));
        assertEquals(server.player("Steve"), plugin.getReviveManager().getSelectedTarget(server.player("Admin")));

        as("Admin", "corelifesteal menu");
        // Slot 15 of the main menu closes it.
        server.clickSlot("Admin", 15);
        assertNull(server.player("Admin").getOpenInventory());

        // Once nobody is eliminated, slot 11 shows a message and reopens the main menu instead of
        // an empty selection.
        console("corelifesteal revive Steve");
        as("Admin", "corelifesteal menu");
        said = said(() -> server.clickSlot("Admin", 11));
        assertTrue(said.contains("No players are eliminated.") && said.contains("[Admin opens] §8§lCore-lifesteal Admin"));
    }

    @Test
    void altarRitualRevivesTheQueuedTargetAndUsesTheCrystal() {
        buildAltar();
        as("Admin", "corelifesteal revive Steve");
        console("corelifesteal givecrystal Admin 1");
        // The crystal goes to slot 0, the held slot, so clicking the core starts the ritual.
        assertTrue(said(() -> server.click("Admin", 0, 64, 3)).contains("The altar awakens for §dSteve"));

        // The 120 ticks cover the whole countdown, which runs from 6 down to 1 before the revive.
        String said = said(() -> server.tick(120));
        assertTrue(said.contains("Reviving in §d6") && said.contains("Reviving in §d1"));
        assertTrue(said.contains("A revival crystal was used up.") && said.contains("§dSteve §ahas been revived by the altar!"));
        // The lightning strikes at the centre of the block above the core: 0 + 0.5, 64 + 1 and 3 +
        // 0.5.
        assertTrue(said.contains("[world] lightning at 0.50 65.00 3.50"));
        assertFalse(steveEliminated());
        // The one crystal is used up, which leaves slot 0 empty.
        assertNull(server.player("Admin").getInventory().getItem(0));
    }

    @Test
    void altarRefusesAMissingTargetWrongBlockBrokenAltarMissingCrystalAndWalkingAway() {
        buildAltar();
        // With no target selected, the click is refused before the crystal is checked; with a
        // target but an empty hand, the missing crystal is reported.
        assertTrue(said(() -> server.click("Admin", 0, 64, 3)).contains("Select an eliminated player first"));
        as("Admin", "corelifesteal revive Steve");
        assertTrue(said(() -> server.click("Admin", 0, 64, 3)).contains("You must hold a revival crystal."));

        console("corelifesteal givecrystal Admin 1");
        // Clicking a ring block while holding a crystal still reaches the ritual through the held
        // crystal, which then reports that the block is not a core.
        assertTrue(said(() -> server.click("Admin", 1, 64, 3)).contains("That is not an altar core."));
        server.setBlock(0, 64, 2, Material.AIR);
        // Removing one ring block makes the altar incomplete; the block is put back before the
        // real start.
        assertTrue(said(() -> server.click("Admin", 0, 64, 3)).contains("The altar is incomplete"));
        server.setBlock(0, 64, 2, Material.GILDED_BLACKSTONE);

        server.click("Admin", 0, 64, 3);
        // A second click while the ritual is running is refused.
        assertTrue(said(() -> server.click("Admin", 0, 64, 3)).contains("You are already channeling the altar."));
        // Moving to 20 64 20, far from the core, cancels the ritual: Steve stays eliminated and
        // the crystal is not used.
        server.teleport("Admin", 20, 64, 20);
        assertTrue(said(() -> server.tick(120)).contains("You moved too far from the altar."));
        assertTrue(steveEliminated());
        assertEquals(1, server.player("Admin").getInventory().getItem(0).getAmount());
    }
}
