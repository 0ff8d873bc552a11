/*
 * Edits the list of positions returned by the target method. It removes every position that
 * ProtectionRules.isProtected reports as protected in the explosion's world, so code that consumes
 * the list sees only unprotected positions.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionRules;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_9892;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_9892.class)
abstract class ExplosionImplMixin {
    @Shadow
    @Final
    private class_3218 field_52622;

    @Inject(method = "method_61740", at = @At("RETURN"), cancellable = true)
    private void calmeLio$filterProtectedBlocks(
            CallbackInfoReturnable<List<class_2338>> cir
    ) {
        // Filters the returned list in place instead of replacing it through setReturnValue;
        // field_52622 is the shadowed world field of the target.
        cir.getReturnValue().removeIf(pos -> ProtectionRules.isProtected(field_52622, pos));
    }
}
