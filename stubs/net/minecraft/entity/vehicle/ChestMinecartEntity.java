// Stand-in for Minecraft's ChestMinecartEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft.entity.vehicle;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_7265;

public class ChestMinecartEntity extends class_1297 implements class_7265 {
    public ChestMinecartEntity(class_1299<? extends ChestMinecartEntity> type, class_1937 world) {
        super(type, world);
    }
}
