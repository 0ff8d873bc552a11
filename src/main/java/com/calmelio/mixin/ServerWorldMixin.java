/*
 * Runs class_3218's method_14189 inside a scheduled-tick context.
 * RedstoneAuthorizationContext.beginScheduledTick is given this world together with the tick's
 * position and block, and end is called on return. Changes made during the tick can therefore be
 * attributed to it.
 */
package com.calmelio.mixin;

import com.calmelio.RedstoneAuthorizationContext;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3218.class)
abstract class ServerWorldMixin {
    @Inject(method = "method_14189", at = @At("HEAD"))
    private void calmeLio$beginScheduledBlockTick(
        class_2338 pos,
        class_2248 block,
        CallbackInfo ci
    ) {
        // The cast through Object turns the mixin instance into the class_3218 it is applied to.
        RedstoneAuthorizationContext.beginScheduledTick((class_3218) (Object) this, pos, block);
    }

    @Inject(method = "method_14189", at = @At("RETURN"))
    private void calmeLio$endScheduledBlockTick(
        class_2338 pos,
        class_2248 block,
        CallbackInfo ci
    ) {
        RedstoneAuthorizationContext.end();
    }
}
