/*
 * Installs Python libraries, and when needed a newer Python, by unzipping folders out of the code
 * source jar into /programs/.dti/smartlogger and running shell commands through BashTool. The
 * commands run one after another because each step needs files the previous one put on disk.
 * Command outputs are collected into a timestamped log. installDeps writes its log file at the
 * end, and that file's presence is what isDependenciesInstalled checks. reinstallDepsOnStartup
 * deletes the file so the next installDeps call runs again.
 */
package com.sollebex.smartlogger.impl.utils;

import com.sollebex.cappytoolkit.FileTool;
import com.sollebex.cappytoolkit.PopupTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExtractTool {

	/**
	 * Marker file: installDeps skips all work while it exists under /programs/.dti/smartlogger.
	 */
	private static final String logFile = "install_deps_log.txt";
	/**
	 * Written by updatePython with its command outputs; nothing here reads it back.
	 */
	private static final String logFilePython = "install_python_log.txt";
	
	/**
	 * Archive and folder base names; the extension is added where each command is built, for
	 * example pip becomes pip-18.1.tar.gz.
	 */
	private static final String pyasn = "pyasn1-0.4.2";
	private static final String pysmb = "pysmb-1.1.23";
	private static final String pahomqtt = "paho-mqtt-1.4.0";
	private static final String pip = "pip-18.1";
	private static final String setuptools = "setuptools-40.4.3";
	private static final String python2 = "Python-2.7.15";
	
	
	public ExtractTool(){
		
	}
	
	public static boolean isDependenciesInstalled(){
		return FileTool.fileExists(logFile,"/programs/.dti/smartlogger");
	}

	public static void installPip() {
		
	}
	
	public static void updatePython(){
		
		String pythonVersion = BashTool.getPythonVersion();
		Printer.println(pythonVersion);
		// split takes a regex, so the dot is escaped to split on a literal dot. These parses sit
		// outside the try, so a version with fewer than two parts or a non-numeric part throws to
		// the caller.
		String[] pythonNumbers = pythonVersion.split("\\.");
		Printer.println("number " + pythonNumbers.length);
		int majorNumber = Integer.parseInt(pythonNumbers[0]);
		int minorNumber = Integer.parseInt(pythonNumbers[1]);
		int microNumber = 0;
		if(pythonNumbers.length > 2){
			microNumber = Integer.parseInt(pythonNumbers[2]);		
		}
		// Traced: 2.7.15 gives 2, 7, 15 and returns. 2.7.5 and 3.1.2 go on to install. 3.6.1 fails
		// both tests and returns through the else branch.
		if(majorNumber < 3 || minorNumber < 2){
			if(minorNumber >= 7 && microNumber >= 9)
				return;
			
		}else{
			return;
		}
		
		// The time is captured before any command runs, so the log stamp marks when the work
		// started.
		Date date = Calendar.getInstance().getTime();		
		
		try {
			String path;

			// File-system path of the code source that holds FileTool; the unzip commands read
			// archive folders out of it.
			path = new File(FileTool.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())
					.getPath();


			// Backslashes become forward slashes so the path can be used inside a shell command.
			path = path.replace('\\', '/');
			
			String command = "unzip -o " + path + String.format(" '%s/*' -d ", "dependencies/python") + "/programs/.dti/smartlogger";
			
			String libDir = "/programs/.dti/smartlogger/dependencies/python/";
			
			Printer.println("Python " + pythonVersion + " is too low updating to " + python2);
			
			// Extracts the Python source archive beside its archive, so the folder named by
			// python2 appears under libDir for installPython.
			String untarPython = "tar -xvf " + String.format(" '%s' -C ", libDir+python2+".tgz") + "/programs/.dti/smartlogger" + "/dependencies/python";
			String untarPip = "tar -xvf " + String.format(" '%s' -C ", libDir+pip+".tar.gz") + "/programs/.dti/smartlogger" + "/dependencies/python";
			
			// libDir already ends in a slash, so the path gets a doubled slash, which the shell
			// accepts. The && chain stops at the first step that fails.
			String installPython = "cd " + libDir + "/" + python2 + " && ./configure && make && make install";
			String installPip = "cd " + libDir + "/" + pip + " && python setup.py install";
			
			// Order matters: the jar unzip puts the archives on disk, then both are untarred, then
			// Python is built before pip's setup.py runs with whichever python comes first on the
			// PATH.
			String output = BashTool.executeBashCommand(command);
			
			String python_untar = BashTool.executeBashCommand(untarPython);
			String pip_untar = BashTool.executeBashCommand(untarPip);
			String python_installed = BashTool.executeBashCommand(installPython);
			String pip_installed = BashTool.executeBashCommand(installPip);
			
			// In SimpleDateFormat, hh is the 12-hour clock hour.
			String dateString = "dd/MM/yyyy|hh:mm:ss";
			
			SimpleDateFormat sdf = new SimpleDateFormat(dateString);
			
			String logString = sdf.format(date) + "\n";
			
			logString += output + "\n";
			
			logString += python_untar + "\n";
			logString += python_installed + "\n";
			logString += pip_installed + "\n";
			
			
			FileTool.writeFile(logString, logFilePython, "/programs/.dti/smartlogger");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Returns at once when the marker log exists. Otherwise it extracts the pylibs folder, untars
	 * pip, unzips the four library zips and installs pyasn1 then pysmb. It then deletes the whole
	 * dependencies tree and writes the marker log.
	 */
	public static void installDeps(){
		
		
		Date date = Calendar.getInstance().getTime();

		
		
		if(isDependenciesInstalled()){
			Printer.println("Dependencies already installed.");
			return;
		}
		String path;
		try {
			
			System.out.println("extracting libs");

			path = new File(FileTool.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())
					.getPath();
			

			path = path.replace('\\', '/');
			
			
			String libDir = "/programs/.dti/smartlogger/dependencies/pylibs/";
			
			//untar
			String untarPip = "tar -xvf " + String.format(" '%s' -C ", libDir+pip+".tar.gz") + "/programs/.dti/smartlogger" + "/dependencies/pylibs";

			// Same unzip pattern as updatePython, but for the dependencies/pylibs folder.
			String command = "unzip -o " + path + String.format(" '%s/*' -d ", "dependencies/pylibs") + "/programs/.dti/smartlogger";
			//Delete dependencies
			String deleteDeps = "rm -rf /programs/.dti/smartlogger/dependencies";
			
			// Installs pyasn before pysmb, returning to libDir with cd .. in between; the zips
			// must unpack to folders with these base names.
			String installPylibs = "cd " + libDir + "/" + pyasn  + " && " + "python setup.py install" + " && cd .." + " && cd "+ pysmb + " && " + "python setup.py install";
			
			
			String unzipPyasn = "unzip -o " + String.format(" '%s' -d ", libDir+pyasn+".zip")+ "/programs/.dti/smartlogger" + "/dependencies/pylibs";
			String unzipPysmb = "unzip -o " + String.format(" '%s' -d ", libDir+pysmb+".zip")+ "/programs/.dti/smartlogger" + "/dependencies/pylibs";
			String unzipSetuptools = "unzip -o " + String.format(" '%s' -d ", libDir+setuptools+".zip")+ "/programs/.dti/smartlogger" + "/dependencies/pylibs";
			String unzipPaho = "unzip -o " + String.format(" '%s' -d ", libDir+pahomqtt+".zip")+ "/programs/.dti/smartlogger" + "/dependencies/pylibs";
			
			System.out.println("unzip string :" + unzipSetuptools);

			System.out.println("delete deps: " + deleteDeps);
			
			//Unzip
			String output = BashTool.executeBashCommand(command);

			// Runs after the jar is unzipped, which puts the pip archive on disk.
			String untar_pip = BashTool.executeBashCommand(untarPip);
			
			//Unzip libs
			String output2 = BashTool.executeBashCommand(unzipPyasn);
			String output3 = BashTool.executeBashCommand(unzipPysmb);
			String output4 = BashTool.executeBashCommand(unzipSetuptools);
			String output5 = BashTool.executeBashCommand(unzipPaho);
			
			//Install
			String output6 = BashTool.executeBashCommand(installPylibs);
			
			// Deletion runs only after installation, since installPylibs works inside the
			// extracted folders.
			String output7 = BashTool.executeBashCommand(deleteDeps);
			
			String dateString = "dd/MM/yyyy|hh:mm:ss";
			
			SimpleDateFormat sdf = new SimpleDateFormat(dateString);
			
			String logString = sdf.format(date) + "\n";
			
			logString += output + "\n";
			logString += untar_pip + "\n";
			logString += output6 + "\n";
			logString += deleteDeps + "\n";
			
			
			
			// Writing this file makes isDependenciesInstalled true on later calls whatever the
			// command outputs contained; only an exception before this line leaves it unwritten.
			FileTool.writeFile(logString, logFile, "/programs/.dti/smartlogger");
			
			Printer.println("Done Installation");
			
		} catch (Exception e) {
			e.printStackTrace();
			// Besides the stack trace, the exception message is shown to the user in an error
			// dialog.
			PopupTool.showDialogError(e.getMessage(), "error");
		}
	}
	
	public static void extractDir(String resourceDirName, String toDir){
		String path;
		Date date = Calendar.getInstance().getTime();		
		try {
			path = new File(FileTool.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath())
					.getPath();
			path = path.replace('\\', '/');
			String command = "unzip -o " + path + String.format(" '%s/*' -d ", resourceDirName) + toDir;
			String output = BashTool.executeBashCommand(command);
			
		}catch(Exception e){
			e.printStackTrace();
			PopupTool.showDialogError(e.getMessage(), "error");
		}
	}

	/**
	 * Deletes the marker log so the next installDeps call installs again. Any exception, such as
	 * when no marker exists, is printed and ignored.
	 */
	public static void reinstallDepsOnStartup() {
		try {
			File file = FileTool.readFile(logFile, "/programs/.dti/smartlogger");
			file.delete();
			
		}catch (Exception e) {
			System.out.println("exception occurred: " + e.getMessage());
			System.out.println( " File does not exist or you are trying to read a file that has been deleted");
		}
	}
}
