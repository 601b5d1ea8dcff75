/*
 * Shows a small frame for copying the event log to a folder given by path. The frame appears as
 * soon as it is constructed, with the title and logo in the top row and the Exit and Export
 * buttons below. Export first checks the path. It then, on a new thread, syncs pending files under
 * the shared lock and writes a timestamped CSV through LoggingService.exportLogs. Exit disposes
 * the frame and sets done, which callers can poll.
 */
package com.sollebex.smartlogger.impl.server

import com.sollebex.cappytoolkit.ImageTool
import com.sollebex.cappytoolkit.PopupTool
import com.sollebex.smartlogger.impl.services.FileWriterBackgroundRunner
import com.sollebex.smartlogger.impl.services.Lock
import com.sollebex.smartlogger.impl.services.LoggingService
import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.GridLayout
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.imageio.ImageIO
import javax.swing.BorderFactory
import javax.swing.ImageIcon
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import kotlin.concurrent.thread

class UsbExportGui(val path: String) : JFrame() {
    /**
     * Set to true only by the Exit button, after the frame is disposed.
     */
    var done = false;
    /**
     * Read when the label is built and again during each export, so a change after construction
     * shows up only in the export texts.
     */
    var titleExport: String = "SmartLogger USB"

    init {
        val panelContent = JPanel()
        val panelHead = JPanel()
        val panelMain = JPanel()
        panelMain.layout = GridLayout(2, 1)
        panelHead.layout = GridLayout(1, 2)
        panelContent.layout = GridLayout(1, 2)
        val label: JLabel = JLabel(titleExport, SwingConstants.LEFT);
        label.preferredSize = Dimension(200, 40)
        label.maximumSize = Dimension(200, 40)
        label.minimumSize = Dimension(200, 40)
        label.font = Font(label.name, Font.BOLD, 16)

        val waiting: JLabel = JLabel("exporting logs...", SwingConstants.CENTER);
        val btnExport: JButton = JButton("Export log to USB")
        val btnExit: JButton = JButton("Exit")
        val img: BufferedImage = ImageTool.resize(ImageTool.toBufferedImage(ImageIO.read(javaClass.getResource("/img/logo.png"))), 100, 24)
        val imgIcon: ImageIcon = ImageIcon(img)
        val imagelbl = JLabel(imgIcon)

        btnExport.addActionListener(object : ActionListener {
            override fun actionPerformed(p0: ActionEvent?) {
                // A missing path only raises a warning dialog; nothing is synced or written.
                if (!File(path).exists()) {
                    PopupTool.showDialogWarning("Failed to export to path: $path, since it doesn't exist", "Invalid path");
                } else {
                    thread(start = true) {
                        // Holds the shared Lock while syncFiles() runs, so the sync runs under the
                        // same lock other users of it take; released also when the sync fails.
                        Lock.lock.lock()
                        try {
                            FileWriterBackgroundRunner.syncFiles()
                        } finally {
                            Lock.lock.unlock()
                        }
                        // The file name is
                        // <RobotType>_<MachineName>_eventlog_<yyyyMMdd_HHmmss>.csv inside path. An
                        // unset type or name is formatted by String.format as "null".
                        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss");
                        val cal = Calendar.getInstance();
                        val timeStamp = dateFormat.format(cal.time);
                        val dest = File(
                            path + "/"
                            + String.format("%s_%s", RobotInfo.RobotType, RobotInfo.MachineName) + "_eventlog_" + timeStamp + ".csv"
                        )
                        // While exporting, the title gains "..." and Export is disabled; both are
                        // restored two seconds after exportLogs returns.
                        label.text = "$titleExport..."
                        btnExport.isEnabled = false
                        LoggingService.exportLogs(dest)
                        Thread.sleep(2000)
                        label.text = titleExport;
                        btnExport.isEnabled = true
                    }
                }
            }
        })
        btnExit.addActionListener(object : ActionListener {
            override fun actionPerformed(p0: ActionEvent?) {
                dispose()
                done = true;
            }
        })
        waiting.isVisible = false
        // render
        panelMain.border = BorderFactory.createLineBorder(Color.BLACK);
        panelHead.add(label)
        panelHead.add(imagelbl)
        panelContent.add(btnExit)
        panelContent.add(btnExport)
        panelMain.add(panelHead)
        panelMain.add(panelContent)
        // Two rows in a 360 by 140 frame: title and logo on top, Exit and Export below.
        this.setSize(360, 140)
        this.add(panelMain)
        this.isVisible = true
    }

}
