/*
 * Deletes the extracted English language file, starts the host and checks what the start produced.
 * The host must report the installation node and a running daemon, and the language file and log
 * folders must exist. The daemon must answer ping over XML-RPC on port 1801.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URL;

class StartIT extends HostSession {

	@Test
	void job01And02StartExtractsLanguagesAndRunsTheDaemon() throws Exception {
		File language = new File("/programs/.dti/smartlogger/languages/en.json");
		// Deleted first, so isFile afterwards proves the start extracted the file again.
		language.delete();
		String started = start();
		assertTrue(started.contains("installation node: DTI SmartLogger"), started);
		assertTrue(started.contains("daemon: RUNNING"), started);
		assertTrue(language.isFile());
		assertTrue(new File("/tmp/.dti/smartlogger/logs").isDirectory());
		assertTrue(new File("/programs/.dti/smartlogger/.logs_sync").isDirectory());
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://127.0.0.1:1801/RPC2"));
		XmlRpcClient daemon = new XmlRpcClient();
		daemon.setConfig(config);
		assertEquals("pong", daemon.execute("ping", new Object[0]));
	}
}
