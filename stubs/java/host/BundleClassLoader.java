// Stand-in for the robot GUI host: the class space of the plug-in bundle. Classes and
// resources come from the plug-in jar first; the URCap API, OSGi, the JDK (also the JDK's own
// packages such as org.xml.sax, which libraries in the jar may carry copies of) and the host itself
// come from the host, as the framework imports them into a bundle.

package host;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BundleClassLoader extends URLClassLoader {

	private static final String[] FROM_HOST = {"com.ur.urcap.", "org.osgi.", "java.", "javax.", "host."};
	private static final Set<String> JDK_PACKAGES = new HashSet<String>();

	static {
		for (Module module : ModuleLayer.boot().modules()) {
			JDK_PACKAGES.addAll(module.getPackages());
		}
	}

	BundleClassLoader(URL jar, ClassLoader host) {
		super(new URL[] {jar}, host);
	}

	private static boolean fromHost(String name) {
		if (name.lastIndexOf('.') > 0 && JDK_PACKAGES.contains(name.substring(0, name.lastIndexOf('.')))) {
			return true;
		}
		for (String prefix : FROM_HOST) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			// Unlike a real OSGi framework, which wires packages by the bundle manifest's imports,
			// this stub decides with fixed prefixes and JDK packages.
			if (c == null && !fromHost(name)) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					// not in the jar: the host's class path serves it
				}
			}
			if (c == null) {
				return super.loadClass(name, resolve);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	@Override
	public URL getResource(String name) {
		URL url = fromHost(name.replace('/', '.')) ? null : findResource(name);
		return url != null ? url : super.getResource(name);
	}

	@Override
	public Enumeration<URL> getResources(String name) throws IOException {
		List<URL> urls = Collections.list(findResources(name));
		for (URL url : Collections.list(getParent().getResources(name))) {
			if (!urls.contains(url)) {
				urls.add(url);
			}
		}
		return Collections.enumeration(urls);
	}
}
