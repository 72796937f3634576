// Stand-in: part of the program that plays the game's part. Everything the game would show
// (chat, the action bar, menus, what a frame drew) is printed through here.
package host;

public final class Console {
    private static final StringBuilder captured = new StringBuilder();

    private Console() {
    }

    public static synchronized void line(String text) {
        System.out.println(text);
        captured.append(text).append('\n');
    }

    /** Returns what was printed since the last call, and forgets it. */
    public static synchronized String take() {
        String text = captured.toString();
        captured.setLength(0);
        return text;
    }
}
