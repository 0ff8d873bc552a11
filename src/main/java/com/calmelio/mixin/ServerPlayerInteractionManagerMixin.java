/*
 * Attaches player context to three server-side player actions of class_3225. For method_14266, the
 * break call, it first looks up a protection region at the position. It refuses the break, with a
 * denial message naming the owner, unless the block is a temporary grave or the player has access.
 * Otherwise it runs the break with ProtectionActionContext holding the player. Item use runs with
 * the same action context. Block use on a class_3218 runs inside a RedstoneAuthorizationContext
 * player signal for the clicked block; block use on any other world uses the action context. Each
 * HEAD hook is paired with a RETURN hook that clears what it set.
 */
package com.calmelio.mixin;

import com.calmelio.ProtectionActionContext;
import com.calmelio.ProtectionRegion;
import com.calmelio.ProtectionRules;
import com.calmelio.ProtectionStore;
import com.calmelio.RedstoneAuthorizationContext;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
abstract class ServerPlayerInteractionManagerMixin {
    /**
     * The player this manager acts for; used for access checks and as the actor recorded in the
     * context.
     */
    @Shadow @Final protected class_3222 field_14008;
    /**
     * World the break position is looked up in.
     */
    @Shadow protected class_3218 field_14007;

    @Inject(method = "method_14266", at = @At("HEAD"), cancellable = true)
    private void calmeLio$beforeBreak(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        // With no current ProtectionStore, the optional is empty and the break proceeds without a
        // check.
        Optional<ProtectionRegion> region = ProtectionStore.current()
            .flatMap(store -> store.at(this.field_14007, pos));
        // A denial needs all three conditions: a region at the position, a block that is not a
        // temporary grave, and a store that refuses this player access to the region.
        if (region.isPresent()
            && !ProtectionRules.isTemporaryGrave(this.field_14007, pos, this.field_14007.method_8320(pos))
            && !ProtectionStore.get().canAccess(this.field_14008, region.get())) {
            ProtectionRules.denied(this.field_14008, region.get().ownerName);
            // Clears any action context before the early return, so none is left set for this
            // player.
            ProtectionActionContext.clear();
            cir.setReturnValue(false);
            return;
        }
        // Begun only once the break is allowed, so WorldMixin's break check can fall back to this
        // player through ProtectionActionContext.player().
        ProtectionActionContext.begin(this.field_14008);
    }

    @Inject(method = "method_14266", at = @At("RETURN"))
    private void calmeLio$afterBreak(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        ProtectionActionContext.clear();
    }

    @Inject(method = "method_14256", at = @At("HEAD"))
    private void calmeLio$beforeInteractItem(
        class_3222 player,
        class_1937 world,
        class_1799 stack,
        class_1268 hand,
        CallbackInfoReturnable<class_1269> cir
    ) {
        ProtectionActionContext.begin(player);
    }

    @Inject(method = "method_14256", at = @At("RETURN"))
    private void calmeLio$afterInteractItem(
        class_3222 player,
        class_1937 world,
        class_1799 stack,
        class_1268 hand,
        CallbackInfoReturnable<class_1269> cir
    ) {
        ProtectionActionContext.clear();
    }

    @Inject(method = "method_14262", at = @At("HEAD"))
    private void calmeLio$beforeInteractBlock(
        class_3222 player,
        class_1937 world,
        class_1799 stack,
        class_1268 hand,
        class_3965 hitResult,
        CallbackInfoReturnable<class_1269> cir
    ) {
        // The server branch starts only a redstone player signal for the hit block, not an action
        // context.
        if (world instanceof class_3218 serverWorld) {
            RedstoneAuthorizationContext.beginPlayerSignal(
                serverWorld,
                player,
                hitResult.method_17777(),
                RedstoneAuthorizationContext.Trigger.PLAYER_INTERACTION
            );
        } else {
            ProtectionActionContext.begin(player);
        }
    }

    @Inject(method = "method_14262", at = @At("RETURN"))
    private void calmeLio$afterInteractBlock(
        class_3222 player,
        class_1937 world,
        class_1799 stack,
        class_1268 hand,
        class_3965 hitResult,
        CallbackInfoReturnable<class_1269> cir
    ) {
        // Repeats the world test from the begin hook, so whichever context was opened is the one
        // that gets closed.
        if (world instanceof class_3218) {
            RedstoneAuthorizationContext.end();
        } else {
            ProtectionActionContext.clear();
        }
    }
}
