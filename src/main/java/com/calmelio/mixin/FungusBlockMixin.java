/*
 * Brackets the target growth method with ProtectionUpdateContext. Cause.PLANT_GROWTH begins at
 * HEAD and ends at RETURN, so block changes made during the call are attributed to plant growth.
 * The begin and end calls must stay paired. The parameters exist only to match the target
 * signature, and neither injection reads them.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4771;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4771.class)
abstract class FungusBlockMixin {
    @Inject(method = "method_9652", at = @At("HEAD"))
    private void calmeLio$beginGrowth(
            class_3218 world,
            class_5819 random,
            class_2338 pos,
            class_2680 state,
            CallbackInfo ci
    ) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.PLANT_GROWTH);
    }

    @Inject(method = "method_9652", at = @At("RETURN"))
    private void calmeLio$endGrowth(
            class_3218 world,
            class_5819 random,
            class_2338 pos,
            class_2680 state,
            CallbackInfo ci
    ) {
        ProtectionUpdateContext.end();
    }
}
