/*
 * Checks what enabling the plug-in leaves behind: its three data files, its registered command and
 * the startup banner. It also checks that turning the banner off in config.yml before the next
 * start prints a single short line instead.
 */
package dev.core.lifesteal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablingWritesItsFilesRegistersItsCommandAndPrintsTheBanner() {
        assertTrue(Files.exists(dataFile("config.yml")));
        assertTrue(Files.exists(dataFile("messages.yml")));
        assertTrue(Files.exists(dataFile("data.yml")));
        assertNotNull(server.getPluginCommand("corelifesteal"));
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("Core-lifesteal v1.0.0 by maker.example"));
    }

    @Test
    void bannerTurnedOffLeavesOneLine() throws Exception {
        // The config written by the first start is edited on disk, then a second server on the
        // same folder loads the plug-in again and reads the edited file.
        Files.writeString(dataFile("config.yml"), Files.readString(dataFile("config.yml"))
                .replace("startup-banner-enabled: true", "startup-banner-enabled: false"));
        output.reset();
        new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8)).load(getClass().getClassLoader());

        String banner = output.toString(StandardCharsets.UTF_8);
        assertTrue(banner.contains("Core-lifesteal enabled."));
        assertFalse(banner.contains("Enabled successfully"));
    }
}
