package dev.core.lifesteal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server on a temporary folder with the plug-in from the test class path. */
abstract class ServerTest {

    @TempDir
    File folder;

    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Server server;
    CoreLifestealPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (CoreLifestealPlugin) server.load(getClass().getClassLoader());
    }

    /** What the server printed while the action ran. */
    String said(Runnable action) {
        output.reset();
        action.run();
        return output.toString(StandardCharsets.UTF_8);
    }

    String console(String line) {
        return said(() -> server.dispatchCommand(server.getConsoleSender(), line));
    }

    String as(String name, String line) {
        return said(() -> server.dispatchCommand(server.player(name), line));
    }

    int hearts(String name) {
        return plugin.getPlayerDataManager().getHearts(server.player(name));
    }

    double maxHealth(String name) {
        return server.player(name).getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    Path dataFile(String name) {
        return folder.toPath().resolve("plugins/Core-lifesteal/" + name);
    }

    /** Edits one of the plug-in's files as an admin would, then reloads. */
    void editAndReload(String file, String from, String to) throws IOException {
        String text = Files.readString(dataFile(file));
        assertTrue(text.contains(from), from);
        Files.writeString(dataFile(file), text.replace(from, to));
        assertTrue(console("corelifesteal reload").contains("Configuration reloaded."));
    }

    /** Brings a player to zero hearts: eliminated and kicked. */
    void eliminate(String name) {
        join(name);
        console("corelifesteal sethearts " + name + " 1");
        server.kill(name, null);
        server.respawn(name);
        server.tick(2);
    }

    /** Joins a player and lets the delayed heart update run. */
    void join(String... names) {
        for (String name : names) {
            server.join(name);
        }
        server.tick(2);
    }
}
