package com.calmelio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Versioned root object of the saved protection data.
 *
 * <p>Every field and collection is mutable and has a default, so omitted fields become usable
 * empty/zero values.</p>
 */
final class ProtectionData {
    /**
     * Gson leaves these initializers in place for keys absent from the file, so an omitted key
     * keeps its default.
     */
    int formatVersion = 1;
    List<ProtectionRegion> regions = new ArrayList<>();
    Map<String, Map<String, String>> trustedPlayers = new HashMap<>();
}
