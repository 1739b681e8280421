/*
 * Shows a single input box asking for a value and hands the raw text to the caller to parse.
 */
package edu.branovex.seor.prognos.unbbayesplugin.gmmNode;

import javax.swing.JOptionPane;

/**
 * Asks for the value observed on a continuous node.
 */
public class GMMEvidenceDlg {

	/**
	 * Returns the text typed, or null when cancelled.
	 */
	public String showInputDialog(String title) {
		return JOptionPane.showInputDialog(null, "Value:", title, JOptionPane.QUESTION_MESSAGE);
	}
}
