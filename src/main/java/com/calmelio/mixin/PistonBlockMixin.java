package com.calmelio.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.calmelio.PistonAuthorizationContext;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2665;
import net.minecraft.class_2674;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Piston events on server worlds pass the protection checks twice: once before the event is queued
 * and once when it runs.
 */
@Mixin(class_2665.class)
abstract class PistonBlockMixin {
    @Redirect(
        method = "method_11483",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1937;method_8427(Lnet/minecraft/class_2338;Lnet/minecraft/class_2248;II)V"
        )
    )
    private void calmeLio$queueAuthorizedEvent(
        class_1937 world,
        class_2338 pos,
        class_2248 block,
        int type,
        int data
    ) {
        // Only server worlds are checked; any other world queues the event unchanged.
        if (!(world instanceof class_3218 serverWorld)) {
            world.method_8427(pos, block, type, data);
            return;
        }
        // A false result means the event is dropped without queueing, so the original call is
        // skipped.
        if (!PistonAuthorizationContext.prepareEvent(serverWorld, pos, type, data)) {
            return;
        }

        class_2680 pistonState = world.method_8320(pos);
        class_2350 facing = pistonState.method_11654(class_2665.field_10927);
        // Validate the event before it is queued; it is discarded if the piston
        // or its head position may not be affected.
        PistonAuthorizationContext.beginValidation(serverWorld, pos, type, data);
        boolean allowed;
        try {
            allowed = PistonAuthorizationContext.canAffect(serverWorld, pos, pos)
                && PistonAuthorizationContext.canAffect(serverWorld, pos, pos.method_10093(facing));
            // Type 1 on a block of this kind is the sticky retraction, the only case that also
            // needs the simulated pull before queueing.
            if (allowed && type == 1 && pistonState.method_27852(class_2246.field_10615)) {
                allowed = calmeLio$preflightStickyRetraction(serverWorld, pos, facing);
            }
        } finally {
            // Validation ends even if a check throws, so later checks never run inside a stale
            // validation.
            PistonAuthorizationContext.endValidation();
        }

        if (!allowed) {
            // A prepared event that will not be queued is discarded here, keeping prepare and
            // queue paired.
            PistonAuthorizationContext.discardPreparedEvent(serverWorld, pos, type, data);
            return;
        }
        world.method_8427(pos, block, type, data);
    }

    /**
     * The queued event is checked again when it runs, and the whole event is handled as one unit
     * between beginEvent and endEvent.
     */
    @WrapMethod(
        method = "method_9592"
    )
    private boolean calmeLio$runAtomicAuthorizedEvent(
        class_2680 state,
        class_1937 world,
        class_2338 pos,
        int type,
        int data,
        Operation<Boolean> original
    ) {
        if (!(world instanceof class_3218 serverWorld)) {
            return original.call(state, world, pos, type, data);
        }

        // From here, endEvent always runs once in the finally, with succeeded still false on any
        // early return or exception.
        PistonAuthorizationContext.beginEvent(serverWorld, pos, type, data);
        boolean succeeded = false;
        try {
            class_2350 facing = state.method_11654(class_2665.field_10927);
            if (!PistonAuthorizationContext.canAffect(serverWorld, pos, pos)
                || !PistonAuthorizationContext.canAffect(serverWorld, pos, pos.method_10093(facing))) {
                // Returning false here skips the event entirely, so nothing moves.
                return false;
            }

            // Authorize the piston itself and its head position for this event.
            PistonAuthorizationContext.authorizePosition(serverWorld, pos, pos);
            PistonAuthorizationContext.authorizePosition(serverWorld, pos, pos.method_10093(facing));

            if (type == 1 && state.method_27852(class_2246.field_10615)
                && !calmeLio$preflightStickyRetraction(serverWorld, pos, facing)) {
                return false;
            }
            // Only this call's result can mark the event succeeded.
            succeeded = original.call(state, world, pos, type, data);
            return succeeded;
        } finally {
            PistonAuthorizationContext.endEvent(serverWorld, pos, type, succeeded);
        }
    }

    /**
     * Builds a handler for the retraction and runs its move calculation, so the handler checks run
     * without committing anything.
     */
    private static boolean calmeLio$preflightStickyRetraction(
        class_3218 world,
        class_2338 pistonPos,
        class_2350 facing
    ) {
        // Simulate the sticky retraction with the head position marked for the
        // preflight, so the piston handler's checks run before the event commits.
        PistonAuthorizationContext.beginRetractionPreflight(world, pistonPos.method_10093(facing));
        try {
            // The false argument asks the handler to plan a retraction, not an extension. A pull the
            // game itself cannot plan leaves the piston to retract alone, as it would without this
            // mod, so only a refused planned pull fails the preflight.
            return new class_2674(world, pistonPos, facing, false).method_11537()
                || !PistonAuthorizationContext.isRetractionPreflightPlanned();
        } finally {
            PistonAuthorizationContext.endRetractionPreflight();
        }
    }
}
