// Stand-in for Fabric API: level-render events (geometry collection, then after the solid features drew).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = Event.create(listeners -> context ->
            listeners.forEach(listener -> listener.collectSubmits(context)));
    public static final Event<AfterSolidFeatures> AFTER_SOLID_FEATURES = Event.create(listeners -> context ->
            listeners.forEach(listener -> listener.afterSolidFeatures(context)));

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface AfterSolidFeatures {
        void afterSolidFeatures(LevelRenderContext context);
    }
}
