// Stand-in for Minecraft's LockableContainerBlockEntity (yarn name; abstract in the game), written for this project's build and tests; not the game's code.
// The stand-in's containers (chests, barrels, dispensers, modded containers) use it as it is.
package net.minecraft.block.entity;

import net.minecraft.class_1263;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3908;

public class LockableContainerBlockEntity extends class_2586 implements class_1263, class_3908 {
    public LockableContainerBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }
}
