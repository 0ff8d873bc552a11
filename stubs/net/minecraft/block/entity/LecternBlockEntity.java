// Stand-in for Minecraft's LecternBlockEntity (yarn name), written for this project's build and tests; not the game's code.
// A block entity that opens a screen but holds no inventory; modded "screen" blocks of the
// stand-in server's /setblock use it too.
package net.minecraft.block.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3908;

public class LecternBlockEntity extends class_2586 implements class_3908 {
    public LecternBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }
}
