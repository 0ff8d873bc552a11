// Stand-in for Minecraft's ServerPlayerInteractionManager (yarn name), written for this project's build and tests; not the game's code.
// Only the fields the mod's mixin reads; the stand-in server fires the use callbacks itself.
package net.minecraft;

public class class_3225 {
    protected class_3218 field_14007;
    protected final class_3222 field_14008;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
        this.field_14007 = player.method_51469();
    }
}
