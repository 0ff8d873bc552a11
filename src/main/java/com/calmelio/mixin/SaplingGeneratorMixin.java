/*
 * Wraps class_8813's method_54085 so that ProtectionUpdateContext holds the PLANT_GROWTH cause
 * while that method runs. The cause is set at HEAD and ended at RETURN. Code that consults
 * ProtectionUpdateContext during the call can therefore tell that this kind of growth caused the
 * change.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_8813;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_8813.class)
abstract class SaplingGeneratorMixin {
    @Inject(method = "method_54085", at = @At("HEAD"))
    private void calmeLio$beginGrowth(
        class_3218 world,
        class_2794 chunkGenerator,
        class_2338 pos,
        class_2680 state,
        class_5819 random,
        CallbackInfoReturnable<Boolean> cir
    ) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.PLANT_GROWTH);
    }

    @Inject(method = "method_54085", at = @At("RETURN"))
    private void calmeLio$endGrowth(
        class_3218 world,
        class_2794 chunkGenerator,
        class_2338 pos,
        class_2680 state,
        class_5819 random,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // Runs at each normal return of method_54085, but not when the method exits by throwing.
        ProtectionUpdateContext.end();
    }
}
