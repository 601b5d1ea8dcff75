/*
 * Shows a Swing window whose text area takes over System.out for the whole JVM once a Console is
 * built. The static append flag decides whether new bytes reach the text area, and close clears
 * the static show flag. The text area's rows and columns depend on Version.isEseries.
 */
package com.sollebex.smartlogger.impl.utils;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

class Console {

	final JFrame frame = new JFrame();

	final JScrollPane scrollFrame;

	public JTextArea textArea;

	public static boolean append = true;
	
	public static boolean show = true;

	public Console() {
		if (Version.isEseries()) {
			textArea = new JTextArea(29, 69);
		} else {
			textArea = new JTextArea(26, 54);
		}
		textArea.setBackground(Color.BLACK);
		textArea.setForeground(Color.LIGHT_GRAY);

		// Redirect standard output into the text area, appending on the event dispatch thread
		System.setOut(new PrintStream(new OutputStream() {
			// Each byte becomes one char on its own, so output reaches the text area byte by byte.
			public void write(int b) throws IOException {
				if(append){
					// The append is queued on the event dispatch thread because Swing text
					// components are changed there, not on the printing thread.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							String str = String.valueOf((char) b);
							textArea.append(str);
						}
					});
				}
			}
		}));
		// ALWAYS_UPDATE moves the caret to the end after every append, even off the dispatch
		// thread, which keeps the scroll pane showing the newest output.
		DefaultCaret caret = (DefaultCaret) textArea.getCaret();
		caret.setUpdatePolicy( DefaultCaret.ALWAYS_UPDATE );
		scrollFrame = new JScrollPane(textArea);
		
		
		
		// Add the console frame to the default content pane
		frame.add(scrollFrame);
	}

	public void clearConsole() {
		textArea.setText("");
	}

	public void init() {
		frame.setVisible(true);
		// pack runs after setVisible and sizes the frame to the text area's preferred rows and
		// columns.
		frame.pack();
	}

	public JFrame getFrame() {
		return frame;
	}

	public void close() {
		if(frame != null){
			frame.setVisible(false);
		}
		show = false;
	}
}
