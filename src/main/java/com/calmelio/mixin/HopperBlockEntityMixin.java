/*
 * Adds ProtectionRules.canExtractItems checks to two hopper item transfers in server worlds. The
 * first, on the static method taking a class_2615, checks moving items from the block above the
 * hopper's position into the hopper's own block. The second, on method_11246, checks moving items
 * from the hopper's block to the neighbouring position chosen by its facing property. A failed
 * check makes the target return false at HEAD; non-server worlds are never checked.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionRules;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2377;
import net.minecraft.class_2614;
import net.minecraft.class_2615;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2614.class)
abstract class HopperBlockEntityMixin {
    @Inject(method = "method_11241(Lnet/minecraft/class_1937;Lnet/minecraft/class_2615;)Z", at = @At("HEAD"), cancellable = true)
    private static void calmeLio$protectExtractionIntoHopper(
            class_1937 world,
            class_2615 hopper,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }

        // Both positions are built from the same three double coordinates through method_49637.
        // The source differs only by +1.0 on the second coordinate, so a hopper at height 64.0 is
        // checked against a source at 65.0.
        class_2338 extractorPos = class_2338.method_49637(
                hopper.method_11266(),
                hopper.method_11264(),
                hopper.method_11265()
        );
        // The hopper pulls from the block directly above it.
        class_2338 sourcePos = class_2338.method_49637(
                hopper.method_11266(),
                hopper.method_11264() + 1.0D,
                hopper.method_11265()
        );

        if (!ProtectionRules.canExtractItems(serverWorld, sourcePos, extractorPos)) {
            // Setting the return value at HEAD cancels the method, so nothing is transferred and
            // the caller receives false.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_11246", at = @At("HEAD"), cancellable = true)
    private static void calmeLio$protectHopperOutput(
            class_1937 world,
            class_2338 pos,
            class_2614 blockEntity,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }

        // The facing is read from the block state currently stored at pos, not from blockEntity,
        // so the check follows what the world holds.
        class_2350 facing = world.method_8320(pos).method_11654(class_2377.field_11129);
        if (!ProtectionRules.canExtractItems(serverWorld, pos, pos.method_10093(facing))) {
            cir.setReturnValue(false);
        }
    }
}
