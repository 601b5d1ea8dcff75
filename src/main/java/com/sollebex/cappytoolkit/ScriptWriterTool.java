/*
 * Builds URScript source lines as Java strings: text-log calls, popups with a blocking flag, a
 * popup followed by halt, and pose literals.
 */
package com.sollebex.cappytoolkit;

import java.util.Locale;

public class ScriptWriterTool {
    public static String log(String msg) {
        return "textmsg(\"" + msg + "\")";
    }

    public static String log(String msg, String variable) {
        return "textmsg(\"" + msg + "\"," + variable + ")";
    }

    public static String alert(String message, String title, boolean block) {
        String bl = "True";
        if (!block) {
            bl = "False";
        }
        return "popup(\"" + message + "\", \"" + title + "\", False, False, blocking=" + bl + ")";
    }

    public static String alertAndHalt(String message, String title) {
        String bl = "True";
        return "popup(\"" + message + "\", \"" + title + "\", False, False, blocking=" + bl + ")" + "\nhalt";
    }

    /**
     * Anything but exactly six values yields the zero pose; each value prints with four decimals
     * under Locale.US, so 0.5 becomes 0.5000 whatever the default locale.
     */
    public static String pose(double[] tcp) {
        if (tcp.length != 6) {
            return "p[0,0,0,0,0,0]";
        }
        return String.format(Locale.US, "p[%.4f,%.4f,%.4f,%.4f,%.4f,%.4f]", tcp[0], tcp[1], tcp[2], tcp[3], tcp[4], tcp[5]);
    }
}
