/*
 * Mixin that, when method_74928 of class_863 returns, appends a ProtectionDebugRenderer to that
 * instance's field_63588 list of class_863.class_864 entries, after anything the method put there.
 */
package com.calmelio.mixin.client;

import com.calmelio.client.ProtectionDebugRenderer;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_863;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_863.class)
abstract class DebugRendererMixin {
    @Shadow
    @Final
    private List<class_863.class_864> field_63588;

    @Inject(method = "method_74928", at = @At("TAIL"))
    private void calmeLio$addRenderer(CallbackInfo callbackInfo) {
        // Each call of the hooked method appends one more instance, and nothing checks whether one
        // is already present.
        this.field_63588.add(new ProtectionDebugRenderer());
    }
}
