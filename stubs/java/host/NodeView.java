// Stand-in for the robot GUI host: the view of one node. It binds the contribution's
// @Input/@Label/@Select/@Div fields to components by the element ids of the node's HTML, finds the
// @Input/@Select handler methods, and says whether an element can be reached by the user.

package host;

import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.SelectDropDownList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NodeView {

	private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>");
	private static final Pattern ID = Pattern.compile("\\bid\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final List<String> VOID = Arrays.asList("input", "br", "img", "hr", "meta", "link");

	final Object contribution;
	/** Bound components by element id. */
	private final Map<String, Object> components = new LinkedHashMap<String, Object>();
	private final Map<String, List<Method>> handlers = new LinkedHashMap<String, List<Method>>();
	/** For each element id of the HTML, the ids of the elements around it. */
	private final Map<String, List<String>> around = new HashMap<String, List<String>>();

	NodeView(Object contribution, InputStream html) throws Exception {
		this.contribution = contribution;
		readIds(html);
		TreeSet<String> missing = new TreeSet<String>();
		for (Class<?> c = contribution.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String id = id(field);
				if (id == null) {
					continue;
				}
				if (!around.containsKey(id)) {
					missing.add(id);
					continue;
				}
				field.setAccessible(true);
				Object owner = Modifier.isStatic(field.getModifiers()) ? null : contribution;
				Object component = owner == null ? field.get(null) : null;
				if (component == null) {
					component = field.getType().getConstructor().newInstance();
					field.set(owner, component);
				}
				components.put(id, component);
			}
			for (Method method : c.getDeclaredMethods()) {
				String id = id(method);
				if (id == null) {
					continue;
				}
				if (!around.containsKey(id)) {
					missing.add(id);
					continue;
				}
				method.setAccessible(true);
				handlers.computeIfAbsent(id, k -> new ArrayList<Method>()).add(method);
			}
		}
		if (!missing.isEmpty()) {
			throw new IllegalStateException(contribution.getClass().getName() + " binds id(s) its HTML lacks: " + String.join(", ", missing));
		}
	}

	private static String id(AnnotatedElement e) {
		if (e.isAnnotationPresent(Input.class)) {
			return e.getAnnotation(Input.class).id();
		}
		if (e.isAnnotationPresent(Label.class)) {
			return e.getAnnotation(Label.class).id();
		}
		if (e.isAnnotationPresent(Select.class)) {
			return e.getAnnotation(Select.class).id();
		}
		if (e.isAnnotationPresent(Div.class)) {
			return e.getAnnotation(Div.class).id();
		}
		return null;
	}

	private void readIds(InputStream html) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = html) {
			in.transferTo(bytes);
		}
		Deque<String[]> open = new ArrayDeque<String[]>();
		Matcher tag = TAG.matcher(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		while (tag.find()) {
			String name = tag.group(2).toLowerCase();
			if (!tag.group(1).isEmpty()) {
				while (!open.isEmpty() && !open.pop()[0].equals(name)) {
					// unclosed elements inside end here
				}
				continue;
			}
			Matcher id = ID.matcher(tag.group(3));
			String own = id.find() ? id.group(1) : null;
			if (own != null) {
				List<String> outer = new ArrayList<String>();
				for (String[] element : open) {
					if (element[1] != null) {
						outer.add(element[1]);
					}
				}
				around.put(own, outer);
			}
			if (!VOID.contains(name) && !tag.group(3).endsWith("/")) {
				open.push(new String[] {name, own});
			}
		}
	}

	/** Answers why the user cannot reach the element now, or null if he can. */
	String unreachable(String id) {
		if (!components.containsKey(id) && !handlers.containsKey(id)) {
			return "error: no element " + id + " on this node";
		}
		if (!shown(id)) {
			return "error: " + id + " is not shown";
		}
		if (!flag(components.get(id), "isEnabled")) {
			return "error: " + id + " is disabled";
		}
		return null;
	}

	Object component(String id) {
		return components.get(id);
	}

	boolean hasHandler(String id) {
		return handlers.containsKey(id);
	}

	/** Calls the element's handlers that take this event. */
	void fire(String id, Object event) throws Exception {
		for (Method handler : handlers.get(id)) {
			if (handler.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.invoke(Modifier.isStatic(handler.getModifiers()) ? null : contribution, event);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException(handler.getName() + " threw " + e.getCause(), e.getCause());
				}
			}
		}
	}

	/** Visible itself and inside no hidden element. */
	private boolean shown(String id) {
		if (!flag(components.get(id), "isVisible")) {
			return false;
		}
		for (String outer : around.get(id)) {
			if (!flag(components.get(outer), "isVisible")) {
				return false;
			}
		}
		return true;
	}

	private static boolean flag(Object component, String getter) {
		if (component == null) {
			return true;
		}
		try {
			return (Boolean) component.getClass().getMethod(getter).invoke(component);
		} catch (NoSuchMethodException e) {
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object get(Object component, String getter) {
		try {
			return component.getClass().getMethod(getter).invoke(component);
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One line a bound component: id, kind, text or selection, enabled, visible; then the elements only handlers use. */
	String show() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Object> entry : components.entrySet()) {
			Object c = entry.getValue();
			b.append(entry.getKey()).append(' ').append(c.getClass().getSimpleName());
			if (c instanceof SelectDropDownList) {
				SelectDropDownList select = (SelectDropDownList) c;
				b.append(" selected=").append(select.getSelectedIndex()).append(" \"").append(select.getSelectedItem())
						.append("\" items=").append(select.getItems());
			}
			Object selected = get(c, "isSelected");
			if (selected != null) {
				b.append(" selected=").append(selected);
			}
			Object text = get(c, "getText");
			if (text != null) {
				b.append(" text=\"").append(text.toString().replace("\n", "\\n")).append('"');
			}
			if (get(c, "getImage") != null) {
				b.append(" image");
			}
			b.append(" enabled=").append(flag(c, "isEnabled")).append(" visible=").append(shown(entry.getKey())).append('\n');
		}
		for (String id : handlers.keySet()) {
			if (!components.containsKey(id)) {
				b.append(id).append(" (handler only) visible=").append(shown(id)).append('\n');
			}
		}
		return b.toString().trim();
	}
}
