/*
 * Guards two block-changing methods of class_1937 on server worlds, both at HEAD, where a true
 * result is replaced with false. method_30092 is refused whenever
 * ProtectionRules.shouldDenySystemReplacement says so. method_30093 is examined only at positions
 * inside a protection region. There it is allowed for temporary graves and for breaks that
 * shouldAllowProtectedBreak accepts, and otherwise only when a known player actor has access.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionActionContext;
import com.calmelio.ProtectionRegion;
import com.calmelio.ProtectionRules;
import com.calmelio.ProtectionStore;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1937.class)
abstract class WorldMixin {
    @Inject(method = "method_30092(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;II)Z", at = @At("HEAD"), cancellable = true)
    private void calmeLio$protectReplacement(
        class_2338 pos,
        class_2680 state,
        int flags,
        int maxUpdateDepth,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // The cast through Object is needed because the mixin class is not itself a class_3218 at
        // compile time.
        if ((Object) this instanceof class_3218 serverWorld
            && ProtectionRules.shouldDenySystemReplacement(serverWorld, pos, state)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_30093(Lnet/minecraft/class_2338;ZLnet/minecraft/class_1297;I)Z", at = @At("HEAD"), cancellable = true)
    private void calmeLio$protectBreak(
        class_2338 pos,
        boolean drop,
        class_1297 breakingEntity,
        int maxUpdateDepth,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (!((Object) this instanceof class_3218 serverWorld)) {
            return;
        }

        // If ProtectionStore.current() is empty, no region is found and the break is not checked.
        Optional<ProtectionRegion> region = ProtectionStore.current().flatMap(store -> store.at(serverWorld, pos));
        if (region.isEmpty()) {
            return;
        }
        if (ProtectionRules.isTemporaryGrave(serverWorld, pos, serverWorld.method_8320(pos))) {
            return;
        }
        if (ProtectionRules.shouldAllowProtectedBreak(serverWorld, pos, breakingEntity)) {
            return;
        }

        // A breaking entity that is a class_3222 is the actor. Otherwise the player recorded in
        // ProtectionActionContext is used, for example the one ServerPlayerInteractionManagerMixin
        // sets during a player break or item use.
        class_3222 actor = breakingEntity instanceof class_3222 player
            ? player
            : ProtectionActionContext.player();
        // With no player known, a break inside a region is refused.
        if (actor == null || !ProtectionStore.get().canAccess(actor, region.get())) {
            cir.setReturnValue(false);
        }
    }
}
