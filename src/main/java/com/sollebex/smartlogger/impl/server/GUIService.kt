package com.sollebex.smartlogger.impl.server

import com.sollebex.smartlogger.impl.services.LoggingService
import javax.swing.SwingUtilities

/**
 * The `gui` handler of the GUI server; a new instance serves each request.
 */
class GUIService {
    companion object {
        /**
         * The popup shown right now, null while none is open. A stopped program closes it.
         */
        var popupWindow: PopupWindow? = null
    }

    /**
     * menu is "menuName,1,label1,2,label2,...". Blocks until the popup closes and returns the
     * pressed entry's number, 0 when it closed without a press.
     */
    fun showPopup(menu: String): Int {
        val parts = menu.split(",")
        var window: PopupWindow? = null
        // Must not be called from the Swing event thread, where invokeAndWait throws. Once it
        // returns, window is set and displayed.
        SwingUtilities.invokeAndWait {
            window = PopupWindow(parts[0], parts.drop(1).toTypedArray())
            popupWindow = window
            window!!.display()
        }
        // Polls on the request thread every 100 ms while the script waits for the reply.
        while (window!!.open) Thread.sleep(100)
        popupWindow = null
        val result = window!!.result
        LoggingService.logEvent("origin;" + parts[0] + ";string;button;" + result[0] + ";integer;label;" + result[1] + ";string")
        // An entry number that is not numeric counts as 0.
        return result[0].toIntOrNull() ?: 0
    }
}
