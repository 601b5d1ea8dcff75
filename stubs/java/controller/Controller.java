// Stand-in for the robot controller: serves the secondary interface (127.0.0.1:30002, robot-state
// packages with their robot-mode sub-package) and the realtime interface (127.0.0.1:30003, one
// package of a length and doubles) in the byte layout the plug-in's RobotSecondaryTool and
// RobotRealtimeTool read, sent periodically from a state set while it runs.

package controller;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * In-process use: {@code Controller c = Controller.start(); c.setState(Controller.State.RUNNING); ... c.stop();}
 * From a shell: {@code java -cp <jar> controller.Controller}, then commands on stdin:
 * {@code state running|paused|stopped|protective|emergency}, {@code joints q1 .. q6} (rad),
 * {@code temps t1 .. t6} (deg C), {@code show}, {@code quit}.
 */
public class Controller {

	public static final int SECONDARY_PORT = 30002;
	public static final int REALTIME_PORT = 30003;
	/** Milliseconds between two packages on one connection. */
	private static final int PERIOD = 100;

	/** Program and safety states; robotMode is the robot-mode code sent with it. */
	public enum State {
		RUNNING(8), PAUSED(8), STOPPED(6), PROTECTIVE(6), EMERGENCY(4);

		final int robotMode;

		State(int robotMode) {
			this.robotMode = robotMode;
		}
	}

	private volatile State state = State.STOPPED;
	private volatile double[] joints = new double[6];
	private volatile double[] temps = {25, 25, 25, 25, 25, 25};
	private final long started = System.nanoTime();
	private final ServerSocket secondary;
	private final ServerSocket realtime;

	private Controller() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		secondary = new ServerSocket(SECONDARY_PORT, 50, loopback);
		try {
			realtime = new ServerSocket(REALTIME_PORT, 50, loopback);
		} catch (IOException e) {
			secondary.close();
			throw e;
		}
		serve(secondary, true);
		serve(realtime, false);
	}

	/** Binds both ports and starts serving; the state is STOPPED until set. */
	public static Controller start() throws IOException {
		return new Controller();
	}

	public void setState(State state) {
		this.state = state;
	}

	/** Actual joint positions in rad, six values. */
	public void setJoints(double... joints) {
		this.joints = Arrays.copyOf(joints, 6);
	}

	/** Joint temperatures in degrees Celsius, six values. */
	public void setTemperatures(double... temps) {
		this.temps = Arrays.copyOf(temps, 6);
	}

	/** Closes both ports; open connections end at their next send. */
	public void stop() {
		try {
			secondary.close();
			realtime.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void serve(ServerSocket server, boolean isSecondary) {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					Thread sender = new Thread(() -> send(client, isSecondary));
					sender.setDaemon(true);
					sender.start();
				} catch (IOException e) {
					// server closed
				}
			}
		}, "controller-" + server.getLocalPort());
		acceptor.start();
	}

	/** Sends a package at once and then every PERIOD ms until the client goes or the server closes. */
	private void send(Socket client, boolean isSecondary) {
		try (Socket s = client; OutputStream out = s.getOutputStream()) {
			ServerSocket server = isSecondary ? secondary : realtime;
			while (!server.isClosed()) {
				out.write(isSecondary ? secondaryPackage() : realtimePackage());
				out.flush();
				// Both ports send every PERIOD here. The real realtime interface on 30003 streams
				// at 125 Hz or 500 Hz, not at 10 Hz.
				Thread.sleep(PERIOD);
			}
		} catch (IOException | InterruptedException e) {
			// client gone: the plug-in reads one package per connection
		}
	}

	/**
	 * Robot-state package (type 16) holding one robot-mode sub-package (type 0). Both start with an
	 * int length that counts the 5-byte header, then a byte type; big-endian.
	 */
	byte[] secondaryPackage() throws IOException {
		State st = state;
		ByteArrayOutputStream sub = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(sub);
		d.writeLong((System.nanoTime() - started) / 1000000);	// timestamp
		d.writeBoolean(true);	// physical robot connected
		d.writeBoolean(st != State.EMERGENCY);	// real robot enabled
		d.writeBoolean(st != State.EMERGENCY);	// robot power on
		d.writeBoolean(st == State.EMERGENCY);
		d.writeBoolean(st == State.PROTECTIVE);
		d.writeBoolean(st == State.RUNNING || st == State.PAUSED);	// program running
		d.writeBoolean(st == State.PAUSED);
		d.writeByte(st.robotMode);
		d.writeByte(0);	// control mode: position
		d.writeDouble(1.0);	// target speed fraction
		d.writeDouble(st == State.RUNNING ? 1.0 : 0.0);	// speed scaling
		d.writeDouble(1.0);	// target speed fraction limit
		d.writeByte(0);	// the byte the reader skips
		byte[] body = sub.toByteArray();

		ByteArrayOutputStream pkg = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(pkg);
		// A real controller sends a version message first, and its robot-state package carries
		// further sub-packages besides robot mode. This stub sends only robot mode.
		p.writeInt(5 + 5 + body.length);
		p.writeByte(16);
		p.writeInt(5 + body.length);
		p.writeByte(0);
		p.write(body);
		return pkg.toByteArray();
	}

	/**
	 * Realtime package: int length (counting itself) and 138 doubles; double n is the n-th field
	 * after the length, as RobotRealtimeTool indexes them.
	 */
	byte[] realtimePackage() throws IOException {
		State st = state;
		double[] v = new double[138];
		v[0] = (System.nanoTime() - started) / 1e9;	// time
		System.arraycopy(joints, 0, v, 1, 6);	// q_target
		System.arraycopy(joints, 0, v, 31, 6);	// q_actual
		System.arraycopy(temps, 0, v, 86, 6);	// temp_joint
		v[94] = st.robotMode;
		// joint modes: RUNNING 253, POWER_OFF 239 (the reader's code table)
		Arrays.fill(v, 95, 101, st == State.EMERGENCY ? 239 : 253);
		v[117] = st == State.RUNNING ? 1.0 : 0.0;	// speed scaling
		ByteArrayOutputStream pkg = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(pkg);
		p.writeInt(4 + 8 * v.length);
		for (double x : v)
			p.writeDouble(x);
		return pkg.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		Controller c = start();
		System.out.println("controller stand-in on 127.0.0.1:" + SECONDARY_PORT + " and :" + REALTIME_PORT + ", state " + c.state.name().toLowerCase());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// At the end of stdin it keeps serving until ended.
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "state":
					c.setState(State.valueOf(w[1].toUpperCase()));
					break;
				case "joints":
				case "temps":
					double[] x = new double[6];
					for (int i = 0; i < 6; i++)
						x[i] = Double.parseDouble(w[i + 1]);
					if (w[0].equals("joints"))
						c.setJoints(x);
					else
						c.setTemperatures(x);
					break;
				case "show":
					break;
				case "quit":
					c.stop();
					return;
				case "":
					continue;
				default:
					throw new IllegalArgumentException("unknown command");
				}
				System.out.println("state " + c.state.name().toLowerCase() + ", joints " + Arrays.toString(c.joints) + ", temps " + Arrays.toString(c.temps));
			} catch (RuntimeException e) {
				System.out.println("? " + line + "  (state running|paused|stopped|protective|emergency, joints q1..q6, temps t1..t6, show, quit)");
			}
		}
	}
}
