package com.sollebex.smartlogger.impl.server

import com.sollebex.cappytoolkit.ImageTool
import com.sollebex.cappytoolkit.PopupTool

import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.GridLayout
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.io.File

import javax.imageio.ImageIO
import javax.swing.BorderFactory
import javax.swing.ImageIcon
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

import kotlin.concurrent.thread

/**
 * Window for importing connection strings from the given path
 */
class UsbImportGui(val path: String) : JFrame() {
    /**
     * Set to true only by the exit button, after the window is disposed; callers polling it learn
     * the window was closed.
     */
    var done = false
    /**
     * Read once in init for the title label, so changing it afterwards does not update the shown
     * text.
     */
    var titleImport: String = "SmartLogger Import"

    init {
        /**
         * Creating the panels
         */
        val panelContent = JPanel()
        val panelHead = JPanel()
        val panelMain = JPanel()

        /**
         * Seting the views to grid layout
         */
        panelMain.layout = GridLayout(2, 1)
        panelHead.layout = GridLayout(1, 2)
        panelContent.layout = GridLayout(1, 2)

        /**
         * Setting the labels
         */
        var mainTitle = JLabel(titleImport, SwingConstants.LEFT)
        // Preferred, maximum and minimum are all set to 200x40 so the title cell keeps a fixed
        // size in the grid.
        mainTitle.preferredSize = Dimension(200, 40)
        mainTitle.maximumSize = Dimension(200, 40)
        mainTitle.minimumSize = Dimension(200, 40)

        val font = Font(mainTitle.getName(), Font.BOLD, 16)

        mainTitle.font = font

        val waiting = JLabel("importing connectionstrings...", SwingConstants.CENTER)

        /**
         * Creating the buttons
         */
        val btnImport = JButton("Import ConnectionsStrings")
        val btnExit = JButton("Exit")

        /**
         * Loading and resizhing the logo-image
         */
        var img = ImageIO.read(javaClass.getResource("/img/logo.png"))

        // The image is converted before resizing; ImageTool.resize is given the converted image
        // rather than the raw ImageIO result.
        img = ImageTool.toBufferedImage(img)
        img = ImageTool.resize(img, 100, 24)

        val imgIcon = ImageIcon(img)
        val imagelbl = JLabel(imgIcon)

        /**
         * Action-Listener for the import-button, warns if the path doesn't exist
         */
        btnImport.addActionListener(object : ActionListener {
            override fun actionPerformed(event: ActionEvent) {


                // The path is checked on every click, so a drive attached after the window opened
                // is picked up.
                if (!File(path).exists()) {
                    PopupTool.showDialogWarning("Failed to import to from: " + path + ", since it doesn't exist", "Invalid path");
                } else {
                    // The import work runs off the Swing event thread so the window stays
                    // responsive; it copies cloud_connections.json from the path into the cloud
                    // folder, replacing the one there.
                    thread {
                        File(path, "cloud_connections.json").copyTo(File("/programs/.dti/smartlogger/cloud/cloud_connections.json"), true)
                    }
                }


            }

        })

        /**
         * Action-Listener for the exit-button
         */
        btnExit.addActionListener(object : ActionListener {
            override fun actionPerformed(event: ActionEvent) {
                // The window is disposed before done is set, so a reader seeing done true can rely
                // on the frame already being gone.
                dispose()
                done = true
            }

        })


        /**
         * Hiding the waiting-label
         */
        waiting.isVisible = false

        /**
         * Setting the view-border for all the elements
         */
        panelMain.setBorder(BorderFactory.createLineBorder(Color.BLACK))

        /**
         * Adding the elements to the panels
         */
        panelHead.add(mainTitle)
        panelHead.add(imagelbl)

        // Adding order sets the grid cells left to right: Exit first, then Import.
        panelContent.add(btnExit)
        panelContent.add(btnImport)

        panelMain.add(panelHead)
        panelMain.add(panelContent)

        /**
         * Setting the view-panel
         */
        setSize(360, 140)
        add(panelMain)
        setVisible(true)

    }
}
