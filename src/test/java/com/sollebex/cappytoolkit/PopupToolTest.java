/*
 * Tests the option dialog: the test thread shows it while a daemon thread polls the open windows,
 * finds the button by its text and clicks it on the Swing event thread. The returned value must be
 * the index of the clicked option, so Cancel, second after Accept, gives 1.
 */
package com.sollebex.cappytoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.IntSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PopupToolTest {

	@Test
	void optionPopupsAnswerTheIndexOfTheClickedOption() {
		assertEquals(1, answer("Cancel", () -> PopupTool.showDialogOptionWarning("Use 90%?", "", "Accept", "Cancel")));
	}

	/** Shows the popup and, from another thread, clicks the button named option once it shows. */
	static int answer(String option, IntSupplier popup) {
		Thread clicker = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					AbstractButton button = w instanceof JDialog && w.isShowing() ? find(w, option) : null;
					if (button != null) {
						// the pane resets its value once it has been shown; a click before that is undone
						sleep(300);
						SwingUtilities.invokeLater(button::doClick);
						return;
					}
				}
				sleep(50);
			}
		});
		// As a daemon thread, the clicker cannot keep the JVM alive if the dialog never shows.
		clicker.setDaemon(true);
		clicker.start();
		return popup.getAsInt();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			// Searches nested containers depth-first and returns the first button whose text
			// matches exactly.
			AbstractButton b = child instanceof Container ? find((Container) child, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}
}
