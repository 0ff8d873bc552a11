package com.calmelio;

import java.util.Optional;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1533;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_7265;
import net.minecraft.class_7923;

import org.jspecify.annotations.Nullable;

/**
 * The decisions the callbacks and mixins ask for. They combine the claims with the contexts that
 * say who or what is acting: players, authorized circuits, pistons, repairs and natural causes.
 */
public final class ProtectionRules {
    private ProtectionRules() {
    }

    /**
     * Only true while a store is loaded and a claim covers the position, so it is false before the
     * server starts and after it stops.
     */
    public static boolean isProtected(class_3218 world, class_2338 pos) {
        return claimAt(world, pos).isPresent();
    }

    /** Shown on the action bar, so repeated refusals do not fill the chat. */
    public static void denied(class_3222 player, String ownerName) {
        player.method_7353(class_2561.method_43470("This area is protected by " + ownerName + "."), true);
    }

    /**
     * Block entities that hold items or open a screen are locked, except Lootr containers,
     * per-player containers and safe controls from the config.
     */
    public static boolean isLockedInventory(class_3218 world, class_2338 pos) {
        class_2586 blockEntity = world.method_8321(pos);
        // instanceof is false for null, so a position with no block entity is never locked.
        if (!(blockEntity instanceof class_1263) && !(blockEntity instanceof class_3908)) {
            return false;
        }
        if (LootrCompatibility.isLootrContainer(world, pos)) {
            return false;
        }
        ProtectionConfig config = ProtectionConfig.get();
        class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204());
        class_2960 typeId = class_7923.field_41181.method_10221(blockEntity.method_11017());
        // Both the block id and the block entity type id are checked, so the config may name
        // either one.
        if (config.isPerPlayerContainer(blockId) || config.isPerPlayerContainer(typeId)) {
            return false;
        }
        // The safe list is for controls; it never opens a shared inventory.
        return blockEntity instanceof class_1263
                || !(config.isSafeInteractionBlock(blockId) || config.isSafeInteractionBlock(typeId));
    }

    /** Storage vehicles, item frames and armor stands, with the config's entity lists applied first. */
    public static boolean isLockedInventory(class_1297 entity) {
        if (LootrCompatibility.isLootrContainer(entity)) {
            return false;
        }
        ProtectionConfig config = ProtectionConfig.get();
        class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
        // The protected list is checked before the safe list, so an id on both lists stays locked.
        if (config.isProtectedItemBearingEntity(id)) {
            return true;
        }
        if (config.isSafeInteractionEntity(id)) {
            return false;
        }
        return entity instanceof class_7265 || entity instanceof class_1533 || entity instanceof class_1531;
    }

    /**
     * Items may leave a claim into the same claim freely; anything else follows the config's
     * externalItemTransferPolicy.
     */
    public static boolean canExtractItems(class_3218 world, class_2338 sourcePos, class_2338 extractorPos) {
        Optional<ProtectionRegion> source = claimAt(world, sourcePos);
        // Items always leave unclaimed positions freely.
        if (source.isEmpty()) {
            return true;
        }
        Optional<ProtectionRegion> extractor = claimAt(world, extractorPos);
        // Claims are compared by id, not by owner, for this free case.
        if (extractor.isPresent() && extractor.get().id.equals(source.get().id)) {
            return true;
        }
        // Any other value, including the default "same_owner", allows a transfer only into another
        // claim of the same owner. An unclaimed extractor is refused.
        return switch (ProtectionConfig.get().externalItemTransferPolicy) {
            case "allow_all" -> true;
            case "deny_all" -> false;
            default -> extractor.isPresent() && extractor.get().ownerId.equals(source.get().ownerId);
        };
    }

    /** Dispensers and droppers in a claim run only for a signal authorized there. */
    public static boolean canRunItemAutomation(class_3218 world, class_2338 pos) {
        Optional<ProtectionRegion> region = claimAt(world, pos);
        // With no current authorization, authorizes() is false, so a dispenser or dropper in a
        // claim does nothing.
        return region.isEmpty() || authorizes(RedstoneAuthorizationContext.current(world), region.get());
    }

    /** Blocks left by grave mods: outside the minecraft namespace, with "grave" in the path. */
    public static boolean isTemporaryGrave(class_3218 world, class_2338 pos, class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        // Example: "examplemod:stone_grave" matches. No id in the minecraft namespace ever
        // matches, even if its path contains "grave".
        return id != null && !"minecraft".equals(id.method_12836()) && id.method_12832().contains("grave");
    }

    /**
     * Breaks in a claim that need no player: repairs, authorized piston positions, signals
     * authorized for the claim, and natural causes that break blocks with no entity.
     */
    public static boolean shouldAllowProtectedBreak(class_3218 world, class_2338 pos, @Nullable class_1297 breakingEntity) {
        // Repairs and authorized piston positions pass before the claim lookup, so they pass even
        // with no store loaded.
        if (PistonRepair.isRepairing() || PistonAuthorizationContext.isAuthorizedPosition(world, pos)) {
            return true;
        }
        Optional<ProtectionRegion> region = claimAt(world, pos);
        if (region.isEmpty()) {
            return true;
        }
        RedstoneAuthorizationContext.Authorization authorization = RedstoneAuthorizationContext.current(world);
        // A current signal decides alone. A signal that is not authorized is refused even when a
        // natural cause is also current.
        if (authorization != null) {
            return authorizes(authorization, region.get());
        }
        // With no signal, a break is allowed only for a natural cause with no entity. Any breaking
        // entity is refused here.
        return breakingEntity == null && isNaturalCause();
    }

    /**
     * Block changes in a claim that nobody attributable makes are refused when they overwrite a
     * lasting block with another kind: fire, endermen, silverfish, stuck moving blocks. The acting
     * player's changes where that player has access, and changes to a temporary grave, are
     * never refused.
     */
    public static boolean shouldDenySystemReplacement(class_3218 world, class_2338 pos, class_2680 state) {
        Optional<ProtectionRegion> region = claimAt(world, pos);
        class_3222 player = ProtectionActionContext.player();
        // The grave check reads the block now at pos, not the incoming state. A player in context
        // without access falls through to the rules below.
        if (region.isEmpty() || PistonRepair.isRepairing()
                || PistonAuthorizationContext.isAuthorizedPosition(world, pos)
                || isTemporaryGrave(world, pos, world.method_8320(pos))
                || player != null && ProtectionStore.get().canAccess(player, region.get())) {
            return false;
        }
        RedstoneAuthorizationContext.Authorization authorization = RedstoneAuthorizationContext.current(world);
        if (authorization != null) {
            return !authorizes(authorization, region.get());
        }
        if (isNaturalCause()) {
            return false;
        }
        class_2680 existing = world.method_8320(pos);
        // Only a change of block kind is refused. The same block with new properties passes, and
        // so does overwriting a block for which method_45474 is true.
        return !existing.method_45474() && existing.method_26204() != state.method_26204();
    }

    private static Optional<ProtectionRegion> claimAt(class_3218 world, class_2338 pos) {
        // Goes through current() rather than get(), so an unloaded store means "no claim" instead
        // of an exception.
        return ProtectionStore.current().flatMap(store -> store.at(world, pos));
    }

    private static boolean authorizes(RedstoneAuthorizationContext.@Nullable Authorization authorization,
                                      ProtectionRegion region) {
        // Either a claim authorization or one granted through player access is enough.
        return authorization != null
                && (authorization.authorizes(region) || authorization.authorizesPlayerAccess(region));
    }

    /** Growth, decay, grazing and hatching; authorized automation is judged by its authorization. */
    private static boolean isNaturalCause() {
        ProtectionUpdateContext.Cause cause = ProtectionUpdateContext.current();
        // No current cause means the change is not natural.
        return cause != null && cause != ProtectionUpdateContext.Cause.AUTHORIZED_AUTOMATION;
    }
}
