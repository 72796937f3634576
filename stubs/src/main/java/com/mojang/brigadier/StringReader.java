// Stand-in for Brigadier: a cursor over the command input that arguments read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * This is only part of Brigadier's reader: quoted strings, booleans, floats and expect() are
 * missing, and readWhile and error() have no Brigadier counterpart.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** An error at the current position. */
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }

    /** Reads while the characters match the pattern (one character class, e.g. "[0-9.+-]"). */
    public String readWhile(String charPattern) {
        int start = cursor;
        while (canRead() && String.valueOf(peek()).matches(charPattern)) cursor++;
        return string.substring(start, cursor);
    }

    public String readUnquotedString() {
        return readWhile("[0-9A-Za-z_.+-]");
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readWhile("[0-9.-]");
        if (number.isEmpty()) throw error("Expected integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + number + "'");
        }
    }
}
