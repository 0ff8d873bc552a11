// Stand-in for Minecraft's EntityHitResult (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_3966 {
    /**
     * The entity is kept, but nothing reads it back, unlike the game's getEntity.
     */
    private final class_1297 entity;

    public class_3966(class_1297 entity) {
        this.entity = entity;
    }
}
