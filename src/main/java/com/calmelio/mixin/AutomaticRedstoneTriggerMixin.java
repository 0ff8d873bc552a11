/*
 * Brackets two injected target methods with RedstoneAuthorizationContext calls so that redstone
 * activity run inside them is tagged as an automatic signal from a given position. Each nested
 * mixin pairs a HEAD injection that calls beginAutomaticSignal with a RETURN injection that calls
 * end, so the begin and end calls have to stay matched one-to-one. The Observer pair tags runs
 * with Trigger.OBSERVER. The DaylightSensor pair tags runs with Trigger.DAYLIGHT_SENSOR and acts
 * only when the world is a class_3218.
 */
package com.calmelio.mixin;

import com.calmelio.RedstoneAuthorizationContext;

import net.minecraft.class_1937;
import net.minecraft.class_2309;
import net.minecraft.class_2338;
import net.minecraft.class_2426;
import net.minecraft.class_2603;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

final class AutomaticRedstoneTriggerMixin {
    @Mixin(class_2426.class)
    abstract static class Observer {
        @Inject(method = "method_9588", at = @At("HEAD"))
        private void calmeLio$beginObserverSignal(
                class_2680 state,
                class_3218 world,
                class_2338 pos,
                class_5819 random,
                CallbackInfo ci
        ) {
            RedstoneAuthorizationContext.beginAutomaticSignal(
                    world,
                    pos,
                    RedstoneAuthorizationContext.Trigger.OBSERVER
            );
        }

        /**
         * Runs before each normal return of the target and closes the context opened at HEAD; a
         * target that exits by throwing does not reach it.
         */
        @Inject(method = "method_9588", at = @At("RETURN"))
        private void calmeLio$endObserverSignal(
                class_2680 state,
                class_3218 world,
                class_2338 pos,
                class_5819 random,
                CallbackInfo ci
        ) {
            RedstoneAuthorizationContext.end();
        }
    }

    @Mixin(class_2309.class)
    abstract static class DaylightSensor {
        @Inject(method = "method_31642", at = @At("HEAD"))
        private static void calmeLio$beginDaylightSignal(
                class_1937 world,
                class_2338 pos,
                class_2680 state,
                class_2603 blockEntity,
                CallbackInfo ci
        ) {
            if (world instanceof class_3218 serverWorld) {
                RedstoneAuthorizationContext.beginAutomaticSignal(
                        serverWorld,
                        pos,
                        RedstoneAuthorizationContext.Trigger.DAYLIGHT_SENSOR
                );
            }
        }

        @Inject(method = "method_31642", at = @At("RETURN"))
        private static void calmeLio$endDaylightSignal(
                class_1937 world,
                class_2338 pos,
                class_2680 state,
                class_2603 blockEntity,
                CallbackInfo ci
        ) {
            // Repeats the class_3218 test from the HEAD injection so that end is called only when
            // a begin was made; a world of another type opened nothing and closes nothing.
            if (world instanceof class_3218) {
                RedstoneAuthorizationContext.end();
            }
        }
    }

    private AutomaticRedstoneTriggerMixin() {
    }
}
