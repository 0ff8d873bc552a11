/*
 * Reports scheduled ticks to RedstoneAuthorizationContext.captureScheduledTick as they are
 * requested through class_10225. Both overloads are covered, and both hand over the same position,
 * block and delay. Capture happens only when the object implementing the interface is a
 * class_3218.
 */
package com.calmelio.mixin;

import com.calmelio.RedstoneAuthorizationContext;

import net.minecraft.class_10225;
import net.minecraft.class_1953;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_10225.class)
interface ScheduledTickViewMixin {
    @Inject(method = "method_64310(Lnet/minecraft/class_2338;Lnet/minecraft/class_2248;I)V", at = @At("HEAD"))
    private void calmeLio$captureScheduledTick(
        class_2338 pos,
        class_2248 block,
        int delay,
        CallbackInfo ci
    ) {
        // In an interface mixin, this is the implementing object, and it is cast through Object so
        // the instanceof test compiles.
        if ((Object) this instanceof class_3218 world) {
            RedstoneAuthorizationContext.captureScheduledTick(world, pos, block, delay);
        }
    }

    /**
     * The priority argument is not passed on, so a prioritized request is captured exactly like an
     * ordinary one.
     */
    @Inject(method = "method_64311(Lnet/minecraft/class_2338;Lnet/minecraft/class_2248;ILnet/minecraft/class_1953;)V", at = @At("HEAD"))
    private void calmeLio$capturePrioritizedScheduledTick(
        class_2338 pos,
        class_2248 block,
        int delay,
        class_1953 priority,
        CallbackInfo ci
    ) {
        if ((Object) this instanceof class_3218 world) {
            RedstoneAuthorizationContext.captureScheduledTick(world, pos, block, delay);
        }
    }
}
