/*
 * Redirects two calls inside the target goal method: the world block-set call, and the later call
 * on class_1560 that takes the placed state. In a server world where the target position is
 * protected, the set is skipped and a flag is raised. The second redirect then drops its call and
 * lowers the flag. Unprotected positions and client worlds run both calls unchanged.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionRules;

import net.minecraft.class_1560;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net/minecraft/class_1560$class_1561")
abstract class EndermanPlaceBlockGoalMixin {
    // Set when a placement was refused so the enderman keeps its carried block.
    @Unique
    private boolean calmeLio$blockedPlacement;

    @Redirect(
            method = "method_6268",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1937;method_8652(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;I)Z"
            )
    )
    private boolean calmeLio$preventPlacement(
            class_1937 world,
            class_2338 pos,
            class_2680 state,
            int flags
    ) {
        if (world instanceof class_3218 serverWorld && ProtectionRules.isProtected(serverWorld, pos)) {
            this.calmeLio$blockedPlacement = true;
            // Returns false in place of the set's result and leaves the world unchanged.
            return false;
        }

        // Unprotected positions and non-server worlds fall through to the original call with the
        // same position, state and flags.
        return world.method_8652(pos, state, flags);
    }

    @Redirect(
            method = "method_6268",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1560;method_7032(Lnet/minecraft/class_2680;)V"
            )
    )
    private void calmeLio$preserveCarriedBlock(class_1560 enderman, class_2680 state) {
        if (!this.calmeLio$blockedPlacement) {
            enderman.method_7032(state);
        }

        // The flag is reset whether or not the call was made, so one refusal suppresses only the
        // call that follows it.
        this.calmeLio$blockedPlacement = false;
    }
}
