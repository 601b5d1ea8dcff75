/*
 * Sets the text of URCap UI components from a language lookup, keyed by a section (a class's
 * simple name or a node name) and a component id. execute reads a class's declared fields by
 * reflection and picks those carrying the URCap Label or Input annotation, optionally only when
 * Translatable is also present. It passes each component to filterComponent, which dispatches by
 * runtime type to a handler that calls setText with getLanguage's result. translate and getTitle
 * return a lookup directly, and getLanguage is the single lookup hook that subclasses override to
 * supply real text.
 */
package com.sollebex.cappytoolkit.localization;

import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputRadioButton;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;

import java.lang.reflect.Field;

public abstract class Translator {
    private String dataDir, langDir;

    public Translator(String dataDir, String langDir) {
        this.dataDir = dataDir;
        this.langDir = langDir;
    }

    /**
     * The section is the simple name only, so same-named classes in different packages share one
     * section.
     */
    public String translate(Class<?> type, String componentIds) {
        return getLanguage(type.getSimpleName(), componentIds);
    }

    public String translate(String nodeName, String componentIds) {
        return getLanguage(nodeName, componentIds);
    }

    public void execute(Class<?> type, Object self) {
        execute(type, self, false);
    }

    /**
     * With translateAny true, every Label or Input field is translated and Translatable is not
     * consulted; otherwise only fields also marked Translatable are. Label is checked first, so a
     * field carrying both annotations uses its Label id.
     */
    public void execute(Class<?> type, Object self, boolean translateAny) {
        try {
            // getDeclaredFields covers only fields declared in type itself, not inherited ones;
            // field.get needs self to be an instance of type, otherwise it throws and that field
            // is skipped by the inner catch.
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                try {
                    if (translateAny) {
                        // Translate every visible content
                        if (field.isAnnotationPresent(Label.class)) {
                            String id = field.getAnnotation(Label.class).id();
                            Object component = getObject(field, self);
                            filterComponent(component, type.getSimpleName(), id);
                        } else if (field.isAnnotationPresent(Input.class)) {
                            String id = field.getAnnotation(Input.class).id();
                            Object component = getObject(field, self);
                            filterComponent(component, type.getSimpleName(), id);
                        }
                    } else {
                        if (field.isAnnotationPresent(Translatable.class)) {
                            String defaultContent =
                                    field.getAnnotation(Translatable.class).content();

                            if (field.isAnnotationPresent(Label.class)) {
                                String id = field.getAnnotation(Label.class).id();
                                Object component = getObject(field, self);
                                // Unset content, detected by the sentinel, takes the
                                // three-argument path, which hands over the component's current
                                // text; any other value is passed on as content.
                                if (defaultContent.equals(TranslateConstant.defaultTranslatableContent)) {
                                    filterComponent(component, type.getSimpleName(), id);
                                } else {
                                    filterComponent(
                                            component, type.getSimpleName(), id, defaultContent);
                                }
                            } else if (field.isAnnotationPresent(Input.class)) {
                                String id = field.getAnnotation(Input.class).id();
                                Object component = getObject(field, self);
                                if (defaultContent.equals(TranslateConstant.defaultTranslatableContent)) {
                                    filterComponent(component, type.getSimpleName(), id);
                                } else {
                                    filterComponent(
                                            component, type.getSimpleName(), id, defaultContent);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // A failing field only prints its exception message and the loop goes on to
                    // the next one; the outer catch covers getDeclaredFields itself throwing.
                    System.out.println(e.getMessage());
                }
            }
        } catch (Exception e) {
            System.out.println("Move on...");
        }
    }

    public String getTitle(Class<?> type) {
        return getTitle(type.getSimpleName());
    }

    public String getTitle(String nodeName) {
        // The title is looked up under the fixed id "title" in the node's section.
        String value = getLanguage(nodeName, "title");

        return value.isEmpty() ? "" : value;
    }

    private Object getObject(Field field, Object parentObject)
            throws IllegalAccessException {
        // setAccessible lets private component fields be read; if access is refused, the exception
        // reaches execute's per-field catch.
        field.setAccessible(true);
        return field.get(parentObject);
    }

    private void handlerLabel(LabelComponent component, String nodeName, String componentId) {
        // Passes the label's current text as content; the four-argument overload then replaces the
        // text with the lookup result.
        handlerLabel(component, nodeName, componentId, component.getText());
    }

    private void handlerLabel(
            LabelComponent component, String nodeName, String componentId, String content) {
        // Whatever getLanguage returns becomes the text, so with the base getLanguage the label
        // ends up empty.
        component.setText(getLanguage(nodeName, componentId));
    }

    private void handlerButton(InputButton component, String nodeName, String componentId) {
        handlerButton(component, nodeName, componentId, component.getText());
    }

    private void handlerButton(
            InputButton component, String nodeName, String componentId, String content) {
        component.setText(getLanguage(nodeName, componentId));
    }

    private void handlerTextField(InputTextField component, String nodeName, String componentId) {
        handlerTextField(component, nodeName, componentId, component.getText());
    }

    private void handlerTextField(
            InputTextField component, String nodeName, String componentId, String content) {
        component.setText(getLanguage(nodeName, componentId));
    }

    private void handlerCheckBox(InputCheckBox component, String nodeName, String componentId) {
        handlerCheckBox(component, nodeName, componentId, component.getText());
    }

    private void handlerCheckBox(
            InputCheckBox component, String nodeName, String componentId, String content) {
        component.setText(getLanguage(nodeName, componentId));
    }

    private void handlerRadioButton(
            InputRadioButton component, String nodeName, String componentId) {
        handlerRadioButton(component, nodeName, componentId, component.getText());
    }

    private void handlerRadioButton(
            InputRadioButton component, String nodeName, String componentId, String content) {
        component.setText(getLanguage(nodeName, componentId));
    }

    /**
     * The first matching instanceof wins; a null field value or any other component type is left
     * untouched.
     */
    private void filterComponent(Object field, String nodeName, String componentId) {
        if (field instanceof LabelComponent) {
            LabelComponent component = (LabelComponent) field;
            handlerLabel(component, nodeName, componentId);

        } else if (field instanceof InputButton) {
            InputButton component = (InputButton) field;
            handlerButton(component, nodeName, componentId);

        } else if (field instanceof InputTextField) {
            InputTextField component = (InputTextField) field;
            handlerTextField(component, nodeName, componentId);

        } else if (field instanceof InputCheckBox) {
            InputCheckBox component = (InputCheckBox) field;
            handlerCheckBox(component, nodeName, componentId);

        } else if (field instanceof InputRadioButton) {
            InputRadioButton component = (InputRadioButton) field;
            handlerRadioButton(component, nodeName, componentId);
        }
    }

    /**
     * Same dispatch as the three-argument version, forwarding the annotation's content to each
     * handler.
     */
    private void filterComponent(
            Object field, String nodeName, String componentId, String content) {
        if (field instanceof LabelComponent) {
            LabelComponent component = (LabelComponent) field;
            handlerLabel(component, nodeName, componentId, content);

        } else if (field instanceof InputButton) {
            InputButton component = (InputButton) field;
            handlerButton(component, nodeName, componentId, content);

        } else if (field instanceof InputTextField) {
            InputTextField component = (InputTextField) field;
            handlerTextField(component, nodeName, componentId, content);

        } else if (field instanceof InputCheckBox) {
            InputCheckBox component = (InputCheckBox) field;
            handlerCheckBox(component, nodeName, componentId, content);

        } else if (field instanceof InputRadioButton) {
            InputRadioButton component = (InputRadioButton) field;
            handlerRadioButton(component, nodeName, componentId, content);
        }
    }

    /**
     * Lookup hook receiving the section and component id; this base version returns an empty
     * string for every key.
     */
    public String getLanguage(String section, String componentId) {
        return "";
    }
}
