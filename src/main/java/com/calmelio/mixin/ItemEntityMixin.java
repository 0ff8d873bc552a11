/*
 * Blocks a player's call into the targeted item-entity method when the item is flagged as locked
 * and lies in a protected region the player cannot access. The hook runs at the method head, so
 * cancelling skips the original body entirely.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionRegion;
import com.calmelio.ProtectionRules;
import com.calmelio.ProtectionStore;

import java.util.Optional;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
abstract class ItemEntityMixin {
    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void calmeLio$protectDroppedItem(class_1657 player, CallbackInfo ci) {
        class_1542 item = (class_1542) (Object) this;
        // Only server-side players in a server world are checked; any other case returns early and
        // behaves normally.
        if (!(player instanceof class_3222 serverPlayer) || !(item.method_73183() instanceof class_3218 world)) {
            return;
        }

        // An absent store or no region at the item's position leaves this empty, so nothing is
        // blocked.
        Optional<ProtectionRegion> region = ProtectionStore.current()
            .flatMap(store -> store.at(world, item.method_24515()));
        // Short-circuit order matters: isPresent() is checked before either region.get() call.
        if (ProtectionRules.isLockedInventory(item) && region.isPresent() && !ProtectionStore.get().canAccess(serverPlayer, region.get())) {
            ProtectionRules.denied(serverPlayer, region.get().ownerName);
            // The player is told the owner's name before the original method is skipped.
            ci.cancel();
        }
    }
}
