// Stand-in for Fabric Loader: the `client` entrypoint of a mod, called once at start after `main`.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
