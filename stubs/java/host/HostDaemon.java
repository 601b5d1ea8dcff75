// Stand-in for the robot GUI host: the daemon contribution it hands the plug-in's
// DaemonService. It installs the daemon files out of the plug-in jar into a host folder and runs
// the daemon executable there with python3.

package host;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class HostDaemon implements DaemonContribution {

	/** Settings: the folder the daemon files go to, and the module path python3 runs them with. */
	private final File folder = new File(System.getProperty("smartlogger.host.dir", "/tmp/smartlogger-host"));
	private final String pythonPath = System.getProperty("smartlogger.host.pythonpath", new File("stubs/python").getAbsolutePath());

	private final File jar;
	private final DaemonService service;
	private Process process;
	private boolean started;

	HostDaemon(File jar, DaemonService service) {
		this.jar = jar;
		this.service = service;
	}

	/** Copies the jar entries under the URL's path (e.g. file:daemon/) into the host folder. */
	@Override
	public void installResource(URL url) {
		String prefix = url.getPath();
		try (JarFile file = new JarFile(jar)) {
			for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				if (entry.getName().startsWith(prefix) && !entry.isDirectory()) {
					File target = new File(folder, entry.getName());
					target.getParentFile().mkdirs();
					try (InputStream in = file.getInputStream(entry)) {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		} catch (IOException e) {
			System.err.println("host: daemon resources not installed: " + e);
		}
	}

	/** Runs the executable (file:daemon/smbDaemon.py resolved against the host folder); its output goes to daemon.log there. */
	@Override
	public synchronized void start() {
		started = true;
		if (process != null && process.isAlive()) {
			return;
		}
		File script = new File(folder, service.getExecutable().getPath());
		if (!script.isFile()) {
			System.err.println("host: no daemon executable " + script);
			return;
		}
		// The executable is always run with python3 here, whatever its kind, where the robot runs
		// the file itself.
		ProcessBuilder builder = new ProcessBuilder("python3", script.getPath()).directory(folder).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(folder, "daemon.log")));
		builder.environment().put("PYTHONPATH", pythonPath);
		try {
			process = builder.start();
		} catch (IOException e) {
			System.err.println("host: daemon not started: " + e);
		}
	}

	@Override
	public synchronized void stop() {
		started = false;
		if (process != null) {
			process.destroy();
			try {
				if (!process.waitFor(5, TimeUnit.SECONDS)) {
					process.destroyForcibly();
				}
			} catch (InterruptedException e) {
				process.destroyForcibly();
			}
		}
	}

	@Override
	public synchronized State getState() {
		if (!started) {
			return State.STOPPED;
		}
		return process != null && process.isAlive() ? State.RUNNING : State.ERROR;
	}
}
