/*
 * Sentinel default for Translatable content, compared to detect unset content.
 */
package com.sollebex.cappytoolkit.localization;

public class TranslateConstant {
    public static final String defaultTranslatableContent = "\0";
}
