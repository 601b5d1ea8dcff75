/*
 * Marks a component field or method for Translator; content holds default text, or a sentinel when
 * unset.
 */
package com.sollebex.cappytoolkit.localization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Translatable {

    String content() default TranslateConstant.defaultTranslatableContent;
}
