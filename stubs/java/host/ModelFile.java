// Stand-in for the robot GUI host: the installation file, which keeps the installation
// node's DataModel. One value a line: "<type> <key> <value>" with type string, int, double, boolean
// or strings (each item ends with a tab); backslash, tab and line breaks in texts are escaped.

package host;

import com.ur.urcap.api.domain.data.DataModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ModelFile {

	private ModelFile() {
	}

	static DataModel load(File file) throws IOException {
		DataModel model = new DataModel();
		if (!file.exists()) {
			return model;
		}
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] part = line.split(" ", 3);
			String key = part[1];
			String value = part.length > 2 ? part[2] : "";
			switch (part[0]) {
				case "string":
					model.set(key, unescape(value));
					break;
				case "int":
					model.set(key, Integer.parseInt(value));
					break;
				case "double":
					model.set(key, Double.parseDouble(value));
					break;
				case "boolean":
					model.set(key, Boolean.parseBoolean(value));
					break;
				case "strings":
					String[] items = value.split("\t", -1);
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < items.length - 1; i++) {
						list.add(unescape(items[i]));
					}
					model.set(key, list.toArray(new String[0]));
					break;
				default:
					throw new IOException(file + ": unknown type in line: " + line);
			}
		}
		return model;
	}

	static void save(DataModel model, File file) throws IOException {
		StringBuilder text = new StringBuilder("# installation of the stand-in robot GUI host: <type> <key> <value>\n");
		for (Map.Entry<String, Object> entry : model.getValues().entrySet()) {
			Object value = entry.getValue();
			String type;
			String written;
			if (value instanceof String[]) {
				type = "strings";
				StringBuilder items = new StringBuilder();
				for (String item : (String[]) value) {
					items.append(escape(item)).append('\t');
				}
				written = items.toString();
			} else if (value instanceof String) {
				type = "string";
				written = escape((String) value);
			} else if (value instanceof Integer) {
				type = "int";
				written = value.toString();
			} else if (value instanceof Double) {
				type = "double";
				written = value.toString();
			} else if (value instanceof Boolean) {
				type = "boolean";
				written = value.toString();
			} else {
				// A value of any other type is dropped on save here, unlike the robot's
				// installation, which keeps every value its DataModel holds.
				continue;
			}
			text.append(type).append(' ').append(entry.getKey()).append(' ').append(written).append('\n');
		}
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			b.append(c);
		}
		return b.toString();
	}
}
