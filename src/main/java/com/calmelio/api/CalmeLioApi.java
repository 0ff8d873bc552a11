package com.calmelio.api;

/** Public entry point for other mods; registrations close once the server starts. */
public final class CalmeLioApi {
    /**
     * Volatile so that a freeze is seen by threads other than the one that set it.
     */
    private static volatile boolean registrationsFrozen;

    private CalmeLioApi() {
    }

    /** Called as the server starts, after which the registered set no longer changes. */
    public static void freezeRegistrations() {
        registrationsFrozen = true;
    }
}
