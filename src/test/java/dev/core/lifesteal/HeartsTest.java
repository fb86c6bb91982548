/*
 * Tests how hearts move through kills, natural deaths and the two death-loss modes, then
 * elimination with its broadcast, kick and login block. It also covers the delayed heart update on
 * join and respawn, using a heart orb, and the two crafting recipes. Each test drives the test
 * server and reads the printed lines, stored hearts and max health.
 */
package dev.core.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class HeartsTest extends ServerTest {

    /**
     * This is the heart orb recipe, given row by row: diamond blocks in the corners, redstone
     * blocks on the edges and a netherite ingot in the centre; the crystal grid below uses the
     * same shape with gold blocks, totems and a nether star.
     */
    private static final Material[] HEART_ORB_GRID = grid("DIAMOND_BLOCK REDSTONE_BLOCK DIAMOND_BLOCK",
            "REDSTONE_BLOCK NETHERITE_INGOT REDSTONE_BLOCK", "DIAMOND_BLOCK REDSTONE_BLOCK DIAMOND_BLOCK");
    private static final Material[] CRYSTAL_GRID = grid("GOLD_BLOCK TOTEM_OF_UNDYING GOLD_BLOCK",
            "TOTEM_OF_UNDYING NETHER_STAR TOTEM_OF_UNDYING", "GOLD_BLOCK TOTEM_OF_UNDYING GOLD_BLOCK");

    private static Material[] grid(String... rows) {
        // The rows are joined with spaces and split into nine names, each turned into a Material;
        // a misspelt name makes valueOf throw while the static fields are set up.
        return java.util.Arrays.stream(String.join(" ", rows).split(" ")).map(Material::valueOf).toArray(Material[]::new);
    }

    @Test
    void killMovesHeartsFromVictimToKillerAndNaturalDeathLosesOne() {
        join("Steve", "Alex");
        // A kill moves exactly one heart: Steve goes from 10 to 9 and Alex from 10 to 11.
        String said = said(() -> server.kill("Steve", "Alex"));
        assertEquals(9, hearts("Steve"));
        assertEquals(11, hearts("Alex"));
        assertTrue(said.contains("[to Steve] §8[§cLifesteal§8] §r§cYou lost 1 heart(s) to Alex."));
        assertTrue(said.contains("[title to Steve] §c-1 heart | §7Killed by Alex"));
        assertTrue(said.contains("[to Alex] §8[§cLifesteal§8] §r§aYou stole 1 heart(s) from Steve."));
        assertTrue(said.contains("[title to Alex] §a+1 heart"));
        assertTrue(said.contains("[world] sound ENTITY_PLAYER_LEVELUP") && said.contains("[world] particle HEART x8"));

        // In the default ALL_DEATHS mode a death with no killer still costs one heart, and nobody
        // gains it.
        assertTrue(said(() -> server.kill("Steve", null)).contains("You lost 1 heart(s)."));
        assertEquals(8, hearts("Steve"));
        assertEquals(11, hearts("Alex"));
    }

    @Test
    void playerKillsOnlyModeSparesNaturalDeaths() throws Exception {
        join("Steve", "Alex");
        editAndReload("config.yml", "death-loss-mode: ALL_DEATHS", "death-loss-mode: PLAYER_KILLS_ONLY");
        // With PLAYER_KILLS_ONLY set, a natural death leaves Steve at 10 hearts, while a kill
        // still takes him to 9.
        server.kill("Steve", null);
        assertEquals(10, hearts("Steve"));
        server.kill("Steve", "Alex");
        assertEquals(9, hearts("Steve"));
    }

    @Test
    void lastHeartEliminatesOnceWithBroadcastAndEffect() {
        join("Steve", "Alex");
        // Setting Steve to 1 heart makes the next death his last.
        console("corelifesteal sethearts Steve 1");
        String said = said(() -> server.kill("Steve", "Alex"));
        assertTrue(plugin.getPlayerDataManager().isEliminated(server.player("Steve")));
        assertTrue(said.contains("[broadcast] §8[§cLifesteal§8] §r§4Steve §chas lost their last heart and is eliminated!"));
        assertTrue(said.contains("[title to Steve] §4§lELIMINATED") && said.contains("[world] sound ENTITY_WITHER_DEATH"));
        // A further death of an eliminated player broadcasts nothing, so the elimination is
        // announced only once.
        assertFalse(said(() -> server.kill("Steve", null)).contains("[broadcast]"));
    }

    @Test
    void eliminatedPlayerIsKickedOnRespawnAndRefusedAtLoginWhileBlockingIsOn() throws Exception {
        join("Steve");
        console("corelifesteal sethearts Steve 1");
        server.kill("Steve", null);
        server.respawn("Steve");
        // The kick comes from a task that runs after the respawn, so it appears only once the
        // ticks run.
        assertTrue(said(() -> server.tick(2)).contains("[kick Steve] §8[§cLifesteal§8] §r§cYou have been eliminated."));
        assertFalse(server.player("Steve").isOnline());
        // While login-block-for-eliminated is true, the rejoin is refused at login; once it is
        // turned off, Steve can join even though nothing has revived him.
        assertTrue(said(() -> server.join("Steve")).contains("[kick Steve]"));
        assertFalse(server.player("Steve").isOnline());

        editAndReload("config.yml", "login-block-for-eliminated: true", "login-block-for-eliminated: false");
        server.join("Steve");
        assertTrue(server.player("Steve").isOnline());
    }

    @Test
    void joinAndRespawnApplyStoredHeartsAfterTheirDelay() {
        // Hearts are stored before Steve ever joins. Max health is still the default 20 at the
        // moment of joining, and only after one tick do the stored 15 hearts give 30.
        console("corelifesteal sethearts Steve 15");
        server.join("Steve");
        assertEquals(20, maxHealth("Steve"));
        server.tick(1);
        assertEquals(30, maxHealth("Steve"));

        // A natural death takes him from 15 to 14 hearts, and the respawn update after two ticks
        // sets 14 × 2 = 28.
        server.kill("Steve", null);
        server.respawn("Steve");
        server.tick(2);
        assertEquals(28, maxHealth("Steve"));
        assertTrue(server.player("Steve").isOnline());
    }

    @Test
    void heartOrbAddsOneHeartUntilTheMaximum() {
        join("Steve");
        console("corelifesteal giveheart Steve 2");
        // Steve uses the held orb in slot 0. At 10 hearts this gives 11 hearts (22 max health) and
        // takes one orb from the stack of 2.
        String said = said(() -> server.use("Steve"));
        assertTrue(said.contains("[to Steve] §8[§cLifesteal§8] §r§aYou gained a heart."));
        assertTrue(said.contains("[world] particle HEART"));
        assertEquals(11, hearts("Steve"));
        assertEquals(22, maxHealth("Steve"));
        ItemStack orbs = server.player("Steve").getInventory().getItem(0);
        assertEquals(1, orbs.getAmount());

        // At the 20-heart maximum the orb is refused and not used up, so the stack stays at 1.
        console("corelifesteal sethearts Steve 20");
        assertTrue(said(() -> server.use("Steve")).contains("You already have the maximum number of hearts."));
        assertEquals(1, orbs.getAmount());
        assertEquals(20, hearts("Steve"));
    }

    @Test
    void craftingGivesMarkedItemsUntilTheRecipeIsTurnedOff() throws Exception {
        join("Steve");
        // Crafted items go to the first free slots: the orb to slot 0 and the crystal to slot 1.
        server.craft("Steve", HEART_ORB_GRID);
        server.craft("Steve", CRYSTAL_GRID);
        assertTrue(plugin.getItemManager().isHeartOrb(server.player("Steve").getInventory().getItem(0)));
        assertTrue(plugin.getItemManager().isRevivalCrystal(server.player("Steve").getInventory().getItem(1)));

        // Turning enable-heart-orb off and reloading removes only the orb recipe: its grid then
        // matches nothing and slot 2 stays empty, while the crystal still crafts into slot 2.
        editAndReload("config.yml", "enable-heart-orb: true", "enable-heart-orb: false");
        assertTrue(said(() -> server.craft("Steve", HEART_ORB_GRID)).contains("no recipe"));
        assertNull(server.player("Steve").getInventory().getItem(2));
        server.craft("Steve", CRYSTAL_GRID);
        assertTrue(plugin.getItemManager().isRevivalCrystal(server.player("Steve").getInventory().getItem(2)));
    }
}
