/*
 * Opens a ProtectionUpdateContext with Cause.LEAF_DECAY at the start of the target method and ends
 * it on return. Block changes made during that call can then be told apart from other causes by
 * code that reads the context. The begin and end calls must remain one-to-one, and none of the
 * method's arguments are used.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2397.class)
abstract class LeavesBlockMixin {
    @Inject(method = "method_9514", at = @At("HEAD"))
    private void calmeLio$beginDecay(
            class_2680 state,
            class_3218 world,
            class_2338 pos,
            class_5819 random,
            CallbackInfo ci
    ) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.LEAF_DECAY);
    }

    @Inject(method = "method_9514", at = @At("RETURN"))
    private void calmeLio$endDecay(
            class_2680 state,
            class_3218 world,
            class_2338 pos,
            class_5819 random,
            CallbackInfo ci
    ) {
        ProtectionUpdateContext.end();
    }
}
