// Stand-in for the robot GUI host: the program's start. It loads the plug-in bundle,
// hands the daemon its contribution, builds the installation node and the program nodes, shows their
// views as bound components and takes a person's input as typed commands (see README).

package host;

import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableModel;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputRadioButton;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Runs a plug-in bundle away from the robot. start loads the jar through BundleClassLoader, reads
 * Bundle-Activator from its manifest and starts it against a proxy BundleContext that records
 * registered services by class. It then initialises each daemon service with a HostDaemon and
 * builds the installation node on the model loaded from the installation file. command drives it
 * from text lines: program nodes are created on their first open and kept, and component input is
 * applied and fired through NodeView. Events, opening, scripts and loading run on the single
 * host-events thread, whose context class loader is the bundle's; event accepts one task at a time
 * and waits until it ends or a Swing window with text buttons shows, which answer then clicks by
 * button text.
 */
public class Host {

	private final File jar;
	private final File installationFile;
	private final Map<Class<?>, List<Object>> services = new LinkedHashMap<Class<?>, List<Object>>();
	/**
	 * Unlike an OSGi framework, this context returns null from registerService instead of a
	 * ServiceRegistration, and null or false from every other method; only registrations whose
	 * first argument is a Class are recorded, so ones made by class-name String are not.
	 */
	private final BundleContext context = (BundleContext) Proxy.newProxyInstance(Host.class.getClassLoader(),
			new Class<?>[] {BundleContext.class}, (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0]
							: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "host bundle context";
				}
				if (method.getName().equals("registerService") && args[0] instanceof Class) {
					services.computeIfAbsent((Class<?>) args[0], k -> new ArrayList<Object>()).add(args[1]);
				}
				return method.getReturnType() == boolean.class ? false : null;
			});
	private final VariableModel variables = new VariableModel();
	private BundleClassLoader loader;
	private ExecutorService events;
	private BundleActivator activator;
	private HostDaemon daemon;
	private URCapAPI api;
	private DataModel installationModel;
	private InstallationNodeContribution installation;
	private final Map<String, ProgramNodeContribution> programNodes = new LinkedHashMap<String, ProgramNodeContribution>();
	private final Map<Object, NodeView> views = new LinkedHashMap<Object, NodeView>();
	private NodeView open;
	/** The event being delivered; it may wait in a dialog the plug-in shows. */
	private volatile Future<String> current;

	public Host(File jar, File installationFile) {
		this.jar = jar;
		this.installationFile = installationFile;
	}

	/** Starts the bundle, initialises the daemon and creates the installation node; answers what was registered. */
	public String start() throws Exception {
		loader = new BundleClassLoader(jar.toURI().toURL(), Host.class.getClassLoader());
		events = Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task, "host-events");
			thread.setContextClassLoader(loader);
			return thread;
		});
		String activatorName;
		try (JarFile file = new JarFile(jar)) {
			activatorName = file.getManifest().getMainAttributes().getValue("Bundle-Activator");
		}
		URCapAPIFacade.setSoftwareVersion(Integer.getInteger("smartlogger.software.version", 5));
		RobotModel robot = new RobotModel(System.getProperty("smartlogger.robot.serial", "20235500001"),
				RobotModel.RobotType.valueOf(System.getProperty("smartlogger.robot.type", "UR5")));
		api = new URCapAPI(robot, variables, new ProgramTree());
		installationModel = ModelFile.load(installationFile);
		return event(() -> {
			activator = (BundleActivator) loader.loadClass(activatorName).getConstructor().newInstance();
			activator.start(context);
			String answer = "started " + activatorName + " from " + jar;
			for (Object service : registered(DaemonService.class)) {
				daemon = new HostDaemon(jar, (DaemonService) service);
				Runtime.getRuntime().addShutdownHook(new Thread(daemon::stop));
				((DaemonService) service).init(daemon);
			}
			for (Object service : registered(InstallationNodeService.class)) {
				installation = ((InstallationNodeService) service).createInstallationNode(api, installationModel);
				views.put(installation, new NodeView(installation, ((InstallationNodeService) service).getHTML()));
				answer += "\ninstallation node: " + ((InstallationNodeService) service).getTitle();
			}
			List<String> ids = new ArrayList<String>();
			for (Object service : registered(ProgramNodeService.class)) {
				ids.add(((ProgramNodeService) service).getId());
			}
			return answer + "\nprogram nodes: " + String.join(", ", ids) + "\ndaemon: " + (daemon == null ? "none" : daemon.getState());
		});
	}

	private List<Object> registered(Class<?> type) {
		return services.getOrDefault(type, new ArrayList<Object>());
	}

	/** Stops the bundle and the daemon. */
	public void stop() {
		Thread.currentThread().setContextClassLoader(loader);
		try {
			if (activator != null) {
				activator.stop(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (daemon != null) {
			daemon.stop();
		}
		events.shutdownNow();
	}

	/** Runs one command line and answers it (see README for the commands). */
	public String command(String line) {
		String[] word = line.stripLeading().split(" ", 3);
		String rest = word.length > 1 ? line.stripLeading().substring(word[0].length() + 1) : "";
		try {
			switch (word[0]) {
				case "open":
					return open(rest);
				case "close":
					return open == null ? "error: no node is open" : event(() -> close());
				case "type":
				case "check":
				case "select":
				case "press":
					return input(word[0], word.length > 1 ? word[1] : "", word.length > 2 ? word[2] : "");
				case "show":
					flushSwing();
					Window window = answerable();
					String shown = open == null ? "no node is open" : "node: " + title(open.contribution) + "\n" + open.show();
					return window == null ? shown : shown + "\n" + describe(window);
				case "variable":
					variables.add(new Variable(rest));
					return "ok";
				case "answer":
					return answer(rest);
				case "script":
					return event(() -> script());
				case "save":
					ModelFile.save(installationModel, installationFile);
					return "saved " + installationFile;
				case "load":
					return event(() -> load());
				case "quit":
					stop();
					return "bye";
				default:
					return "error: unknown command '" + word[0] + "' (open, close, type, check, select, press, show, variable, answer, script, save, load, quit)";
			}
		} catch (Exception e) {
			return "error: " + e;
		}
	}

	private String open(String name) throws Exception {
		ProgramNodeService service = null;
		if (!name.equals("installation")) {
			for (Object registered : registered(ProgramNodeService.class)) {
				if (((ProgramNodeService) registered).getId().equals(name)) {
					service = (ProgramNodeService) registered;
				}
			}
			if (service == null) {
				return "error: no node '" + name + "' (installation or a program node id)";
			}
		} else if (installation == null) {
			return "error: the plug-in made no installation node";
		}
		ProgramNodeService programService = service;
		return event(() -> {
			if (open != null) {
				close();
			}
			Object node = programService == null ? installation : programNodes.get(name);
			if (node == null) {
				node = programService.createNode(api, new DataModel());
				views.put(node, new NodeView(node, programService.getHTML()));
				programNodes.put(name, (ProgramNodeContribution) node);
			}
			open = views.get(node);
			if (node instanceof InstallationNodeContribution) {
				((InstallationNodeContribution) node).openView();
			} else {
				((ProgramNodeContribution) node).openView();
			}
			return "opened " + title(node);
		});
	}

	/** Loads the installation file again, as the robot does when an installation is loaded: a new installation node on its model. */
	private String load() throws Exception {
		if (open != null) {
			close();
		}
		installationModel = ModelFile.load(installationFile);
		for (Object service : registered(InstallationNodeService.class)) {
			views.remove(installation);
			installation = ((InstallationNodeService) service).createInstallationNode(api, installationModel);
			views.put(installation, new NodeView(installation, ((InstallationNodeService) service).getHTML()));
		}
		return "loaded " + installationFile;
	}

	private String close() {
		if (open.contribution instanceof InstallationNodeContribution) {
			((InstallationNodeContribution) open.contribution).closeView();
		} else {
			((ProgramNodeContribution) open.contribution).closeView();
		}
		open = null;
		return "ok";
	}

	private String title(Object node) {
		if (node instanceof ProgramNodeContribution) {
			ProgramNodeContribution program = (ProgramNodeContribution) node;
			return program.getTitle() + (program.isDefined() ? "" : " (undefined)");
		}
		return ((InstallationNodeService) registered(InstallationNodeService.class).get(0)).getTitle();
	}

	/** The installation's script, then each created program node's, as the program is sent to the controller. */
	private String script() {
		ScriptWriter writer = new ScriptWriter();
		installation.generateScript(writer);
		List<String> undefined = new ArrayList<String>();
		for (ProgramNodeContribution node : programNodes.values()) {
			if (!node.isDefined()) {
				undefined.add(node.getTitle());
			}
			node.generateScript(writer);
		}
		return undefined.isEmpty() ? writer.generateScript() : "error: the program has undefined nodes: " + String.join(", ", undefined);
	}

	/** type, check, select and press: sets the component as the user would and delivers the event to its handlers. */
	private String input(String how, String id, String value) throws Exception {
		if (open == null) {
			return "error: no node is open";
		}
		NodeView view = open;
		String refused = view.unreachable(id);
		if (refused != null) {
			return refused;
		}
		Object c = view.component(id);
		if (!view.hasHandler(id) && !how.equals("type")) {
			return "error: nothing handles " + id;
		}
		Callable<String> deliver;
		if (how.equals("type") && c instanceof InputTextField) {
			deliver = () -> {
				((InputTextField) c).setText(value);
				fire(view, id, new InputEvent(InputEvent.EventType.ON_CHANGE));
				return "ok";
			};
		} else if (how.equals("check") && (c instanceof InputCheckBox || c instanceof InputRadioButton)) {
			boolean checked = Boolean.parseBoolean(value);
			if (c instanceof InputRadioButton && !checked) {
				return "error: a radio button is unchecked by checking another";
			}
			deliver = () -> {
				if (c instanceof InputCheckBox) {
					((InputCheckBox) c).setSelected(checked);
				} else {
					((InputRadioButton) c).setSelected();
				}
				fire(view, id, new InputEvent(InputEvent.EventType.ON_CHANGE));
				return "ok";
			};
		} else if (how.equals("select") && c instanceof SelectDropDownList) {
			int index = Integer.parseInt(value.trim());
			if (index < 0 || index >= ((SelectDropDownList) c).getItemCount()) {
				return "error: " + id + " has no item " + index + " (" + ((SelectDropDownList) c).getItems() + ")";
			}
			deliver = () -> {
				((SelectDropDownList) c).selectItemAtIndex(index);
				fire(view, id, new SelectEvent(SelectEvent.EventType.ON_SELECT));
				return "ok";
			};
		} else if (how.equals("press")) {
			deliver = () -> {
				fire(view, id, new InputEvent(InputEvent.EventType.ON_PRESSED));
				return "ok";
			};
		} else {
			return "error: cannot " + how + " " + id + (c == null ? "" : " (" + c.getClass().getSimpleName() + ")");
		}
		return event(deliver);
	}

	private static void fire(NodeView view, String id, Object event) throws Exception {
		if (view.hasHandler(id)) {
			view.fire(id, event);
		}
	}

	/** Delivers an event on the host's event thread and waits until it ends or shows a dialog. */
	private String event(Callable<String> task) throws InterruptedException {
		if (current != null && !current.isDone()) {
			return "error: the last event still waits: " + describe(answerable());
		}
		current = events.submit(task);
		return await(current, null);
	}

	/** Waits until the task (if any) ends, or a dialog other than the clicked one shows, or the clicked one still shows after a second. */
	private String await(Future<String> task, Window clicked) throws InterruptedException {
		long settled = System.currentTimeMillis() + 1000;
		long giveUp = System.currentTimeMillis() + 120000;
		while (true) {
			if (task != null && task.isDone()) {
				flushSwing();
				Window window = answerable();
				String answer;
				try {
					answer = task.get();
				} catch (ExecutionException e) {
					e.getCause().printStackTrace();
					answer = "error: " + e.getCause();
				}
				return window == null ? answer : answer + "\n" + describe(window);
			}
			Window window = answerable();
			if (window != null && (window != clicked || System.currentTimeMillis() > settled)) {
				return describe(window);
			}
			if (task == null && System.currentTimeMillis() > settled) {
				flushSwing();
				return "ok";
			}
			if (System.currentTimeMillis() > giveUp) {
				return "error: the event is still running";
			}
			Thread.sleep(50);
		}
	}

	/** Lets the Swing event thread run what the plug-in handed it (e.g. showing a panel). */
	private static void flushSwing() {
		try {
			EventQueue.invokeAndWait(() -> {
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The showing window a person would answer: the newest dialog, else the newest other window with buttons. */
	private static Window answerable() {
		Window found = null;
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && !buttons(window).isEmpty() && (found == null || window instanceof Dialog || !(found instanceof Dialog))) {
				found = window;
			}
		}
		return found;
	}

	/** The showing buttons with a text (not e.g. the arrows of a scroll bar). */
	private static List<AbstractButton> buttons(Container container) {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for (Component c : container.getComponents()) {
			String text = c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
			if (text != null && !text.isEmpty() && c.isShowing()) {
				found.add((AbstractButton) c);
			} else if (c instanceof Container) {
				found.addAll(buttons((Container) c));
			}
		}
		return found;
	}

	private static String describe(Window window) {
		StringBuilder text = new StringBuilder(window instanceof Dialog ? "dialog open: " : "window open: ");
		String title = window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : "";
		if (title != null && !title.isEmpty()) {
			text.append('[').append(title).append("] ");
		}
		text.append(message(window).replace("\n", " ")).append(" | options:");
		for (AbstractButton button : buttons(window)) {
			text.append(" '").append(visible(button)).append('\'');
		}
		return text.toString();
	}

	/** A button's visible text: its HTML tags removed, trimmed. */
	private static String visible(AbstractButton button) {
		return button.getText().replaceAll("<[^>]*>", "").trim();
	}

	private static String message(Container container) {
		String text = "";
		for (Component c : container.getComponents()) {
			if (c instanceof JOptionPane) {
				return String.valueOf(((JOptionPane) c).getMessage());
			}
			if (c instanceof JLabel && ((JLabel) c).getText() != null && !((JLabel) c).getText().isEmpty() && c.isShowing()) {
				text += (text.isEmpty() ? "" : " / ") + ((JLabel) c).getText();
			} else if (c instanceof Container) {
				String inner = message((Container) c);
				text += (text.isEmpty() || inner.isEmpty() ? "" : " / ") + inner;
			}
		}
		return text;
	}

	/** Clicks the option (a button's text) of the dialog or window the plug-in shows, then waits as for an event. */
	private String answer(String option) throws InterruptedException {
		Window window = answerable();
		if (window == null) {
			return "error: no dialog is open";
		}
		for (AbstractButton button : buttons(window)) {
			if (option.equals(visible(button))) {
				EventQueue.invokeLater(button::doClick);
				Future<String> task = current;
				return await(task == null || task.isDone() ? null : task, window);
			}
		}
		return "error: no option '" + option + "': " + describe(window);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java -jar smartlogger-<version>-host.jar <plug-in jar> <installation file>");
			System.exit(2);
		}
		PrintStream out = System.out;
		Host host = new Host(new File(args[0]), new File(args[1]));
		out.println(host.start());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		boolean quit = false;
		while (!quit && (line = in.readLine()) != null) {
			quit = line.trim().equals("quit");
			out.println(line.isBlank() ? "" : host.command(line));
			out.flush();
		}
		if (!quit) {
			host.stop();
		}
		System.exit(0);
	}
}
