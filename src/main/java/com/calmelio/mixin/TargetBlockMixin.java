/*
 * Opens a RedstoneAuthorizationContext player signal around class_4850's method_19286, with the
 * TARGET trigger and the hit block's position. It does so only on server worlds and only when the
 * projectile's method_24921 result is a class_3222. The matching end hook closes the signal under
 * the same conditions.
 */
package com.calmelio.mixin;

import com.calmelio.RedstoneAuthorizationContext;

import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4850;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4850.class)
abstract class TargetBlockMixin {
    @Inject(method = "method_19286", at = @At("HEAD"))
    private void calmeLio$beginPlayerSignal(
        class_1937 world,
        class_2680 state,
        class_3965 hit,
        class_1676 projectile,
        CallbackInfo ci
    ) {
        // A projectile whose method_24921 result is not a class_3222, for example null, opens no
        // signal.
        if (world instanceof class_3218 serverWorld
            && projectile.method_24921() instanceof class_3222 player) {
            RedstoneAuthorizationContext.beginPlayerSignal(
                serverWorld,
                player,
                hit.method_17777(),
                RedstoneAuthorizationContext.Trigger.TARGET
            );
        }
    }

    @Inject(method = "method_19286", at = @At("RETURN"))
    private void calmeLio$endPlayerSignal(
        class_1937 world,
        class_2680 state,
        class_3965 hit,
        class_1676 projectile,
        CallbackInfo ci
    ) {
        // Repeats the begin test, so end is called only for calls that opened a signal.
        if (world instanceof class_3218
            && projectile.method_24921() instanceof class_3222) {
            RedstoneAuthorizationContext.end();
        }
    }
}
