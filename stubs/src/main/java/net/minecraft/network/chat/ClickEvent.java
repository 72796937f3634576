// Stand-in for Minecraft 26.2: what clicking a piece of chat does.
package net.minecraft.network.chat;

public interface ClickEvent {
    /** How the host prints it after a chat line, e.g. `run /devtest`. */
    String describe();

    record RunCommand(String command) implements ClickEvent {
        public String describe() {
            return "run " + command;
        }
    }

    record SuggestCommand(String command) implements ClickEvent {
        public String describe() {
            return "suggest " + command;
        }
    }

    record CopyToClipboard(String value) implements ClickEvent {
        public String describe() {
            return "copy " + value;
        }
    }
}
