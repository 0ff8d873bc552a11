/*
 * Wraps the target goal method between ProtectionUpdateContext.begin with Cause.SHEEP_GRAZING at
 * HEAD and end at RETURN, so block updates made during that call carry the grazing cause. The two
 * calls must stay paired.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_1345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1345.class)
abstract class EatGrassGoalMixin {
    @Inject(method = "method_6268", at = @At("HEAD"))
    private void calmeLio$beginGrazing(CallbackInfo ci) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.SHEEP_GRAZING);
    }

    @Inject(method = "method_6268", at = @At("RETURN"))
    private void calmeLio$endGrazing(CallbackInfo ci) {
        ProtectionUpdateContext.end();
    }
}
