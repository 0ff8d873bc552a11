/*
 * Checks that the mixin config names exactly the @Mixin classes found in the mixin source tree. It
 * walks each .java file under that tree, matches every @Mixin-marked class with a regex, and
 * builds each name the way the config writes it. It then collects the names from the config's
 * sections and compares the two sets.
 */
package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class MixinConfigTest {
    /** A @Mixin annotation, any further annotations and modifiers, then the class it marks. */
    private static final Pattern MIXIN = Pattern.compile(
            "@Mixin\\b(?:\\s*\\([^)]*\\))?(?:\\s*@\\w+(?:\\s*\\([^)]*\\))?)*\\s*(?:\\w+\\s+)*?(?:class|interface)\\s+(\\w+)");

    // The game's loader applies only the mixins the config names: every @Mixin class under
    // com.calmelio.mixin must be listed (nested as Outer$Inner, client ones under "client"), and
    // nothing else, or loading fails.
    @Test
    void configListsEveryMixinAndNothingElse() throws Exception {
        Path root = Path.of("src/main/java/com/calmelio/mixin");
        Set<String> found = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                String stem = file.getFileName().toString().replace(".java", "");
                // For client/WorldMixin.java the prefix is "client.", so the file's own class
                // becomes "client.WorldMixin" and a nested Inner becomes
                // "client.WorldMixin$Inner".
                String prefix = root.relativize(file).toString().replace(stem + ".java", "").replace('/', '.');
                Matcher m = MIXIN.matcher(Files.readString(file));
                while (m.find()) {
                    found.add(prefix + (m.group(1).equals(stem) ? stem : stem + "$" + m.group(1)));
                }
            }
        }
        JsonObject config = JsonParser.parseString(Files.readString(
                Path.of("src/main/resources/server_build_protector.mixins.json"))).getAsJsonObject();
        assertEquals("com.calmelio.mixin", config.get("package").getAsString());
        Set<String> listed = new TreeSet<>();
        for (String side : new String[] {"mixins", "client", "server"}) {
            if (config.has(side)) {
                for (JsonElement name : config.getAsJsonArray(side)) {
                    // A name must start with "client." exactly when it sits in the "client"
                    // section.
                    assertEquals(side.equals("client"), name.getAsString().startsWith("client."), name.toString());
                    listed.add(name.getAsString());
                }
            }
        }
        // Sorted sets make the comparison ignore order, and a name listed twice counts once.
        assertEquals(found, listed);
    }
}
