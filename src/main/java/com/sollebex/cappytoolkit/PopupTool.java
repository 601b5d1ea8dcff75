package com.sollebex.cappytoolkit;

import javax.swing.JOptionPane;

/**
 * This class is an easy to call JOptionPane for specific types of pop ups.<br>
 * Option functions return an integer value based on clicked option.<br>
 * Option 1 == 0<br>
 * Option 2 == 1<br>
 */
public class PopupTool {

	/**
	 * Prompts a warning pop up with the given description under the title of the
	 * header.
	 * 
	 * @param description description of the warning
	 * @param header      header title
	 */
	public static void showDialogWarning(String description, String header) {
		// A null parent centres the dialog on the screen, and the call blocks until the user
		// closes it.
		JOptionPane.showMessageDialog(null, description, header, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Prompts an information pop up with the given description under the title of
	 * the header.
	 * 
	 * @param description description of the information
	 * @param header      header title
	 */
	public static void showDialogInformation(String description, String header) {
		JOptionPane.showMessageDialog(null, description, header, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Prompts an error pop up with the given description under the title of the
	 * header.
	 * 
	 * @param description description of the error
	 * @param header      header title
	 */
	public static void showDialogError(String description, String header) {
		JOptionPane.showMessageDialog(null, description, header, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Prompts a question pop up with the given description under the title of the
	 * header.
	 * 
	 * @param description description of the question
	 * @param header      header title
	 */
	public static void showDialogQuestion(String description, String header) {
		// A message-only dialog that shows the question icon but returns no answer.
		JOptionPane.showMessageDialog(null, description, header, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Prompts a popup with an integer value for differentiating between different
	 * types of answers.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @param option1     first option
	 * @param option2     second option
	 * @param icon        icon type
	 * @return 0 for first option 1 for second option
	 */
	private static int showDialogOption(String description, String header, String option1, String option2, int icon) {
		Object[] options = { option1, option2 };
		// With two options the result is 0 for option1 or 1 for option2. Closing the dialog
		// returns JOptionPane.CLOSED_OPTION (-1). Option2 has the initial focus.
		return JOptionPane.showOptionDialog(null, description, header, JOptionPane.YES_NO_CANCEL_OPTION, icon, null, options,
				options[1]);
	}

	/**
	 * Prompts a warning popup with an integer value for differentiating between
	 * different types of answers.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @param option1     first option
	 * @param option2     second option
	 * @return 0 for first option 1 for second option
	 */
	public static int showDialogOptionWarning(String description, String header, String option1, String option2) {
		// Only the icon differs between the public option variants. The return values follow
		// showDialogOption.
		return showDialogOption(description, header, option1, option2, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Prompts a question popup with an integer value for differentiating between
	 * different types of answers.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @param option1     first option
	 * @param option2     second option
	 * @return 0 for first option 1 for second option
	 */
	public static int showDialogOptionQuestion(String description, String header, String option1, String option2) {
		return showDialogOption(description, header, option1, option2, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Prompts an error popup with an integer value for differentiating between
	 * different types of answers.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @param option1     first option
	 * @param option2     second option
	 * @return 0 for first option 1 for second option
	 */
	public static int showDialogOptionError(String description, String header, String option1, String option2) {
		return showDialogOption(description, header, option1, option2, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Prompts an information popup with an integer value for differentiating
	 * between different types of answers.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @param option1     first option
	 * @param option2     second option
	 * @return 0 for first option 1 for second option
	 */
	public static int showDialogOptionInformation(String description, String header, String option1, String option2) {
		return showDialogOption(description, header, option1, option2, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Prompts a question popup that receives an input value.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @return the inserted input value
	 */
	public static String showInputDialogQuestion(String description, String header) {
		// Returns null when the user cancels or closes the dialog.
		return JOptionPane.showInputDialog(null, description, header, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Prompts a question popup that receives an input value containing a prepared
	 * array of choices.
	 * 
	 * @param description description of the pop up
	 * @param header      header title
	 * @param values      the selectable options
	 * @return the selected element of the values Object
	 */
	public static Object showInputDialogQuestionWithChoices(String description, String header, Object[] values) {
		// values must hold at least one element, because values[0] is the initial selection.
		// Cancel returns null.
		return JOptionPane.showInputDialog(null, description, header, JOptionPane.QUESTION_MESSAGE, null, values,
				values[0]);
	}
}
