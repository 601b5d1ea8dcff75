/*
 * OSGi bundle activator for the URCap. start runs a one-time setup, guarded by a flag in
 * Initializor, that creates the data directories, extracts the bundled language files and installs
 * dependencies. It then registers the daemon, installation-node and three program-node services,
 * while stop shuts the background services down one after another.
 */
package com.sollebex.smartlogger.impl;

import com.sollebex.smartlogger.impl.daemon_service.SmartLoggerDaemonService;
import com.sollebex.smartlogger.impl.installation_nodes.configuration.ConfigurationInstallationNodeService;
import com.sollebex.smartlogger.impl.program_nodes.log.LogProgramNodeService;
import com.sollebex.smartlogger.impl.program_nodes.logmenu.LogMenuProgramNodeService;
import com.sollebex.smartlogger.impl.program_nodes.memorytest.MemoryTestProgramNodeService;
import com.sollebex.smartlogger.impl.services.BackgroundLoggerService;
import com.sollebex.smartlogger.impl.services.FileWriterBackgroundRunner;
import com.sollebex.smartlogger.impl.services.HeartbeatService;
import com.sollebex.smartlogger.impl.services.Initializor;
import com.sollebex.smartlogger.impl.services.IotService;
import com.sollebex.smartlogger.impl.services.LoggingService;
import com.sollebex.smartlogger.impl.services.SyncService;
import com.sollebex.smartlogger.impl.utils.ExtractTool;
import com.sollebex.smartlogger.impl.utils.Printer;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;

import java.io.File;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Creates the log, sync, heartbeat, cloud and language directories plus a temporary log
     * directory; start calls it before language extraction so the language directory is already
     * there.
     */
    public void createDir() {
        File theDir = new File("/programs/.dti/smartlogger/logs");
        File thesyncDir = new File("/programs/.dti/smartlogger/.logs_sync");
        File heartbeatDir = new File("/programs/.dti/smartlogger/.heartbeat");
        File cloudDir = new File("/programs/.dti/smartlogger/cloud");
        File language = new File("/programs/.dti/smartlogger/languages");
        File tmpdir = new File("/tmp/.dti/smartlogger/logs");
        createDir(theDir);
        createDir(thesyncDir);
        createDir(heartbeatDir);
        createDir(cloudDir);
        createDir(language);
        createDir(tmpdir);
    }

    private void createDir(File dir) {
        // Existing directories are skipped, and mkdirs also creates missing parents; the message
        // is printed whenever mkdirs returned without a SecurityException.
        if (!dir.exists()) {
            boolean result = false;

            try {
                dir.mkdirs();
                result = true;
            } catch (SecurityException se) {
                se.printStackTrace();
            }
            if (result) {
                Printer.println("DIR created");
            }
        }
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        // Setup runs only while the flag is unset; once it is set, later start calls go straight
        // to service registration.
        if (!Initializor.Companion.getActivatorInitialized()) {
            // First time
            createDir();
            ExtractTool.extractDir("languages", "/programs/.dti/smartlogger");
            
            ExtractTool.installDeps();
            // The flag is set only after all setup steps return, so if one throws, start fails and
            // the next start repeats the whole setup.
            Initializor.Companion.setActivatorInitialized(true);
        }
        // Each service is registered with null properties; the daemon service comes from a static
        // getter rather than being constructed here.
        bundleContext.registerService(
                DaemonService.class, SmartLoggerDaemonService.getSmartLoggerDaemonService(), null);
        bundleContext.registerService(
                InstallationNodeService.class, new ConfigurationInstallationNodeService(), null);
        bundleContext.registerService(ProgramNodeService.class, new LogProgramNodeService(), null);
        bundleContext.registerService(
                ProgramNodeService.class, new LogMenuProgramNodeService(), null);
        bundleContext.registerService(
                ProgramNodeService.class, new MemoryTestProgramNodeService(), null);
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // There is no catch here, so if one stop call throws, the calls after it are skipped; the
        // file writer is stopped before its files are synced.
        BackgroundLoggerService.Companion.stopBackgroundRunner();
        FileWriterBackgroundRunner.Companion.stop();
        FileWriterBackgroundRunner.Companion.syncFiles();
        LoggingService.Companion.stopBufferWriterToTmp();
        SyncService.Companion.stopRemoteSync();
        HeartbeatService.Companion.stopRemoteSync();
        IotService.getIotService().stopPublishData();
    }
}
