// Stand-in for Minecraft's Text (yarn name), written for this project's build and tests; not the game's code.
// getString is the game's unrenamed name.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }
}
