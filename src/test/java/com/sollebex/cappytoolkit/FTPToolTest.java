/*
 * Integration tests that start an Apache FtpServer once for the class, with one user whose home is
 * a JUnit temp folder. They drive FTPTool through upload, download, existence checks, modification
 * times and image reads. Local files sit under ROOT and remote ones under the temp home, so each
 * check compares the bytes on both sides. An ftplet injects faults for names starting with refused
 * or broken, so the tests can check that FTPTool reports false or null instead of hanging.
 * stopServer deletes the local files the tests write.
 */
package com.sollebex.cappytoolkit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FTPTool against Apache FtpServer. FTPTool always connects to port 21, so the server takes port 21
 * on a loopback address of its own (127.x.y.z), which no other run is likely to hold.
 */
class FTPToolTest {
	static final String ROOT = "target/ftptool"; // FTPTool's local files live under "./" + rootDir
	static String address;
	static FtpServer server;
	@TempDir
	static Path home;

	@BeforeAll
	static void startServer() throws Exception {
		ThreadLocalRandom r = ThreadLocalRandom.current();
		// The upper bound of nextInt is exclusive, so every random octet stays below 255, for
		// example 127.5.80.2.
		address = "127." + r.nextInt(1, 255) + "." + r.nextInt(1, 255) + "." + r.nextInt(2, 255);
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(address);
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("robot");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// Without WritePermission the uploadFile call into /docs would be refused.
		user.setAuthorities(List.of(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		// "refused*" files: the server refuses the transfer; "broken*": it starts and ends with an error reply
		factory.getFtplets().put("faults", new DefaultFtplet() {
			@Override
			public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) {
				try {
					if (request.getArgument().startsWith("refused")) {
						session.write(new DefaultFtpReply(550, "refused"));
						// SKIP stops the server's own handling, so the client gets only the 550
						// reply and no data connection.
						return FtpletResult.SKIP;
					}
					if (request.getArgument().startsWith("broken")) {
						// The 150 reply and the data connection that opens and closes at once make
						// the transfer look started, then the 426 reply ends it with an error.
						session.write(new DefaultFtpReply(150, "opening"));
						session.getDataConnection().openConnection();
						session.getDataConnection().closeDataConnection();
						session.write(new DefaultFtpReply(426, "aborted"));
						return FtpletResult.SKIP;
					}
					return FtpletResult.DEFAULT;
				} catch (Exception e) {
					// The override declares no checked exceptions, so failures are rethrown
					// unchecked.
					throw new IllegalStateException(e);
				}
			}
		});
		server = factory.createServer();
		server.start();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
		// Only local files need deleting, because the remote ones go with the temp home; d.txt is
		// absent because its download fails.
		for (File f : new File[] { new File(ROOT, "up/a.txt"), new File(ROOT, "down/b.txt"), new File(ROOT, "down/c.txt"),
				new File(ROOT, "down/e.txt"), new File(ROOT, "down/f.txt") })
			f.delete();
	}

	@Test
	void transfersFilesAndImages() throws Exception {
		// CRLF, a bare LF and a non-ASCII byte make the byte-for-byte checks fail if a transfer
		// runs in text mode or converts line ends.
		byte[] text = "line 1\r\nline 2\n\u00ff".getBytes("ISO-8859-1");
		Files.createDirectories(Path.of(ROOT, "up"));
		Files.createDirectories(Path.of(ROOT, "down"));
		Files.write(Path.of(ROOT, "up", "a.txt"), text);
		Files.createDirectories(home.resolve("docs"));
		Files.createDirectories(home.resolve("img"));
		// A blank 40x30 PNG, which getImageStream must decode back to the same size.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", home.resolve("img/shot.png").toFile());

		FTPTool ftp = new FTPTool(address, ROOT);
		assertTrue(ftp.connect("robot", "secret"));
		assertTrue(ftp.uploadFile("up", "a.txt", "/docs"));
		assertArrayEquals(text, Files.readAllBytes(home.resolve("docs/a.txt")));
		assertTrue(ftp.fileExists("/docs", "a.txt"));
		assertFalse(ftp.fileExists("/docs", "b.txt"));

		assertTrue(ftp.downloadFile("/docs", "a.txt", "down", "b.txt"));
		assertArrayEquals(text, Files.readAllBytes(Path.of(ROOT, "down", "b.txt")));
		assertTrue(ftp.downloadStreamFile("/docs", "a.txt", 4, "down", "c.txt"));
		assertArrayEquals(text, Files.readAllBytes(Path.of(ROOT, "down", "c.txt")));
		// A download of a file the server lacks returns false.
		assertFalse(ftp.downloadFile("/docs", "missing.txt", "down", "d.txt"));

		// the server's time of the file, as the number yyyyMMddHHmmss (UTC)
		home.resolve("docs/a.txt").toFile().setLastModified(1577934245000L); // 2020-01-02 03:04:05 UTC
		assertEquals(20200102030405L, ftp.getLastModificationTime("/docs", "a.txt"));
		// For a missing file the answer is -1.
		assertEquals(-1, ftp.getLastModificationTime("/docs", "missing.txt"));

		BufferedImage image = ftp.getImageStream("/img", "shot.png");
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
		// A missing image gives null instead of an exception.
		assertNull(ftp.getImageStream("/img", "none.png"));

		// relative directories: fileExists has already changed into them
		assertTrue(ftp.fileExists("/", "docs"));
		assertTrue(ftp.downloadStreamFile("docs", "a.txt", 4, "down", "e.txt"));
		assertArrayEquals(text, Files.readAllBytes(Path.of(ROOT, "down", "e.txt")));
		assertTrue(ftp.fileExists("/", "docs"));
		assertEquals(20200102030405L, ftp.getLastModificationTime("docs", "a.txt"));
		assertTrue(ftp.disconnect());
	}

	@Test
	void failedTransfersReportFailure() throws Exception {
		Files.createDirectories(home.resolve("img"));
		Files.write(home.resolve("img/broken.png"), new byte[] { 1 });
		Files.write(home.resolve("img/refused.png"), new byte[] { 1 });
		FTPTool ftp = new FTPTool(address, ROOT);
		assertTrue(ftp.connect("robot", "secret"));
		// The preemptive timeout runs the block in another thread and fails after 10 s, so a
		// client that hangs on the aborted transfer cannot stall the run.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			assertNull(ftp.getImageStream("/img", "broken.png"));
			assertFalse(ftp.downloadStreamFile("/img", "broken.png", 4, "down", "f.txt"));
			// The refused file fails before any data connection opens, which is the second failure
			// path FTPTool must report as false.
			assertFalse(ftp.downloadStreamFile("/img", "refused.png", 4, "down", "f.txt"));
		});
		assertTrue(ftp.disconnect());
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		FTPTool ftp = new FTPTool(address, ROOT);
		// A bad password makes connect return false, and a later call on the tool that is not
		// connected also returns false instead of throwing.
		assertFalse(ftp.connect("robot", "wrong"));
		assertFalse(ftp.fileExists("/", "docs"));
	}
}
