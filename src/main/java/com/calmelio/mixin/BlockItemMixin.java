/*
 * Guards the target placement method. Before it runs, this mixin looks up the protection region at
 * the context's position. If the server player may not access that region, it reports the denial
 * and returns class_1269.field_5814 without running the method. Otherwise it records the player in
 * ProtectionActionContext for the duration of the call, and the RETURN injection clears it.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionActionContext;
import com.calmelio.ProtectionRegion;
import com.calmelio.ProtectionRules;
import com.calmelio.ProtectionStore;

import java.util.Optional;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
abstract class BlockItemMixin {
    @Inject(method = "method_7712", at = @At("HEAD"), cancellable = true)
    private void calmeLio$beforePlace(
            class_1750 context,
            CallbackInfoReturnable<class_1269> cir
    ) {
        class_1657 player = context.method_8036();

        // The world and the player must both be server types; anything else returns early, and no
        // context is begun.
        if (!(context.method_8045() instanceof class_3218 world) || !(player instanceof class_3222 serverPlayer)) {
            return;
        }

        // current() is an Optional, so when no store is loaded the region is empty and placement
        // goes ahead with the player recorded.
        Optional<ProtectionRegion> region = ProtectionStore.current()
                .flatMap(protectionStore -> protectionStore.at(world, context.method_8037()));

        // get() is reached only when a region was found, and finding one requires current() to
        // have returned a store.
        if (region.isPresent() && !ProtectionStore.get().canAccess(serverPlayer, region.get())) {
            ProtectionRules.denied(serverPlayer, region.get().ownerName);
            // A call cancelled at HEAD never reaches the RETURN injection below, so the clear
            // happens here instead.
            ProtectionActionContext.clear();
            cir.setReturnValue(class_1269.field_5814);
            return;
        }

        ProtectionActionContext.begin(serverPlayer);
    }

    @Inject(method = "method_7712", at = @At("RETURN"))
    private void calmeLio$afterPlace(
            class_1750 context,
            CallbackInfoReturnable<class_1269> cir
    ) {
        ProtectionActionContext.clear();
    }
}
