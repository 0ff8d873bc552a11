/*
 * Brackets the target method of both targeted block classes with RedstoneAuthorizationContext.
 * Signals it produces are attributed to the player whose entity triggered it, tagged
 * Trigger.PRESSURE_PLATE_OR_TRIPWIRE. A context is opened only for a server world paired with a
 * class_3222 entity; other entities and client worlds run without a context from this mixin. The
 * RETURN injection repeats the same test, so end is called exactly when beginPlayerSignal was.
 */
package com.calmelio.mixin;

import com.calmelio.RedstoneAuthorizationContext;

import net.minecraft.class_10774;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2231;
import net.minecraft.class_2338;
import net.minecraft.class_2538;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_2231.class, class_2538.class})
abstract class EntityRedstoneTriggerMixin {
    // The handler and canTrigger arguments are not consulted; only the world, the entity and the
    // position decide whether a context opens.
    @Inject(method = "method_9548", at = @At("HEAD"))
    private void calmeLio$beginPlayerSignal(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1297 entity,
            class_10774 handler,
            boolean canTrigger,
            CallbackInfo ci
    ) {
        // Both patterns must match, so any entity that is not a class_3222 leaves the call
        // untagged.
        if (world instanceof class_3218 serverWorld && entity instanceof class_3222 player) {
            RedstoneAuthorizationContext.beginPlayerSignal(
                    serverWorld,
                    player,
                    pos,
                    RedstoneAuthorizationContext.Trigger.PRESSURE_PLATE_OR_TRIPWIRE
            );
        }
    }

    @Inject(method = "method_9548", at = @At("RETURN"))
    private void calmeLio$endPlayerSignal(
            class_2680 state,
            class_1937 world,
            class_2338 pos,
            class_1297 entity,
            class_10774 handler,
            boolean canTrigger,
            CallbackInfo ci
    ) {
        // This test must mirror the HEAD test exactly, or end would fire without a matching begin.
        if (world instanceof class_3218 && entity instanceof class_3222) {
            RedstoneAuthorizationContext.end();
        }
    }
}
