/*
 * Redirects the static class_2344.method_10125 call made inside the target method. In a server
 * world where ProtectionRules.isProtected holds for the position, the call is dropped. Otherwise
 * it runs with the original arguments, and client worlds always reach it.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionRules;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_2344.class)
abstract class FarmlandBlockMixin {
    @Redirect(
            method = "method_9554",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2344;method_10125(Lnet/minecraft/class_1297;Lnet/minecraft/class_2680;Lnet/minecraft/class_1937;Lnet/minecraft/class_2338;)V"
            )
    )
    private void calmeLio$preventTrampling(
            class_1297 entity,
            class_2680 state,
            class_1937 world,
            class_2338 pos
    ) {
        // Only this one call is skipped; the rest of the target method still runs.
        if (world instanceof class_3218 serverWorld && ProtectionRules.isProtected(serverWorld, pos)) {
            return;
        }

        // The arguments are passed through unchanged, so unprotected positions behave exactly as
        // before.
        class_2344.method_10125(entity, state, world, pos);
    }
}
