/*
 * Stand-in console of the Minecraft server: `java -jar <this jar> <plugin jar>` enables the plug-in with the
 * current folder as the server folder, then reads lines until `stop` or the end of input. A line that is no
 * verb below is a console command.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.Server;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File("."), out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            if (System.console() == null) {
                out.println("> " + line);
            }
            try {
                run(server, line);
            } catch (RuntimeException exception) {
                out.println("Cannot run '" + line + "': " + exception);
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.trim().split(" +");
        // Unlike a server console, these verbs act out players, blocks and crafting. A missing or
        // non-numeric word throws, and main prints the error and reads on instead of stopping.
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(words[1]);
            case "op" -> server.op(words[1]);
            // The command is the rest of the line after the player name, with its own spaces kept.
            case "as" -> server.dispatchCommand(server.player(words[1]), line.trim().split(" +", 3)[2]);
            case "tab" -> server.print("[tab] " + server.tabComplete(
                    words[1].equalsIgnoreCase("console") ? server.getConsoleSender() : server.player(words[1]),
                    line.stripLeading().split(" +", 3)[2]));
            case "kill" -> server.kill(words[1], words.length > 2 ? words[2] : null);
            case "respawn" -> server.respawn(words[1]);
            case "hold" -> server.hold(words[1], Integer.parseInt(words[2]));
            case "use" -> server.use(words[1]);
            case "setblock" -> server.setBlock(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), material(words[4]));
            case "click" -> server.click(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "tp" -> server.teleport(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "slot" -> server.clickSlot(words[1], Integer.parseInt(words[2]));
            case "craft" -> {
                Material[] grid = new Material[9];
                for (int i = 0; i < 9; i++) {
                    grid[i] = material(words[i + 2]);
                }
                server.craft(words[1], grid);
            }
            case "inv" -> server.printInventory(words[1]);
            case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + name);
        }
        return material;
    }
}
