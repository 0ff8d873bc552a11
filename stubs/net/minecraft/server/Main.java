// Stand-in for Minecraft's dedicated server start (net.minecraft.server.Main), written for this
// project's build and tests; not the game's code.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the stand-in server on standard input until "stop" or the end of input, printing to standard
 * output (and echoing each line read when the input is not a terminal). The run folder is the first
 * argument, else the working directory, or its run/ folder when the working directory is the
 * project's (holds pom.xml, as mvn exec:java leaves it).
 */
public final class Main {
    private Main() {
    }

    /**
     * Unlike the game's dedicated server, this never reads eula.txt or server.properties.
     */
    public static void main(String[] args) throws IOException {
        Path runDir = args.length > 0 ? Path.of(args[0])
                : Files.exists(Path.of("pom.xml")) ? Path.of("run") : Path.of("");
        StandInServer server;
        try {
            server = StandInServer.start(runDir, System.out::println);
        } catch (IllegalStateException exception) {
            System.exit(1);
            return;
        }
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.isRunning() && (line = in.readLine()) != null) {
            if (echo) {
                System.out.println("> " + line);
            }
            server.console(line);
        }
        server.stop();
    }
}
