/* Stand-in for Bukkit's YamlConfiguration: reads a YAML file or stream with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException exception) {
            System.err.println("Cannot load " + file + ": " + exception);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration configuration = new YamlConfiguration();
        // Malformed YAML throws out of both loaders here; Bukkit logs it and returns an empty
        // configuration.
        Object root = new Yaml().load(reader);
        if (root instanceof Map) {
            ((Map<?, ?>) root).forEach((key, value) -> configuration.set(String.valueOf(key), value));
        }
        return configuration;
    }
}
