/*
 * A Swing panel that wraps one progress bar. showProgress opens a new frame around a fresh panel
 * and steps that panel's bar upward. Each update goes through invokeLater, while the calling
 * thread sleeps between steps and is blocked for the whole run.
 */
package com.sollebex.smartlogger.impl.services

import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.SwingUtilities

class ProgressBar : JPanel() {

    internal var pbar: JProgressBar

    init {
       pbar = JProgressBar()
        pbar.maximum = MY_MINIMUM
        pbar.maximum = MY_MAXIMUM
        add(pbar)
    }

    fun updateBar(newValue: Int) {
        pbar.value = newValue
    }

    fun showProgress()
    {
        val panel = ProgressBar()
        val frame = JFrame("Progress Bar Example")
        // Closing this frame only disposes it.
        frame.defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE
        frame.contentPane = panel
        frame.pack()
        frame.isVisible = true

        // The range is inclusive, so there are 101 steps of 100 ms each, about 10.1 seconds in
        // total.
        for(i in MY_MINIMUM..MY_MAXIMUM) {
            val finalI = i
            try {
                // finalI is a per-iteration val, so each posted lambda captures its own step
                // number.
                SwingUtilities.invokeLater{ panel.updateBar(finalI)}
                Thread.sleep(100)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
         internal val MY_MINIMUM = 0

         internal val MY_MAXIMUM = 100

    }
}
