// Stand-in for Minecraft's ProjectileEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Always null here, since nothing sets the owner, unlike the game.
     */
    public class_1297 method_24921() {
        return this.owner;
    }
}
