/*
 * Manages the daemon contribution for the URCap API and hands out the XML-RPC client and the
 * script generator that talk to it. A single shared instance comes from
 * getSmartLoggerDaemonService. init must run before enableDaemon, because getDaemon returns the
 * contribution stored by init and is null until then. Enabling starts the daemon and polls until
 * it runs and answers a ping, or until five seconds pass.
 */
package com.sollebex.smartlogger.impl.daemon_service;

import static com.sollebex.smartlogger.impl.company.CompanyInfo.DAEMON_TCP_PORT;

import com.sollebex.smartlogger.impl.utils.Printer;
import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.MalformedURLException;
import java.net.URL;

public class SmartLoggerDaemonService implements DaemonService {

	private static SmartLoggerDaemonService daemonService;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static SmartLoggerDaemonService getSmartLoggerDaemonService() {
		if (daemonService == null) {
			daemonService = new SmartLoggerDaemonService();
		}
		return daemonService;
	}

	private DaemonContribution daemonContribution;

	private final SmartLoggerXmlRpcClient daemonClient = new SmartLoggerXmlRpcClient("127.0.0.1", DAEMON_TCP_PORT);
	private final SmartLoggerScripter scripter = new SmartLoggerScripter();

	public DaemonContribution getDaemon() {
		return this.daemonContribution;
	}

	public SmartLoggerXmlRpcClient getClient() {
		return new SmartLoggerXmlRpcClient("127.0.0.1", DAEMON_TCP_PORT);
	}

	public SmartLoggerScripter getScripter() {
		return scripter;
	}

	/**
	 * Builds a relative file: URL for the daemon script; null is returned only if the URL is
	 * malformed.
	 */
	public URL getExecutable() {

		URL daemonExecutable;
		try {
			daemonExecutable = new URL("file:daemon/smbDaemon.py");
		} catch (MalformedURLException e) {
			System.out.println("couldnt find daemon!");
			return null;
		}
		return daemonExecutable;
	}

	/**
	 * Stores the contribution that getDaemon, enableDaemon and awaitDaemonRunning use, then
	 * installs the whole daemon folder as a resource.
	 */
	public void init(DaemonContribution daemonContribution){
		this.daemonContribution = daemonContribution;
		try {
			this.daemonContribution.installResource(new URL("file:daemon/"));
		} catch (MalformedURLException e) {
			System.out.println("failed to init daemon contribution");
		}
	}

	/**
	 * A null argument throws NullPointerException when it is unboxed. A timeout is not an error:
	 * the wait just returns, and only an InterruptedException reaches the catch.
	 */
	public void enableDaemon(Boolean enable) {
		if(enable) {
			try {
				awaitDaemonRunning(5000);  // Blocks until the daemon is reachable or the timeout passes.
			} catch (Exception e) {
				Printer.println("Daemon couldn't start!");
			}
		}
		else
			getDaemon().stop();
	}
	
	private void awaitDaemonRunning(long timeOutMilliSeconds) throws InterruptedException {
		getDaemon().start();
		// The timeout is converted from milliseconds to nanoseconds in long arithmetic, so 5000 ms
		// gives 5,000,000,000 ns with no int overflow.
		long endTime = System.nanoTime() + timeOutMilliSeconds * 1000 * 1000;
		// The loop continues while either condition fails: the daemon state is not RUNNING, or a
		// fresh client's ping fails. With a 1 s sleep and a 5000 ms timeout, there are about five
		// checks, plus up to 1 s of connection timeout on each ping.
		while (System.nanoTime() < endTime
				&& (getDaemon().getState() != DaemonContribution.State.RUNNING || !getClient().isReachable())) {
			Thread.sleep(1000);
		}
		
		// Reports the result of one more ping, because the loop may have ended on the timeout
		// rather than on success.
		Printer.println("Connected to Daemon: " + getClient().isReachable());
	}
}
