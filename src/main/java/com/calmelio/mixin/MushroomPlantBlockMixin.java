/*
 * Tags each run of the boolean-returning target method with Cause.PLANT_GROWTH through
 * ProtectionUpdateContext, beginning at HEAD and ending at RETURN. Neither injection is
 * cancellable or sets a return value, so the method's result is left untouched and only the
 * context around it changes. The arguments serve only to match the target signature.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_2338;
import net.minecraft.class_2420;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2420.class)
abstract class MushroomPlantBlockMixin {
    @Inject(method = "method_10349", at = @At("HEAD"))
    private void calmeLio$beginGrowth(
            class_3218 world,
            class_2338 pos,
            class_2680 state,
            class_5819 random,
            CallbackInfoReturnable<Boolean> cir
    ) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.PLANT_GROWTH);
    }

    @Inject(method = "method_10349", at = @At("RETURN"))
    private void calmeLio$endGrowth(
            class_3218 world,
            class_2338 pos,
            class_2680 state,
            class_5819 random,
            CallbackInfoReturnable<Boolean> cir
    ) {
        ProtectionUpdateContext.end();
    }
}
