/*
 * Runs class_5703's method_32904 and method_9588 inside a sculk signal context that
 * RedstoneAuthorizationContext opens for the block's position. beginSculkSignal at HEAD and end at
 * RETURN bracket each call. Redstone effects triggered during the call can therefore be attributed
 * to that position.
 */
package com.calmelio.mixin;

import com.calmelio.RedstoneAuthorizationContext;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5703;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5703.class)
abstract class SculkSensorBlockMixin {
    @Inject(method = "method_32904", at = @At("HEAD"))
    private void calmeLio$beginActivation(
        class_1297 entity,
        class_1937 world,
        class_2338 pos,
        class_2680 state,
        int power,
        int frequency,
        CallbackInfo ci
    ) {
        // method_32904 receives a plain class_1937, so a context is opened only on server worlds.
        if (world instanceof class_3218 serverWorld) {
            RedstoneAuthorizationContext.beginSculkSignal(serverWorld, pos);
        }
    }

    @Inject(method = "method_32904", at = @At("RETURN"))
    private void calmeLio$endActivation(
        class_1297 entity,
        class_1937 world,
        class_2338 pos,
        class_2680 state,
        int power,
        int frequency,
        CallbackInfo ci
    ) {
        // Uses the same world test as the begin hook, so end is called only when a context was
        // opened.
        if (world instanceof class_3218) {
            RedstoneAuthorizationContext.end();
        }
    }

    @Inject(method = "method_9588", at = @At("HEAD"))
    private void calmeLio$beginScheduledUpdate(
        class_2680 state,
        class_3218 world,
        class_2338 pos,
        class_5819 random,
        CallbackInfo ci
    ) {
        // method_9588 already receives a class_3218, so no world test is needed here.
        RedstoneAuthorizationContext.beginSculkSignal(world, pos);
    }

    @Inject(method = "method_9588", at = @At("RETURN"))
    private void calmeLio$endScheduledUpdate(
        class_2680 state,
        class_3218 world,
        class_2338 pos,
        class_5819 random,
        CallbackInfo ci
    ) {
        RedstoneAuthorizationContext.end();
    }
}
