// Stand-in for Brigadier's StringReader, for running the mod without the game.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String input) {
        this.string = input;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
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

    /** Reads the longest run of {@code 0-9 A-Z a-z _ - . +}; may be empty. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads an optional {@code -} and then digits. */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        if (canRead() && peek() == '-') {
            skip();
        }
        // Only a leading minus and digits are read; Brigadier's readInt takes any run of digits,
        // dots and minus signs, so "1.5" fails there but here gives 1, leaving ".5" unread.
        while (canRead() && isDigit(peek())) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty() || number.equals("-")) {
            cursor = start;
            throw new CommandSyntaxException("Expected integer at position " + start + ": " + string);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + number + "' at position " + start);
        }
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isUnquotedChar(char c) {
        return isDigit(c) || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
