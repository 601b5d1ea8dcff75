/*
 * Turns plain text into HTML label markup, either breaking at '|' markers or wrapping on spaces at
 * a character limit; text that already fits gets trailing <br> tags instead, which lift it upward.
 */
package com.sollebex.cappytoolkit;

import java.util.StringTokenizer;

public class TextTool {
    public static String multilineLabelText(String text, int maxChars, int moveUp) {
        // Only non-empty text within maxChars takes the short path; empty text falls through, and
        // multilineLabelText then returns just <html>.
        if (text.length() <= maxChars && !text.isEmpty()) {
            return "<html>" + text + moveTextUp(moveUp);
        }
        return addLinebreaks(text, maxChars);
    }

    public static String lineBreakAfter(String text, int maxChars, int moveUp) {
        if (text.length() <= maxChars && !text.isEmpty()) {
            return "<html>" + text + moveTextUp(moveUp);
        }
        return addLinebreakWhiteSpace(text, maxChars);
    }

    private static String addLinebreakWhiteSpace(String input, int maxLineLength) {
        // The <html> prefix is tokenized together with the first word, so it counts toward the
        // first line: "ab cd" at limit 10 gives <html>ab (9 characters), then cd would reach 12,
        // so the result is <html>ab <br>cd with a trailing space.
        String inputn = "<html>" + input;
        StringTokenizer tok = new StringTokenizer(inputn, " ");
        StringBuilder output = new StringBuilder(inputn.length());
        int lineLen = 0;
        while (tok.hasMoreTokens()) {
            String word = tok.nextToken() + " ";
            if (lineLen + word.length() > maxLineLength) {
                output.append("<br>");
                lineLen = 0;
            }
            output.append(word);
            lineLen += word.length();
        }
        return output.toString();

    }

    private static String addLinebreaks(String input, int maxLineLength) {
        String inputn = input;
        StringTokenizer tok = new StringTokenizer(inputn, "|");
        StringBuilder output = new StringBuilder(inputn.length());
        int lineLen = 0;
        while (tok.hasMoreTokens()) {
            String word = tok.nextToken();
            // Every segment, the first included, is preceded by <br>, so "a|b" gives
            // <html><br>a<br>b; empty segments between pipes vanish because StringTokenizer skips
            // them.
            output.append("<br>");
            lineLen = 0;
            output.append(word);
            lineLen += word.length();
        }
        return "<html>" + output.toString();

    }

    private static String addLinebreaksOnPibe(String input) {
        String inputn = input;
        StringTokenizer tok = new StringTokenizer(inputn, "|");
        StringBuilder output = new StringBuilder(inputn.length());
        while (tok.hasMoreTokens()) {
            String word = tok.nextToken();
            output.append("<br>");
            output.append(word);
        }
        return "<html>" + output.toString();

    }

    private static String moveTextUp(int count) {
        String brs = "";
        for (int i = 0; i < count; i++) {
            brs = brs + "<br>";
        }
        return brs;
    }
}
