/*
 * Reviews the result of class_2674's method_11537 on server worlds and can turn a successful
 * result into false. Once the game's own planning succeeds, it records that a retraction preflight
 * was planned. It then asks PistonAuthorizationContext.canAffect, with field_12250 as the acting
 * position, about field_12250 itself, its field_12248 neighbour, each method_11541 position with
 * its method_35299 destination, and each method_11536 position. Every position that passes is
 * registered through authorizePosition. A second hook can make world reads inside the planning
 * methods return class_2246.field_10124's default state, so planning can run as if that position
 * were already in that state.
 */
package com.calmelio.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.calmelio.PistonAuthorizationContext;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2674;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2674.class)
abstract class PistonHandlerMixin {
    /**
     * The world the handler was built with; checks run only when it is a class_3218.
     */
    @Shadow
    @Final
    private class_1937 field_12249;

    /**
     * Acting position passed to every canAffect and authorizePosition call below.
     */
    @Shadow
    @Final
    private class_2338 field_12250;

    @Shadow
    @Final
    private class_2350 field_12248;

    /**
     * Runs at RETURN so the game's own result is known, and is cancellable so that result can be
     * replaced with false.
     */
    @Inject(method = "method_11537", at = @At("RETURN"), cancellable = true)
    private void calmeLio$protectPistonMovement(CallbackInfoReturnable<Boolean> cir) {
        // A failed plan or a non-server world needs nothing authorized, and a false result is left
        // as it is.
        if (!cir.getReturnValue() || !(this.field_12249 instanceof class_3218 serverWorld)) {
            return;
        }
        // Set before any check can refuse, so a plan that the game could make but these checks
        // then reject still counts as planned. PistonBlockMixin's preflight then fails that pull
        // instead of treating it as a retraction that moves nothing.
        PistonAuthorizationContext.markRetractionPreflightPlanned();

        // Casting through Object lets the shadow methods of the target class be called on this
        // instance.
        class_2674 handler = (class_2674) (Object) this;
        if (!PistonAuthorizationContext.canAffect(serverWorld, this.field_12250, this.field_12250)
            || !PistonAuthorizationContext.canAffect(
                serverWorld,
                this.field_12250,
                this.field_12250.method_10093(this.field_12248)
            )) {
            cir.setReturnValue(false);
            return;
        }

        // Authorize the piston and its head position, then check every moved
        // block, its destination and every broken block individually.
        PistonAuthorizationContext.authorizePosition(serverWorld, this.field_12250, this.field_12250);
        PistonAuthorizationContext.authorizePosition(
            serverWorld,
            this.field_12250,
            this.field_12250.method_10093(this.field_12248)
        );

        for (class_2338 pos : handler.method_11541()) {
            class_2338 destination = pos.method_10093(handler.method_35299());
            // Stops at the first refused position, and positions already registered by earlier
            // passes of the loop are not withdrawn here.
            if (!PistonAuthorizationContext.canAffect(serverWorld, this.field_12250, pos)
                || !PistonAuthorizationContext.canAffect(serverWorld, this.field_12250, destination)) {
                cir.setReturnValue(false);
                return;
            }
            PistonAuthorizationContext.authorizePosition(serverWorld, this.field_12250, pos);
            PistonAuthorizationContext.authorizePosition(serverWorld, this.field_12250, destination);
        }

        // These positions are checked only where they stand and have no destination.
        for (class_2338 pos : handler.method_11536()) {
            if (!PistonAuthorizationContext.canAffect(serverWorld, this.field_12250, pos)) {
                cir.setReturnValue(false);
                return;
            }
            PistonAuthorizationContext.authorizePosition(serverWorld, this.field_12250, pos);
        }
    }

    @WrapOperation(
        method = {
            "method_11537",
            "method_11540",
            "method_11538"
        },
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1937;method_8320(Lnet/minecraft/class_2338;)Lnet/minecraft/class_2680;"
        )
    )
    private class_2680 calmeLio$usePostHeadStateForRetractionPreflight(
        class_1937 world,
        class_2338 pos,
        Operation<class_2680> original
    ) {
        // isRetractionPreflightAir decides which positions match. PistonBlockMixin starts the
        // preflight with the position next to the piston in its facing direction.
        if (world instanceof class_3218 serverWorld
            && PistonAuthorizationContext.isRetractionPreflightAir(serverWorld, pos)) {
            // Returned without reading the world, so the planner sees this state in place of what
            // is really there.
            return class_2246.field_10124.method_9564();
        }
        return original.call(world, pos);
    }
}
