/*
 * Runs class_8238's method_9588 with ProtectionUpdateContext holding the SNIFFER_HATCH cause. The
 * cause is begun at HEAD and ended at RETURN. Code that consults ProtectionUpdateContext during
 * the call sees that cause.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionUpdateContext;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_8238;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8238.class)
abstract class SnifferEggBlockMixin {
    @Inject(method = "method_9588", at = @At("HEAD"))
    private void calmeLio$beginHatch(
        class_2680 state,
        class_3218 world,
        class_2338 pos,
        class_5819 random,
        CallbackInfo ci
    ) {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.SNIFFER_HATCH);
    }

    @Inject(method = "method_9588", at = @At("RETURN"))
    private void calmeLio$endHatch(
        class_2680 state,
        class_3218 world,
        class_2338 pos,
        class_5819 random,
        CallbackInfo ci
    ) {
        ProtectionUpdateContext.end();
    }
}
