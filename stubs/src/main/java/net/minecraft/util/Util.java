// Stand-in for Minecraft 26.2: the platform helper; opening a link prints `[browser] <uri>`.
package net.minecraft.util;

import host.Console;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {
    }

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        public void openUri(String uri) {
            Console.line("[browser] " + uri);
        }
    }
}
