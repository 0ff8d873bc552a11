/*
 * Wraps two class_2669 methods, one instance and one static, in server worlds.
 * PistonAuthorizationContext receives beginMovingPistonTick before each run and
 * endMovingPistonTick after it, keyed by that world and the position. The end call sits in a
 * finally block, so it runs even when the wrapped call throws. In other worlds the original runs
 * with no context calls.
 */
package com.calmelio.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.calmelio.PistonAuthorizationContext;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2669;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_2669.class)
abstract class PistonBlockEntityMixin {
    @WrapMethod(method = "method_11513")
    private void calmeLio$retainAuthorizationWhileMovementIsFinishedEarly(
            Operation<Void> original
    ) {
        // The cast goes through Object because the mixin class is not a subtype of class_2669 at
        // compile time.
        class_2669 blockEntity = (class_2669) (Object) this;
        if (blockEntity.method_10997() instanceof class_3218 serverWorld) {
            class_2338 pos = blockEntity.method_11016();
            PistonAuthorizationContext.beginMovingPistonTick(serverWorld, pos);
            try {
                original.call();
            } finally {
                PistonAuthorizationContext.endMovingPistonTick(serverWorld, pos);
            }
            // Returning here makes the original run exactly once per call, inside the begin/end
            // pair.
            return;
        }

        original.call();
    }

    @WrapMethod(method = "method_31707")
    private static void calmeLio$retainAuthorizationWhileMovementFinishes(
            class_1937 world,
            class_2338 pos,
            class_2680 state,
            class_2669 blockEntity,
            Operation<Void> original
    ) {
        if (world instanceof class_3218 serverWorld) {
            PistonAuthorizationContext.beginMovingPistonTick(serverWorld, pos);
            try {
                original.call(world, pos, state, blockEntity);
            } finally {
                PistonAuthorizationContext.endMovingPistonTick(serverWorld, pos);
            }
            return;
        }

        // Non-server worlds call the original with the same four arguments and open no context.
        original.call(world, pos, state, blockEntity);
    }
}
