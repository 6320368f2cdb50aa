package com.zalnenor.android.min;

import com.zalnenor.android.CustomParameters;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An implementation of CustomParameters that stores parameters per placement and globally.
 */
public final class CustomParameterStore implements CustomParameters {

    /**
     * Null means no global parameters are set.
     */
    public final AtomicReference globalParameters = new AtomicReference<>(null);
    public final ConcurrentHashMap placementParameters = new ConcurrentHashMap<>();

    /**
     * Returns a map of parameters for a given placement. Global parameters are applied first, and
     * placement-specific parameters are applied on top.
     * 
     * @param placementId The placement ID.
     * @return A map of parameters for the given placement.
     */
    public final Map getParameters(String placementId) {
        // Built fresh on every call, so callers can change it without touching the store. On a
        // duplicate key the placement value wins: global {a=1, b=2} with placement {b=3} gives
        // {a=1, b=3}.
        Map parameters = new HashMap<>();

        // Apply global parameters first
        Optionals.ifPresent(
                globalParams -> parameters.putAll((Map) globalParams),
                (Map) globalParameters.get());

        // Apply placement-specific parameters on top of global ones
        Optionals.ifPresent(
                placementParams -> parameters.putAll((Map) placementParams),
                (Map) placementParameters.get(placementId));
        return parameters;
    }

    /**
     * Sets parameters for a given placement. Will overwrite any existing parameters for the
     * placement.
     * 
     * @param placementId The placement ID.
     * @param parameters The parameters to set.
     */
    @Override
    public final void setForPlacement(String placementId, Map parameters) {
        Absent absent = Optionals.absent;
        if (placementId == null) {
            throw new IllegalArgumentException("placement ID must not be null");
        }
        // Stores a copy, so later changes to the caller's map do not leak in. Null stores an empty
        // map, which adds nothing on top of the globals.
        placementParameters.put(
                placementId,
                parameters == null ? new HashMap<>() : new HashMap<>(parameters));
    }

    /**
     * Sets the global parameters, replacing any previous ones.
     * 
     * @param globalParameters The parameters to set, or null to clear them.
     */
    @Override
    public final void setGlobal(Map globalParameters) {
        // Copied for the same reason as placement parameters. Null clears the globals.
        this.globalParameters.set(globalParameters == null ? null : new HashMap<>(globalParameters));
    }
}
