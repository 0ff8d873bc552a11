/*
 * Marks the duration of the target method with ProtectionUpdateContext, opening
 * Cause.FROGSPAWN_HATCH at HEAD and closing it at RETURN, so updates made while it runs carry that
 * cause. The world, position and random parameters only match the target's signature; neither
 * injection reads them.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_7113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_7113.class)
abstract class FrogspawnBlockMixin {
    @Inject(method = "method_41426", at = @At("HEAD"))
    private void calmeLio$beginHatch(
            class_3218 world,
            class_2338 pos,
            class_5819 random,
            CallbackInfo ci
    ) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.FROGSPAWN_HATCH);
    }

    @Inject(method = "method_41426", at = @At("RETURN"))
    private void calmeLio$endHatch(
            class_3218 world,
            class_2338 pos,
            class_5819 random,
            CallbackInfo ci
    ) {
        ProtectionUpdateContext.end();
    }
}
