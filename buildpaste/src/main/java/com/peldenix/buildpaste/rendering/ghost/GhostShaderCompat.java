package com.peldenix.buildpaste.rendering.ghost;

import com.peldenix.buildpaste.Buildpaste;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Detects whether an Iris shader pack is in use.
 *
 * Detection is reflective against Iris's API, so there is no compile-time
 * dependency on Iris, and any failure to resolve it is treated as "no pack".
 */
final class GhostShaderCompat {
    private static final String IRIS_MOD_ID = "iris";
    private static final String IRIS_API_CLASS = "net.irisshaders.iris.api.v0.IrisApi";

    /**
     * Null until the first shadersActive call, then fixed for the rest of the run.
     */
    private static BooleanSupplier shaderPackInUse;

    private GhostShaderCompat() {
    }

    /**
     * True while a shader pack is in use. The lookup is resolved once and
     * cached; a failed setup degrades to "no pack".
     */
    static boolean shadersActive() {
        if (shaderPackInUse == null) {
            shaderPackInUse = resolve();
        }
        return shaderPackInUse.getAsBoolean();
    }

    private static BooleanSupplier resolve() {
        // When Iris is not loaded, reflection is skipped entirely and the result is a constant
        // false.
        if (!FabricLoader.getInstance().isModLoaded(IRIS_MOD_ID)) {
            return () -> false;
        }
        try {
            Class<?> api = Class.forName(IRIS_API_CLASS);
            // Only public API members are looked up, so publicLookup is enough.
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            Object instance = lookup
                    .findStatic(api, "getInstance", MethodType.methodType(api))
                    .invoke();
            MethodHandle inUse = lookup
                    .findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class))
                    .bindTo(instance);
            Buildpaste.LOGGER.info("Iris found, the build preview uses the vanilla submit path while a shader pack is active");
            // Resolution happens once; each later query that throws reads as "no pack" instead of
            // propagating.
            return () -> {
                try {
                    return (boolean) inUse.invoke();
                } catch (Throwable ignored) {
                    return false;
                }
            };
        } catch (Throwable error) {
            Buildpaste.LOGGER.warn("Iris is present but its API could not be reached, assuming no shader pack", error);
            return () -> false;
        }
    }
}
