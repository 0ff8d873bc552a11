// Stand-in for Minecraft's HopperBlockEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import net.minecraft.block.entity.LockableContainerBlockEntity;

public class class_2614 extends LockableContainerBlockEntity implements class_2615 {
    public class_2614(class_2338 pos, class_2680 state) {
        super(class_2591.HOPPER, pos, state);
    }

    @Override
    public double method_11266() {
        return method_11016().method_10263() + 0.5;
    }

    @Override
    public double method_11264() {
        return method_11016().method_10264() + 0.5;
    }

    @Override
    public double method_11265() {
        return method_11016().method_10260() + 0.5;
    }
}
