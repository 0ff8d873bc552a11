package com.calmelio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

/**
 * Server claim limits persisted as external Gson JSON.
 */
public final class ProtectionConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("server-build-protector.json");
    /**
     * Starts as defaults so get() never returns null before load() runs; load() only replaces it
     * after the whole new config has validated and been written.
     */
    private static volatile ProtectionConfig active = defaults();

    /**
     * Maximum inclusive X/Z span. This is independent from the total-area limit.
     */
    public int maxHorizontalAxisBlocks = 320;
    /** Maximum exact horizontal area in square blocks; height never consumes this quota. */
    public int maxHorizontalAreaBlocks = 3_840;
    /** Maximum player-owned claims per player; 0 means unlimited. Server-owned claims are exempt. */
    public int maxProtectionsPerPlayer;
    /** When non-empty, player-owned protections may be created only in these dimensions. */
    public List<String> dimensionAllowlist = new ArrayList<>();
    /** Player-owned protections are always denied in these dimensions. */
    public List<String> dimensionDenylist = new ArrayList<>();
    /** How external extraction from protected inventories is handled: same_owner, deny_all, or allow_all. */
    public String externalItemTransferPolicy = "same_owner";
    /** Additional containers whose server contents are intentionally per-player, such as vaults. */
    public List<String> additionalPerPlayerContainerIds = new ArrayList<>();
    /** Non-storage block controls that untrusted players may use in claims. */
    public List<String> additionalSafeInteractionBlockIds = new ArrayList<>();
    /** Non-storage entities that untrusted players may use in claims. */
    public List<String> additionalSafeInteractionEntityIds = new ArrayList<>();
    /** Entities whose item port or internal inventory should be treated as protected storage. */
    public List<String> additionalProtectedItemBearingEntityIds = new ArrayList<>();
    /** Which claims' outline data clients receive: all, own_and_trusted, or disabled. */
    public String outlineVisibility = "all";
    public Map<String, String> documentation = documentation();

    private transient Set<String> allowedDimensions = Set.of();
    private transient Set<String> deniedDimensions = Set.of();
    private transient Set<String> perPlayerContainers = Set.of();
    private transient Set<String> safeInteractionBlocks = Set.of();
    private transient Set<String> safeInteractionEntities = Set.of();
    private transient Set<String> protectedItemBearingEntities = Set.of();

    /** Fresh instance holding the built-in defaults. */
    private static ProtectionConfig defaults() {
        return new ProtectionConfig();
    }

    public static ProtectionConfig get() {
        return active;
    }

    /** Load or create the config; malformed state is rejected rather than silently replaced. */
    public static void load() {
        ProtectionConfig loaded = defaults();
        try {
            if (Files.exists(PATH)) {
                // Gson returns null for an empty or whitespace-only file, which is rejected below
                // instead of falling back to defaults.
                loaded = GSON.fromJson(Files.readString(PATH), ProtectionConfig.class);
                if (loaded == null) {
                    throw new IllegalStateException("Config is empty");
                }
            } else {
                Files.createDirectories(PATH.getParent());
                // A missing file is created from defaults, then validated and written again below
                // like a loaded one.
                Files.writeString(PATH, GSON.toJson(loaded));
            }
        } catch (IOException | JsonParseException exception) {
            throw new IllegalStateException("Could not safely load config from " + PATH, exception);
        }
        // These checks run before validateAndIndex so a bad limit stops loading before any file
        // rewrite.
        if (loaded.maxHorizontalAxisBlocks < 1 || loaded.maxHorizontalAreaBlocks < 1
                || loaded.maxProtectionsPerPlayer < 0) {
            throw new IllegalStateException("Horizontal limits must be positive and maxProtectionsPerPlayer cannot be negative in " + PATH);
        }
        loaded.validateAndIndex();
        try {
            // Rewrites the file so normalized choices, null lists replaced by empty ones, and the
            // regenerated documentation block are saved back.
            Files.writeString(PATH, GSON.toJson(loaded));
        } catch (IOException exception) {
            throw new IllegalStateException("Could not update config with current settings at " + PATH, exception);
        }
        // A failed load throws before this point, so the previous active config stays in force.
        active = loaded;
        CalmeLio.LOGGER.info(
                "Protection limits: {} blocks per horizontal axis, {} blocks of horizontal area",
                loaded.maxHorizontalAxisBlocks, loaded.maxHorizontalAreaBlocks);
    }

    /** Whether a player-owned claim is currently allowed in the selected dimension. */
    public boolean canCreateInDimension(String dimension) {
        // The denylist wins over the allowlist; an empty allowlist permits every dimension not
        // denied.
        return !deniedDimensions.contains(dimension)
                && (allowedDimensions.isEmpty() || allowedDimensions.contains(dimension));
    }

    /** Permanently deny one exact dimension during runtime; returns false if already disabled. */
    public synchronized boolean disableDimension(String dimension) {
        class_2960 id = class_2960.method_12829(dimension);
        // The parsed ID must print back to the exact input, so uppercase or namespace-less forms
        // such as "the_end" are rejected rather than silently normalized.
        if (id == null || !id.toString().equals(dimension)) {
            throw new IllegalArgumentException("Dimension must be an exact lowercase namespaced ID: " + dimension);
        }
        if (deniedDimensions.contains(dimension)) {
            return false;
        }

        // Copies before adding so an immutable list from Gson or a list shared with another config
        // is never mutated in place.
        dimensionDenylist = new ArrayList<>(dimensionDenylist);
        dimensionDenylist.add(dimension);
        validateAndIndex();
        try {
            Files.writeString(PATH, GSON.toJson(this));
        } catch (IOException exception) {
            // On write failure the entry is removed and the sets rebuilt, so memory matches the
            // file that could not be updated.
            dimensionDenylist.remove(dimension);
            validateAndIndex();
            throw new IllegalStateException("Could not update dimensionDenylist in " + PATH, exception);
        }
        return true;
    }

    /** True when a container's contents are intentionally per-player rather than shared by default. */
    public boolean isPerPlayerContainer(class_2960 id) {
        return id != null && perPlayerContainers.contains(id.toString());
    }

    /** True for an additional non-storage control that untrusted players may use in claims. */
    public boolean isSafeInteractionBlock(class_2960 id) {
        return id != null && safeInteractionBlocks.contains(id.toString());
    }

    /** True for an additional non-storage entity that untrusted players may use in claims. */
    public boolean isSafeInteractionEntity(class_2960 id) {
        return id != null && safeInteractionEntities.contains(id.toString());
    }

    /** True for an additional entity whose item interface should be treated as protected storage. */
    public boolean isProtectedItemBearingEntity(class_2960 id) {
        return id != null && protectedItemBearingEntities.contains(id.toString());
    }

    /** Validate user-editable lists and pre-index them as sets for gameplay checks. */
    private void validateAndIndex() {
        // Rebuilt each time so the saved reference always matches the current option set, whatever
        // the file held.
        documentation = documentation();
        dimensionAllowlist = nonNull(dimensionAllowlist);
        dimensionDenylist = nonNull(dimensionDenylist);
        additionalPerPlayerContainerIds = nonNull(additionalPerPlayerContainerIds);
        additionalSafeInteractionBlockIds = nonNull(additionalSafeInteractionBlockIds);
        additionalSafeInteractionEntityIds = nonNull(additionalSafeInteractionEntityIds);
        additionalProtectedItemBearingEntityIds = nonNull(additionalProtectedItemBearingEntityIds);
        // The gameplay checks read these immutable sets, not the editable lists; any list change
        // must be followed by this method.
        allowedDimensions = identifiers("dimensionAllowlist", dimensionAllowlist);
        deniedDimensions = identifiers("dimensionDenylist", dimensionDenylist);
        perPlayerContainers = identifiers("additionalPerPlayerContainerIds", additionalPerPlayerContainerIds);
        safeInteractionBlocks = identifiers("additionalSafeInteractionBlockIds", additionalSafeInteractionBlockIds);
        safeInteractionEntities = identifiers("additionalSafeInteractionEntityIds", additionalSafeInteractionEntityIds);
        protectedItemBearingEntities = identifiers("additionalProtectedItemBearingEntityIds",
                additionalProtectedItemBearingEntityIds);
        // Normalizes case, so "DENY_ALL" in the file is stored and saved back as "deny_all".
        externalItemTransferPolicy = normalizedChoice("externalItemTransferPolicy",
                externalItemTransferPolicy, Set.of("same_owner", "deny_all", "allow_all"));
        outlineVisibility = normalizedChoice("outlineVisibility", outlineVisibility,
                Set.of("all", "own_and_trusted", "disabled"));
    }

    private static List<String> nonNull(List<String> values) {
        return values == null ? new ArrayList<>() : values;
    }

    private static Set<String> identifiers(String field, List<String> values) {
        Set<String> result = new HashSet<>();
        for (String value : values) {
            // A null list entry is rejected the same way as a malformed ID.
            class_2960 id = value == null ? null : class_2960.method_12829(value);
            if (id == null || !id.toString().equals(value)) {
                throw new IllegalStateException(field + " entries must be exact lowercase namespaced IDs: " + value);
            }
            result.add(value);
        }
        // Immutable copy; duplicate entries in the list collapse to one.
        return Set.copyOf(result);
    }

    private static String normalizedChoice(String field, String value, Set<String> choices) {
        // A null value becomes "", which is in no choice set and so is rejected.
        String normalized = value == null ? "" : value.toLowerCase(Locale.ROOT);
        if (!choices.contains(normalized)) {
            throw new IllegalStateException(field + " must be one of " + String.join(", ", choices));
        }
        return normalized;
    }

    /** Complete in-file reference for every exposed option and its concrete accepted values. */
    private static Map<String, String> documentation() {
        // Insertion order keeps the saved reference in the same order as the fields.
        Map<String, String> help = new LinkedHashMap<>();
        help.put("maxHorizontalAxisBlocks", "Maximum inclusive width or depth of one claim in blocks. Height is unaffected. Example: 320 allows a 320x1 footprint but rejects 321x1. Applies to player-owned and server-owned claims.");
        help.put("maxHorizontalAreaBlocks", "Maximum exact width multiplied by exact depth for one claim; claims are not snapped to chunks. Example: 3840 allows 60x64 but rejects 61x64. Applies to player-owned and server-owned claims.");
        help.put("maxProtectionsPerPlayer", "Maximum number of protections one player may own across all dimensions. Use 0 for unlimited or, for example, 5 for five claims per player. Server-owned claims are always exempt.");
        help.put("dimensionAllowlist", "Exact lowercase namespaced dimension IDs where players may create claims. An empty list allows every dimension not denied. Example: [\"minecraft:overworld\", \"minecraft:the_nether\"]. Server-owned claims are exempt.");
        help.put("dimensionDenylist", "Exact lowercase namespaced dimension IDs where new player-owned claims are forbidden; this overrides the allowlist. Example: [\"minecraft:the_end\"]. Operators may add entries live with /protect disable end. Existing and server-owned claims remain active.");
        help.put("externalItemTransferPolicy", "Controls external extraction from protected inventories. same_owner allows transfers only when source and extractor are protected by the same owner; deny_all blocks all external extraction; allow_all permits it. Example: \"same_owner\". Direct owner/trusted access and Lootr remain separate.");
        help.put("additionalPerPlayerContainerIds", "Exact block or block-entity registry IDs for modded containers whose contents are unique per player and therefore remain openable by everyone. Example: [\"examplemod:personal_vault\"]. Add only IDs whose inventory really is per-player.");
        help.put("additionalSafeInteractionBlockIds", "Exact block or block-entity registry IDs that untrusted players may interact with as non-storage controls. This does not allow placement, breaking, or ordinary shared-inventory theft. Example: [\"waystones:waystone\"].");
        help.put("additionalSafeInteractionEntityIds", "Exact entity registry IDs that untrusted players may interact with without being treated as protected storage. Example: [\"examplemod:travel_npc\"]. This does not grant block modification rights.");
        help.put("additionalProtectedItemBearingEntityIds", "Exact entity registry IDs whose shared inventories or carried items must be protected from untrusted interaction inside claims. Example: [\"examplemod:storage_cart\"]. Vanilla storage vehicles, item frames, and armor stands are already handled.");
        help.put("outlineVisibility", "Controls client outline data: all shows every claim, own_and_trusted shows claims the player owns or can access, and disabled sends no outlines. Example: \"all\". Enforcement is unchanged and clients need the mod to render outlines.");
        return help;
    }
}
