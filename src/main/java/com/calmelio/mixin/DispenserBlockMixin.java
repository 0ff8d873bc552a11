/*
 * Cancels the dispense method of both targeted block classes at HEAD. It does so when
 * ProtectionRules refuses item automation at the block's position, or refuses moving items from
 * that position to the output position.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionRules;

import net.minecraft.class_2315;
import net.minecraft.class_2325;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({class_2315.class, class_2325.class})
abstract class DispenserBlockMixin {
    @Inject(method = "method_10012", at = @At("HEAD"), cancellable = true)
    private void calmeLio$protectDispensedItems(
            class_3218 world,
            class_2680 state,
            class_2338 pos,
            CallbackInfo ci
    ) {
        // The output position is derived from pos and the state's class_2315.field_10918 property,
        // and it serves as the destination in the extraction check.
        class_2338 outputPos = pos.method_10093(state.method_11654(class_2315.field_10918));
        // If the first check fails, it cancels the call and the second check is never evaluated.
        if (!ProtectionRules.canRunItemAutomation(world, pos)
                || !ProtectionRules.canExtractItems(world, pos, outputPos)) {
            ci.cancel();
        }
    }
}
