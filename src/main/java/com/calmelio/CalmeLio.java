/*
 * Wires the mod into the Fabric lifecycle: at initialization it registers networking, commands,
 * piston repair and three inventory-lock event hooks, then ties the stores to server events.
 * Config loads and CalmeLioApi registrations are frozen on SERVER_STARTING, ProtectionStore and
 * CircuitAuthorizationPersistence load on SERVER_STARTED, persistence ticks at the end of every
 * server tick, and on SERVER_STOPPED persistence closes, the piston and redstone holders are
 * cleared and ProtectionStore closes last. The lock hooks share one rule: a locked inventory
 * inside a region is blocked for any player who cannot access that region.
 */
package com.calmelio;

import com.calmelio.api.CalmeLioApi;

import java.util.Optional;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CalmeLio implements ModInitializer {
    /**
     * Also names the shared logger below.
     */
    public static final String MOD_ID = "server_build_protector";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // These run once in onInitialize, before the lifecycle listeners below load the config and
        // the store.
        ProtectionNetworking.register();
        ProtectionCommands.register();
        PistonRepair.register();
        registerInventoryLocks();

        // Config is loaded before freezeRegistrations, and both happen before SERVER_STARTED loads
        // the store.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            ProtectionConfig.load();
            CalmeLioApi.freezeRegistrations();
        });
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            ProtectionStore.load(server);
            CircuitAuthorizationPersistence.load(server);
        });
        // Runs at the end of every server tick while the server is up.
        ServerTickEvents.END_SERVER_TICK.register(CircuitAuthorizationPersistence::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            CircuitAuthorizationPersistence.close();
            PistonAuthorizationContext.clear();
            PistonRepair.clear();
            // RedstoneAuthorizationContext keeps its scheduled map in a static field, so without
            // this clear its entries would carry into the next server started in the same process.
            RedstoneAuthorizationContext.clear();
            ProtectionStore.close();
        });
    }

    /**
     * Each hook returns class_1269.field_5811 in every case but one: when the target is a locked
     * inventory inside a region the player cannot access, it reports the denial with the owner's
     * name and returns class_1269.field_5814.
     */
    private static void registerInventoryLocks() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Pattern variables bind serverWorld and serverPlayer; anything that is not a
            // class_3222 in a class_3218, or an entity that is not a locked inventory, passes
            // before any store lookup.
            if (!(world instanceof class_3218 serverWorld)
                    || !(player instanceof class_3222 serverPlayer)
                    || !ProtectionRules.isLockedInventory(entity)) {
                return class_1269.field_5811;
            }
            // Whichever region contains the entity's method_24515 position decides access.
            Optional<ProtectionRegion> region = ProtectionStore.get()
                    .at(serverWorld, entity.method_24515());
            // No region means nothing to protect, so the action passes.
            if (region.isEmpty() || ProtectionStore.get().canAccess(serverPlayer, region.get())) {
                return class_1269.field_5811;
            }
            ProtectionRules.denied(serverPlayer, region.get().ownerName);
            return class_1269.field_5814;
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
            {
                if (!(world instanceof class_3218 serverWorld)
                        || !(player instanceof class_3222 serverPlayer)) {
                    return class_1269.field_5811;
                }
                // Unlike the entity hooks, the lock check and the region lookup both use the
                // clicked block position from hitResult.
                class_2338 pos = hitResult.method_17777();
                if (!ProtectionRules.isLockedInventory(serverWorld, pos)) {
                    return class_1269.field_5811;
                }
                Optional<ProtectionRegion> region = ProtectionStore.get().at(serverWorld, pos);
                if (region.isEmpty() || ProtectionStore.get().canAccess(serverPlayer, region.get())) {
                    return class_1269.field_5811;
                }
                ProtectionRules.denied(serverPlayer, region.get().ownerName);
                return class_1269.field_5814;
            });
        // Same three-step check as the attack hook, keyed on the entity's position.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
            {
                if (!(world instanceof class_3218 serverWorld)
                        || !(player instanceof class_3222 serverPlayer)
                        || !ProtectionRules.isLockedInventory(entity)) {
                    return class_1269.field_5811;
                }
                Optional<ProtectionRegion> region = ProtectionStore.get().at(
                    serverWorld,
                    entity.method_24515()
                );
                if (region.isEmpty() || ProtectionStore.get().canAccess(serverPlayer, region.get())) {
                    return class_1269.field_5811;
                }
                ProtectionRules.denied(serverPlayer, region.get().ownerName);
                return class_1269.field_5814;
            });
    }
}
