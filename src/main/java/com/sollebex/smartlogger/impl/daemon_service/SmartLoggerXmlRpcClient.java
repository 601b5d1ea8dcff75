package com.sollebex.smartlogger.impl.daemon_service;

import com.sollebex.smartlogger.impl.utils.Printer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class SmartLoggerXmlRpcClient {

	private final XmlRpcClient client;

	/**
	 * Enabling exceptions makes server-side faults surface as exceptions from execute. If the URL
	 * is malformed, the stack trace is printed and the config is left without a server URL.
	 * Connection attempts time out after 1000 ms.
	 */
	public SmartLoggerXmlRpcClient(String host, int port) {
		final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setEnabledForExceptions(true);

		try {
			config.setServerURL(new URL("http://" + host+ ":" +port+"/RPC2"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		config.setConnectionTimeout(1000);

		client = new XmlRpcClient();
		client.setConfig(config);

	}

	/**
	 * Any exception, including a refused connection or a timeout, yields false after its stack
	 * trace is printed; the daemon service relies on this when polling for startup.
	 */
	public boolean isReachable() {
		try {
			client.execute(SmartLoggerGlobalVariables.DAEMON_PING, new ArrayList<Object>());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns the daemon's string reply, or on failure the exception's message. For a non-string
	 * reply, the message comes from UnknownResponseException, which has none, so the result is
	 * null.
	 */
	public String ping()  {
		try {
			return processString(client.execute(SmartLoggerGlobalVariables.DAEMON_PING, new ArrayList<Object>()));
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	private Integer processInt(Object response) throws UnknownResponseException {
		if (response instanceof Integer) {
			return (Integer) response;
		}
		throw new UnknownResponseException();
	}

	/**
	 * Converts the reply element by element, so a single non-Integer element throws for the whole
	 * array.
	 */
	private Integer[] processIntArray(Object response) throws UnknownResponseException {
		if (response instanceof Object[]) {
			Object[] res = (Object[]) response;
			Integer[] v = new Integer[res.length];
			for (int i = 0; i < res.length; i++) {
				v[i] = processInt(res[i]);
			}
			return v;

		}
		throw new UnknownResponseException();
	}

	/**
	 * The daemon's file listing, or null when the daemon can't be reached or replies with no string.
	 */
	public String getFiles()  {
		try {
			return processString(client.execute("get_files", new ArrayList<Object>()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean deleteFile(String ipAddress, String username, String password, String shareFolder, String filename) {
		ArrayList<String> inputs = new ArrayList<>();
		inputs.add(ipAddress);
		inputs.add(username);
		inputs.add(password);
		inputs.add(shareFolder);
		inputs.add(filename);

		return true;
	}

	/**
	 * Parameters go to the daemon in the fixed order address, user, password, share, path. Success
	 * means only that no exception was thrown; the reply itself is not inspected.
	 */
	public boolean createFolder(String ipAddress, String username, String password, String shareFolder, String path) {
		ArrayList<String> inputs = new ArrayList<>();
		inputs.add(ipAddress);
		inputs.add(username);
		inputs.add(password);
		inputs.add(shareFolder);
		inputs.add(path);

		try {
			client.execute("create_folder", inputs);
		}  catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean folderExists(String ipAddress, String username, String password, String shareFolder, String path) {
		ArrayList<String> inputs = new ArrayList<>();
		inputs.add(ipAddress);
		inputs.add(username);
		inputs.add(password);
		inputs.add(shareFolder);
		inputs.add(path);

		// Returns true only when list_path replies with an array whose elements are all strings. A
		// failed call, a non-array reply, or a non-string element, which raises
		// ClassCastException, gives false.
		try {
			Object result = client.execute("list_path", inputs);
			Arrays.asList(processStringArray(result));
		}  catch (Exception e) {
			return false;
		}
		return true;
	}

	public List<String> connectNetwork(String ipAddress, String username, String password) {

		ArrayList<String> inputs = new ArrayList<>();
		inputs.add(ipAddress);
		inputs.add(username);
		inputs.add(password);

		// The reply must be an array of strings. On any failure an empty list is returned, which
		// looks the same as a successful empty reply.
		try {
			Object result = client.execute("check_connection", inputs);
			return Arrays.asList(processStringArray(result));
		} catch (Exception e) {
			Printer.println("Couldn't connect to remote-share! " + e.getMessage());
			return new ArrayList<>();
		}
	}

	private Boolean processBool(Object response) throws UnknownResponseException {
		if (response instanceof Boolean) {
			return (Boolean) response;
		}
		throw new UnknownResponseException();
	}

	public boolean SyncFilesToRemote(String address, String username, String password, String shareFolder, String pathFrom, String pathTo, String[] filenames) {
		ArrayList<Object> inputs = new ArrayList<>();
		inputs.add(address);
		inputs.add(username);
		inputs.add(password);
		inputs.add(shareFolder);
		inputs.add(pathFrom);
		inputs.add(pathTo);
		// The filenames array is added as one list element, so it travels as a single array
		// parameter, not as separate arguments.
		inputs.add(filenames);

		try {
			// The result is the daemon's own boolean; a non-Boolean reply or any exception gives
			// false.
			Object result = client.execute("sync_files_to_remote", inputs);
			return processBool(result);
		} catch (Exception e) {
			Printer.println("Failed to sync files to remote");
			return false;
		}
	}

	private Double processDouble(Object response) throws UnknownResponseException {
		if (response instanceof Double) {
			return (Double) response;
		}
		throw new UnknownResponseException();
	}

	private String processString(Object response) throws UnknownResponseException {
		if (response instanceof String) {
			return (String) response;
		}
		throw new UnknownResponseException();
	}

	private String[] processStringArray(Object response) throws UnknownResponseException {
		String[] result = new String[0];
		// Elements are cast to String directly, so a non-string element throws ClassCastException
		// rather than UnknownResponseException.
		if (response instanceof Object[]) {
			Object[] res = (Object[]) response;
			result = new String[res.length];
			for (int i = 0; i < res.length; i++) {
				result[i] = (String) res[i];
			}
			return result;

		}
		throw new UnknownResponseException();
	}

	// Creates the folder as the parent of a dummy file inside it
	private boolean createFolder(String folderPath) {
		try {
			File folder = new File(folderPath + "/dummy");
			// For "logs/a", the parent of "logs/a/dummy" is "logs/a", and mkdirs also creates
			// "logs" if it is missing. Only an exception makes the method return false.
			if (!folder.exists())
				folder.getParentFile().mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private String getAbsoluteFolderPath(String folderPath) {
		File file = new File(folderPath + "/dummy");
		// Resolving the dummy child and taking its parent turns a relative path into an absolute
		// one against the working directory; for example, "logs" becomes the working directory
		// followed by "/logs".
		return file.getAbsoluteFile().getParentFile().getAbsolutePath();
	}

}
