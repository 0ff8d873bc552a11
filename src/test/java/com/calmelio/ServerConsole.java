package com.calmelio;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.StandInServer;

/**
 * Drives the stand-in server as its console does. The mod keeps its config path for the whole
 * JVM, so each test class uses one run folder (surefire gives each class its own JVM).
 */
final class ServerConsole {
    private final Path runDir;
    /**
     * output gathers every line across starts and stops; run and last read only what their own
     * lines added.
     */
    private final List<String> output = new ArrayList<>();
    private StandInServer server;

    ServerConsole(Path runDir) {
        this.runDir = runDir;
    }

    ServerConsole start() {
        server = StandInServer.start(runDir, output::add);
        return this;
    }

    /** Runs the console lines and returns what they printed. */
    List<String> run(String... lines) {
        // from marks where this call's output begins.
        int from = output.size();
        for (String line : lines) {
            server.console(line);
        }
        // The copy keeps later output out of the list returned here.
        return List.copyOf(output.subList(from, output.size()));
    }

    /** The last line the console lines printed. */
    String last(String... lines) {
        List<String> printed = run(lines);
        // "" when nothing was printed, so callers compare strings instead of failing on an index.
        return printed.isEmpty() ? "" : printed.get(printed.size() - 1);
    }

    void stop() {
        server.stop();
    }

    StandInServer server() {
        return server;
    }

    Path runDir() {
        return runDir;
    }
}
