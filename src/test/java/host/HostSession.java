package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.AfterAll;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Runs the packaged plug-in (target/smartlogger-<version>.jar) in the stand-in host, as a person does. */
abstract class HostSession {

	/**
	 * Every program script starts with this line (see job15LogNode). logLine calls the same port,
	 * 1802.
	 */
	static final String INSTALLATION_SCRIPT = "global dtilogger_xmlrpc_gui_server = rpc_factory(\"xmlrpc\", \"http://127.0.0.1:1802/RPC2\")";
	static Host host;
	static File installation;

	/** Starts the host with an installation file of these lines; answers what the host says it started. */
	static String start(String... installationLines) throws Exception {
		installation = File.createTempFile("installation", ".txt");
		Files.write(installation.toPath(), Arrays.asList(installationLines));
		// Only digits and dots may follow the dash, so jars with any other suffix are skipped.
		// jar[0] needs the package built in target.
		File[] jar = new File("target").listFiles((dir, name) -> name.matches("smartlogger-[0-9.]+\\.jar"));
		host = new Host(jar[0], installation);
		String started = host.start();
		assertTrue(started.contains("program nodes: DTI Log, LogStart, MemoryTest"), started);
		return started;
	}

	@AfterAll
	static void stop() {
		host.stop();
		installation.delete();
	}

	static String cmd(String line) {
		return host.command(line);
	}

	/** Each command must answer ok. */
	static void ok(String... lines) {
		for (String line : lines) {
			assertEquals("ok", cmd(line), line);
		}
	}

	/** The line "show" gives for one component. */
	static String shown(String id) {
		for (String line : cmd("show").split("\n")) {
			if (line.startsWith(id + " ")) {
				return line;
			}
		}
		// fail throws. Its generic return type lets it stand as the return value.
		return fail(id + " is not shown");
	}

	static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 100 polls of 100 ms, about 10 s. The last check decides the assertion.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean(), what);
	}
}
