/*
 * Writes a licence file dated 31 days back before the host starts, so the 30-day trial is already
 * over on the first screen. After all tests the earlier file is restored, or the written one is
 * deleted.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

/** Once the trial is over: enabling refused, "expired" shown, log nodes disabled without script. */
class TrialOverIT extends HostSession {

	static final Path LICENCE = Path.of("/programs/.dti/smartlogger/license.txt");
	static String saved;

	@BeforeAll
	static void startExpired() throws Exception {
		// The earlier content is kept in memory so restore can write it back.
		saved = Files.exists(LICENCE) ? Files.readString(LICENCE) : null;
		Files.createDirectories(LICENCE.getParent());
		Files.writeString(LICENCE, "TESTKEY;" + LocalDate.now().minusDays(31) + ";\n");
		start("string inMachineName Robot_1", "boolean chkEnable true");
	}

	@AfterAll
	static void restore() throws Exception {
		if (saved != null) {
			Files.writeString(LICENCE, saved);
		} else {
			Files.delete(LICENCE);
		}
	}

	@Test
	void trialOver() {
		assertEquals("opened DTI SmartLogger", cmd("open installation"));
		assertTrue(shown("lblVersion").contains("text=\"Version: 1.2.8-Bluebell expired\""));
		// The installation says chkEnable true, but with the trial over the box is shown
		// unchecked.
		assertTrue(shown("chkEnable").contains("selected=false"));
		assertEquals("dialog open: License expired, please acquire a new license key to enable | options: 'OK'", cmd("check chkEnable true"));
		ok("answer OK");
		assertEquals("opened DTI Log (Disabled) ", cmd("open DTI Log"));
		// The disabled log node adds nothing, so only the installation line remains.
		assertEquals(INSTALLATION_SCRIPT, cmd("script"));
	}
}
