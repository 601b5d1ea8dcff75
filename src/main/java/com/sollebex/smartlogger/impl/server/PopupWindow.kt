/*
 * Shows a near full-screen choice window: a bold header with the log name and a logo on top, and
 * below it one button for each pair of entries in the buttons array. A click stores that button's
 * pair in result and closes the window. The title bar's close button also closes it but leaves
 * result at its default. Callers construct it, call display(), then poll open until it turns false
 * and read result. The panels are built in initComponents(), which init calls, so the color and
 * content methods work only after construction.
 */
package com.sollebex.smartlogger.impl.server

import com.sollebex.cappytoolkit.ImageTool
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.GridLayout
import java.awt.Insets
import java.awt.Toolkit
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import javax.swing.ImageIcon
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import javax.swing.UIManager
import javax.swing.border.EmptyBorder

class PopupWindow(logName: String, buttons: Array<String>) : JFrame(), ActionListener {
    private var globalBgColor: Color = UIManager.getColor("Panel.background")
    private val headerLabel: JLabel
    private lateinit var mainPanel: JPanel
    private lateinit var topPanel: JPanel
    private lateinit var bottomPanel: JPanel
    private var bottomPanel2: JPanel? = null
    /**
     * Becomes false only through close() (a button, the title bar's close button or a stopped
     * program), so callers can poll it after display().
     */
    var open: Boolean = true;
    private val buttonList: ArrayList<JButton> = ArrayList()
    /**
     * Holds the [value, label] pair of the clicked button, and stays ["0", ""] when the window
     * closes without a button press.
     */
    var result: Array<String> = arrayOf("0", "")

    /**
     * Parses hex such as "#FF0000" with Color.decode. On a bad string only the stored color
     * reverts to the panel default, and the panels keep their current color.
     */
    fun changeBackgroundColor(hex: String) {
        try {
            val color: Color = Color.decode(hex)
            changeBackgroundColor(color)
        } catch (e: Exception) {
            globalBgColor = UIManager.getColor("Panel.background")
        }
    }

    fun changeBackgroundColor(color: Color) {
        globalBgColor = color
        contentPane.background = globalBgColor
        mainPanel.background = globalBgColor
        topPanel.background = globalBgColor
        bottomPanel.background = globalBgColor
        bottomPanel2?.background = globalBgColor

    }

    private fun initComponents() {
        val defaultToolkit: Toolkit = Toolkit.getDefaultToolkit()
        val screenSize: Dimension = defaultToolkit.getScreenSize()
        val padding = 20


        val gridMain = BorderLayout(5, 0)
        mainPanel = JPanel(gridMain)
        mainPanel.border = EmptyBorder(padding, padding, padding, padding);

        val borderLayout = BorderLayout()
        topPanel = JPanel(borderLayout)

        // With two rows fixed, GridLayout works out the column count from the number of buttons,
        // so more buttons widen the grid. The gaps are 0.8% of the screen width; for example, 1920
        // px gives 15 px.
        val bottomGrid = GridLayout(2, 5)
        bottomGrid.vgap = (screenSize.width * 0.008).toInt()
        bottomGrid.hgap = (screenSize.width * 0.008).toInt()
        bottomPanel = JPanel(bottomGrid)

        eventConfig()

        mainPanel.add(topPanel, BorderLayout.PAGE_START)
        mainPanel.add(bottomPanel, BorderLayout.CENTER)
        add(mainPanel)
        // leave room for the taskbar
        setSize(Dimension(screenSize.width, screenSize.height - 42));
    }

    private fun eventConfig() {


    }

    init {
        initComponents()
        // The title bar's close button closes it as close() does, with no button pressed.
        addWindowListener(object : WindowAdapter() {
            override fun windowClosing(e: WindowEvent?) {
                close()
            }
        })
        val styling = "<body style='text-align: center;'>"
        headerLabel = JLabel("", SwingConstants.LEFT);
        headerLabel.preferredSize = Dimension(500, 100)
        headerLabel.maximumSize = Dimension(500, 100)
        headerLabel.minimumSize = Dimension(500, 100)
        headerLabel.text = logName
        headerLabel.font = Font(headerLabel.name, Font.BOLD, 40)
        // Loads /img/logo.png from the classpath and scales it to 120 by 29 pixels for the top
        // right corner.
        val img: BufferedImage = ImageTool.resize(ImageTool.toBufferedImage(ImageIO.read(javaClass.getResource("/img/logo.png"))), 120, 29)
        val imgIcon: ImageIcon = ImageIcon(img)
        val imagelbl = JLabel(imgIcon)

        topPanel.add(headerLabel, BorderLayout.WEST)
        topPanel.add(imagelbl, BorderLayout.EAST)

        // replace $n with newline <br>
        for (i in 1 until buttons.size step 2) {
            // Entries are read in pairs from index 1 on: the odd entry is the label and the entry
            // before it is the value. For ["a","Yes","b","No"] the loop runs for i = 1 and 3,
            // making Yes and No buttons. A trailing entry left over in an odd-length array gets no
            // button.
            val buttonName = String.format("<html>%s %s </body></html>", styling, buttons[i].replace("\$n","<br>"))
            val jButton: JButton = JButton(buttonName)
            jButton.margin = Insets(0, 0, 0, 0)
            jButton.horizontalAlignment = SwingConstants.CENTER
            val number = i
            jButton.addActionListener(object : ActionListener {
                override fun actionPerformed(p0: ActionEvent?) {
                    result = arrayOf(buttons[number - 1], buttons[number])
                    close()
                }
            })
            bottomPanel.add(jButton)
        }

        }

    fun addContent(component: Component) {
        topPanel.add(component)
    }

    /**
     * Removes the header and button panels from mainPanel and does not add them back.
     */
    fun clear() {
        mainPanel.removeAll()
    }

    fun display() {
        val wasVisible: Boolean = isVisible
        if (!wasVisible) {
            this.isVisible = true
        }
    }

    /**
     * Hides the window, marks it closed for callers polling open, and releases its native
     * resources with dispose().
     */
    fun close() {
        this.isVisible = false
        this.open = false
        dispose()

    }

    override fun actionPerformed(e: ActionEvent) {

    }
}
